package com.velrevik.jiufang.pojo;

/**
 * A banner image and the page it links to.
 */
public class Banner {
    /**
     * There are no setters; both values come only from parsed server data.
     */
    private String img;
    private String url;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
