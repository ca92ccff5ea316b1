package com.velrevik.jiufang.pojo;

/**
 * The newest app version: level 2 forces the update, 1 offers it.
 */
public class Version {
    /**
     * Only 1 and 2 have a meaning here.
     */
    private int level;
    private String note;
    private String url;

    public int getLevel() {
        return level;
    }

    public String getNote() {
        return note;
    }

    public String getUrl() {
        return url;
    }
}
