/*
 * Copies the whole "gamedata" asset tree into the app's external files directory on a background
 * thread, records that the copy finished in shared preferences, then tells Unity with code 2000.
 * CheckAssetCopy reads that flag so a later launch can skip the copy. The two SendToUnity methods
 * build JSON messages with a "code" field for the SDKUtility object's Recv_SDK_Callback.
 */
package com.miletra.utilities;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 把 assets 下的游戏资源拷贝到 app 的外部文件目录
 */
public class AssetsCopyUtil {
    private static final String TAG = "AssetsCopyUtil";
    //要拷贝的 assets 目录
    public static final String ASSETS_FOLDER = "gamedata";
    private static final String SP_NAME = "AssetsCopyUtil";
    private static final String SP_KEY_COPIED = "copied";
    public static final int CODE_ASSET_COPY_FINISHED = 2000;
    public static final int CODE_EXTERNAL_STORAGE_DIRECTORY = 2001;

    //在后台线程拷贝，拷完后记下已拷贝并通知 Unity
    public static void CopyAssets(Context context) {
        // The thread keeps the application context rather than the caller's, so a finished
        // activity is not held while the copy runs.
        final Context _context = context.getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                try {
                    copy(_context.getAssets(), ASSETS_FOLDER, _context.getExternalFilesDir(null));
                    // commit writes synchronously before the Unity message, so once Unity sees
                    // 2000, CheckAssetCopy already returns true. Any IOException skips both steps
                    // and leaves the flag false, so the copy runs again next time.
                    _context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(SP_KEY_COPIED, true).commit();
                    SendToUnity_AssetCopyFinished();
                } catch (IOException e) {
                    Log.e(TAG, "CopyAssets", e);
                }
            }
        }.start();
    }

    /**
     * Recurses over asset paths: a path whose list is empty is copied as a file, and otherwise
     * each child goes to a same-named entry under target. The "gamedata" prefix is not mirrored,
     * so "gamedata/sub/b.bin" lands at target/sub/b.bin.
     */
    private static void copy(AssetManager assets, String path, File target) throws IOException {
        String[] _children = assets.list(path);
        if (_children == null || _children.length == 0) {
            target.getParentFile().mkdirs();
            InputStream _in = assets.open(path);
            OutputStream _out = new FileOutputStream(target);
            // Copies in chunks: a 20000-byte asset is written as 8192 + 8192 + 3616 bytes.
            byte[] _buffer = new byte[8192];
            int _read;
            while ((_read = _in.read(_buffer)) > 0)
                _out.write(_buffer, 0, _read);
            _out.close();
            _in.close();
            Log.i(TAG, "copied " + path);
            return;
        }
        for (String _child : _children)
            copy(assets, path + "/" + _child, new File(target, _child));
    }

    public static boolean CheckAssetCopy(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(SP_KEY_COPIED, false);
    }

    public static void SendToUnity_AssetCopyFinished() {
        Map<String, Object> _msg = new HashMap<String, Object>();
        _msg.put("code", CODE_ASSET_COPY_FINISHED);
        UnityPlayer.UnitySendMessage("SDKUtility", "Recv_SDK_Callback", new JSONObject(_msg).toString());
    }

    public static void SendToUnity_ExternalStorageDirecory() {
        Map<String, Object> _msg = new HashMap<String, Object>();
        _msg.put("code", CODE_EXTERNAL_STORAGE_DIRECTORY);
        // Depends on UnityPlayer.currentActivity being set when this is called.
        _msg.put("path", UnityPlayer.currentActivity.getExternalFilesDir(null).getAbsolutePath());
        UnityPlayer.UnitySendMessage("SDKUtility", "Recv_SDK_Callback", new JSONObject(_msg).toString());
    }
}
