package com.velrevik.jiufang.event;

import java.util.Calendar;

/**
 * Posted after an entry was stored or deleted; carries the time of that entry.
 */
public class EntryChangedEvent {
    /**
     * This is built from the entry's time stamp, so its month is the month that changed.
     */
    private final Calendar calendar;

    public EntryChangedEvent(Calendar calendar) {
        this.calendar = calendar;
    }

    public Calendar getCalendar() {
        return calendar;
    }
}
