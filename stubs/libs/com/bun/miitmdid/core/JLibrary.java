// Stand-in for the MSA device-id SDK loader (com.bun.miitmdid.core), a vendor aar with native code: no-op.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
