package com.velrevik.jiufang.pojo;

/**
 * One row of a ranking: place, name, avatar URL and gold.
 */
public class EggRank {
    /**
     * ScraRank extends this class, so any field change here also changes the scratch-card ranking
     * rows.
     */
    private int rank;
    private String nickname;
    private String avatar;
    private int gold;

    public int getRank() {
        return rank;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGold() {
        return gold;
    }
}
