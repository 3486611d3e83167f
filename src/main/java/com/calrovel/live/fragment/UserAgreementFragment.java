package com.calrovel.live.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calrovel.live.R;
import com.calrovel.live.application.AppConfig;

/**
 * The user agreement, a page of the web server, under a title bar with a back button. Opened
 * from the login agreement dialog and the settings.
 */
public class UserAgreementFragment extends BaseFragment {

    protected WebView webView;

    protected String getTitle() {
        return "用户协议";
    }

    protected String getPageUrl() {
        return AppConfig.USER_AGREEMENT_URL;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_agreement, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(getTitle());
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        webView = (WebView) view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links stay inside this page instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getPageUrl());
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_back && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
