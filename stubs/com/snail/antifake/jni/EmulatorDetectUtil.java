package com.snail.antifake.jni;

import android.os.Build;
import android.util.Log;

/**
 * 替身：模拟器检测库。只看 Build 的 fingerprint、model、product 和 hardware。
 */
public class EmulatorDetectUtil {
    public static boolean isEmulator() {
        boolean _emulator = Build.FINGERPRINT.startsWith("generic")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.contains("sdk") || Build.PRODUCT.contains("emulator")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu");
        Log.i("EmulatorDetectUtil", "isEmulator: " + _emulator);
        return _emulator;
    }
}
