/*
 * Holds two flags and two string-keyed maps, one of response-time RCA data and one of incidents,
 * all set once in the constructor; its last argument, overallBool, becomes overallMetrics.
 */
package com.dorrerio.autoRca.core.rca.TierRca;

import db.schema.Incident;

import java.util.HashMap;

public class Dbdata {
    
    private boolean responsetimeIncident;
    private boolean overallMetrics;
    private HashMap<String, responsetimeDbdata> responseRca;
    private HashMap<String, Incident > incidentRca;
    
    
    public Dbdata(boolean responsetimeIncident,HashMap<String, responsetimeDbdata> responseRca,HashMap<String, Incident > incidentRca,boolean overallBool) {
      this.responsetimeIncident = responsetimeIncident;
      this.responseRca = responseRca;
      this.incidentRca = incidentRca;
      this.overallMetrics = overallBool;
   
    
    }
}
