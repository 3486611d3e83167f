// Stand-in for AndroidPicker (cn.qqtheme.framework.picker.DatePicker): a small working replacement,
// called members only, under the library's own names. A dialog with a title bar (cancel, title,
// confirm) over three wheels for year, month and day, kept inside the range
// setRangeStart(...)..setRangeEnd(...).
// Month and day are handed out as two-digit strings ("05"), the year as four digits.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

public class DatePicker {

    public interface OnYearMonthDayPickListener {
        /** The confirm button was tapped with this date on the wheels. */
        void onDatePicked(String year, String month, String day);
    }

    public interface OnWheelListener {
        /** The day wheel turned. */
        void onDayWheeled(int index, String day);

        /** The month wheel turned. */
        void onMonthWheeled(int index, String month);

        /** The year wheel turned. */
        void onYearWheeled(int index, String year);
    }

    private final Activity activity;
    private boolean cancelOnTouchOutside;
    private boolean useWeight;
    private boolean cycle = true;
    private int lineColor = Color.LTGRAY;
    private int selectedTextColor = Color.BLACK;
    private int submitTextColor = Color.BLACK;
    private int cancelTextColor = Color.BLACK;
    private int dividerColor = Color.LTGRAY;
    private int titleTextColor = Color.BLACK;
    private int titlePadding;
    private int startYear = 1900, startMonth = 1, startDay = 1;
    private int endYear = 2100, endMonth = 12, endDay = 31;
    private int year, month = 1, day = 1;
    private String titleText = "";
    private TextView titleView;
    private OnYearMonthDayPickListener pickListener;
    private OnWheelListener wheelListener;
    private NumberPicker yearWheel, monthWheel, dayWheel;

    public DatePicker(Activity activity) {
        this.activity = activity;
        year = Calendar.getInstance().get(Calendar.YEAR);
    }

    /** Whether a tap outside the dialog closes it. */
    public void setCanceledOnTouchOutside(boolean cancelable) {
        cancelOnTouchOutside = cancelable;
    }

    /** Whether the three wheels share the width equally. */
    public void setUseWeight(boolean weight) {
        useWeight = weight;
    }

    /** Whether the wheels are kept from wrapping around from their last value to their first. */
    public void setCycleDisable(boolean cycleDisable) {
        cycle = !cycleDisable;
    }

    /** Colour of the line under the title bar. */
    public void setTopLineColor(int color) {
        lineColor = color;
    }

    /** Wheel text colours: the selected value and the others (the platform wheel draws all in the first). */
    public void setTextColor(int selectedColor, int normalColor) {
        selectedTextColor = selectedColor;
    }

    /** Confirm button text colour. */
    public void setSubmitTextColor(int color) {
        submitTextColor = color;
    }

    /** Cancel button text colour. */
    public void setCancelTextColor(int color) {
        cancelTextColor = color;
    }

    /** Colour of the line under the wheels. */
    public void setDividerColor(int color) {
        dividerColor = color;
    }

    /** Title text colour. */
    public void setTitleTextColor(int color) {
        titleTextColor = color;
    }

    /** Padding around the title bar's texts, in pixels. */
    public void setTopPadding(int padding) {
        titlePadding = padding;
    }

    /** The date shown first; kept inside the range. */
    public void setSelectedItem(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** First date of the range. */
    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    /** Last date of the range. */
    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        pickListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        wheelListener = listener;
    }

    /** Title text. */
    public void setTitleText(String title) {
        titleText = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** Selected year, e.g. "1990". */
    public String getSelectedYear() {
        return String.valueOf(year);
    }

    /** Selected month, e.g. "05". */
    public String getSelectedMonth() {
        return twoDigits(month);
    }

    /** Selected day, e.g. "07". */
    public String getSelectedDay() {
        return twoDigits(day);
    }

    private static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    /** Shows the dialog. */
    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setPadding(titlePadding, titlePadding, titlePadding, titlePadding);
        TextView cancel = barText("取消", cancelTextColor);
        titleView = barText(titleText, titleTextColor);
        TextView submit = barText("确定", submitTextColor);
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        root.addView(bar);
        root.addView(line(lineColor));

        LinearLayout wheels = new LinearLayout(activity);
        yearWheel = wheel(wheels);
        monthWheel = wheel(wheels);
        dayWheel = wheel(wheels);
        root.addView(wheels);
        root.addView(line(dividerColor));
        dialog.setContentView(root);

        year = Math.max(startYear, Math.min(endYear, year));
        yearWheel.setMinValue(startYear);
        yearWheel.setMaxValue(endYear);
        yearWheel.setValue(year);
        limitWheels();
        yearWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                year = newVal;
                limitWheels();
                if (wheelListener != null) {
                    wheelListener.onYearWheeled(newVal - startYear, getSelectedYear());
                }
            }
        });
        monthWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                month = newVal;
                limitWheels();
                if (wheelListener != null) {
                    wheelListener.onMonthWheeled(newVal - picker.getMinValue(), getSelectedMonth());
                }
            }
        });
        dayWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                day = newVal;
                if (wheelListener != null) {
                    wheelListener.onDayWheeled(newVal - picker.getMinValue(), getSelectedDay());
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (pickListener != null) {
                    pickListener.onDatePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay());
                }
            }
        });
        dialog.show();
    }

    /** Narrows the month and day wheels to the range and the month's length, and clamps the values. */
    private void limitWheels() {
        int minMonth = year == startYear ? startMonth : 1;
        int maxMonth = year == endYear ? endMonth : 12;
        month = Math.max(minMonth, Math.min(maxMonth, month));
        monthWheel.setMinValue(minMonth);
        monthWheel.setMaxValue(maxMonth);
        monthWheel.setValue(month);
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, 1);
        int minDay = year == startYear && month == startMonth ? startDay : 1;
        int maxDay = year == endYear && month == endMonth ? endDay : calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        day = Math.max(minDay, Math.min(maxDay, day));
        dayWheel.setMinValue(minDay);
        dayWheel.setMaxValue(maxDay);
        dayWheel.setValue(day);
    }

    private TextView barText(String text, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(titlePadding, 0, titlePadding, 0);
        return view;
    }

    private View line(int color) {
        View view = new View(activity);
        view.setBackgroundColor(color);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return view;
    }

    private NumberPicker wheel(LinearLayout wheels) {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setWrapSelectorWheel(cycle);
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(selectedTextColor);
        }
        wheels.addView(wheel, useWeight
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return wheel;
    }
}
