/*
 * Plain data holder for two integers, guanka and gold, with getters and setters.
 */
package com.velrevik.jiufang.pojo;

public class Leiji {
    private int guanka;
    private int gold;

    public int getGuanka() {
        return guanka;
    }

    public void setGuanka(int guanka) {
        this.guanka = guanka;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }
}
