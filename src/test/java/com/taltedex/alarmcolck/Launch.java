package com.taltedex.alarmcolck;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltedex.rsz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * README's start command: runs the app in its host, Robolectric, and prints what each page of
 * MainActivity shows (the texts of its visible views).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void show() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ViewGroup tabs = activity.findViewById(R.id.main_tabs);
        System.out.println("== tabs ==");
        print(tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            // a page may build its views after a short background task
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
            System.out.println("== page " + ((TextView) tabs.getChildAt(i)).getText() + " ==");
            print(activity.findViewById(R.id.main_content));
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
