// Stand-in for Umeng push (com.umeng.message), not served here: offline there is no device token, so
// register keeps the callback and never answers.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void register(IUmengRegisterCallback callback) {
    }
}
