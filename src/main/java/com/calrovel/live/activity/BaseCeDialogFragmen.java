/*
 * Hosts a web page inside a dialog fragment and connects it to the app. Subclasses supply the
 * layout id, init() and prepareExternalLaunch(). A caller must call setTransportModel before the
 * view is created, because onCreateView builds the address, title and Referer header from it. The
 * page is loaded in initViews and again in onResume. The WebViewClient records each started
 * address in pageUrl, and AppInterface checks it against the host of transportModel.url before
 * sending user data to the page. File choosing, external scheme links and downloads leave the
 * WebView through activity intents.
 */
package com.calrovel.live.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.DialogFragment;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toolbar;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.quararen.ut.MainThreadHelper;
import com.calrovel.live.R;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.ShareInvite;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.model.shareuser;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.view.CommDialog;
import com.calrovel.live.view.ThirdShareDialog;
import com.galmeto.base.helper.UserInfoManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

@NBSInstrumented
public abstract class BaseCeDialogFragmen extends DialogFragment {
    public NBSTraceUnit traceUnit;

    /**
     * Request code for the image picker. onActivityResult and handleFileChooserResult both match
     * results against 10000, the same number openFilePicker passes.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 10000;
    /**
     * The address actually loaded: transportModel.url plus time and appnum parameters. initViews
     * builds it, and onResume reads it again to decide how to reload.
     */
    private String url = null;

    /**
     * Holds the WebView created in code; onDestroyView empties it.
     */
    private LinearLayout container;
    private WebView webView;
    /**
     * Pending callback from onShowFileChooser. handleFileChooserResult answers it once and then
     * clears it.
     */
    private ValueCallback<Uri[]> filePathCallback;
    public ImageView closeButton;
    private ProgressBar progressBar;

    /**
     * Must be set before onCreateView; initViews reads its url and title, and the bridge reads its
     * url for host checks.
     */
    private WebTransportModel transportModel;
    /** The address of the page now shown, kept for the interface's background thread. */
    private volatile String pageUrl;

    private Toolbar toolbar;
    protected HttpAction httpAction;
    /**
     * Filled in later by loadShareInfo's callback, so it stays empty until that request succeeds.
     */
    private String sharePath = "";
    /**
     * Referer header sent with each loadUrl(url, headers); built once in initViews.
     */
    private Map<String, String> headers;

    /**
     * Copied from transportModel in setTransportModel and passed to the page by buyVip.
     */
    private String vipLevel = "";
    /**
     * Copied from transportModel and passed to the page by buyVip, jsUserInfo and rechargeGold.
     */
    private String agentId = "";


    /**
     * Bridge object the page reaches as window.appInterface. Created in initViews before
     * setupWebView registers it.
     */
    private AppInterface appInterface;

    /**
     * Copies the text to the clipboard first, even when the client check then fails. If ShareSDK
     * reports the Wechat client as not valid, it shows a toast and stops. Otherwise it starts the
     * client's launcher activity by explicit component in a new task.
     */
    private void openWechat(String weachat) {

        copyToClipboard(weachat);

        if (!ShareSDK.getPlatform(Wechat.NAME).isClientValid()) {
            ToastUtils.show(getContext(), getString(R.string.wchat_install));
            return;
        }

        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        startActivityForResult(intent, 0);


    }

