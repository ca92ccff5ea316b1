package com.velrevik.jiufang.pojo;

/**
 * A scratch-card group and its image path.
 */
public class Group {
    /**
     * The field has the same name as the class.
     */
    private int group;
    /**
     * The image path is kept as sent.
     */
    private String img;

    public int getGroup() {
        return group;
    }

    public String getImg() {
        return img;
    }
}
