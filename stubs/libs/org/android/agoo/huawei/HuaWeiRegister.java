// Stand-in for the Umeng/agoo Huawei push channel registrar (org.android.agoo.huawei), not served here: no-op.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static void register(Application application) {
    }
}
