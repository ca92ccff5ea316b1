package com.velrevik.jiufang.pojo;

/**
 * A golden-egg prize card: type 0 gold, 3 normal card, 4 xl card, otherwise money; num is its count.
 */
public class EggCard {
    /**
     * 0 is gold, 3 is a normal card and 4 is an xl card; any other value counts as money.
     */
    private int type;
    private int num;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
