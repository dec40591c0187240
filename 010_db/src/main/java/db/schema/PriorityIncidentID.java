/*
 * Holds an incident id with a time string, a machine id and an integer processing status; three
 * constructors allow objects with only some of these set.
 */
package db.schema;

public class PriorityIncidentID {
    String id;
    String time;
    String machineId;

    int processingStatus;

    public PriorityIncidentID(String id, String time, String machineId, int processingStatus) {
        this.id = id;
        this.time = time;
        this.machineId = machineId;
        this.processingStatus = processingStatus;
    }

    public PriorityIncidentID() {

    }

    /**
     * The two-argument form leaves machineId null and processingStatus at 0.
     */
    public PriorityIncidentID(String id, String time) {
        this.id = id;
        this.time = time;
    }

    /**
     * Reads the field named id; the accessor names say incidentId, but there is no separate field.
     */
    public String getIncidentId() {
        return id;
    }

    public void setIncidentId(String incidentId) {
        this.id = incidentId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public int getProcessingStatus() {
        return processingStatus;
    }

    public void setProcessingStatus(int processingStatus) {
        this.processingStatus = processingStatus;
    }
}
