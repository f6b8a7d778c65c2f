package com.lingleigame.ad.sdk.openapi;

/**
 * 替身：广告 SDK 的初始化回调。
 */
public interface ILLADInitCallback {
    void onInitResponse(int code, String msg, String token);
}
