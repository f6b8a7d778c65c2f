/*
 * Service started with a "PackageName" extra; it posts a task that launches that package's launch
 * activity and then stops itself.
 */
package com.miletra.snxxz;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * 启动指定包名的应用，然后停止本服务
 */

public class KillSelfService extends Service {

    private Handler m_Handler = new Handler();

    @Override public int onStartCommand(Intent intent, int flags, int startId) {

        final String _packageName = intent.getStringExtra("PackageName");
        Log.i("KillSelfService", _packageName);
        // Posted with zero delay, so the launch runs on the main looper after onStartCommand has
        // returned rather than inside it.
        m_Handler.postDelayed(new Runnable() {
            @Override public void run() {
                Log.i("KillSelfService", "............... run()");
                Intent _launchIntent = getPackageManager().getLaunchIntentForPackage(_packageName);
                startActivity(_launchIntent);
                stopSelf();
            }
        },0);
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
