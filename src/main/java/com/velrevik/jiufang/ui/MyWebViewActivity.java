package com.velrevik.jiufang.ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.BaseActivity;
import com.velrevik.jiufang.util.DownloadUtils;
import com.velrevik.jiufang.util.PermissionUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义WebView页面
 */
public class MyWebViewActivity extends BaseActivity {

    private WebView webView;
    private ImageView ivBack;
    private TextView tvTitle;

    private String apkName = "SSH";

    /**
     * Set once a download starts; while it is true, further download requests only show a "please
     * wait" toast.
     */
    private boolean isDo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = findViewById(R.id.web);
        ivBack = findViewById(R.id.toolbar_back);
        tvTitle = findViewById(R.id.toolbar_title);
        String url = getIntent().getStringExtra("url");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (url != null && !url.isEmpty()) loadWebView(url);
    }

    private void loadWebView(String url) {
        // Mixed content lets an https page load http resources. The check is strictly greater than
        // LOLLIPOP, so this applies from API 22 on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        WebSettings webSettings = webView.getSettings();
        webView.getSettings().setBlockNetworkImage(false);
        //设置WebView属性，能够执行Javascript脚本
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。大视图模式
        webSettings.setLoadWithOverviewMode(true);//和setUseWideViewPort(true)一起解决网页自适应问题
        //加载需要显示的网页
        webView.loadUrl(url);
        //设置Web视图
        webView.setWebViewClient(new WebViewClient() {

            // Sent as the Referer of the next tenpay load, and each such load then stores its own
            // URL here. So the first tenpay page gets this initial value and the second gets the
            // first page's URL.
            String referer = "http://www.cps.example";

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.endsWith(".apk")) {
                    Uri.parse(url);
                } else if (url.contains(".apk?")) {
                    Uri.parse(url);
                } else if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                    // The WebView cannot load these payment-app schemes, so they go to the system
                    // as an ACTION_VIEW intent, and returning true stops the WebView from trying
                    // them.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri contentUrl = Uri.parse(url);
                    intent.setData(contentUrl);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // That app is not installed: the page stays as it is.
                    }
                    return true;
                } else if (url.contains("https://wx.tenpay.com")) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", referer);
                    view.loadUrl(url, extraHeaders);
                    referer = url;
                    return true;
                }
                // Every other URL, those ending in .apk included, is loaded in this same view, and
                // true tells the WebView the load was handled here.
                view.loadUrl(url);
                return true;
            }

        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The permission check and the toasts run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int permission = ContextCompat.checkSelfPermission(MyWebViewActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        // Without permission, only a request with code 1 is made. The download
                        // that triggered it is not started, so the page must start it again once
                        // permission is granted.
                        if (permission != PackageManager.PERMISSION_GRANTED) {
                            // 没有权限
                            PermissionUtils.requestPermission(MyWebViewActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
                        } else {
                            // 已经有权限，此处需要进行下载相关操作
                            if(!isDo){
                                // A random suffix from 1000 to 9999 keeps file names apart; for
                                // example, 4821 gives SSH4821.apk.
                                int suffix = (int) (Math.random() * 9000.0) + 1000;

                                Toast.makeText(MyWebViewActivity.this,"开始下载应用...在任务栏可以查看", Toast.LENGTH_SHORT).show();
                                new DownloadUtils(MyWebViewActivity.this,url,apkName+suffix+".apk");
                                isDo = true;
                            }else{
                                Toast.makeText(MyWebViewActivity.this,"正在下载，请稍等", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Lets other code clear the flag so a later download can start.
     */
    public void setDo(boolean isDo) {
        this.isDo = isDo;
    }

    @Override
    protected int getContentViewId() {
        // onCreate sets activity_webview itself with setContentView.
        return 0;
    }

    @Override
    protected int getFragmentContentId() {
        return 0;
    }


}
