package com.velrevik.jiufang.ui.dialogfragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrevik.jiufang.R;
import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.ui.word.WordFragment;

public class WordLeijiGoldDialog extends MDialogFragment {
    private View mRootView;
    private Context context;
    private int type = 1;
    private String which = "word";
    private WordFragment fragment = null;
    private WordLeijiDialog leijiDialog = null;
    private TextView tvCoin, tvTip, tvDouble, tvCheck;
    private ImageView ivClose;
    private int gold = 0, allGold = -1;

    public WordLeijiGoldDialog() {
    }

    public WordLeijiGoldDialog(Context context, int type, String which, WordFragment fragment, WordLeijiDialog leijiDialog) {
        this.context = context;
        this.type = type;
        this.which = which;
        this.fragment = fragment;
        this.leijiDialog = leijiDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Theme_AppCompat_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.dialog_word_leiji_gold, container, false);
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (0.8 * width);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        return mRootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        tvCoin = rootView.findViewById(R.id.tv_dialog_coin);
        tvTip = rootView.findViewById(R.id.tv_dialog_tip);
        tvDouble = rootView.findViewById(R.id.tv_dialog_double);
        tvCheck = rootView.findViewById(R.id.tv_dialog_check);
        ivClose = rootView.findViewById(R.id.iv_dialog_close);
        if (BaseApplication.ABTest) {
            tvDouble.setVisibility(View.GONE);
        } else {
            tvDouble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leijiDialog.openVideo();
                    dismiss();
                }
            });
        }
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        tvCheck.setOnClickListener(close);
        ivClose.setOnClickListener(close);
        initData();
        super.onViewCreated(rootView, savedInstanceState);
    }

    private void initData() {
        if (tvCoin == null || allGold < 0) {
            return;
        }
        tvCoin.setText("+" + gold);
        tvTip.setText("我的金币：" + allGold);
    }

    //gold:累计奖励 allGold:服务器返回的金币
    public void setGold(int gold, int allGold) {
        this.gold = gold;
        this.allGold = allGold;
        initData();
    }
}
