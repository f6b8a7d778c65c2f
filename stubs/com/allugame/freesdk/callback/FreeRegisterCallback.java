package com.allugame.freesdk.callback;

/**
 * 替身：平台 SDK 的账号注册回调。
 */
public interface FreeRegisterCallback {
    void onResult(boolean b);
}
