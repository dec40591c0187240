/*
 * Pairs a page number with its root flow IDs, initially an empty list.
 */
package com.PrinoRia;

import java.util.ArrayList;

public class PageIDRootFlowMapping {
    Integer pageID;
    ArrayList<String> rootflows;
    public PageIDRootFlowMapping(){
        rootflows= new ArrayList<>();
    }
}
