/*
 * Wraps runtime permission requests. requestAllPermissions collects every manifest-declared
 * permission not yet granted and asks for them in one request. onRequestPermissionsResult turns
 * the system's answer into one callback per permission, using the 0/1/2 codes defined on
 * PermissionCallback and passing the caller's requestCode through.
 */
package com.miletra.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限
 */
public class PermissionsUtil {
    private static final String TAG = "PermissionsUtil";

    /**
     * resultCode: 0 已授予, 1 被拒绝但还可以再申请, 2 被拒绝且不再询问
     */
    public interface PermissionCallback {
        void permissionCallback(int resultCode, int requestCode, String permission);
    }

    //申请 AndroidManifest.xml 里声明而还没有授予的全部权限
    public static void requestAllPermissions(Activity activity, int requestCode) {
        List<String> _missing = new ArrayList<String>();
        try {
            // GET_PERMISSIONS is needed for requestedPermissions to be filled, and it stays null
            // when the manifest declares none.
            PackageInfo _info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (_info.requestedPermissions != null) {
                for (String _permission : _info.requestedPermissions) {
                    if (checkPermission(activity, _permission))
                        _missing.add(_permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the list stays empty and no request is made.
            Log.e(TAG, "requestAllPermissions", e);
        }
        // When nothing is missing no request is made, so no result callback arrives either.
        if (!_missing.isEmpty())
            requestPermissions(activity, requestCode, _missing.toArray(new String[0]));
    }

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions) {
        Log.i(TAG, "requestPermissions " + requestCode + ": " + Arrays.toString(permissions));
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    //权限还没有授予时返回 true
    public static boolean checkPermission(Context context, String permission) {
        // The sense is inverted: true means not granted, which is why requestAllPermissions adds a
        // permission on true.
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
        // Bounded by both arrays, so an interrupted request that returns empty arrays yields no
        // callbacks.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            int _result = 0;
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                _result = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]) ? 1 : 2;
            callback.permissionCallback(_result, requestCode, permissions[i]);
        }
    }
}
