package com.velrevik.jiufang.ui.mine;

/**
 * Gson model of one withdrawal tier in transfer/info type_list. Type 101 is the new-user tier,
 * 102 the tier that also needs the video and spin tasks; times is how often it can still be used.
 */
public class Type_list {
    /**
     * Gson fills these fields by name, so they must keep the JSON key spelling. need_invite 0
     * means no invite requirement.
     */
    private int type;
    private double money;
    private int times;
    private int need_invite;

    public int getType() {
        return type;
    }

    public double getMoney() {
        return money;
    }

    public int getTimes() {
        return times;
    }

    public int getNeed_invite() {
        return need_invite;
    }
}
