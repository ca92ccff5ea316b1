/*
 * Confirms the new user's gift withdrawal. Cancel closes the dialog; ok posts to
 * UrlConfig.NEW_GIFT_03 with no parameters. In requestOk it reads data.money from the JSON
 * response, saves it through ShareManager under "user" and in BaseApplication.money, then shows a
 * toast and closes. It is not centred by centreWindow and keeps the default cancel behaviour.
 */
package com.velrevik.jiufang.ui.dialogfragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.model.HttpParams;
import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.http.OKGoUtils;
import com.velrevik.jiufang.http.StrCallBack;
import com.velrevik.jiufang.http.UrlConfig;
import com.velrevik.jiufang.util.ShareManager;

/**
 * 新人 0.3 元提现确认弹窗：确认后请求 transfer/new_gift，保存返回的余额
 */
public class NewUserApplyConfirmDialog extends MDialogFragment {
    private Context context;
    private int type = 1;
    private String which = "unknown";

    public NewUserApplyConfirmDialog() {
    }

    @SuppressLint("ValidFragment")
    public NewUserApplyConfirmDialog(Context context, int type, String which) {
        this.context = context;
        this.type = type;
        this.which = which;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated by the system without a context, the dialog is closed before it shows.
        if (context == null) return dismissRecreated();
        return inflater.inflate(R.layout.dialog_new_user_apply_confirm, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_apply_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_apply_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request runs with the constructor's context, not the fragment's own.
                OKGoUtils.excutePost(context, UrlConfig.NEW_GIFT_03, new HttpParams(), 1, new StrCallBack() {
                    @Override
                    public void requestOk(String response) {
                        // Expects {"data":{"money":...}}; a response without data or money makes
                        // these calls throw.
                        JsonObject data = new Gson().fromJson(response, JsonObject.class).getAsJsonObject("data");
                        String money = data.get("money").getAsString();
                        // Both copies get the same value, so the stored balance and the in-memory
                        // one agree.
                        new ShareManager(context, "user").setShare("money", money);
                        BaseApplication.money = money;
                        Toast.makeText(context, "提现申请已提交", Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                });
            }
        });
    }
}
