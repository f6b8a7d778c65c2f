package com.allugame.freesdk.util;

import android.content.Context;

/**
 * 替身：平台 SDK 读自己保存的 SharedPreferences。
 */
public class YLSPUtil {
    public static final String SP_NAME = "freesdk";

    public static String getSPString(Context context, String key) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
