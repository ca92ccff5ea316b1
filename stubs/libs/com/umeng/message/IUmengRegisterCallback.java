// Stand-in for Umeng push's registration callback (com.umeng.message), not served here.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
