/*
 * Read-only holder of the signed-in user's data, with getters but no setters or constructor;
 * createtime counts seconds, not milliseconds.
 */
package com.velrevik.jiufang.pojo;

/**
 * The signed-in user as the server describes it; createtime is in epoch seconds.
 */
public class UserInfo {
    private String user_id;
    private String token;
    private String nickname;
    private String avatar;
    /**
     * The balance is held as text.
     */
    private String money;
    private String mobile;
    private long createtime;
    private int new_gift;

    public String getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMoney() {
        return money;
    }

    public String getMobile() {
        return mobile;
    }

    public long getCreatetime() {
        return createtime;
    }

    public int getNew_gift() {
        return new_gift;
    }
}
