/*
 * Plain record mirroring one row of the entry table; id stays 0 until DatabaseManager sets the row
 * id after an insert or while reading rows back.
 */
package com.velrevik.jiufang.database.table;

import java.io.Serializable;

/**
 * One bookkeeping record: type 0 is income and 1 is cost; timeStamp is in milliseconds.
 */
public class Entry implements Serializable {
    private long id;
    private int type;
    private String categoryName;
    /**
     * Stored as REAL and read back with getFloat.
     */
    private float amount;
    /**
     * time is kept as text beside timeStamp; month queries and change events go by timeStamp only.
     */
    private String time;
    private long timeStamp;
    private String info;

    public Entry(int type, String categoryName, float amount, String time, long timeStamp, String info) {
        this.type = type;
        this.categoryName = categoryName;
        this.amount = amount;
        this.time = time;
        this.timeStamp = timeStamp;
        this.info = info;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public float getAmount() {
        return amount;
    }

    public String getTime() {
        return time;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getInfo() {
        return info;
    }
}
