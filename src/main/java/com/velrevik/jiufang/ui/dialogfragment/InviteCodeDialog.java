/*
 * Lets the user enter the inviter's code and binds it with a GET to user/inviter; an empty or
 * blank entry only shows a toast and sends nothing. In requestOk it sets
 * BaseApplication.isInvited2 to 1, shows a toast and closes. A touch outside doesn't close it,
 * while the close icon does.
 */
package com.velrevik.jiufang.ui.dialogfragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.http.OKGoUtils;
import com.velrevik.jiufang.http.StrCallBack;
import com.lzy.okgo.model.HttpParams;

/**
 * 填写邀请人的邀请码
 */
public class InviteCodeDialog extends MDialogFragment {
    private Context context;
    private int type = 71;
    private String which = "1";
    private EditText etCode;
    private TextView tvOk;
    private ImageView ivClose;

    public InviteCodeDialog() {
    }

    public InviteCodeDialog(Context context, int type, String which) {
        this.context = context;
        this.type = type;
        this.which = which;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A system-recreated instance has no context and is dismissed before inflating.
        if (context == null) return dismissRecreated();
        View rootView = inflateOnce(inflater, container, R.layout.dialog_invite_code, LOCK_OUTSIDE);
        centreWindow(context);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        etCode = view.findViewById(R.id.et_invite_code);
        tvOk = view.findViewById(R.id.tv_invite_ok);
        ivClose = view.findViewById(R.id.iv_dialog_close);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim() makes a code made only of spaces count as empty.
                String code = etCode.getText().toString().trim();
                if (code.isEmpty()) {
                    Toast.makeText(context, "请输入邀请码", Toast.LENGTH_SHORT).show();
                    return;
                }
                HttpParams params = new HttpParams();
                params.put("code", code);
                // The constructor's context drives both the request and the toasts, so it has to
                // still be valid when the answer arrives.
                OKGoUtils.excuteGet3(context, "user/inviter", params, 1, new StrCallBack() {
                    @Override
                    public void requestOk(String res) {
                        // Stored in a static field of BaseApplication rather than in this dialog,
                        // so the value outlives the dialog.
                        BaseApplication.isInvited2 = 1;
                        Toast.makeText(context, "绑定成功", Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                });
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }
}
