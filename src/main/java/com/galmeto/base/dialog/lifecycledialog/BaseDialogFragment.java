package com.galmeto.base.dialog.lifecycledialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum;

/**
 * Base of the app's dialogs: the content is the layout of getViewLayoutId; once it is created,
 * createViewModelAndObserveLiveData and then init run. The window's gravity and width
 * (GravityEnum), dim amount and animation may be set at any time: they are kept and applied to
 * the window when it is shown, and at once if it already exists.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    private GravityEnum gravity;
    private Float dimAmount;
    private int animationStyle;

    public abstract int getViewLayoutId();

    /** Runs after the content view and the dialog exist, and after createViewModelAndObserveLiveData. */
    public abstract void init();

    /** Subclasses create their view models here; it runs before init. */
    public void createViewModelAndObserveLiveData() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getViewLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        createViewModelAndObserveLiveData();
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        applyWindowStyle();
    }

    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }

    /** The content view; throws when it is not created yet or already destroyed. */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException(this + " has no view");
        }
        return view;
    }

    public void applyGravityStyle(GravityEnum gravity) {
        this.gravity = gravity;
        applyWindowStyle();
    }

    public void applyCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void applyDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        applyWindowStyle();
    }

    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        applyWindowStyle();
    }

    private void applyWindowStyle() {
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        if (gravity != null) {
            params.gravity = gravity.getGravity();
            params.width = gravity.getWidth();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (dimAmount != null) {
            params.dimAmount = dimAmount;
        }
        if (animationStyle != 0) {
            params.windowAnimations = animationStyle;
        }
        window.setAttributes(params);
    }
}
