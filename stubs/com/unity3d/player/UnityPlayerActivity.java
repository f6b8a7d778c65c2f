package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * 替身：Unity 引擎的宿主 Activity。创建 mUnityPlayer 并设置 UnityPlayer.currentActivity，不设置内容视图。
 */
public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        // No setContentView here, unlike Unity's activity.
        UnityPlayer.currentActivity = this;
    }
}
