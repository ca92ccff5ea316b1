/*
 * Fills a one-shot invite card. setData must run before the view is created, because onViewCreated
 * reads the four fields a single time and keeps no view references, so a later setData changes
 * nothing on screen. The copy button places the link and code on the system clipboard, shows a
 * toast and closes.
 */
package com.velrevik.jiufang.ui.mine;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.ui.dialogfragment.MDialogFragment;

/**
 * 邀请好友卡片：头像、昵称、邀请码和分享链接（来自 dividend/index 的 data.user），可复制链接去分享
 */
public class CsInviteDialogFragment extends MDialogFragment {
    private Context context;
    private int type = 1;
    private String which = "unknown";
    private String avatar = "";
    private String nickname = "";
    /**
     * If setData is never called, the defaults render as an empty name and link and 邀请码：0.
     */
    private int code = 0;
    private String shareUrl = "";

    public CsInviteDialogFragment() {
    }

    @SuppressLint("ValidFragment")
    public CsInviteDialogFragment(Context context, int type, String which) {
        this.context = context;
        this.type = type;
        this.which = which;
    }

    public void setData(String avatar, String nickname, int code, String shareUrl) {
        this.avatar = avatar;
        this.nickname = nickname;
        this.code = code;
        this.shareUrl = shareUrl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_cs_invite, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView ivAvatar = view.findViewById(R.id.iv_invite_avatar);
        TextView tvName = view.findViewById(R.id.tv_invite_name);
        TextView tvCode = view.findViewById(R.id.tv_invite_code);
        TextView tvUrl = view.findViewById(R.id.tv_invite_url);
        // An empty avatar skips Glide and leaves whatever image the layout sets; otherwise Glide
        // loads the URL into the view.
        if (!avatar.isEmpty())
            Glide.with(context).load(avatar).into(ivAvatar);
        tvName.setText(nickname);
        tvCode.setText("邀请码：" + code);
        tvUrl.setText(shareUrl);
        view.findViewById(R.id.tv_invite_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip text is the link, a space and the code; for example, code 1024 appends
                // " 邀请码：1024". The label "invite" is only the clip's description.
                cm.setPrimaryClip(ClipData.newPlainText("invite", shareUrl + " 邀请码：" + code));
                Toast.makeText(context, "邀请链接已复制，快去分享给好友吧", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
        view.findViewById(R.id.tv_invite_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
