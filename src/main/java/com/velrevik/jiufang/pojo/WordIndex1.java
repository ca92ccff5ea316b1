/*
 * Holds a list of WordIndex2 items plus total, gold and accumulated_times integers, each behind a
 * getter and setter. The list getter returns the stored reference, not a copy, and it is null
 * unless set.
 */
package com.velrevik.jiufang.pojo;

import java.util.List;

public class WordIndex1 {
    private List<WordIndex2> list;

    private int total;
    private int gold;
    /**
     * Named as the JSON key it is read from.
     */
    private int accumulated_times;

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getGold() {
        return gold;
    }

    public void setAccumulated_times(int accumulated_times) {
        this.accumulated_times = accumulated_times;
    }

    public int getAccumulated_times() {
        return accumulated_times;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public void setList(List<WordIndex2> list) {
        this.list = list;
    }

    public List<WordIndex2> getList() {
        return list;
    }
}
