package com.velrevik.jiufang.ui.mine;

/**
 * Gson model of the dividend/index data. MineFragment only checks it for null and reads the
 * share fields of data.user from the JSON itself.
 */
public class DIndex {
}
