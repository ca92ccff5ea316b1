package com.velrevik.jiufang.pojo;

/**
 * One withdrawal: amount, creation time in epoch seconds and its step (1 to 7).
 */
public class MoneyDetail {
    /**
     * The money is text, as the server sends it.
     */
    private String money;
    /**
     * This is in seconds; multiply by 1000 before building a Date or Calendar.
     */
    private long createtime;
    private int step;

    public String getMoney() {
        return money;
    }

    public long getCreatetime() {
        return createtime;
    }

    public int getStep() {
        return step;
    }
}
