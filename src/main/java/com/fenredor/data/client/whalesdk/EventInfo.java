/*
 * Plain mutable holder with no logic. Every field starts null, and the body map is stored by
 * reference, so later changes to the caller's map show through getEventBody.
 */
package com.fenredor.data.client.whalesdk;

import java.util.Map;

/**
 * A custom event: its id, a description and a body of named values.
 */
public class EventInfo {
    private String eventId;
    private String eventDesc;
    private String eventVal;
    /**
     * Held as given, not copied.
     */
    private Map<String, String> eventBody;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventDesc() {
        return eventDesc;
    }

    public void setEventDesc(String eventDesc) {
        this.eventDesc = eventDesc;
    }

    public String getEventVal() {
        return eventVal;
    }

    public Map<String, String> getEventBody() {
        return eventBody;
    }

    public void setEventBody(Map<String, String> eventBody) {
        this.eventBody = eventBody;
    }
}
