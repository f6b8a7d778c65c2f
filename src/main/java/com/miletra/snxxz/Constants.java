/*
 * Holds the integer result codes, 3000 through 3010, that the FreePlatform bridge sends to Unity
 * under the "code" key, one per outcome of init, login, logout, pay and bind; onResult in
 * FreePlatformUtil maps the SDK's own codes onto these.
 */
package com.miletra.snxxz;

/**
 * 常量定义
 */
public class Constants {
    //FreePlatform 回调码
    public static final int CODE_SDK_FREEPLATFORM_INIT_OK = 3000;//SDK初始化成功
    public static final int CODE_SDK_FREEPLATFORM_INIT_FAIL = 3001;//SDK初始化失败
    public static final int CODE_SDK_FREEPLATFORM_LOGIN_OK = 3002;//SDK登录成功（额外信息在 info 中）
    public static final int CODE_SDK_FREEPLATFORM_LOGIN_FAIL = 3003;//SDK登录失败/取消
    public static final int CODE_SDK_FREEPLATFORM_LOGOUT_OK = 3004;//SDK登出成功
    public static final int CODE_SDK_FREEPLATFORM_LOGOUT_FAIL = 3005;//SDK登出失败
    public static final int CODE_SDK_FREEPLATFORM_PAY_OK = 3006;//支付成功
    public static final int CODE_SDK_FREEPLATFORM_PAY_FAIL = 3007;//支付失败
    public static final int CODE_SDK_FREEPLATFORM_PAY_CANCEL = 3008;//支付取消
    public static final int CODE_SDK_FREEPLATFORM_BIND_OK = 3009;//绑定成功
    public static final int CODE_SDK_FREEPLATFORM_BIND_FAIL = 3010;//绑定失败
}
