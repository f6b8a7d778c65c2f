/*
 * Bridges the FreePlatform SDK and the Unity player. Calls from the game such as login, pay and
 * logout forward to FreePlatform with MainActivity's instance. SDK results come back through
 * onResult, which turns them into Constants codes and sends a JSON string to the SDKUtility
 * object's Recv_SDK_Callback method. init registers this object as the SDK's result callback, so
 * results reach Unity only after it has run. A successful login also triggers auth and an LLADSDK
 * login, and the registration callback reports the stored account to Unity before notifying
 * LLADSDK.
 */
package com.miletra.snxxz;

import android.util.Log;

import com.allugame.freesdk.callback.FreeCallback;
import com.allugame.freesdk.callback.FreeRegisterCallback;
import com.allugame.freesdk.entities.FreeOrder;
import com.allugame.freesdk.port.FreePlatform;
import com.allugame.freesdk.util.YLSPUtil;
import com.lingleigame.ad.sdk.openapi.LLADSDK;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FreePlatform 相关操作代码块
 */
public class FreePlatformUtil implements FreeCallback {

    /**
     * Created lazily: getInstance builds it on the first call and returns the same object on every
     * later call.
     */
    private static FreePlatformUtil s_Instance = null;
    public static FreePlatformUtil getInstance(){
        if(  s_Instance == null ){
            s_Instance = new FreePlatformUtil();
        }
        return s_Instance;
    }

    public FreePlatformUtil(){}

    //初始化FreePlatform
    public void init() {
        // Passes this object as the SDK's FreeCallback, so every SDK result code arrives at
        // onResult below.
        FreePlatform.getInstance().init(MainActivity.getInstance(),this);
        FreePlatform.getInstance().setRegisterCallback(new FreeRegisterCallback() {
            @Override
            public void onResult(boolean b) {
                Log.i("FreePlatformUtil", "Account: " + YLSPUtil.getSPString(MainActivity.getInstance(), "account"));

                //注册回调：把账号发给 Unity
                Map<String,Object> _msg = new HashMap<String, Object>();
                // Built directly rather than through SendToUnity_FreePlatform, so the account sits
                // under "account" instead of an "info" object, for example
                // {"code":3011,"account":"..."}.
                _msg.put("code", 3011);
                _msg.put("account", YLSPUtil.getSPString(MainActivity.getInstance(),"account"));

                JSONObject _json = new JSONObject(_msg);
                UnityPlayer.UnitySendMessage("SDKUtility","Recv_SDK_Callback", _json.toString());

                // Runs on every registration callback, whatever the boolean b is, and only after
                // the message to Unity has been sent.
                LLADSDK.getInstance().register(MainActivity.getInstance());
            }
        });
    }

    //支付
    public void pay( String title, String cpOrderId , float money, String cpInfo ) {
        // The order is handed to the SDK as is; the outcome arrives later in onResult as a pay
        // success, failure or cancel code.
        FreeOrder _order = new FreeOrder(title,cpOrderId,money,cpInfo);
        FreePlatform.getInstance().pay(MainActivity.getInstance(),_order);
    }

    @Override
    public void onResult(int code, String desc) {
        Log.i("FreeCallBack", code + " => " + desc);
        // Only login success forwards desc; every other case passes an empty string, so no info
        // key is added. Codes not listed fall to default and send nothing to Unity.
        switch (code) {
            case 1://初始化成功
                SendToUnity_FreePlatform( Constants.CODE_SDK_FREEPLATFORM_INIT_OK ,"");
                break;
            case 2://初始化失败
                SendToUnity_FreePlatform( Constants.CODE_SDK_FREEPLATFORM_INIT_FAIL ,"");
                break;
            case 3://登录成功
                // auth is requested before Unity hears of the login; desc must be JSON object
                // text, because the helper parses it into the info field.
                FreePlatform.getInstance().auth();
                SendToUnity_FreePlatform( Constants.CODE_SDK_FREEPLATFORM_LOGIN_OK ,desc);
                // Runs even if desc fails to parse, since the helper catches JSONException itself
                // and returns normally.
                LLADSDK.getInstance().login(MainActivity.getInstance());
                break;
            case 4://登录取消//失败
                SendToUnity_FreePlatform( Constants.CODE_SDK_FREEPLATFORM_LOGIN_FAIL ,"");
                break;
            case 7://登出成功
                SendToUnity_FreePlatform( Constants.CODE_SDK_FREEPLATFORM_LOGOUT_OK ,"");
                break;
            case 8://登出失败
                SendToUnity_FreePlatform( Constants.CODE_SDK_FREEPLATFORM_LOGOUT_FAIL ,"");
                break;
            // Pay results use their own larger codes, apart from the small codes of the other SDK
            // events.
            case 9000://支付成功
                SendToUnity_FreePlatform( Constants.CODE_SDK_FREEPLATFORM_PAY_OK ,"");
                break;
            case 4000://支付失败
                SendToUnity_FreePlatform( Constants.CODE_SDK_FREEPLATFORM_PAY_FAIL ,"");
                break;
            case 6001://支付取消
                SendToUnity_FreePlatform( Constants.CODE_SDK_FREEPLATFORM_PAY_CANCEL ,"");
                break;
            case 12://绑定成功
                SendToUnity_FreePlatform( Constants.CODE_SDK_FREEPLATFORM_BIND_OK ,"");
                break;
            case 13://绑定失败
                SendToUnity_FreePlatform( Constants.CODE_SDK_FREEPLATFORM_BIND_FAIL ,"");
                break;
            default:
                break;
        }
    }

    //登陆
    public void login(){
        FreePlatform.getInstance().login(MainActivity.getInstance());
    }

    //登出
    public void logout(){
        FreePlatform.getInstance().logout();
    }

    //开启游戏悬浮窗
    public void showGameFloat(){
        FreePlatform.getInstance().startFloat();
    }

    //隐藏游戏悬浮窗
    public void hideGameFloat(){
        FreePlatform.getInstance().hideFloat();
    }

    //绑定账号
    public void BindPhone() {
        // Binding goes through the SDK's updateAccount; its result comes back as code 12 or 13 in
        // onResult.
        FreePlatform.getInstance().updateAccount();
    }

    //切换账号
    public void SwitchAccount(){
        FreePlatform.getInstance().switchAccount(MainActivity.getInstance());
    }

    /**
     * Each lifecycle method below forwards the matching activity event to FreePlatform and does
     * nothing else.
     */
    public void onCreate(){
        FreePlatform.getInstance().onCreate();
    }

    public void onStop(){
        FreePlatform.getInstance().onStop();
    }

    public void onPause(){
        FreePlatform.getInstance().onPause();
    }

    public void onDestroy(){
        FreePlatform.getInstance().onDestory();
    }

    public void onResume(){
        FreePlatform.getInstance().onResume();
    }

    public void onStart(){
        FreePlatform.getInstance().onStart();
    }

    //向 Unity 发送消息
    private void SendToUnity_FreePlatform( int code, String content ){
        try {
            Map<String,Object> _msg = new HashMap<String, Object>();
            _msg.put("code", code);
            // Empty content leaves out the info key, giving for example {"code":3000}; non-empty
            // content must parse as a JSON object, or the exception is printed and nothing is
            // sent.
            if( content.length() > 0 ){
                _msg.put("info", new JSONObject(content));
            }

            JSONObject _json = new JSONObject(_msg);
            // Same target object and method as the registration message in init, so Unity receives
            // both kinds of message through one receiver.
            UnityPlayer.UnitySendMessage("SDKUtility","Recv_SDK_Callback",_json.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
