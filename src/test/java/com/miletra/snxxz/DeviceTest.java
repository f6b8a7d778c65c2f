/*
 * Robolectric tests for the device-facing paths: the storage permission answer and its dialogs,
 * asset copying after a grant, battery, network type and phone signal reaching Unity, and the
 * low-memory launch. The helpers feed a permission result or a system broadcast, then idle the
 * main looper. This makes sure work posted by the activity has run before a test reads Unity
 * messages through Game.unity.
 */
package com.miletra.snxxz;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Delivers a one-permission result under request code 1000, the code the activity is seen to
     * request with, then runs the posted work.
     */
    private void answer(MainActivity activity, int result) {
        activity.onRequestPermissionsResult(1000, new String[]{WRITE}, new int[]{result});
        ShadowLooper.idleMainLooper();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sets whether the system would show a rationale: true leads to the ask-again dialog and false
     * to the go-to-settings dialog. Returns the dialog that was shown.
     */
    private AlertDialog answerDenied(boolean askAgain) {
        MainActivity activity = Game.launch();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, askAgain);
        answer(activity, PackageManager.PERMISSION_DENIED);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void grantedStorageCopiesEveryAssetOnce() throws Exception {
        byte[] big = new byte[20000];
        Arrays.fill(big, (byte) 7);
        File apk = File.createTempFile("assets", ".apk");
        // Writes an APK-shaped zip whose assets/gamedata entries become visible to the
        // AssetManager once its path is added. It holds a top-level file and a 20000-byte file in
        // a subfolder to copy.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/gamedata/a.txt"));
            zip.write("first".getBytes());
            zip.putNextEntry(new ZipEntry("assets/gamedata/sub/b.bin"));
            zip.write(big);
        }
        RuntimeEnvironment.getApplication().getAssets().addAssetPath(apk.getPath());
        MainActivity activity = Game.launch();
        // Nothing is copied before the storage permission is granted.
        assertTrue(Game.unity(2000).isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        // The copy runs on a background thread, so this polls for the 2000 message.
        Game.waitUnity(2000);
        File target = activity.getExternalFilesDir(null);
        assertEquals("first", new String(Files.readAllBytes(new File(target, "a.txt").toPath())));
        assertArrayEquals(big, Files.readAllBytes(new File(target, "sub/b.bin").toPath()));
        // placeholder.txt is not in the zip, so its presence shows that the app's own gamedata
        // assets are copied as well.
        assertTrue(new File(target, "placeholder.txt").exists());

        // 第二次启动不再拷贝，立刻发 2000
        int copied = Game.count("AssetsCopyUtil");
        Game.launch();
        // Each launch sends 2001 and 2000 once, so the counts reach 2. The unchanged
        // AssetsCopyUtil log count proves the second launch copied nothing.
        assertEquals(2, Game.unity(2000).size());
        assertEquals(2, Game.unity(2001).size());
        assertEquals(copied, Game.count("AssetsCopyUtil"));
    }

    @Test
    public void deniedButAskableDialogAsksAgainOrCloses() {
        AlertDialog dialog = answerDenied(true);
        MainActivity activity = MainActivity.getInstance();
        // The positive button repeats the request for the same permission with code 1000. The
        // negative button on a fresh dialog finishes the activity.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Collections.singletonList(WRITE), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);

        dialog = answerDenied(true);
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertTrue((MainActivity.getInstance()).isFinishing());
    }

    @Test
    public void deniedForGoodOpensAppSettings() {
        AlertDialog dialog = answerDenied(false);
        assertEquals("设置", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.shandangceshi.snxxz", settings.getDataString());
    }

    /**
     * A scale of 200 makes the percentage half the raw level: 170 gives 85 and 40 gives 20.
     */
    private Intent battery(int level, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 200).putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    @Test
    public void batteryChangesReachUnityWhileResumed() throws Exception {
        ActivityController<MainActivity> controller = Game.launch(4L << 30);
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(battery(170, BatteryManager.BATTERY_STATUS_CHARGING));
        app.sendBroadcast(battery(40, BatteryManager.BATTERY_STATUS_DISCHARGING));
        ShadowLooper.idleMainLooper();
        List<JSONObject> sent = Game.unity(2002);
        // Removing the code field checks the exact message shape, so any extra field sent with
        // code 2002 would fail this.
        assertEquals("{\"level\":85,\"charging\":true}", sent.get(0).toString().replace("\"code\":2002,", ""));
        assertEquals(20, sent.get(1).getInt("level"));
        assertFalse(sent.get(1).getBoolean("charging"));

        // After pause the full-battery broadcast must not reach Unity, so the receiver is
        // registered only while the activity is resumed.
        controller.pause();
        app.sendBroadcast(battery(100, BatteryManager.BATTERY_STATUS_FULL));
        ShadowLooper.idleMainLooper();
        assertEquals(2, Game.unity(2002).size());
    }

    private void network(Context app, int type) {
        // A negative type installs no active network, which is reported as "none".
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds a SignalStrength holding one LTE cell with the given RSRP and lets the telephony
     * shadow notify its listeners.
     */
    private void signal(Context app, int rsrp) {
        CellSignalStrength lte = CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).build();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(lte)).build());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void networkTypeAndSignalReachUnityWhileSynced() throws Exception {
        ActivityController<MainActivity> controller = Game.launch(4L << 30);
        Context app = RuntimeEnvironment.getApplication();
        network(app, ConnectivityManager.TYPE_WIFI);
        network(app, ConnectivityManager.TYPE_MOBILE);
        network(app, -1);
        List<JSONObject> types = Game.unity(2003);
        // Only the last three messages are checked, because the launch itself may already have
        // sent a network type.
        assertEquals("wifi", types.get(types.size() - 3).getString("type"));
        assertEquals("mobile", types.get(types.size() - 2).getString("type"));
        assertEquals("none", types.get(types.size() - 1).getString("type"));

        signal(app, -80);
        signal(app, -110);
        List<JSONObject> levels = Game.unity(2004);
        assertEquals(4, levels.get(levels.size() - 2).getInt("level"));
        assertEquals(1, levels.get(levels.size() - 1).getInt("level"));

        controller.pause();
        signal(app, -80);
        // Once paused, a new signal adds no 2004 message, so listening stops with the activity.
        assertEquals(levels.size(), Game.unity(2004).size());
    }

    @Test
    public void lowMemoryLaunchStillSyncsSignal() {
        // 512 MiB takes the low-memory path. The signal must still arrive, because Register sets
        // up the telephony manager itself.
        Game.launch(512L << 20);
        signal(RuntimeEnvironment.getApplication(), -80);
        assertFalse(Game.unity(2004).isEmpty());
    }
}
