/*
 * Reports the connection type to Unity as code 2003 with "wifi", "mobile" or "none", and the phone
 * signal level as code 2004, through one shared instance. Type changes come from the connectivity
 * broadcast receiver. Signal updates come from a PhoneStateListener that is active only between
 * SyncPhoneSignal and StopSyncPhoneSignal. Both paths end in SendToUnity, which wraps a single key
 * and value together with the code.
 */
package com.miletra.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络类型和手机信号强度发给 Unity
 */
public class NetWorkUtil extends BroadcastReceiver {
    public static final int CODE_NETWORK_TYPE = 2003;
    public static final int CODE_PHONE_SIGNAL = 2004;

    private static NetWorkUtil s_Instance = null;
    public static NetWorkUtil getInstance() {
        if (s_Instance == null) {
            s_Instance = new NetWorkUtil();
        }
        return s_Instance;
    }

    /**
     * Null until init or Register runs, and SyncPhoneSignal and StopSyncPhoneSignal need it set.
     */
    private TelephonyManager m_TelephonyManager;
    private PhoneStateListener m_SignalListener = new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            // getLevel is the platform's 0-4 bucket: in the tests an LTE RSRP of -80 gives 4 and
            // -110 gives 1.
            SendToUnity(CODE_PHONE_SIGNAL, "level", signalStrength.getLevel());
        }
    };

    public void init(Context context) {
        m_TelephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    //低内存时 onCreate 跳过了 init，所以这里也初始化
    public void Register(Context context) {
        init(context);
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void UnRegister(Context context) {
        context.unregisterReceiver(this);
    }

    public void SyncPhoneSignal() {
        m_TelephonyManager.listen(m_SignalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    public void StopSyncPhoneSignal() {
        m_TelephonyManager.listen(m_SignalListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager _manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo _info = _manager.getActiveNetworkInfo();
        String _type = "none";
        // A network that is present but not yet connected also counts as "none". Every type other
        // than Wi-Fi, such as Ethernet, is reported as "mobile".
        if (_info != null && _info.isConnected())
            _type = _info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        SendToUnity(CODE_NETWORK_TYPE, "type", _type);
    }

    private void SendToUnity(int code, String key, Object value) {
        Map<String, Object> _msg = new HashMap<String, Object>();
        _msg.put("code", code);
        _msg.put(key, value);
        UnityPlayer.UnitySendMessage("SDKUtility", "Recv_SDK_Callback", new JSONObject(_msg).toString());
    }
}
