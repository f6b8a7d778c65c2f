package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

/**
 * 替身：Unity 引擎的 UnityPlayer。没有引擎，getView() 给一个空白 View，发给 Unity 的消息只写进日志。
 */
public class UnityPlayer {
    public static Activity currentActivity;

    private View m_View;

    public UnityPlayer(Context context) {
        m_View = new View(context);
    }

    public View getView() {
        return m_View;
    }

    /**
     * Only logs here; Unity calls the method on that GameObject.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("Unity", object + "." + method + " " + message);
    }
}
