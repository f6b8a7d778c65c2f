/*
 * Robolectric tests for MainActivity's game-facing calls: clipboard copy, the notice WebView, APK
 * install, two restart paths and local notification scheduling. Each test launches a fresh
 * activity through Game.launch with 4 GiB of memory. It then checks the platform side effects
 * through Robolectric shadows instead of real system services.
 */
package com.miletra.snxxz;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.shandangceshi.snxxz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void copyTextPutsPlayerIdOnClipboard() {
        MainActivity activity = Game.launch();
        activity.CopyTextToClipboard("player-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labelled "playerId" whatever text is copied.
        assertEquals("playerId", clipboard.getPrimaryClip().getDescription().getLabel());
        assertEquals("player-42", clipboard.getPrimaryClip().getItemAt(0).getText());
    }

    /**
     * Simulates a finished page load by reporting 100 percent progress to the WebView's chrome
     * client. The test only sees the page shown and sized after this.
     */
    private void loaded(WebView webView) {
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
    }

    @Test
    @Config(qualifiers = "w1344dp-h756dp-mdpi")
    public void openUrlSizesNoticePageAndToggles() {
        MainActivity activity = Game.launch();
        WebView webView = activity.findViewById(R.id.webView);
        Button close = activity.findViewById(R.id.webView_btn_close);
        activity.OpenUrl("https://game.example/noticeweb/1");
        loaded(webView);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals("https://game.example/noticeweb/1", shadowOf(webView).getLastLoadedUrl());
        assertEquals(982, webView.getLayoutParams().width);
        assertEquals(560, webView.getLayoutParams().height);
        assertEquals(180, close.getLayoutParams().width);
        assertEquals(72, close.getLayoutParams().height);

        // Opening a different URL while a page is open hides the page and its button and clears
        // the WebView cache.
        activity.OpenUrl("https://game.example/other");
        assertEquals(View.INVISIBLE, webView.getVisibility());
        assertEquals(View.INVISIBLE, close.getVisibility());
        assertTrue(shadowOf(webView).wasClearCacheCalled());

        // Loading the same URL again and finishing the load leaves the width at 0, and the close
        // button then hides the page.
        activity.OpenUrl("https://game.example/other");
        loaded(webView);
        assertEquals(0, webView.getLayoutParams().width);
        close.performClick();
        assertEquals(View.INVISIBLE, webView.getVisibility());
    }

    @Test
    public void installApkViewsFileThroughProviderAndOnlyLogsMissingFile() throws Exception {
        MainActivity activity = Game.launch();
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(activity.getExternalFilesDir(null), "update.apk");
        shadowOf(app).clearNextStartedActivities();
        // The file does not exist yet, so only a HotFixUtil log line is expected and no activity
        // starts.
        activity.InstallAPK(apk.getPath());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(Game.logged("HotFixUtil", "找不到给定地址的apk: " + apk.getPath()));

        assertTrue(apk.createNewFile());
        activity.InstallAPK(apk.getPath());
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
        // The APK under the external files directory maps to the provider's "external_files" root
        // in the content URI.
        assertEquals("content://com.shandangceshi.snxxz.fileProvider/external_files/update.apk", view.getDataString());
    }

    @Test
    public void restartStartsLaunchIntentAndEndsProcess() throws Exception {
        MainActivity activity = Game.launch();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        activity.RestartApp();
        Intent launch = null;
        // RestartApp does its work off the test thread, so both the launch intent and the process
        // kill are polled for up to 500 x 10 ms.
        for (int i = 0; i < 500 && launch == null; i++, Thread.sleep(10))
            launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
        for (int i = 0; i < 500 && !ShadowProcess.wasKilled(Process.myPid()); i++)
            Thread.sleep(10);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void restartThroughServiceRelaunchesPackage() {
        MainActivity activity = Game.launch();
        Application app = RuntimeEnvironment.getApplication();
        // Unlike RestartApp, this path kills the process at once and hands the relaunch to
        // KillSelfService through a started service that carries the package name.
        activity.RestartApp3();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("com.shandangceshi.snxxz", start.getStringExtra("PackageName"));

        // Builds the service from the captured intent and idles the main looper, so its posted
        // relaunch runs before the check.
        KillSelfService service = Robolectric.buildService(KillSelfService.class, start).create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void localNotificationsScheduleFireAndCancel() {
        MainActivity activity = Game.launch();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        activity.addLocalNotification("{\"id\":1,\"title\":\"体力已满\",\"content\":\"快回来\",\"delay\":60}");
        activity.addLocalNotification("{\"id\":2,\"title\":\"活动开始\",\"content\":\"来参加\",\"delay\":120}");
        // Malformed JSON must be ignored without scheduling anything, so only ids 1 and 2 get
        // alarms and removing 1 leaves one.
        activity.addLocalNotification("{\"id\":3,");
        activity.removeNotification(1);
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        // Adding 500 before dividing rounds to the nearest second: an alarm 119990 ms away gives
        // (119990 + 500) / 1000 = 120.
        assertEquals(120, (alarm.triggerAtTime - System.currentTimeMillis() + 500) / 1000);

        // Firing the alarm delivers the broadcast to NotificationReceiver, and idling the looper
        // lets it post notification id 2.
        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        Notification shown = shadowOf(notifications).getNotification(2);
        assertEquals("活动开始", shadowOf(shown).getContentTitle());
        // After removal, neither a notification nor an alarm may remain.
        activity.removeNotification(2);
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
