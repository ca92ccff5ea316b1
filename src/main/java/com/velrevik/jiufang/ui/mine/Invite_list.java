package com.velrevik.jiufang.ui.mine;

/**
 * Gson model of one invited friend in transfer/info invite_list; is_finish is 1 once the friend
 * counts as invited.
 */
public class Invite_list {
    /**
     * Gson fills this by field name; when the JSON omits it, it stays 0.
     */
    private int is_finish;

    public int getIs_finish() {
        return is_finish;
    }
}