    /**
     * Runs after rootView is inflated and after setTransportModel; it creates the WebView, builds
     * url, sets the toolbar and starts the share-info request. Example: "page?a=1" becomes
     * "page?a=1&time=T&appnum=N", and "page" becomes "page?time=T&appnum=N".
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initViews() {
        progressBar = rootView.findViewById(R.id.myProgressBar);
        closeButton = rootView.findViewById(R.id.img_close);
        appInterface = new AppInterface(getContext());

        container = rootView.findViewById(R.id.layou);
//        初始化WEbView
        webView = new WebView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
        );
        webView.setLayoutParams(params);
        container.addView(webView);

        // After this step url always contains "?", so the check below always adds appnum with "&".
        if (transportModel.url.contains("?")) {
            url = transportModel.url + "&time=" + System.currentTimeMillis();
        } else {
            url = transportModel.url + "?time=" + System.currentTimeMillis();

        }
//        给连接加入参数
        if (url.contains("?")) {
            url = url + "&appnum=" + AppConfig.appNum;
        } else {
            url = url + "?appnum=" + AppConfig.appNum;
        }
//        添加请求头
        headers = new HashMap<>();
        headers.put("Referer", AppConfig.referer);
//        初始化标题栏
        setupToolbar(transportModel.title);
//        刷新分享连接
        loadShareInfo();

        // Addresses containing "anniversary" but not "updateIDcard" are not loaded here; every
        // other address is loaded with the Referer header. Addresses with neither word are loaded
        // again by onResume.
        if (!url.contains("updateIDcard") && url.contains("anniversary")) {
        } else {
            webView.loadUrl(url, headers);
        }

    }

    /**
     * Uses 10000 so the picker result matches FILE_CHOOSER_REQUEST_CODE and reaches
     * handleFileChooserResult.
     */
    private void openFilePicker() {
        startImagePicker(10000);
    }

    /**
     * Asks the server for share info with the current user id and token. On success it parses a
     * CommonParseModel of shareuser and keeps share_path for shareBtn. Only onSuccess is
     * overridden here.
     */
    private void loadShareInfo() {
        /**
         * 更新分享的信息
         */
        httpAction.fetchShareUser(AppConfig.shareUserUrl, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
            @Override
            public void onSuccess(String value) {
                super.onSuccess(value);
                CommonParseModel commonParseModel = (CommonParseModel) JsonUtil.getInstance().fromJson(value, new TypeToken<CommonParseModel<shareuser>>() {
                }.getType());
                sharePath = ((shareuser) commonParseModel.data).getShare_path();
            }
        });

    }

    /**
     * Configures the WebView created in initViews and registers appInterface. onCreateView calls
     * it after initViews, which has already called loadUrl.
     */
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void setupWebView() {
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(appInterface, "appInterface");
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page content is on only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }


        // 在安卓5.0以上需要设置，才允许可以使用Https加载Http资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http resources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }

//        设置监听
        webView.setDownloadListener(new MyWebViewDownLoadListener());
//        禁止
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setUseWideViewPort(true);      //将图片调整到适合webview的大小
        webView.getSettings().setLoadWithOverviewMode(true);   // 缩放至屏幕的大小
        // A zero colour makes the WebView background transparent behind the dialog's own layout.
        webView.setBackgroundColor(0);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
//        打开本地缓存
        webView.getSettings().setDomStorageEnabled(true);
