package com.taltedex.alarmcolck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.RadioButton;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.rsz.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Picking a ringtone for the timer or for an alarm. */
@RunWith(RobolectricTestRunner.class)
public class RingtonePickTest {

    /** The device's sounds: three built-in alarm tones (ids 11, 12, 13) and two songs (ids 21, 22). */
    public static class Media extends ContentProvider {
        static final String[] TONES = {"Argon", "Barium", "Cobalt"};
        static final String[] SONGS = {"Delta", "Echo"};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            boolean tones = uri.equals(MediaStore.Audio.Media.INTERNAL_CONTENT_URI);
            boolean songs = uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) && selection.contains("is_music");
            String[] titles = tones ? TONES : songs ? SONGS : new String[0];
            for (int i = 0; i < titles.length; i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    row[c] = projection[c].equals(MediaStore.Audio.Media._ID) ? (Object) ((tones ? 11L : 21L) + i) : titles[i];
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void sounds() {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /** Picks list row `row` on the system page and saves. */
    private static RingingActivity pick(Intent intent, int row) {
        RingingActivity ringing = Robolectric.buildActivity(RingingActivity.class, intent).setup().get();
        ListView list = ringing.findViewById(R.id.fragment_voice_system_listView_ghz);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        ringing.findViewById(R.id.fragment_voice_system_btnSave_ghz).performClick();
        assertTrue(ringing.isFinishing());
        return ringing;
    }

    @Test
    public void timerSoundIsPickedFromTheTimerPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showPage(2);
        main.findViewById(R.id.timer_text).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.timer_voice_but_ghz).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(RingingActivity.class.getName(), started.getComponent().getClassName());

        RingingActivity ringing = pick(started, 2);
        SharedPreferences saved = ringing.getSharedPreferences("VOIVE_GHZ", Context.MODE_PRIVATE);
        assertEquals(2, saved.getInt("position", -1));
        assertEquals("Barium", saved.getString("title", null));
        assertEquals("content://media/internal/audio/media/12", saved.getString("fileUrl", null));
    }

    @Test
    public void deviceMusicIsPickedOnTheSecondPage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        RingingActivity ringing = Robolectric.buildActivity(RingingActivity.class).setup().get();
        ((RadioButton) ringing.findViewById(R.id.activity_ringring_sdcard_ghz)).setChecked(true);
        ShadowLooper.idleMainLooper();
        ListView list = ringing.findViewById(R.id.fragment_voice_sdCard_listView_ghz);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ringing.findViewById(R.id.fragment_voice_sdCard_btnSave_ghz).performClick();

        SharedPreferences saved = ringing.getSharedPreferences("VOIVE_GHZ", Context.MODE_PRIVATE);
        assertEquals(1, saved.getInt("position", -1));
        assertEquals("Echo", saved.getString("title", null));
        assertEquals("content://media/external/audio/media/22", saved.getString("fileUrl", null));
        assertTrue(ringing.isFinishing());
    }

    @Test
    public void rowZeroIsTheDefaultAndEachOtherRowSavesItsOwnUriAndTitle() {
        Intent bell = new Intent(Intent.ACTION_MAIN).putExtra("bell", true)
                .putExtra("btnPosition", 1).putExtra("btnTitle", "Argon")
                .putExtra("btnPath", "content://media/internal/audio/media/11");
        bell.setClassName("com.taltedex.alarmcolck", RingingActivity.class.getName());

        RingingActivity ringing = Robolectric.buildActivity(RingingActivity.class, bell).setup().get();
        ListView list = ringing.findViewById(R.id.fragment_voice_system_listView_ghz);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("dudu", ((com.taltedex.alarmcolck.model.Tag) list.getAdapter().getItem(0)).text);

        pick(bell, 3);
        SharedPreferences saved = ringing.getSharedPreferences("VOIVE_ZZ", Context.MODE_PRIVATE);
        assertEquals(3, saved.getInt("position", -1));
        assertEquals("Cobalt", saved.getString("title", null));
        assertEquals("content://media/internal/audio/media/13", saved.getString("fileUrl", null));

        pick(bell, 0);
        assertEquals(0, saved.getInt("position", -1));
        assertEquals("dudu", saved.getString("title", null));
    }
}
