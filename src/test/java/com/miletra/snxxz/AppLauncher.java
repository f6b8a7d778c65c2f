/*
 * Robolectric launcher that drives MainActivity through create, start and resume. It prints
 * whether the activity is still running, how many children the Unity container holds and the last
 * permission request code. giveMemory is shared with Game, so every launch sees a device with a
 * chosen amount of RAM.
 */
package com.miletra.snxxz;

import android.app.ActivityManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * 启动器：在 Robolectric 里把 MainActivity 走过 create、start、resume，日志打到 stdout。
 * 设备的部分只有一件事：Robolectric 报 0 字节内存，这里给设备 4 GB。
 * mvn test -Dtest=AppLauncher -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    public static void giveMemory(long bytes) {
        ActivityManager.MemoryInfo _info = new ActivityManager.MemoryInfo();
        // totalMem is in bytes, the same field MemInfoUtil.getTotalMemory divides by 1024.
        _info.totalMem = bytes;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(_info);
    }

    @Test
    public void launch() {
        // 4L << 30 is 4 GiB.
        giveMemory(4L << 30);
        MainActivity _activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        System.out.println("MainActivity resumed: " + !_activity.isFinishing()
                + ", unity_view children: " + _activity.<android.view.ViewGroup>findViewById(com.shandangceshi.snxxz.R.id.unity_view).getChildCount()
                + ", permission request " + shadowOf(_activity).getLastRequestedPermission().requestCode);
    }
}
