/*
 * Holds the eight String fields of one event record, as built by EventParser, and exposes them
 * through getters only. With no setters, values are fixed by the constructor, except that classes
 * in this package can write the package-private fields directly.
 */
package Cav.ML.Utility.NV.EventDetails;

public class SampleEventDetailsData {
    String eventData;
    String eventId;
    String name;
    String description;
    String icon;
    String sid;
    String pageid;

    /**
     * Leaves every field null, unlike EventParser's placeholder, which fills each field with "NA".
     */
    public SampleEventDetailsData() {
    }

    public SampleEventDetailsData(String eventData, String eventId, String name, String description, String icon, String sid, String pageid, String pageinstance) {
        this.eventData = eventData;
        this.eventId = eventId;
        this.name = name;
        this.description = description;
        this.icon = icon;
        this.sid = sid;
        this.pageid = pageid;
        this.pageinstance = pageinstance;
    }

    String pageinstance;

    public String getEventData() {
        return eventData;
    }

    public String getEventId() {
        return eventId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getSid() {
        return sid;
    }

    public String getPageid() {
        return pageid;
    }

    public String getPageinstance() {
        return pageinstance;
    }
}
