/*
 * Holds the CauserDTO list for one RCA node. toString prints each causer through
 * CauserDTO.toString.
 */
package com.dorrerio.web.dto.aiops;

import java.util.ArrayList;

public class RcaNodeDTO {
    /**
     * The field is typed as ArrayList rather than List. Callers of the setter must pass that
     * concrete class.
     */
    private ArrayList<CauserDTO> causerList;

    public ArrayList<CauserDTO> getCauserList() {
        return causerList;
    }

    public void setCauserList(ArrayList<CauserDTO> causerList) {
        this.causerList = causerList;
    }

    @Override
    public String toString() {
        return "RcaNodeDTO{" +
                "causerList=" + causerList +
                '}';
    }
}
