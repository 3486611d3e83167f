package com.calrovel.live.activity;

import android.content.Intent;
import android.os.Bundle;

import com.calrovel.live.application.App;
import com.galmeto.base.helper.UserInfoManager;

/**
 * The launcher: opens the main screen when a login is saved, the login screen otherwise, and
 * closes itself. Screens that log the user out come back here.
 */
public class StartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> next = UserInfoManager.INSTANCE.hasLogin() ? TabMenuActivity.class : LoginActivity.class;
        if (UserInfoManager.INSTANCE.hasLogin()) {
            App.setRecharge(UserInfoManager.INSTANCE.getLoginInfo());
        }
        startActivity(new Intent(this, next));
        finish();
    }
}
