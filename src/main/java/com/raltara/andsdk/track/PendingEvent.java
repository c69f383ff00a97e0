package com.raltara.andsdk.track;

import java.util.HashMap;

/**
 * A custom event tracked before initialization, kept until flushPendingEvents sends it.
 */
public final class PendingEvent {
    public final String eventName;
    /** May be null */
    public final HashMap<String, String> params;

    public PendingEvent(String eventName, HashMap<String, String> params) {
        this.eventName = eventName;
        this.params = params;
    }
}
