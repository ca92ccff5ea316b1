package com.velrevik.jiufang.pojo;

/**
 * One row of the scratch-card ranking: the same fields as an egg ranking row.
 */
public class ScraRank extends EggRank {
}
