package com.taltedex.alarmcolck.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltedex.rsz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import appcenter.AppCenterServer;

/** Downloads of DownLoadService, started as DownLoadManagerService starts them. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppCenterServer server;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the folders of the first test's app in a static cache
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void failedDownloadIsRetriedForTheSameRow() throws Exception {
        server = new AppCenterServer(0, new File("stubs/appcenter"));
        String url = server.getUrl();
        server.stop();
        Robolectric.buildService(DownLoadManagerService.class).create();
        shadowOf(app).clearStartedServices();
        Intent tap = new Intent("DouDouDownloadUrl.com.taltedex.alarmcolck");
        tap.putExtra("downloadUrl", url + "/app_list/files/notepad.apk");
        tap.putExtra("new", "yes");
        tap.putExtra("position", 3);
        app.sendBroadcast(tap);
        shadowOf(Looper.getMainLooper()).idle();
        Intent first = shadowOf(app).getNextStartedService();
        int id = first.getIntExtra("NOTIFICATION_ID", 0);
        ServiceController<DownLoadService> service = Robolectric.buildService(DownLoadService.class, first).create().startCommand(0, 1);

        // nothing answers: the row fails and the notification offers a retry
        assertEquals(3, await("DOU_DOU_BIRD_DOWNLOADED_FAIL").getIntExtra("position", -1));
        assertEquals(app.getString(R.string.download_retry), ((TextView) notificationView(id).findViewById(R.id.bt)).getText().toString());

        // the retry button: the same download again, under the same notification, for the same row
        server = new AppCenterServer(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)), new File("stubs/appcenter"));
        Intent retry = new Intent("DouDouDownloadUrl.com.taltedex.alarmcolck");
        retry.putExtra("downloadUrl", first.getStringExtra("downloadUrl"));
        retry.putExtra("new", "no");
        retry.putExtra("NOTIFICATION_ID", id);
        app.sendBroadcast(retry);
        shadowOf(Looper.getMainLooper()).idle();
        Intent again = shadowOf(app).getNextStartedService();
        assertEquals(id, again.getIntExtra("NOTIFICATION_ID", 0));
        assertEquals(3, again.getIntExtra("position", -1));
        service.withIntent(again).startCommand(0, 2);
        assertEquals(3, await("DouDouDownloadComplete.com.taltedex.alarmcolck").getIntExtra("position", -1));
    }

    /** The first broadcast of this action with a position, once the download thread has sent it. */
    private Intent await(String action) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if (action.equals(sent.getAction()) && sent.hasExtra("position")) {
                    return sent;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + action);
    }

    private View notificationView(int id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(id));
        return shadowOf(manager).getNotification(id).contentView.apply(app, new FrameLayout(app));
    }
}
