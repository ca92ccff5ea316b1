package com.velrevik.jiufang.pojo;

/**
 * Progress of one daily task type: how many times it was done out of its total.
 */
public class WordIndex2 {
    private String type;
    private int total;
    /**
     * This counts how many times the task was done today, out of total.
     */
    private int finish;

    public String getType() {
        return type;
    }

    public int getTotal() {
        return total;
    }

    public int getFinish() {
        return finish;
    }
}
