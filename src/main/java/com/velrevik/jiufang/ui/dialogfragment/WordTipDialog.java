/*
 * Offers a hint in a centred dialog. The check button calls tipAnswer on the WordFragment passed
 * in and then closes, while the close icon only dismisses and never touches the fragment.
 */
package com.velrevik.jiufang.ui.dialogfragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrevik.jiufang.R;
import com.velrevik.jiufang.ui.word.WordFragment;

public class WordTipDialog extends MDialogFragment {
    private Context context;
    private int type = 1;
    private String which = "word";
    private WordFragment fragment = null;
    private TextView tvCheck;
    private ImageView ivClose;

    public WordTipDialog() {
    }

    public WordTipDialog(Context context, int type, String which, WordFragment fragment) {
        this.context = context;
        this.type = type;
        this.which = which;
        this.fragment = fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null context means the system rebuilt the dialog with the no-argument constructor, so
        // fragment is null as well. dismissRecreated takes over before any listener that
        // dereferences fragment is attached.
        if (context == null) return dismissRecreated();
        View rootView = inflateOnce(inflater, container, R.layout.dialog_word_tip, LOCK_ALL);
        centreWindow(context);
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        tvCheck = rootView.findViewById(R.id.tv_dialog_check);
        ivClose = rootView.findViewById(R.id.iv_dialog_close);
        tvCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tipAnswer runs before dismiss, while this dialog is still attached.
                fragment.tipAnswer();
                dismiss();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        super.onViewCreated(rootView, savedInstanceState);
    }
}
