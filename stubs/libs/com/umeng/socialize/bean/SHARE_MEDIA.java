// Stand-in for Umeng share's platform names (com.umeng.socialize.bean), not served here.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only WEIXIN here; the real enum lists many more platforms.
     */
    WEIXIN
}
