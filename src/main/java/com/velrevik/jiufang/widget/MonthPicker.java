package com.velrevik.jiufang.widget;

import android.content.Context;

/**
 * Opens the year/month picker; the chosen month reaches the listener 1-based.
 */
public class MonthPicker {

    public interface DateSetListener {
        void onDateSet(int year, int month);
    }

    public static void showPicker(Context context, int year, int month, DateSetListener listener) {
        // The dialog is created and shown at once. No handle is returned for dismissing it.
        new YMPickerDialog(context, year, month, listener).show();
    }
}
