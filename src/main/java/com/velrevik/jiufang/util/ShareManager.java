package com.velrevik.jiufang.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String key-value store over the SharedPreferences file of the given name; an absent key reads as "".
 */
public class ShareManager {
    private final SharedPreferences sp;

    public ShareManager(Context context, String name) {
        // The file is private to the app.
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getShare(String key) {
        return sp.getString(key, "");
    }

    public void setShare(String key, String value) {
        // apply writes to disk in the background. The new value is readable at once.
        sp.edit().putString(key, value).apply();
    }
}
