package com.velrevik.jiufang.ui.dialogfragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrevik.jiufang.R;

/**
 * Asks before leaving the app (back key on a tab); confirming finishes the activity.
 */
public class ExitDialog extends MDialogFragment {
    public ExitDialog() {
    }

    /** Shown by the tabs as (activity, 1, "day"); the activity it finishes is its host. */
    public ExitDialog(Context context, int type, String which) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // There is no centreWindow call here: only the background is cleared, and the size stays
        // the style's default.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        return inflater.inflate(R.layout.dialog_exit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_exit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_exit_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The host is looked up at click time rather than kept from construction, and it
                // is finished after the dismiss.
                requireActivity().finish();
            }
        });
    }
}
