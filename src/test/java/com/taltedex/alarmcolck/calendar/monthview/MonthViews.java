package com.taltedex.alarmcolck.calendar.monthview;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** What the month calendar tests read off a MonthView, and waiting for it. */
class MonthViews {

    /** Runs what the page posts, animations included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The grid cell of a day of the view's month. */
    static int cell(MonthView month, Calendar day) {
        int first = 0;
        while (!month.inMonthFlags[first]) {
            first++;
        }
        return first + day.get(Calendar.DAY_OF_MONTH) - 1;
    }

    static ShadowCanvas draw(WeekView week) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(week.getWidth(), week.getHeight(), Bitmap.Config.ARGB_8888));
        week.draw(canvas);
        return Shadow.extract(canvas);
    }

    /** The texts the week strip draws, in order. */
    static List<String> texts(WeekView week) {
        ShadowCanvas drawn = draw(week);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            texts.add(drawn.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /** The day numbers of the cells that have a mark drawn under them, as the view draws them. */
    static List<String> markedDays(MonthView month) {
        if (month.getWidth() == 0) {
            month.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
            month.layout(0, 0, 320, 360);
        }
        Canvas canvas = new Canvas(Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888));
        month.draw(canvas);
        ShadowCanvas drawn = Shadow.extract(canvas);
        List<String> days = new ArrayList<>();
        for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
            ShadowCanvas.CirclePaintHistoryEvent mark = drawn.getDrawnCircle(i);
            for (int cell = 0; cell < month.circleX.length; cell++) {
                if (mark.centerX == month.circleX[cell] && mark.centerY == month.circleY[cell]) {
                    days.add(month.dayTexts[cell]);
                }
            }
        }
        return days;
    }
}
