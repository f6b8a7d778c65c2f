/*
 * Forwards every battery-changed broadcast to Unity as code 2002, with a percentage level and a
 * charging flag. One shared instance is registered and unregistered with a context. Because
 * ACTION_BATTERY_CHANGED is sticky, registering also delivers the current state at once.
 */
package com.miletra.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 电量变化发给 Unity
 */
public class BatteryUtil extends BroadcastReceiver {
    public static final int CODE_BATTERY = 2002;

    private static BatteryUtil s_Instance = null;
    public static BatteryUtil getInstance() {
        if (s_Instance == null) {
            s_Instance = new BatteryUtil();
        }
        return s_Instance;
    }

    public void Register(Context context) {
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public void UnRegister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int _level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int _scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int _status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);

        Map<String, Object> _msg = new HashMap<String, Object>();
        _msg.put("code", CODE_BATTERY);
        // Scales the raw level to 0-100: level 170 of scale 200 gives 85. A scale of 0 or less
        // sends the raw level, and with no extras the defaults give 0.
        _msg.put("level", _scale > 0 ? _level * 100 / _scale : _level);
        // A full battery also counts as charging, not only BATTERY_STATUS_CHARGING.
        _msg.put("charging", _status == BatteryManager.BATTERY_STATUS_CHARGING || _status == BatteryManager.BATTERY_STATUS_FULL);
        UnityPlayer.UnitySendMessage("SDKUtility", "Recv_SDK_Callback", new JSONObject(_msg).toString());
    }
}
