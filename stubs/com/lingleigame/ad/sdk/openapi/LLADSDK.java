package com.lingleigame.ad.sdk.openapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

/**
 * 替身：广告 SDK。initSDK 回调一次，其余调用只写日志。
 */
public class LLADSDK {
    private static final String TAG = "LLADSDK";
    private static LLADSDK s_Instance = new LLADSDK();

    public static LLADSDK getInstance() {
        return s_Instance;
    }

    public void initSDK(Activity activity, ILLADInitCallback callback) {
        callback.onInitResponse(0, "init", "");
    }

    public void login(Activity activity) { Log.i(TAG, "login"); }
    public void register(Activity activity) { Log.i(TAG, "register"); }
    public void onNewIntent(Intent intent) { Log.i(TAG, "onNewIntent " + intent); }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode); }
    public void onConfigurationChanged(Configuration newConfig) { Log.i(TAG, "onConfigurationChanged"); }
    public void onStart() { Log.i(TAG, "onStart"); }
    public void onRestart() { Log.i(TAG, "onRestart"); }
    public void onResume() { Log.i(TAG, "onResume"); }
    public void onPause() { Log.i(TAG, "onPause"); }
    public void onStop() { Log.i(TAG, "onStop"); }
    public void onDestory() { Log.i(TAG, "onDestory"); }
}
