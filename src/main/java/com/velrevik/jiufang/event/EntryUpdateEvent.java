package com.velrevik.jiufang.event;

import java.util.Calendar;

/**
 * Posted after the cached month of entries was reloaded; carries that month.
 */
public class EntryUpdateEvent extends DataUpdateEvent {
    /**
     * This is the reloaded month, not the time of any one entry.
     */
    private final Calendar calendar;

    public EntryUpdateEvent(Calendar calendar) {
        this.calendar = calendar;
    }

    public Calendar getCalendar() {
        return calendar;
    }
}
