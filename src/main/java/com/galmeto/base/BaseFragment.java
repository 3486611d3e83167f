/*
 * Provides the lifecycle skeleton for fragments: Android calls onAttach, onCreateView and
 * onViewCreated in turn, and only the last fills viewModel before handing control to the subclass
 * hooks. The view model's class comes from the subclass's generic declaration by reflection, and
 * ViewModelFactory receives the application and the fragment's arguments. mContext is set at
 * attach time and shared with subclasses.
 */
package com.galmeto.base;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quararen.frame.mvvm.ViewModelFactory;
import com.quararen.frame.mvvm.architecture.BaseViewModel;

import java.lang.reflect.ParameterizedType;

/**
 * Base of the MVVM fragments. The view is the layout of requestLayoutId; once it exists, the view
 * model of the type argument VM is created (through ViewModelFactory, with the fragment's
 * arguments), then initView, initData, observeLiveData and setViewData run in that order.
 */
public abstract class BaseFragment<VM extends BaseViewModel> extends Fragment {
    protected VM viewModel;
    /**
     * Null until onAttach runs, so subclasses should not read it earlier.
     */
    protected Context mContext;

    protected abstract int requestLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData(@Nullable Bundle savedInstanceState);

    protected abstract void observeLiveData();

    protected abstract void setViewData(@Nullable Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(requestLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ViewModelProviders.of(this, ...) scopes the view model to this fragment. requireActivity
        // throws if the fragment is not attached.
        viewModel = ViewModelProviders.of(this, new ViewModelFactory(requireActivity().getApplication(), getArguments()))
                .get(viewModelClass());
        initView(view);
        initData(savedInstanceState);
        observeLiveData();
        setViewData(savedInstanceState);
    }

    /**
     * Climbs from the runtime class up to the class that directly extends BaseFragment and returns
     * its first type argument. For example, if HomeFragment extends BaseFragment<HomeVM> and
     * DeepFragment extends HomeFragment, one step up yields HomeVM. The direct subclass must give
     * a concrete class here, not a type variable.
     */
    @SuppressWarnings("unchecked")
    private Class<VM> viewModelClass() {
        Class<?> clazz = getClass();
        while (clazz.getSuperclass() != BaseFragment.class) {
            clazz = clazz.getSuperclass();
        }
        return (Class<VM>) ((ParameterizedType) clazz.getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
