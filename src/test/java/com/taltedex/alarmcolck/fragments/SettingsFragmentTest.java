package com.taltedex.alarmcolck.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.MainPages;
import com.taltedex.rsz.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import appcenter.AppCenterServer;
import appvendor.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private UpdateServer server;

    @After
    public void stopServer() {
        System.clearProperty("update.server.url");
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void updateCheckAsksTheUpdateServer() throws Exception {
        File data = File.createTempFile("updates", ".properties");
        data.deleteOnExit();
        server = new UpdateServer(0, data);
        System.setProperty("update.server.url", server.getUrl());
        MainActivity activity = MainPages.open("settings");
        View update = activity.findViewById(R.id.setting_update);

        // the app is at the latest version (its versionCode is 1)
        writeLatest(data, 1);
        update.performClick();
        String noUpdate = activity.getString(R.string.no_update);
        for (int i = 0; i < 500 && !noUpdate.equals(ShadowToast.getTextOfLatestToast()); i++) {
            waitForAnswer();
        }
        assertEquals(noUpdate, ShadowToast.getTextOfLatestToast());

        // a newer version is out: the app's page in the store opens
        writeLatest(data, 2);
        update.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        for (int i = 0; i < 500 && store == null; i++) {
            waitForAnswer();
            store = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("market://details?id=com.taltedex.alarmcolck", store.getDataString());
    }

    @Test
    public void recommendedGridShowsTheAppCentersApps() throws Exception {
        AppCenterServer appCenter = new AppCenterServer(0, new File("stubs/appcenter"));
        System.setProperty("app.center.url", appCenter.getUrl());
        try {
            MainActivity activity = MainPages.open("settings");
            RecyclerView grid = activity.findViewById(R.id.recycler_view);
            View recommended = activity.findViewById(R.id.rem_layout);
            // the list is filled off the main thread, then shown on it
            for (int i = 0; i < 500 && recommended.getVisibility() != View.VISIBLE; i++) {
                waitForAnswer();
            }
            assertEquals(View.VISIBLE, recommended.getVisibility());
            assertEquals(2, grid.getAdapter().getItemCount());
        } finally {
            System.clearProperty("app.center.url");
            appCenter.stop();
        }
    }

    private static void writeLatest(File data, int version) throws IOException {
        try (FileWriter out = new FileWriter(data)) {
            out.write("com.taltedex.alarmcolck.version=" + version + "\n"
                    + "com.taltedex.alarmcolck.apkUrl=http://127.0.0.1/com.taltedex.alarmcolck.apk\n");
        }
    }

    private static void waitForAnswer() throws InterruptedException {
        Thread.sleep(10);
        ShadowLooper.idleMainLooper();
    }
}
