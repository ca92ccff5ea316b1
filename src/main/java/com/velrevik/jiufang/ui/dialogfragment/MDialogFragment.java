package com.velrevik.jiufang.ui.dialogfragment;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialogs.
 */
public class MDialogFragment extends DialogFragment {

    public MDialogFragment() {
    }
}
