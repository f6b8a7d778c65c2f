/*
 * Returns the device's total RAM in kilobytes, read from ActivityManager memory info.
 */
package com.miletra.utilities;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 内存信息
 */
public class MemInfoUtil {

    //手机总内存，单位 KB
    public static long getTotalMemory(Context context) {
        ActivityManager _manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo _info = new ActivityManager.MemoryInfo();
        _manager.getMemoryInfo(_info);
        // totalMem is in bytes, so 4 GiB (4294967296 bytes) gives 4194304.
        return _info.totalMem / 1024;
    }
}