//        当前应用代理
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + "livemeng_android");
        // targetView is declared as a WebView, so the instanceof check below passes whenever it is
        // non-null. The client is then installed through NBSWebLoadInstrument.
        WebView targetView = webView;
        NBSWebViewClient client = new NBSWebViewClient() {
            public void onLoadResource(WebView view, String resourceUrl) {
                super.onLoadResource(view, resourceUrl);
            }

            // When a page on the dialog's own host finishes, it pushes uid, user, VIP and recharge
            // data into the page. It then defines page functions invite and shareBtn that forward
            // to the bridge. Long.parseLong throws if the user id string is not numeric.
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                if (appInterface != null && isOwnPage(pageUrl)) {
                    appInterface.buy(Long.parseLong(UserInfoManager.INSTANCE.getUserIdtoString()));
                    appInterface.jsUserInfo();
                    appInterface.buyVip();
                    appInterface.rechargeGold();
                    if (webView != null) {
                        webView.loadUrl("javascript:" + "function invite(str) {window.appInterface.invite(str)}");
                        webView.loadUrl("javascript:" + "function shareBtn(str) {window.appInterface.shareBtn(str)}");
                    }
                }

            }

            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                // Stored before super runs, so later bridge calls are checked against the page now
                // loading.
                BaseCeDialogFragmen.this.pageUrl = pageUrl;
                super.onPageStarted(view, pageUrl, favicon);
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Addresses with the four listed schemes go to the system as ACTION_VIEW after
            // prepareExternalLaunch. It returns true so the WebView does not load them. If
            // starting fails, it shows an install toast for weixin or alipays links and returns
            // false. All other addresses, and null, return false and load in the WebView.
            public boolean shouldOverrideUrlLoading(WebView view, String targetUrl) {
                if (targetUrl == null) return false;

                try {
                    if (targetUrl.startsWith("weixin://") //微信
                            || targetUrl.startsWith("alipays://") //支付宝
                            || targetUrl.startsWith("mailto:") //邮箱
                            || targetUrl.startsWith("tel:")//电话
                    ) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
                        prepareExternalLaunch();
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception ex) {
                    if (targetUrl.startsWith("weixin://")) {
                        ToastUtils.show(getActivity(), "请安装微信客户端");
                    } else if (targetUrl.startsWith("alipays://")) {
                        ToastUtils.show(getActivity(), getString(R.string.ailpay_install));
                    }

                    return false;
                }
                return false;
            }

        };
        if (targetView instanceof WebView) {
            NBSWebLoadInstrument.setWebViewClient(targetView, client);
        } else {
            targetView.setWebViewClient(client);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Once hidden at 100, nothing here makes the bar visible again for later pages.
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRequestFocus(WebView webView) {
                super.onRequestFocus(webView);
            }

            // Keeps the callback and opens the image picker; returning true means the app will
            // answer the callback. A second request before a result replaces the stored callback.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                BaseCeDialogFragmen.this.filePathCallback = filePathCallback;
                openFilePicker();
                return true;
            }
        });
    }

    /**
     * Subclass init runs here, after onCreateView has built the views and WebView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    /**
     * Only picker results (10000) with a pending callback are passed on; all other request codes
     * are ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000) {
            if (filePathCallback == null) return;
            if (filePathCallback != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            }
        }
    }

    abstract public void init();

    /**
     * Sets a transparent, title-less style and gets httpAction before onCreateView, whose
     * loadShareInfo call needs it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Transparent);
        httpAction = HttpAction.getInstance();
        NBSFragmentSession.fragmentOnCreateEnd(BaseCeDialogFragmen.this.getClass().getName());
    }


    /**
     * Set in onCreateView; initViews and setupToolbar look up views in it, so they must run after
     * inflation.
     */
    View rootView;

    /**
     * Inflates the subclass layout, then runs initViews before setupWebView, because the second
     * configures objects the first creates.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(BaseCeDialogFragmen.this.getClass().getName(), "com.calrovel.live.activity.BaseCeDialogFragmen", container);

        rootView = inflater.inflate(getLayoutId(), container, false);

        initViews();
        setupWebView();
        View view = rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(BaseCeDialogFragmen.this.getClass().getName(), "com.calrovel.live.activity.BaseCeDialogFragmen");
        return view;
    }

    abstract public int getLayoutId();

    /**
     * Clears the WebView's window manager by reflection, destroys the WebView and removes it.
     * Setting webView to null makes later bridge runnables that check it skip their page calls.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setWindowManagerForWebView((WindowManager) null);

        if (webView != null) {
            webView.destroy();
        }

        try {
            if (webView != null) {
                webView.removeAllViews();
                webView = null;
            }
            if (container != null) {
                container.removeAllViews();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * The home/up item is consumed and returns true without further action here. Other items go to
     * the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        if (item.getItemId() == android.R.id.home) {
            NBSActionInstrumentation.onOptionsItemSelectedExit();
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return handled;
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(BaseCeDialogFragmen.this.getClass().getName(), isVisible());
        super.onPause();
        if (webView != null)
            webView.onPause();
    }

    /**
     * Resumes the WebView, then reloads. When url contains "shares", it POSTs to
     * transportModel.url plus the user id, with that same string as the UTF-8 body; for example, a
     * base ending in "shares/" and uid 42 posts to ".../shares/42". Otherwise it reloads url
     * unless it contains "updateIDcard" or "anniversary". UTF-8 is always supported in Java, so
     * the catch is not reached in practice.
     */
    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(BaseCeDialogFragmen.this.getClass().getName(), "com.calrovel.live.activity.BaseCeDialogFragmen");
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
//        重新请求地址是否时分享的
        if (url.contains("shares")) {
            String ret = transportModel.url + UserInfoManager.INSTANCE.getUserIdtoString();
            try {
                webView.postUrl(ret, ret.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (!url.contains("updateIDcard") && !url.contains("anniversary")) {
            webView.loadUrl(url, headers);
        }
        NBSFragmentSession.fragmentSessionResumeEnd(BaseCeDialogFragmen.this.getClass().getName(), "com.calrovel.live.activity.BaseCeDialogFragmen");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(BaseCeDialogFragmen.this.getClass().getName(), "com.calrovel.live.activity.BaseCeDialogFragmen");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(BaseCeDialogFragmen.this.getClass().getName(), "com.calrovel.live.activity.BaseCeDialogFragmen");
    }

    /**
     * Uses the android.text ClipboardManager; getActivity() must be non-null when it is called.
     */
    public void copyToClipboard(String contentStr) {
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(contentStr);
    }

    /**
     * Makes the fragment's toolbar the host activity's action bar. Sets the title, a white-tinted
     * back arrow and the up indicator, and hides the home icon.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setupToolbar(String title) {

        toolbar = rootView.findViewById(R.id.toolbar);
        getActivity().setActionBar(toolbar);
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);

            Drawable upArrow = getResources().getDrawable(R.drawable.nav_back_white);
            upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            actionBar.setHomeAsUpIndicator(upArrow);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }

    /**
     * On API 19 and above it picks from external image media; below that it asks for any openable
     * image content. The result comes back to onActivityResult with the given code.
     */
    public void startImagePicker(int code) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= 19) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
        }
        startActivityForResult(intent, code);
    }


    /**
     * Called just before an external scheme link is started with startActivity.
     */
    public abstract void prepareExternalLaunch();


    /**
     * Must be called before onCreateView; a null model throws here. agentId and vipLevel are
     * copied now, so later changes to the model do not reach them.
     */
    public void setTransportModel(WebTransportModel webTransportModel) {
        this.transportModel = webTransportModel;
        agentId = transportModel.agentId;
        vipLevel = transportModel.vipLevel;

    }

    /**
     * Follows private fields mWebViewCore, mBrowserFrame, sConfigCallback (static) and
     * mWindowManager by reflection and sets the last to the given value. If any field is missing,
     * the exception is printed and nothing changes; a null config callback also ends it early.
     */
    public void setWindowManagerForWebView(WindowManager windowManager) {
        try {
            Field field = WebView.class.getDeclaredField("mWebViewCore");
            field = field.getType().getDeclaredField("mBrowserFrame");
            field = field.getType().getDeclaredField("sConfigCallback");
            field.setAccessible(true);
            Object configCallback = field.get(null);

            if (null == configCallback) {
                return;
            }

            field = field.getType().getDeclaredField("mWindowManager");
            field.setAccessible(true);
            field.set(configCallback, windowManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the picker result into URIs for the WebView. With RESULT_OK, ClipData items fill the
     * array, but a non-null data string replaces it with one URI. For example, three clip items
     * and no data string give three URIs. Cancel or no data passes null. Clearing the callback
     * afterward lets the next chooser request start fresh.
     */
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (filePathCallback == null) {
                return;
            }

            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }

            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }

    /**
     * Hands each download address to the system as an ACTION_VIEW intent instead of downloading
     * inside the WebView.
     */
    public class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /** Whether the address is on the same host as the page this dialog was opened for. */
    private boolean isOwnPage(String url) {
        // Hosts are compared case-insensitively; a null url or a missing host on either side gives
        // false. Scheme, port and path are not compared.
        String host = Uri.parse(transportModel.url).getHost();
        return host != null && url != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    public class AppInterface {
        private Context context;

        public AppInterface(Context context) {
            this.context = context;
        }

        /**
         * Calls the page's buy function with the uid as a bare number; it does nothing if the
         * current page is on another host.
         */
        @JavascriptInterface
        public void buy(final long uid) {
            if (!isOwnPage(pageUrl)) {
                return;
            }
            MainThreadHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.loadUrl("javascript:" + "buy(" + uid + ")");
                    }
                }
            });
        }

        /**
         * Calls the page's appbuyvip with three quoted strings: user id, agentId and vipLevel.
         */
        @JavascriptInterface
        public void buyVip() {
            if (!isOwnPage(pageUrl)) {
                return;
            }
            MainThreadHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    String result = "\"" + UserInfoManager.INSTANCE.getUserIdtoString() + "\",\"" + agentId + "\",\"" + vipLevel + "\"";
                    if (webView != null) {
                        webView.loadUrl("javascript:" + "appbuyvip(" + result + ")");
                    }
                }
            });
        }

        /**
         * 购买VIP成功后回传积分结果
         */
        @JavascriptInterface
        public void buyVipSucc(String msg, String integral, String vipPrice) {
            // Only a non-empty integral sets result code 2 on the host activity, with integral as
            // an extra; msg and vipPrice are not read. The activity is not finished here.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (integral != null && !integral.isEmpty()) {
                        Intent intent = new Intent();
                        intent.putExtra("integral", integral);
                        getActivity().setResult(2, intent);
                    }
                }
            });
        }

        /**
         * Parses the page's JSON and shows the share dialog only while the invite is not finished
         * and fewer than 50 people have joined. For example, 49 shows it and 50 does not.
         */
        @JavascriptInterface
        public void invite(String json) {
            final ShareInvite shareInvite = JsonUtil.getInstance().fromJson(json, ShareInvite.class);
            if (!shareInvite.isFinish() && shareInvite.getPerson() < 50) {
                MainThreadHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        new ThirdShareDialog(getActivity(), shareInvite, UserInfoManager.INSTANCE.getUserIdtoString(), false).show();
                    }
                });
            }

        }

        /**
         * Calls the page's uinfo with six quoted strings in order: user id, avatar, nickname,
         * agentId, token and appNum.
         */
        @JavascriptInterface
        public void jsUserInfo() {
            if (!isOwnPage(pageUrl)) {
                return;
            }
            MainThreadHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    String result = "\"" + UserInfoManager.INSTANCE.getUserIdtoString() + "\",\"" + UserInfoManager.INSTANCE.getUserInfo().getAvatar() + "\",\"" + UserInfoManager.INSTANCE.getUserInfo().getNickname() + "\",\"" + agentId + "\",\"" + UserInfoManager.INSTANCE.getToken() + "\",\"" + AppConfig.appNum + "\"";
                    if (webView != null) {
                        webView.loadUrl("javascript:" + "uinfo(" + result + ")");
                    }
                }
            });
        }

        /**
         * Returns user data to the page synchronously as a JSON string, or null when the current
         * page is on another host. anchorID is read from transportModel, not the cached agentId.
         */
        @JavascriptInterface
        public String userInfo() {
            if (!isOwnPage(pageUrl)) {
                return null;
            }
            HashMap<String, Object> object = new HashMap<>();
            object.put("uid", UserInfoManager.INSTANCE.getUserIdtoString());
            object.put("avatar", UserInfoManager.INSTANCE.getUserInfo().getAvatar());
            object.put("nickname", UserInfoManager.INSTANCE.getUserInfo().getNickname());
            object.put("token", UserInfoManager.INSTANCE.getToken());
            object.put("anchorID", transportModel.agentId);
            object.put("appnum", String.valueOf(AppConfig.appNum));
            object.put("appChanic", AppConfig.appChannel);
            return JsonUtil.getInstance().toJson((Object) object);
        }

        //        点击显示提示框
        @JavascriptInterface
        public void onClickShowToast() {
            // Shows an info dialog on the WebView's thread; confirming it calls openWechat with a
            // fixed text.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    new CommDialog().show(getActivity(), "活动介绍", getString(R.string.wechat_recharge_info),
                            true, R.color.color_ff9600, "复制公众号并打开微信", "", new CommDialog.Callback() {
                                @Override
                                public void onConfirm() {
                                    openWechat("星TV");
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }
            });
        }

        /**
         * Posts to the WebView's thread, then copies a fixed text and opens the Wechat client.
         */
        @JavascriptInterface
        public void onOpenWechat() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    openWechat("星TV");
                }
            });
        }

        /**
         * Builds a fixed share message whose link is sharePath, which is empty until loadShareInfo
         * succeeds; moneyJson is not read.
         */
        @JavascriptInterface
        public void shareBtn(String moneyJson) {
            final ShareInvite shareInvite = new ShareInvite();
            shareInvite.setContent("欢迎来到星直播!");
            shareInvite.setTitle("星直播");
            shareInvite.setLink(sharePath);
            shareInvite.setAvatar("http://cdn.example/default/user-avatar.png");
            MainThreadHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    new ThirdShareDialog(getActivity(), shareInvite, UserInfoManager.INSTANCE.getUserIdtoString(), false).show();
                }
            });
        }

