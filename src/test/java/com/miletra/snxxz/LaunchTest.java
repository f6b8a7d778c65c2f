/*
 * Robolectric tests of MainActivity startup. With enough memory, a launch adds the Unity view,
 * requests permissions with code 1000, reports the storage path (2001) and sends 3000, copies
 * assets and initialises the tracking and ad SDKs. With 512 MiB it shows a warning instead and
 * skips all of that setup.
 */
package com.miletra.snxxz;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Process;
import android.widget.FrameLayout;

import com.shandangceshi.snxxz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchShowsUnityAsksPermissionsCopiesAssetsAndInitsSdks() throws Exception {
        // Granting storage before launch lets the asset copy start without a permission answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Game.launch();

        FrameLayout unityView = activity.findViewById(R.id.unity_view);
        assertEquals(1, unityView.getChildCount());
        assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), Game.unity(2001).get(0).getString("path"));
        assertEquals(1, Game.unity(3000).size());
        Game.waitUnity(2000);
        assertTrue(new File(activity.getExternalFilesDir(null), "placeholder.txt").exists());
        assertTrue(Game.logged("Tracking", "init YOUR_TRACKING_APP_KEY _default_"));
        assertTrue(Game.logged("LLADSDK", "code: 0, msg: init, token: "));
    }

    @Test
    public void lowMemoryWarnsSkipsInitAndOkKillsProcess() {
        ActivityController<MainActivity> controller = Game.launch(512L << 20);
        // The warning dialog is checked after pause and stop, by which point no 3000 message or
        // permission request may have happened.
        controller.pause().stop();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("警告", shadowOf(dialog).getTitle().toString());
        assertTrue(Game.unity(3000).isEmpty());
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the OK button, which ends the process.
        shadowOf(controller.get().getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
