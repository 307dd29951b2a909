package com.taltedex.alarmcolck.calendar.view.picker;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Which item a wheel picks when it is set, dragged and let go: the value every picker reads. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    private WheelView wheel;
    private final List<int[]> changes = new ArrayList<>();

    @Before
    public void setUp() {
        wheel = new WheelView(RuntimeEnvironment.getApplication(), null);
        wheel.setAdapter(new NumericWheelAdapter(true, 0, 59));
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                changes.add(new int[]{oldValue, newValue});
            }
        });
        // Five items in view: 100 px each.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 200, 500);
    }

    @Test
    public void setCurrentItemWrapsOnlyOnACyclicWheel() {
        wheel.setCurrentItem(60);
        assertEquals(0, wheel.getCurrentItem());
        wheel.setCyclic(true);
        wheel.setCurrentItem(62);
        assertEquals(2, wheel.getCurrentItem());
        wheel.setCurrentItem(-1);
        assertEquals(59, wheel.getCurrentItem());
        assertEquals(2, changes.size());
        assertEquals(2, changes.get(1)[0]);
        assertEquals(59, changes.get(1)[1]);

        // A shorter adapter moves the current item to its last one.
        wheel.setAdapter(new NumericWheelAdapter(1, 28));
        assertEquals(27, wheel.getCurrentItem());
    }

    @Test
    public void dragTurnsTheWheelAndItSettlesOnTheNearestItem() {
        drag(300, 130); // 170 px up: one item and most of the next
        assertEquals(1, wheel.getCurrentItem());
        release(130);
        assertEquals(2, wheel.getCurrentItem());

        wheel.setCurrentItem(58);
        drag(400, 0); // four items up, but the wheel ends at 59
        assertEquals(59, wheel.getCurrentItem());
        release(0);
        assertEquals(59, wheel.getCurrentItem());

        wheel.setCyclic(true);
        drag(300, 100); // two items up from 59 runs on to 1
        release(100);
        assertEquals(1, wheel.getCurrentItem());
    }

    private long time;

    private void drag(float fromY, float toY) {
        time = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, fromY);
        // In steps, as a finger moves, so the first one passes the touch slop.
        for (int i = 1; i <= 10; i++) {
            time += 10;
            touch(MotionEvent.ACTION_MOVE, fromY + (toY - fromY) * i / 10);
        }
    }

    /** Lets go after holding still, so there is no fling, and lets the settling run. */
    private void release(float y) {
        time += 1000;
        touch(MotionEvent.ACTION_MOVE, y);
        time += 10;
        touch(MotionEvent.ACTION_UP, y);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        wheel.computeScroll();
    }

    private void touch(int action, float y) {
        MotionEvent event = MotionEvent.obtain(time, time, action, 100, y, 0);
        wheel.onTouchEvent(event);
        event.recycle();
    }
}
