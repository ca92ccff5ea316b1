package com.velrevik.jiufang.pojo;

/**
 * Progress of one earn task type, with the sign-in flag for the sign task.
 */
public class Index {
    private String type;
    private int finish;
    private int total;
    /**
     * This matters only for the sign task. It is an int flag, not a boolean.
     */
    private int canSign;

    public String getType() {
        return type;
    }

    public int getFinish() {
        return finish;
    }

    public int getTotal() {
        return total;
    }

    public int getCanSign() {
        return canSign;
    }
}