//        分享结果
        @JavascriptInterface
        public void shareResult(final String result) {
            // Sends the page's shareresult an object with result and uid. shareJsBtn's listener
            // calls it with "success" or "fail".
            MainThreadHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> stringObjectHashMap = new HashMap<>();
                    stringObjectHashMap.put("result", result);
                    stringObjectHashMap.put("uid", UserInfoManager.INSTANCE.getUserIdtoString());
                    if (webView != null) {
                        webView.loadUrl("javascript:shareresult(" + JsonUtil.getInstance().toJson((Object) stringObjectHashMap) + ")");
                    }
                }
            });
        }

        //分享某个特定的明细
        @JavascriptInterface
        public void shareJsBtn(String moneyJson) {
            // Parses the page's share details and shows a share dialog with the last flag true.
            // Its listener reports the outcome back through shareResult.
            final ShareInvite model = JsonUtil.getInstance().fromJson(moneyJson, ShareInvite.class);
            model.setContent(model.getContent());
            model.setTitle(model.getTitle());
            model.setLink(model.getLink());
            model.setAvatar(model.getAvatar());
            MainThreadHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
            ThirdShareDialog thirdShareDialog = new ThirdShareDialog(getActivity(), model, UserInfoManager.INSTANCE.getUserIdtoString(), true);
            thirdShareDialog.setShareResultListener(new WebActivity.shareResultListener() {
                @Override
                public void onSuccess() {
                    shareResult("success");

                }

                @Override
                public void onFail() {
                    shareResult("fail");
                }
            });
            thirdShareDialog.show();
                }
            });

        }

        /**
         * Calls openWechat directly on the calling thread; the page's text goes to the clipboard.
         */
        @JavascriptInterface
        public void showDetail(String text) {
            openWechat(text);
        }

        //        向页面传递充值所需的用户信息
        @JavascriptInterface
        public void rechargeGold() {
            // Calls the page's rechargegold with four quoted strings: user id, agentId, token and
            // user name.
            if (!isOwnPage(pageUrl)) {
                return;
            }
            MainThreadHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    String result = "\"" + UserInfoManager.INSTANCE.getUserIdtoString() + "\",\""
                            + agentId + "\",\"" + UserInfoManager.INSTANCE.getToken() + "\",\"" + UserInfoManager.INSTANCE.getUserName() + "\"";
                    if (webView != null) {
                        webView.loadUrl("javascript:" + "rechargegold(" + result + ")");
                    }
                }
            });
        }

    }

}
