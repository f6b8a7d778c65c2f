/*
 * Shared helpers for the Robolectric tests: launching MainActivity with a chosen memory size, and
 * reading what was sent to Unity. Unity messages are recovered from log lines under the "Unity"
 * tag, whose text is "SDKUtility.Recv_SDK_Callback " followed by the JSON.
 */
package com.miletra.snxxz;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试用：启动 MainActivity，读 Unity 收到的消息。
 */
public class Game {

    /**
     * Sets the device RAM before create, so the activity's memory check sees it. Returns the
     * controller so tests can drive later lifecycle steps.
     */
    public static ActivityController<MainActivity> launch(long memoryBytes) {
        AppLauncher.giveMemory(memoryBytes);
        return Robolectric.buildActivity(MainActivity.class).create().start().resume();
    }

    public static MainActivity launch() {
        return launch(4L << 30).get();
    }

    //Unity 收到的 code 为 code 的消息，按先后
    public static List<JSONObject> unity(int code) {
        List<JSONObject> _found = new ArrayList<JSONObject>();
        for (ShadowLog.LogItem _item : ShadowLog.getLogsForTag("Unity")) {
            try {
                JSONObject _json = new JSONObject(_item.msg.substring("SDKUtility.Recv_SDK_Callback ".length()));
                if (_json.getInt("code") == code)
                    _found.add(_json);
            } catch (JSONException e) {
                // A Unity log line that is not JSON fails the test at once.
                throw new AssertionError(_item.msg, e);
            }
        }
        return _found;
    }

    //等后台线程发出 code
    public static JSONObject waitUnity(int code) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds. If the code never arrives, get(0)
        // throws.
        for (int i = 0; i < 500 && unity(code).isEmpty(); i++)
            Thread.sleep(10);
        return unity(code).get(0);
    }

    public static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem _item : ShadowLog.getLogsForTag(tag))
            if (_item.msg.equals(message))
                return true;
        return false;
    }

    public static int count(String tag) {
        return ShadowLog.getLogsForTag(tag).size();
    }
}
