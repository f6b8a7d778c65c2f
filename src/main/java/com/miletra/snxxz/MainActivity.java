/*
 * Hosts the Unity player view and connects the game to native services: asset copying, runtime
 * permissions, network and battery monitoring, a sign-in and payment platform helper, an ad SDK,
 * event tracking, a popup web page, clipboard, local notifications and restarts. onCreate sets
 * these up in a fixed order, and each lifecycle override forwards its stage to the platform helper
 * and the ad SDK. Permission results come back through PermissionsUtil to permissionCallback,
 * which can start the asset copy once storage access is granted. The remaining public methods are
 * thin wrappers reached through the static instance.
 */
package com.miletra.snxxz;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.lingleigame.ad.sdk.openapi.ILLADInitCallback;
import com.lingleigame.ad.sdk.openapi.LLADSDK;
import com.reyun.tracking.sdk.Tracking;
import com.miletra.utilities.AssetsCopyUtil;
import com.miletra.utilities.BatteryUtil;
import com.miletra.utilities.MemInfoUtil;
import com.miletra.utilities.NetWorkUtil;
import com.miletra.utilities.PermissionsUtil;
import com.shandangceshi.snxxz.R;
import com.snail.antifake.jni.EmulatorDetectUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity implements PermissionsUtil.PermissionCallback{
	/**
	 * Static handle to the live activity. It stays null until onCreate sets it, and
	 * CopyTextToClipboard reads it on the UI thread.
	 */
	private static MainActivity s_Instance = null;
	public static MainActivity getInstance()
    {
        return s_Instance;
    }
	protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The Unity view is added inside the layout's unity_view frame rather than becoming the
        // content view, so the other views of activity_main, such as the web view and its close
        // button, share the screen with it.
        setContentView(R.layout.activity_main);
		FrameLayout frameLayout = findViewById(R.id.unity_view);
		View unityView = mUnityPlayer.getView();
		frameLayout.addView(unityView);
		// This is assigned before the memory check, so getInstance is non-null even when startup
		// stops at the warning dialog.
		s_Instance = this;
		
		// If MemInfoUtil reports less than 1*1024*1024, a warning dialog is shown and onCreate
		// returns early, skipping asset copying, SDK setup and tracking. Pressing its button kills
		// the process.
		if( MemInfoUtil.getTotalMemory(this) < 1*1024*1024 )
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.app_icon);
			builder.setTitle("警告");
			builder.setMessage("您的手机内存不足,无法正常运行游戏");
			builder.setPositiveButton("确定",  new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int i){
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
			builder.show();
			return;
		}

		//copy asset files
		//request all permissions
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
		{
			// Request code 1000 ties these requests to the only case permissionCallback acts on,
			// where a newly granted storage permission can also start the copy.
			PermissionsUtil.requestAllPermissions(this, 1000);

			if(!PermissionsUtil.checkPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) && !AssetsCopyUtil.CheckAssetCopy(this))
				AssetsCopyUtil.CopyAssets(this);
		}				
		else
		{
			if(!AssetsCopyUtil.CheckAssetCopy(this))
				AssetsCopyUtil.CopyAssets(this);
		}

		//send copy finished message to unity scene
		if(AssetsCopyUtil.CheckAssetCopy(this))
			AssetsCopyUtil.SendToUnity_AssetCopyFinished();

		//send copy target directory to unity scene
		AssetsCopyUtil.SendToUnity_ExternalStorageDirecory();

		// init runs before SyncPhoneSignal. onResume repeats the sync and onPause stops it.
		NetWorkUtil.getInstance().init(this);
		NetWorkUtil.getInstance().SyncPhoneSignal();

		FreePlatformUtil.getInstance().onCreate();
		FreePlatformUtil.getInstance().init();
		Tracking.initWithKeyAndChannelId(getApplicationContext(), "YOUR_TRACKING_APP_KEY", "_default_");

        //init LLADSDK
		LLADSDK.getInstance().initSDK(this, new ILLADInitCallback() {
			@Override
			public void onInitResponse(int code, String msg, String token) {
				// The init result is only logged; nothing in this activity waits on it.
				Log.i("LLADSDK", "code: " + code + ", msg: " + msg + ", token: " + token);
			}
		});
    }
	
	/**
	 * This override and the next two let the base class handle the call first, then pass it
	 * unchanged to the ad SDK.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LLADSDK.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LLADSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LLADSDK.getInstance().onConfigurationChanged(newConfig);
	}
		
	//模拟器检测
	public void IsEmulator()
    {
    	EmulatorDetectUtil.isEmulator();
    }
    
	public void CopyTextToClipboard(final String text)
	{
		// The clipboard write is posted to the UI thread, so it can be called from other threads.
		// The clip carries the label playerId.
		runOnUiThread(new Runnable() {
			 
			@Override
			public void run() {
				//获取剪贴板管理器：
				 ClipboardManager cm = (ClipboardManager) s_Instance.getSystemService(Activity.CLIPBOARD_SERVICE);
				 // 创建普通字符型ClipData
				 ClipData clipData = ClipData.newPlainText("playerId",text);
				 // 将ClipData内容放到系统剪贴板里。
				 cm.setPrimaryClip(clipData);
			}
		});
	}
	
	/**
	 * Both stay null until the first OpenUrl call looks them up. After that, the web view's
	 * visibility decides whether the next call opens a page or closes the current one.
	 */
	public WebView m_WebView;
	public Button m_Close;
	public void OpenUrl(final String url)
	{
		runOnUiThread(new Runnable() {
			 
			@Override
			public void run() {
				// A visible web view makes this call act as a close: cache, history and form data
				// are wiped, both views are hidden, and the url is ignored.
				if( null != m_WebView && m_WebView.getVisibility() == View.VISIBLE )
				{
					Log.i("MainActivity","WebView 不是空的且当前正在显示.....");
					m_WebView.clearFocus();
				    m_WebView.clearCache(true);
				    m_WebView.clearHistory();
					m_WebView.clearFormData();
					m_WebView.setVisibility(View.INVISIBLE);
					m_Close.setVisibility(View.INVISIBLE);
					return;
				}
				
				//相对于ui宽度的缩放系数
				DisplayMetrics dm = new DisplayMetrics();  
		        getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Layout is scaled against a 1344-pixel-wide design. On a 1920-pixel-wide screen
				// the scale is about 1.4286, which gives a 1402 by 800 web view.
				float scale = (dm.widthPixels*1.0f)/1344;
				//按1344宽度标准计算WebView的宽高
				final int width = (int) (982*scale);
				final int height = (int) (560*scale);				
		        
				//关闭按钮		        
				m_Close = findViewById(R.id.webView_btn_close);
				MarginLayoutParams marginParams = new MarginLayoutParams(m_Close.getLayoutParams());
                LayoutParams lp = new LayoutParams(marginParams);
                // Width and height start at zero, so the button takes no space until a notice page
                // finishes loading.
                lp.width = 0;
                lp.height = 0;
                lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.webView);
                lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.webView);
				m_Close.setLayoutParams(lp);
					
				m_Close.setOnClickListener(new OnClickListener(){
					public void onClick(View view){
						m_WebView.clearFocus();
						m_WebView.clearCache(true);
						m_WebView.clearHistory();
						m_WebView.clearFormData();
						m_WebView.setVisibility(View.INVISIBLE);
						m_Close.setVisibility(View.INVISIBLE);
					}
				});
						
				m_WebView = findViewById(R.id.webView);
				MarginLayoutParams marginParams2 = new MarginLayoutParams(m_WebView.getLayoutParams());
                LayoutParams lp2 = new LayoutParams(marginParams2);
                lp2.width = 0;
                lp2.height = 0;
                // The web view is also zero-sized and centred; only the progress callback below
                // gives it a real size.
                lp2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				m_WebView.setLayoutParams(lp2);
				//启用js功能
				m_WebView.getSettings().setJavaScriptEnabled(true);  
				// Resizing waits for progress 100 and a url containing noticeweb. Any other page
				// keeps the zero size set above.
				m_WebView.setWebChromeClient(new WebChromeClient() {
				    @Override
				    public void onProgressChanged(WebView view, int newProgress) {
				        if (newProgress == 100) {
				            //判断是否为公告网页
				            if( view.getUrl().contains("noticeweb") ) {
					       		MarginLayoutParams marginParams = new MarginLayoutParams(m_WebView.getLayoutParams());
	                			LayoutParams lp = new LayoutParams(marginParams);

				                //设置webview高宽
				                lp.width = width;
				                lp.height = height;
				                lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				                m_WebView.setLayoutParams(lp);
					            //关闭按钮
					            marginParams = new MarginLayoutParams(m_Close.getLayoutParams());
		                        lp = new LayoutParams(marginParams);
		                        // The button size and margins use the same scale. For example,
		                        // scale 2.0 on a 2688-pixel screen gives a 360 by 144 button, 500
		                        // px from the web view's right edge and 20 px from its bottom.
		                        lp.width = (int) (180*scale);
		                        lp.height = (int) (72*scale);
		                        lp.rightMargin = (int) (250*scale);
		                        lp.bottomMargin = (int) (10*scale);
		                        lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.webView);
                				lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.webView);
								m_Close.setLayoutParams(lp);
				            }
				        }
				    }
				});
				m_WebView.loadUrl(url);
				m_WebView.setVisibility(View.VISIBLE); 
				m_Close.setVisibility(View.VISIBLE); 
			}
		});
	}
	
	public void InstallAPK(String path){
		HotFixUtil.InstallAPK(this, path);
	}
	
	//重启游戏
	public void RestartApp(){
        // The work is posted to the UI thread. There, a background thread starts the app's launch
        // intent with FLAG_ACTIVITY_CLEAR_TOP and then kills the process, while the UI thread
        // finishes the current activity at once.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                new Thread() {
                    @Override
                    public void run() {
                        String packageName = getPackageName();
                        Intent intent = UnityPlayer.currentActivity.getBaseContext().getPackageManager().getLaunchIntentForPackage(packageName);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        UnityPlayer.currentActivity.startActivity(intent);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }.start();
                UnityPlayer.currentActivity.finish();
            }
        });
    }

	//通过 KillSelfService（在自己的进程里）重启游戏，然后结束本进程
	public void RestartApp3(){
		// The package name goes to the service as the PackageName extra. startService only queues
		// the request, and the process is killed right after without waiting for the service to
		// start.
		Intent intent = new Intent(this, KillSelfService.class);
		intent.putExtra("PackageName", getPackageName());
		startService(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		FreePlatformUtil.getInstance().onStart();
		LLADSDK.getInstance().onStart();
	}

	@Override
	protected void onResume()
	{
		// Battery and network receivers are registered here and unregistered in onPause, so they
		// run only while the activity is in the foreground. The helpers are called before
		// super.onResume and the ad SDK after it.
		BatteryUtil.getInstance().Register(this);
		NetWorkUtil.getInstance().Register(this);
		NetWorkUtil.getInstance().SyncPhoneSignal();
		FreePlatformUtil.getInstance().onResume();
		super.onResume();
		LLADSDK.getInstance().onResume();
	}
	
	@Override
	protected void onPause()
	{
		// This mirrors onResume in the same order, and it also stops the signal sync started there
		// and in onCreate.
		BatteryUtil.getInstance().UnRegister(this);
		NetWorkUtil.getInstance().UnRegister(this);
		NetWorkUtil.getInstance().StopSyncPhoneSignal();
		FreePlatformUtil.getInstance().onPause();
		super.onPause();
		LLADSDK.getInstance().onPause();
	}

	@Override
	protected void onStop()
	{
		FreePlatformUtil.getInstance().onStop();
		super.onStop();
		LLADSDK.getInstance().onStop();
	}
	
	@Override
	protected void onDestroy()
	{
		FreePlatformUtil.getInstance().onDestroy();
		// Tracking is shut down here, pairing with its initialization in onCreate.
		Tracking.exitSdk();
		super.onDestroy();
		LLADSDK.getInstance().onDestory();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LLADSDK.getInstance().onRestart();
	}

	/**
	 * Only request code 1000 from onCreate is acted on. Result 1 goes to permissionRequestFail and
	 * result 2 to permissionRequestReject. Any other value is logged as granted, and a granted
	 * storage permission starts the asset copy if the copy has not completed.
	 */
	public void permissionCallback(int resultCode, int requestCode, String permission) {
		switch (requestCode) {
		case 1000:
			switch (resultCode) {
			case 1:
				permissionRequestFail(requestCode, permission);
				break;
			case 2:
				permissionRequestReject(requestCode, permission);
				break;
			default:
				Log.i("permissionCallback", permission + "   权限已获取.");

				if( permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && !AssetsCopyUtil.CheckAssetCopy(this) )
					AssetsCopyUtil.CopyAssets(this);
				break;
			}
			break;
		default:
			break;
		}
	}

	private void permissionRequestFail(final int requestCode, final String permission) {
		// The grant is checked again first, because the permission may have been granted after the
		// result was reported; in that case no dialog appears.
		if (ContextCompat.checkSelfPermission(this, permission)== PackageManager.PERMISSION_GRANTED) {
			//设置已经授予
			return;
		}
		// content stays null for any permission other than storage or microphone.
		String content = null;
		if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission))
			content = "我们需要您手机的内存读取权限,否则游戏无法正常进入.游戏将会关闭!";
		else if(Manifest.permission.RECORD_AUDIO.equals(permission))
			content = "我们需要您手机的麦克风权限,否则可能无法正常使用游戏某些特殊功能!";
		
		new AlertDialog.Builder(this).setMessage(content).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming asks again for this single permission under the same request code, so
				// the answer returns through permissionCallback. Declining finishes the activity.
				PermissionsUtil.requestPermissions(MainActivity.this, requestCode, new String[]{permission});
			}
		}).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface arg0, final int arg1) {
				finish();
			}
		}).show();
	}

	private void permissionRequestReject(final int requestCode, final String permission) {
		// Unlike permissionRequestFail, confirming here does not ask again; it opens the system
		// app-details settings page for this package.
		if (ContextCompat.checkSelfPermission(this, permission)== PackageManager.PERMISSION_GRANTED) {
			//设置已经授予
			return;
		}

		String content = null;
		if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission))
			content = "您拒绝了授予权限，必须在设置界面开启权限，否则游戏无法正常进入。游戏将会关闭！";
		else if(Manifest.permission.RECORD_AUDIO.equals(permission))
			content = "我们需要您手机的麦克风权限,否则可能无法正常使用游戏某些特殊功能!";
		
		new AlertDialog.Builder(this).setMessage(content).setPositiveButton("设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Uri uri = Uri.fromParts("package", getPackageName(), null);
				intent.setData(uri);
				startActivity(intent);
			}
		}).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface arg0, final int arg1) {
				finish();
			}
		}).show();
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
		// The raw results are handed to PermissionsUtil, with this activity passed as the callback
		// that receives them in permissionCallback.
		PermissionsUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults, this);
	}

	//平台登录
	public void FreePlatformLogin()
	{
		// Login, logout, the game float, payment, phone binding and account switching all pass
		// straight to the FreePlatformUtil singleton.
		FreePlatformUtil.getInstance().login();
	}
	
	public void FreePlatformLogout()
	{
		FreePlatformUtil.getInstance().logout();
	}
	
	//显示游戏浮标
	public void ShowGameFloat()
	{
		FreePlatformUtil.getInstance().showGameFloat();
	}

	public void HideGameFloat()
	{
		FreePlatformUtil.getInstance().hideGameFloat();
	}
	
	//调起支付
	public void Pay(String title, String cpOrderId, float money, String cpInfo)
	{
		FreePlatformUtil.getInstance().pay(title, cpOrderId, money, cpInfo);
	}
	
	//绑定手机
	public void BindPhone()
	{
		FreePlatformUtil.getInstance().BindPhone();
	}
	
	//切换账号
	public void SwitchAccount()
	{
		FreePlatformUtil.getInstance().SwitchAccount();
	}

	//本地通知：json 为 {"id":1,"title":"..","content":"..","delay":60}，delay 单位为秒
	public void addLocalNotification(String json) {
		try {
			// A missing or mistyped id, title, content or delay throws JSONException. The raw json
			// is then logged and no alarm is scheduled.
			JSONObject _json = new JSONObject(json);
			int _id = _json.getInt("id");
			Intent _intent = new Intent(this, NotificationReceiver.class);
			_intent.putExtra("id", _id);
			_intent.putExtra("title", _json.getString("title"));
			_intent.putExtra("content", _json.getString("content"));
			AlarmManager _alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
			// The delay is in seconds, so a delay of 60 fires at the current time plus 60000 ms.
			// RTC_WAKEUP wakes the device when the alarm fires.
			_alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + _json.getLong("delay") * 1000, notificationIntent(_id, _intent));
		} catch (JSONException e) {
			Log.e("MainActivity", "addLocalNotification: " + json, e);
		}
	}

	public void removeNotification(int id) {
		AlarmManager _alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		// A new intent to the same receiver, built with the same id as request code, matches the
		// scheduled PendingIntent because extras are not compared, so the alarm is cancelled. Any
		// notification already shown under that id is removed as well.
		_alarm.cancel(notificationIntent(id, new Intent(this, NotificationReceiver.class)));
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(id);
	}

	private PendingIntent notificationIntent(int id, Intent intent) {
		// The id doubles as the request code, so each id owns one PendingIntent. With
		// FLAG_UPDATE_CURRENT, scheduling an id again replaces its earlier extras and alarm.
		return PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * These wrappers forward account and payment events to the tracking SDK initialized in
	 * onCreate. Payment start and payment finish take the same arguments.
	 */
	public void TrackRegister(String account) {
		Tracking.setRegisterWithAccountID(account);
	}

	public void TrackLogin(String account) {
		Tracking.setLoginSuccessBusiness(account);
	}

	public void TrackPaymentStart(String transactionId, String paymentType, String currencyType, float currencyAmount) {
		Tracking.setPaymentStart(transactionId, paymentType, currencyType, currencyAmount);
	}

	public void TrackPaymentFinish(String transactionId, String paymentType, String currencyType, float currencyAmount) {
		Tracking.setPayment(transactionId, paymentType, currencyType, currencyAmount);
	}
}
