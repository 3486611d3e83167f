package com.quararen.frame.mvvm;

import android.app.Application;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.reflect.Constructor;

/**
 * Creates view models that take the screen's arguments: a class with an (Application, Bundle)
 * constructor gets the application and the bundle given here; any other class is created as
 * AndroidViewModelFactory creates it.
 */
public class ViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {
    private final Application application;
    private final Bundle bundle;

    public ViewModelFactory(@NonNull Application application, @Nullable Bundle bundle) {
        super(application);
        this.application = application;
        this.bundle = bundle;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        Constructor<T> constructor;
        try {
            constructor = modelClass.getConstructor(Application.class, Bundle.class);
        } catch (NoSuchMethodException e) {
            return super.create(modelClass);
        }
        try {
            return constructor.newInstance(application, bundle);
        } catch (Exception e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }
}
