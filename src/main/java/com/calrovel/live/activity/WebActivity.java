package com.calrovel.live.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrovel.live.R;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.utils.JsonUtil;
import com.galmeto.base.helper.UserInfoManager;

import java.util.HashMap;
import java.util.Map;

/**
 * A web page of the app (recharge, VIP purchase, rules, banners...) under a title bar. The page
 * comes as a WebTransportModel in the "msgBanner" extra: url and title, and for purchases the
 * host (agentId) and the VIP level chosen. As in the room's web dialog, the app number is added to
 * the address, the Referer header is sent, and the page reaches the app through "appInterface".
 */
public class WebActivity extends BaseActivity {

    /** Told whether a share started from a page went through. */
    public interface shareResultListener {
        void onSuccess();

        void onFail();
    }

    private WebView webView;
    private ProgressBar progressBar;
    private WebTransportModel transportModel;
    /** The address of the page now shown, kept for the interface's background thread. */
    private volatile String pageUrl;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        transportModel = (WebTransportModel) getIntent().getSerializableExtra("msgBanner");
        if (transportModel == null || transportModel.url == null || transportModel.url.isEmpty()) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.title)).setText(transportModel.title);
        findViewById(R.id.btn_back).setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new AppInterface(), "appInterface");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
        String url = transportModel.url + (transportModel.url.contains("?") ? "&" : "?") + "appnum=" + AppConfig.appNum;
        Map<String, String> headers = new HashMap<>();
        headers.put("Referer", AppConfig.referer);
        webView.loadUrl(url, headers);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    /** Back goes back in the page's history first. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /** Whether the address is on the same host as the page this screen was opened for. */
    private boolean isOwnPage(String url) {
        String host = Uri.parse(transportModel.url).getHost();
        return host != null && url != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    /** What the page may ask of the app. Called on a background thread. */
    private class AppInterface {

        /** The user and the purchase context, as JSON. */
        @JavascriptInterface
        public String userInfo() {
            if (!isOwnPage(pageUrl)) {
                return null;
            }
            Map<String, Object> info = new HashMap<>();
            info.put("uid", UserInfoManager.INSTANCE.getUserIdtoString());
            info.put("token", UserInfoManager.INSTANCE.getToken());
            info.put("anchorID", transportModel.agentId);
            info.put("vipLevel", transportModel.vipLevel);
            info.put("appnum", String.valueOf(AppConfig.appNum));
            return JsonUtil.getInstance().toJson(info);
        }

        /**
         * A VIP purchase went through: the integral it gave goes back to the screen that opened
         * this page (result code 2, extra "integral").
         */
        @JavascriptInterface
        public void buyVipSucc(String msg, String integral, String vipPrice) {
            if (integral != null && !integral.isEmpty()) {
                Intent intent = new Intent();
                intent.putExtra("integral", integral);
                setResult(2, intent);
            }
        }

        @JavascriptInterface
        public void closeWebview() {
            finish();
        }
    }
}
