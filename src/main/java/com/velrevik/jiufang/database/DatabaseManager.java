/*
 * Keeps bookkeeping entries in one SQLite table and tells the rest of the app about changes
 * through EventBus. addEntry and removeEntry write through the helper, then postChanged posts an
 * EntryChangedEvent carrying the entry's time. queryEntryByMonth reads one calendar month back as
 * Entry objects. The helper opens the database on the first read or write, and close releases it.
 */
package com.velrevik.jiufang.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velrevik.jiufang.database.table.Entry;
import com.velrevik.jiufang.event.EntryChangedEvent;

import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stores the bookkeeping entries in SQLite and posts an EntryChangedEvent after each change.
 */
public class DatabaseManager {
    private static final String TABLE_ENTRY = "entry";
    private final SQLiteOpenHelper helper;

    public DatabaseManager(Context context) {
        // Schema version 1 with an empty onUpgrade: raising the version would leave the existing
        // table as it is.
        helper = new SQLiteOpenHelper(context, "jiufang.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_ENTRY + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " type INTEGER NOT NULL, category_name TEXT NOT NULL, amount REAL NOT NULL,"
                        + " time TEXT NOT NULL, time_stamp INTEGER NOT NULL, info TEXT NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Entries of the given year and zero-based month, newest first.
     */
    public List<Entry> queryEntryByMonth(int year, int month) {
        Calendar start = Calendar.getInstance();
        // clear() zeroes every time field, so start is the first instant of the month and the
        // bounds fall exactly on month edges.
        start.clear();
        start.set(year, month, 1);
        Calendar end = (Calendar) start.clone();
        // Half-open range [start, end); adding a month also rolls the year over, so for month 11
        // the end is month 0 of year + 1.
        end.add(Calendar.MONTH, 1);
        List<Entry> list = new ArrayList<>();
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT id, type, category_name, amount, time,"
                        + " time_stamp, info FROM " + TABLE_ENTRY + " WHERE time_stamp >= ? AND time_stamp < ?"
                        + " ORDER BY time_stamp DESC, id DESC",
                new String[]{String.valueOf(start.getTimeInMillis()), String.valueOf(end.getTimeInMillis())});
        try {
            while (c.moveToNext()) {
                // Column indexes follow the SELECT list; the id is set afterwards because the
                // constructor doesn't take it.
                Entry entry = new Entry(c.getInt(1), c.getString(2), c.getFloat(3), c.getString(4),
                        c.getLong(5), c.getString(6));
                entry.setId(c.getLong(0));
                list.add(entry);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void addEntry(Entry entry) {
        ContentValues values = new ContentValues();
        values.put("type", entry.getType());
        values.put("category_name", entry.getCategoryName());
        values.put("amount", entry.getAmount());
        values.put("time", entry.getTime());
        values.put("time_stamp", entry.getTimeStamp());
        values.put("info", entry.getInfo());
        // insertOrThrow throws on failure, so no event is posted then; on success the new row id
        // is written back into the entry so removeEntry can match it later.
        entry.setId(helper.getWritableDatabase().insertOrThrow(TABLE_ENTRY, null, values));
        postChanged(entry);
    }

    public void removeEntry(Entry entry) {
        helper.getWritableDatabase().delete(TABLE_ENTRY, "id = ?", new String[]{String.valueOf(entry.getId())});
        // The event is posted whatever number of rows the delete removed, including none.
        postChanged(entry);
    }

    public void close() {
        helper.close();
    }

    private void postChanged(Entry entry) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(entry.getTimeStamp());
        EventBus.getDefault().post(new EntryChangedEvent(calendar));
    }
}
