/*
 * Shows the new-user layout as a centred dialog with one button, tv_dialog_check, that only closes
 * it. Its fields come from the four-argument constructor. onCreateView builds the view through the
 * MDialogFragment helpers, and onViewCreated wires the button.
 */
package com.velrevik.jiufang.ui.dialogfragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.BaseFragment;

public class NewUserDialog extends MDialogFragment {
    private Context context;
    private int type = 1;
    private String which = "word";
    private BaseFragment fragment = null;
    private TextView tvCheck;

    public NewUserDialog() {
    }

    public NewUserDialog(Context context, int type, String which, BaseFragment fragment) {
        this.context = context;
        this.type = type;
        this.which = which;
        this.fragment = fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the four-argument constructor sets context. An instance the system recreates
        // through the no-argument constructor therefore has it null, and its view comes from
        // dismissRecreated instead of being inflated.
        if (context == null) return dismissRecreated();
        View rootView = inflateOnce(inflater, container, R.layout.dialog_new_user, LOCK_ALL);
        centreWindow(context);
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        tvCheck = rootView.findViewById(R.id.tv_dialog_check);
        tvCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        super.onViewCreated(rootView, savedInstanceState);
    }
}
