/*
 * Event data sent by NetworkApi.event, whose non-null fields become the form fields type, context
 * and status.
 */
package com.zenrotor.sdkmaster.model;

public class Event {
    public String type;
    public String context;
    public String status;

    public Event() {
    }

    /**
     * Leaves status null, so it is left out of the form until setStatus is called.
     */
    public Event(String type, String context) {
        this.type = type;
        this.context = context;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
