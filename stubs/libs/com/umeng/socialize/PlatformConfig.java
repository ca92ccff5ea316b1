// Stand-in for Umeng share's platform keys (com.umeng.socialize), not served here: nothing to configure.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }
}
