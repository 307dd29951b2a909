package com.taltedex.alarmcolck.calendar.view.magicindicator.builtin;

import android.content.Context;

public class UIUtil {

    // dp to whole pixels, rounded
    public static int dpToPx(Context context, double dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5);
    }
}
