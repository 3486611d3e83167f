package com.calrovel.live.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.calrovel.live.application.App;
import com.calrovel.live.utils.Handler.CommonDoHandler;
import com.calrovel.live.utils.Handler.CommonHandler;
import com.galmeto.base.ActivityProxyImpl;
import com.quararen.frame.FinalActivity;

/**
 * Base of the app's screens. Server replies are posted to handler and arrive in doHandler on the
 * main thread; clicks arrive in onClick. The ActivityProxyImpl applies the screen's @Theme and
 * pauses image loading while the screen is in the background.
 */
public class BaseActivity extends FinalActivity implements View.OnClickListener, CommonDoHandler {
    protected CommonHandler<BaseActivity> handler = new CommonHandler<>(this);
    private ActivityProxyImpl activityProxy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityProxy = new ActivityProxyImpl(this);
        activityProxy.changeTheme();
        super.onCreate(savedInstanceState);
        // Logging out finishes every screen in this list.
        App.activityList.add(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        activityProxy.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityProxy.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityProxy.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.activityList.remove(this);
        handler.removeCallbacksAndMessages(null);
        activityProxy.onDestroy();
    }

    /** The default ignores every message; subclasses override it and call super first. */
    @Override
    public void doHandler(Message msg) {
    }

    @Override
    public void onClick(View v) {
    }
}
