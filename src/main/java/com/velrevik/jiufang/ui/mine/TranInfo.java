/*
 * A plain holder for two lists and an int flag, with a getter and setter for each. Nothing here
 * fills the fields.
 */
package com.velrevik.jiufang.ui.mine;

import java.util.ArrayList;

public class TranInfo {
    /**
     * Stays null until setType_list is called. The same goes for invite_list.
     */
    private ArrayList<Type_list> type_list;
    private int video_sign;
    private ArrayList<Invite_list> invite_list;

    public void setType_list(ArrayList<Type_list> type_list) {
        this.type_list = type_list;
    }

    public ArrayList<Type_list> getType_list() {
        return type_list;
    }

    public void setVideo_sign(int video_sign) {
        this.video_sign = video_sign;
    }

    public int getVideo_sign() {
        return video_sign;
    }

    public void setInvite_list(ArrayList<Invite_list> invite_list) {
        this.invite_list = invite_list;
    }

    public ArrayList<Invite_list> getInvite_list() {
        return invite_list;
    }

}
