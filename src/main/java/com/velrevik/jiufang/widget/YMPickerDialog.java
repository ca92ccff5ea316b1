/*
 * Shows a year-and-month picker: two NumberPickers side by side in a LinearLayout, with the year
 * bounded to 2000–2100 and the month to 1–12, each starting at the passed value. The dialog is its
 * own click listener for both buttons, and only the positive button hands the pickers' current
 * values to the MonthPicker.DateSetListener.
 */
package com.velrevik.jiufang.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Year and month picker: two NumberPickers in an AlertDialog. The month is 1-based.
 */
public class YMPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    /**
     * May be null; then confirming just closes the dialog without reporting anything.
     */
    private final MonthPicker.DateSetListener listener;

    /**
     * The month argument is 1-based, so a Calendar.MONTH value (0-based) needs 1 added before it
     * is passed in.
     */
    public YMPickerDialog(Context context, int year, int month, MonthPicker.DateSetListener listener) {
        super(context);
        this.listener = listener;
        yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(2000);
        yearPicker.setMaxValue(2100);
        yearPicker.setValue(year);
        monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(month);
        LinearLayout layout = new LinearLayout(context);
        layout.addView(yearPicker);
        layout.addView(monthPicker);
        setView(layout);
        setButton(BUTTON_POSITIVE, "确定", this);
        setButton(BUTTON_NEGATIVE, "取消", this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The negative button matches nothing here, so it only closes the dialog.
        if (which == BUTTON_POSITIVE && listener != null) {
            listener.onDateSet(yearPicker.getValue(), monthPicker.getValue());
        }
    }
}
