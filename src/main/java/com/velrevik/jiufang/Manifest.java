/*
 * Holds the app's custom push-receive permission name as a constant.
 */
package com.velrevik.jiufang;

public final class Manifest {

    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.velrevik.jiufang.permission.MIPUSH_RECEIVE";
    }
}
