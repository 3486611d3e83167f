package com.quararen.frame.mvvm.architecture;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's view models. Requests go through repositories that getService creates once
 * per view model; messages for the user are posted to showToastLiveData.
 */
public class BaseViewModel extends AndroidViewModel {
    /** Posted by subclasses, observed by screens through getToastLiveData. */
    public final MutableLiveData<String> showToastLiveData = new MutableLiveData<>();

    private final Map<Class<?>, BaseReposity<?>> reposities = new HashMap<>();

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The bundle is the screen's arguments handed on by ViewModelFactory; no subclass reads it
     * yet.
     */
    public BaseViewModel(@NonNull Application application, @Nullable Bundle bundle) {
        super(application);
    }

    public MutableLiveData<String> getToastLiveData() {
        return showToastLiveData;
    }

    public Context getAppContext() {
        return getApplication();
    }

    /**
     * The repository of the given class, created on first use with its no-argument constructor
     * and kept for this view model's life.
     */
    @SuppressWarnings("unchecked")
    public synchronized <R extends BaseReposity<?>> R getService(Class<R> reposityClass) {
        BaseReposity<?> reposity = reposities.get(reposityClass);
        if (reposity == null) {
            try {
                reposity = reposityClass.newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Cannot create " + reposityClass, e);
            }
            reposities.put(reposityClass, reposity);
        }
        return (R) reposity;
    }
}
