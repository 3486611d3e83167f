package com.galmeto.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.arch.lifecycle.ViewModelProviders;

import com.quararen.frame.FinalActivity;
import com.quararen.frame.mvvm.ViewModelFactory;
import com.quararen.frame.mvvm.architecture.BaseViewModel;

import java.lang.reflect.ParameterizedType;

/**
 * Base of the MVVM screens. onCreate sets the layout of requestLayoutId, creates the view model
 * of the type argument VM (through ViewModelFactory, with the intent's extras), then calls
 * observeLiveData and setViewData. Like the app's other BaseActivity, an ActivityProxyImpl applies
 * the screen's @Theme and pauses image loading while the screen is in the background.
 */
public abstract class BaseActivity<VM extends BaseViewModel> extends FinalActivity {
    protected VM viewModel;
    private ActivityProxyImpl activityProxy;

    protected abstract int requestLayoutId();

    protected abstract void observeLiveData();

    protected abstract void setViewData(@Nullable Bundle savedInstanceState);

    /** Whether the action bar shows; screens that draw their own top bar return false. */
    protected boolean isToolBarEnable() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        activityProxy = new ActivityProxyImpl(this);
        activityProxy.changeTheme();
        super.onCreate(savedInstanceState);
        setContentView(requestLayoutId());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && !isToolBarEnable()) {
            actionBar.hide();
        }
        viewModel = ViewModelProviders.of(this, new ViewModelFactory(getApplication(), getIntent().getExtras()))
                .get(viewModelClass());
        observeLiveData();
        setViewData(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    private Class<VM> viewModelClass() {
        Class<?> clazz = getClass();
        while (clazz.getSuperclass() != BaseActivity.class) {
            clazz = clazz.getSuperclass();
        }
        return (Class<VM>) ((ParameterizedType) clazz.getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public FragmentManager getSupportFM() {
        return getSupportFragmentManager();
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
        activityProxy.onDestroy();
    }
}
