/*
 * Groups a session's logs by page ID, then by tier name; the constructor creates only the empty
 * outer map, and sessionId starts null.
 */
package com.PrinoRia;

import java.util.ArrayList;
import java.util.HashMap;

public class SessionLogMapping {
    String sessionId;
    HashMap<Integer, HashMap<String, ArrayList<LogData>>> pageIDLogMapping;  // this is same as pageid -> tiername -> LogData

    public SessionLogMapping() {
        pageIDLogMapping = new HashMap<>();
    }

    public String getSessionId() {
        return sessionId;
    }


    public HashMap<Integer, HashMap<String, ArrayList<LogData>>> getPageIDLogMapping() {
        return pageIDLogMapping;
    }


}
