// Stand-in for the Fox (tuia) ad SDK entry point (com.lechuan.midunovel.view), a vendor aar: init does nothing.
package com.lechuan.midunovel.view;

import android.app.Application;

public class FoxSDK {
    public static void init(Application application) {
    }
}
