/*
 * Builds the host's beauty panel as a column of labelled sliders and turns each user move into a
 * saved, reported setting. The constructor adds one row per setting through addRow. Each slider's
 * listener calls change with the row's key. change updates the one shared params object, writes
 * the value to preferences, then calls the listener set by setBeautyParamsChangeListener. Progress
 * set in code does not pass through change.
 */
package com.calrovel.live.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calrovel.live.R;

/**
 * The host's beauty panel: one slider per setting. Moving one sets the matching BeautyParams
 * field, saves it in the "beauty" preferences under the field's name (the pusher reads them back
 * when a broadcast starts) and reports the params with the setting's key:
 * 0 exposure, 1 smoothing, 2 whitening, 3 face slim, 4 big eyes, 5 filter, 9 smoothing style,
 * 10 ruddiness, 11 nose, 12 chin, 13 V face, 14 short face.
 */
public class BeautySettingPannel extends FrameLayout {

    /**
     * Settings as the panel last set them. The listener gets this same instance on every change,
     * so what it holds keeps following later moves.
     */
    public static class BeautyParams {
        public float mExposure;
        /**
         * Defaults 5, 3 and 2 are also where the smoothing, whitening and ruddiness sliders start.
         */
        public int mBeautyLevel = 5;
        public int mWhiteLevel = 3;
        public int mRuddyLevel = 2;
        public int mBeautyStyle;
        public Bitmap mFilterBmp;
        public int mBigEyeLevel;
        public int mFaceSlimLevel;
        public int mFaceVLevel;
        public int mFaceShortLevel;
        public int mChinSlimLevel;
        public int mNoseScaleLevel;
        public String mMotionTmplPath;
        public String mGreenFile;
        public int mSpecialRatio = 5;
    }

    public interface IOnBeautyParamsChangeListener {
        void onBeautyParamsChanged(BeautyParams params, int key);
    }

    /** Filter images for filter indexes 1 to 8; 0 is no filter. */
    private static final int[] FILTERS = {R.drawable.filter_langman, R.drawable.filter_qingxin, R.drawable.filter_weimei,
            R.drawable.filter_fennen, R.drawable.filter_huaijiu, R.drawable.filter_landiao, R.drawable.filter_qingliang,
            R.drawable.filter_rixi};
    private static final String PREFS = "beauty";

    private final BeautyParams params = new BeautyParams();
    private IOnBeautyParamsChangeListener listener;

    public BeautySettingPannel(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        // Translucent black sits behind the rows only; the column is pinned to the bottom of the
        // frame.
        rows.setBackgroundColor(Color.parseColor("#CC000000"));
        int padding = ScreenUtils.dp2px(context, 12);
        rows.setPadding(padding, padding, padding, padding);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        addRow(rows, "磨皮", 1, 9, params.mBeautyLevel);
        addRow(rows, "美白", 2, 9, params.mWhiteLevel);
        addRow(rows, "红润", 10, 9, params.mRuddyLevel);
        // Three smoothing styles, 0 to 2.
        addRow(rows, "磨皮风格", 9, 2, params.mBeautyStyle);
        // Starts mid-scale at 10, which change maps to an exposure of 0.
        addRow(rows, "曝光", 0, 20, 10);
        addRow(rows, "瘦脸", 3, 9, 0);
        addRow(rows, "大眼", 4, 9, 0);
        addRow(rows, "V脸", 13, 9, 0);
        addRow(rows, "短脸", 14, 9, 0);
        addRow(rows, "下巴", 12, 9, 0);
        addRow(rows, "瘦鼻", 11, 9, 0);
        // Max 8 gives positions 0..8: 0 for no filter, n for FILTERS[n - 1].
        addRow(rows, "滤镜", 5, FILTERS.length, 0);
    }

    public void setBeautyParamsChangeListener(IOnBeautyParamsChangeListener listener) {
        this.listener = listener;
    }

    private void addRow(LinearLayout rows, String label, final int key, int max, int start) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView name = new TextView(getContext());
        name.setText(label);
        name.setTextColor(Color.WHITE);
        // A shared minimum label width lines the sliders up in one column.
        name.setMinWidth(ScreenUtils.dp2px(getContext(), 64));
        row.addView(name);
        SeekBar bar = new SeekBar(getContext());
        bar.setMax(max);
        bar.setProgress(start);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user moves count, so the setProgress above neither saves nor reports the
                // starting value.
                if (fromUser) {
                    change(key, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Width 0 with weight 1 lets the slider take whatever width the label leaves.
        row.addView(bar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        rows.addView(row);
    }

    /** Applies the slider of key at value, saves it and reports it. */
    private void change(int key, int value) {
        Context context = getContext();
        switch (key) {
            case 0:
                // The slider runs 0..20 for an exposure of -1..1.
                params.mExposure = (value - 10) / 10f;
                // The derived float is stored, not the slider position: slider 15 is saved as (15
                // - 10) / 10 = 0.5, slider 0 as -1.
                SharedPreferencesTool.put(context, PREFS, "mExposure", params.mExposure);
                break;
            case 1:
                params.mBeautyLevel = value;
                SharedPreferencesTool.put(context, PREFS, "mBeautyLevel", value);
                break;
            case 2:
                params.mWhiteLevel = value;
                SharedPreferencesTool.put(context, PREFS, "mWhiteLevel", value);
                break;
            case 3:
                params.mFaceSlimLevel = value;
                SharedPreferencesTool.put(context, PREFS, "mFaceSlimLevel", value);
                break;
            case 4:
                params.mBigEyeLevel = value;
                SharedPreferencesTool.put(context, PREFS, "mBigEyeLevel", value);
                break;
            case 5:
                // Slider 3 decodes FILTERS[2], and slider 0 clears the bitmap; a bitmap is decoded
                // again on every move.
                params.mFilterBmp = value == 0 ? null : BitmapFactory.decodeResource(getResources(), FILTERS[value - 1]);
                // The entry under mFilterBmp holds the filter index, not the image.
                SharedPreferencesTool.put(context, PREFS, "mFilterBmp", value);
                break;
            case 9:
                params.mBeautyStyle = value;
                SharedPreferencesTool.put(context, PREFS, "mBeautyStyle", value);
                break;
            case 10:
                params.mRuddyLevel = value;
                SharedPreferencesTool.put(context, PREFS, "mRuddyLevel", value);
                break;
            case 11:
                params.mNoseScaleLevel = value;
                SharedPreferencesTool.put(context, PREFS, "mNoseScaleLevel", value);
                break;
            case 12:
                params.mChinSlimLevel = value;
                SharedPreferencesTool.put(context, PREFS, "mChinSlimLevel", value);
                break;
            case 13:
                params.mFaceVLevel = value;
                SharedPreferencesTool.put(context, PREFS, "mFaceVLevel", value);
                break;
            case 14:
                params.mFaceShortLevel = value;
                SharedPreferencesTool.put(context, PREFS, "mFaceShortLevel", value);
                break;
            // A key with no case here is neither saved nor reported.
            default:
                return;
        }
        // The listener is told after the value is saved; with no listener set, the change is only
        // stored.
        if (listener != null) {
            listener.onBeautyParamsChanged(params, key);
        }
    }
}
