package com.velrevik.jiufang.pojo;

/**
 * Total amount of one category in the month.
 */
public class Rank {
    private String name;
    /**
     * This is the sum of the month's entry amounts in this category; it is a float, like
     * Entry.amount.
     */
    private float amount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
