/*
 * Links a tier incident id to an alert id and the alert's time, all held as strings with getters
 * and setters.
 */
package db.schema;

public class TierIncidentAlert {

    String tierIncidentId;
    String alertId;
    String Alerttime;

    /**
     * This is the only constructor. All three values are String, so callers must keep the order
     * tierIncidentId, alertId, alerttime.
     */
    public TierIncidentAlert(String tierIncidentId, String alertId, String alerttime) {
        this.tierIncidentId = tierIncidentId;
        this.alertId = alertId;
        Alerttime = alerttime;
    }

    public String getTierIncidentId() {
        return tierIncidentId;
    }

    public void setTierIncidentId(String tierIncidentId) {
        this.tierIncidentId = tierIncidentId;
    }

    public String getAlertId() {
        return alertId;
    }

    public void setAlertId(String alertId) {
        this.alertId = alertId;
    }

    public String getAlerttime() {
        return Alerttime;
    }

    public void setAlerttime(String alerttime) {
        Alerttime = alerttime;
    }
}
