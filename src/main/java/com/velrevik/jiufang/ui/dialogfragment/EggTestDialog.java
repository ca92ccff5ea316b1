/*
 * Same dialog as GoldEggDialog under another name; both constructors hand their arguments straight
 * to it.
 */
package com.velrevik.jiufang.ui.dialogfragment;

import android.content.Context;

/**
 * 金蛋弹窗（每第三次砸蛋）：即 GoldEggDialog，关闭时回调宿主的 GoldEggDialogClick
 */
public class EggTestDialog extends GoldEggDialog {

    public EggTestDialog() {
    }

    public EggTestDialog(Context context, int type, String which) {
        super(context, type, which);
    }
}
