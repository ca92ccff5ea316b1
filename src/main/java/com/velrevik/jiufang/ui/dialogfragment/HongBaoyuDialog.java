package com.velrevik.jiufang.ui.dialogfragment;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

public class HongBaoyuDialog extends DialogFragment {

    public HongBaoyuDialog(Context context, int type, String tag) {
    }
}
