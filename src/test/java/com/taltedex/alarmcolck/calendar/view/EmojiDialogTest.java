package com.taltedex.alarmcolck.calendar.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.taltedex.rsz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmojiDialogTest {

    @Test
    public void aTappedEmojiReachesItsListenerWithItsIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> tapped = new ArrayList<>();
        EmojiDialog dialog = new EmojiDialog(activity, view -> tapped.add(view.getTag()));
        dialog.show();
        dialog.findViewById(R.id.emoji12).performClick();
        assertEquals(Arrays.asList(1), tapped);
    }
}
