package com.taltedex.alarmcolck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltedex.alarmcolck.activity.ADActivityTwo;
import com.taltedex.alarmcolck.service.DownLoadManagerService;
import com.taltedex.alarmcolck.service.DownLoadService;
import com.taltedex.rsz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import appcenter.AppCenterServer;

/**
 * The recommended page shows the app center's list (the stand-in server on loopback); a tap
 * on an app downloads its APK with a progress notification, and the package installer opens.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendedAppsTest {

    private AppCenterServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // FileProvider keeps the folders of the first test's app in a static cache
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        server = new AppCenterServer(0, new File("stubs/appcenter"));
        System.setProperty("app.center.url", server.getUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty("app.center.url");
        server.stop();
    }

    @Test
    public void downloadsAndInstallsAnAppOfTheList() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = activity.findViewById(R.id.main_tabs);
        tabs.getChildAt(Arrays.asList(activity.getResources().getStringArray(R.array.main_pages)).indexOf("recommended")).performClick();
        Robolectric.buildService(DownLoadManagerService.class, nextStarted(DownLoadManagerService.class)).create().startCommand(0, 1);

        // the page loads the app center's list; its first download link is what the user taps
        WebView webView = activity.findViewById(R.id.web_view);
        String page = shadowOf(webView).getLastLoadedUrl();
        assertEquals(server.getUrl() + "/app_list/selectAppList?aidx=10", page);
        String html;
        try (InputStream in = new URL(page).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html, html.contains("记事本"));
        Matcher link = Pattern.compile("href=\"([^\"]+\\.apk)\"").matcher(html);
        assertTrue(link.find());
        // a tap on it, once the page has loaded, opens it in ADActivityTwo, whose page is the APK: a download
        shadowOf(webView).getWebViewClient().onPageFinished(webView, page);
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link.group(1)));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1)));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ADActivityTwo.class.getName(), opened.getComponent().getClassName());
        WebView adView = Robolectric.buildActivity(ADActivityTwo.class, opened).setup().get().findViewById(R.id.web_view);
        assertEquals(link.group(1), shadowOf(adView).getLastLoadedUrl());
        shadowOf(adView).getDownloadListener().onDownloadStart(link.group(1), "", "", "application/vnd.android.package-archive", 0);
        shadowOf(Looper.getMainLooper()).idle();

        Intent download = nextStarted(DownLoadService.class);
        Robolectric.buildService(DownLoadService.class, download).create().startCommand(0, 1);
        Intent install = null;
        for (int i = 0; i < 100 && install == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(app).getNextStartedActivity();
        }

        // the complete broadcast names the APK, which lies in the app's apk folder
        Intent complete = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("DouDouDownloadComplete.com.taltedex.alarmcolck".equals(sent.getAction())) {
                complete = sent;
            }
        }
        assertNotNull(complete);
        int id = download.getIntExtra("NOTIFICATION_ID", 0);
        File apk = new File(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? app.getExternalFilesDir(null) : app.getFilesDir(), "apk/" + id + "app.apk");
        assertEquals(apk.toString(), complete.getStringExtra("downLoadPath"));
        assertArrayEquals(Files.readAllBytes(new File("stubs/appcenter/notepad.apk").toPath()), Files.readAllBytes(apk.toPath()));
        // the notification shows the finished download and offers to install it
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        View shown = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals(100, ((ProgressBar) shown.findViewById(R.id.pb)).getProgress());
        assertEquals(app.getString(R.string.download_install), ((TextView) shown.findViewById(R.id.bt)).getText().toString());
        // the package installer is asked to open it
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(FileProvider.getUriForFile(app, "com.taltedex.alarmcolck.fileprovider", apk), install.getData());
    }

    /** The next start of this service the app asked for. */
    private Intent nextStarted(Class<?> service) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!service.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }
}
