package com.velrevik.jiufang.database.table;

/**
 * An income or cost category: its name and the drawable shown for it.
 */
public class Category {
    private int id;
    private String name;
    /**
     * This is a drawable resource id, not an image path.
     */
    private int img;

    public Category(int id, String name, int img) {
        this.id = id;
        this.name = name;
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public int getImg() {
        return img;
    }
}
