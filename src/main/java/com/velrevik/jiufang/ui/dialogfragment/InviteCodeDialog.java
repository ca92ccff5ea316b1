package com.velrevik.jiufang.ui.dialogfragment;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

public class InviteCodeDialog extends DialogFragment {

    public InviteCodeDialog(Context context, int type, String tag) {
    }
}
