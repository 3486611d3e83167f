/*
 * Hosts a WebView that shows the page at WEB_HOST plus /webview/showbiggrab and exposes an
 * AppInterface object to the page's JavaScript as appInterface. A caller passes a title and
 * subtitle through showWithParams, before or after the view exists. These are stored with
 * pageState 2, and when a page finishes loading, onPageFinished pushes them into the page through
 * showStart. A page title containing 404, or the page calling closeWebview, hides the WebView,
 * loads about:blank and fires CallBack.onDismiss. onDestroy destroys the WebView and sets the
 * field to null, which the posted runnables check before touching it.
 */
package com.calrovel.live.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.calrovel.live.R;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.view.MyWebView;

@NBSInstrumented
public class ShowbiggrabWebFragment extends BaseFragment {
    private CallBack callBack;
    private MyWebView webView;
    /**
     * Starts at -1 and is set to 2 only by showWithParams. Nothing here resets it, so after that
     * every onPageFinished repeats the showStart call.
     */
    private int pageState = -1;
    private AppInterface appInterface;
    /**
     * Held until a page finishes loading, because showStart can only reach the page's script once
     * it is loaded.
     */
    private String startTitle;
    private String startSubtitle;
    public NBSTraceUnit traceUnit;

    @Override
    @SuppressLint("AddJavascriptInterface")
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(ShowbiggrabWebFragment.class.getName());
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            // Both settings apply to the host activity's whole window: a translucent pixel format,
            // and the keyboard hidden at start with the layout resizing when it opens.
            getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        NBSFragmentSession.fragmentOnCreateEnd(ShowbiggrabWebFragment.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(ShowbiggrabWebFragment.class.getName(),
                "com.calrovel.live.fragment.ShowbiggrabWebFragment", container);
        // With a null inflater the view is null and initView is skipped, so webView stays null and
        // showWithParams only stores its values.
        View mView = null;
        if (inflater != null) {
            mView = inflater.inflate(R.layout.fragment_webview, container, false);
            initView(mView);
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(ShowbiggrabWebFragment.class.getName(),
                "com.calrovel.live.fragment.ShowbiggrabWebFragment");
        return mView;
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(ShowbiggrabWebFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(ShowbiggrabWebFragment.class.getName(),
                "com.calrovel.live.fragment.ShowbiggrabWebFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(ShowbiggrabWebFragment.class.getName(),
                "com.calrovel.live.fragment.ShowbiggrabWebFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(ShowbiggrabWebFragment.class.getName(),
                "com.calrovel.live.fragment.ShowbiggrabWebFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(ShowbiggrabWebFragment.class.getName(),
                "com.calrovel.live.fragment.ShowbiggrabWebFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // fragmentHandler comes from BaseFragment; a null token removes every pending callback and
        // message, so none runs after the view is gone.
        fragmentHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is released here, not in onDestroyView. Setting the field to null makes the
        // runnables posted by AppInterface return without touching it.
        try {
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface CallBack {
        void onDismiss();
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @SuppressLint("AddJavascriptInterface")
    private void initView(View view) {
        // appInterface must exist before loadShowUrl starts a load, because onPageFinished calls
        // appInterface.showStart.
        appInterface = new AppInterface(getContext());
        webView = (MyWebView) view.findViewById(R.id.webView);
        webView.setScrollContainer(false);
        webView.setScrollbarFadingEnabled(false);
        initWebSettings();
        // The page's JavaScript reaches this object through the global name appInterface.
        webView.addJavascriptInterface(appInterface, "appInterface");
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // The page loads once at view creation; a later showWithParams loads it again.
        loadShowUrl();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // These two setters exist only from API 16, so file URLs get no cross-origin or
            // cross-file access on those versions, while file and content access below stay
            // enabled.
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE makes every load, including the reload in showWithParams, fetch from the
        // network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A background colour of 0 is fully transparent, matching the translucent window format
        // set in onCreate.
        webView.setBackgroundColor(0);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new NBSWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // If showWithParams ran before the view existed, the first load delivers the
                // values here; if it ran later, its reload reaches this point and delivers them.
                if (pageState == 2) {  //如果用户先调取showWithParams则在这里去显示showStart
                    appInterface.showStart(startTitle, startSubtitle);
                }
                view.invalidate();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Any title containing those three characters matches; for example "Error 404" and
                // "Page 14040" both hide the view and fire onDismiss.
                if (title.contains("404")) {
                    hideWebView();
                    if (callBack != null) {
                        callBack.onDismiss();
                    }
                }
            }
        });
    }

    private void loadShowUrl() {
        String showBiggrabUrl = AppConfig.WEB_HOST + "/webview/showbiggrab";
        webView.loadUrl(showBiggrabUrl);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Loading about:blank after hiding replaces the current page content. This method uses webView
     * without a null check, so it must not run after onDestroy.
     */
    public void hideWebView() {
        webView.setVisibility(View.GONE);
        webView.loadUrl("about:blank");
    }

    public void showWithParams(String title, String subtitle) {
        pageState = 2;
        startTitle = title;
        startSubtitle = subtitle;
        // Without a view, only the values are stored; the load in initView and its onPageFinished
        // deliver them later.
        if (webView != null) {
            loadShowUrl();
        }
    }

    private void removeFragment() {
        if (getFragmentManager() != null) {
            Fragment fragment = getFragmentManager().findFragmentByTag("showbiggrabWebFragment");
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    private class AppInterface {
        private Context context;

        private AppInterface(Context context) {
            this.context = context;
        }

        // Escapes a value for use inside a single-quoted JavaScript string
        private String escapeJs(String value) {
            // String.valueOf turns null into "null". Backslashes are doubled first, so the
            // backslashes added for quotes and newlines are not doubled again. Example: it's 5%
            // becomes it\'s 5%25.
            return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r").replace("%", "%25");
        }

        @JavascriptInterface
        private void showStart(final String title, final String subtitle) {
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            webView.loadUrl("javascript:showStart('" + escapeJs(title) + "','" + escapeJs(subtitle) + "')");
                        }
                    }
                });
            }

        }

        @JavascriptInterface
        public void closeWebview() {
            //隐藏并释放
            if (webView != null) {
                // JavaScript interface methods are invoked on a WebView background thread, so
                // hiding the view and calling onDismiss are posted to the WebView's own thread.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (webView == null) {
                            return;
                        }
                        hideWebView();
                        if (callBack != null) {
                            callBack.onDismiss();
                        }
                    }
                });
            }
        }
    }
}
