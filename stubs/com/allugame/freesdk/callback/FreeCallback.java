package com.allugame.freesdk.callback;

/**
 * 替身：平台登录/支付 SDK 的结果回调。
 */
public interface FreeCallback {
    void onResult(int code, String desc);
}
