/*
 * Opens the system package installer for an APK file already on disk. It uses a FileProvider
 * content URI on Android N and later and a plain file URI before that. A missing file only logs
 * and returns, and a failure to start the installer shows a short toast.
 */
package com.miletra.snxxz;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

/**
 * 热更新用到的工具
 */

public class HotFixUtil {
    private static final String TAG = "HotFixUtil";

    public static void InstallAPK(Context ctx ,String apkFilePath)/*参数为要安装文件的路径*/{
        File _file = new File(apkFilePath);
        if( !_file.exists() ){
            Log.i(TAG, "找不到给定地址的apk: " + apkFilePath);
            return;
        }else {
            Log.i(TAG, "给定的apk地址为: " + apkFilePath);
        }
        try{
            Intent _intent = new Intent(Intent.ACTION_VIEW);
            // From API 24 a file URI can't be shared with another app, so the read-grant flag lets
            // the installer open the content URI instead.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                //uri路径此处与AndroidManifest.xml中配置的相同
                _intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(ctx,"com.shandangceshi.snxxz.fileProvider",_file);
                _intent.setDataAndType(contentUri,"application/vnd.android.package-archive");
            }else {
                _intent.setDataAndType(Uri.fromFile(_file),"application/vnd.android.package-archive");
                _intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(_intent);
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(ctx, "没有找到打开此类文件的程序", Toast.LENGTH_SHORT).show();
        }
    }
}
