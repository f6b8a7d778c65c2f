package com.allugame.freesdk.port;

import android.app.Activity;
import android.util.Log;

import com.allugame.freesdk.callback.FreeCallback;
import com.allugame.freesdk.callback.FreeRegisterCallback;
import com.allugame.freesdk.entities.FreeOrder;

/**
 * 替身：平台登录与支付 SDK。这里没有账号服务，也不收款：初始化答 1，登录和切换账号答 4，
 * 登出答 7，支付答 4000（未付款），绑定手机答 13；浮标、auth 和生命周期只写日志。
 */
public class FreePlatform {
    private static final String TAG = "FreePlatform";
    private static FreePlatform s_Instance = new FreePlatform();

    private FreeCallback m_Callback;
    private FreeRegisterCallback m_RegisterCallback;

    public static FreePlatform getInstance() {
        return s_Instance;
    }

    public void init(Activity activity, FreeCallback callback) {
        m_Callback = callback;
        m_Callback.onResult(1, "init");
    }

    public void setRegisterCallback(FreeRegisterCallback callback) {
        m_RegisterCallback = callback;
    }

    public void login(Activity activity) {
        m_Callback.onResult(4, "no account service");
    }

    public void switchAccount(Activity activity) {
        m_Callback.onResult(4, "no account service");
    }

    public void logout() {
        m_Callback.onResult(7, "logout");
    }

    public void pay(Activity activity, FreeOrder order) {
        Log.i(TAG, "pay: " + order);
        m_Callback.onResult(4000, "unpaid");
    }

    public void updateAccount() {
        m_Callback.onResult(13, "no account service");
    }

    public void auth() { Log.i(TAG, "auth"); }
    public void startFloat() { Log.i(TAG, "startFloat"); }
    public void hideFloat() { Log.i(TAG, "hideFloat"); }
    public void onCreate() { Log.i(TAG, "onCreate"); }
    public void onStart() { Log.i(TAG, "onStart"); }
    public void onResume() { Log.i(TAG, "onResume"); }
    public void onPause() { Log.i(TAG, "onPause"); }
    public void onStop() { Log.i(TAG, "onStop"); }
    public void onDestory() { Log.i(TAG, "onDestory"); }
}
