/*
 * Robolectric tests that MainActivity's account, payment, binding, floating-window, lifecycle,
 * tracking and emulator calls reach their SDKs. They also check that FreePlatformUtil.onResult
 * maps each SDK result code to the expected Unity message code. Results are injected by calling
 * onResult directly. Checks count SDK log lines and Unity messages by code.
 */
package com.miletra.snxxz;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.allugame.freesdk.callback.FreeRegisterCallback;
import com.allugame.freesdk.port.FreePlatform;
import com.allugame.freesdk.util.YLSPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    @Test
    public void loginLogoutAndSwitchAccountMapSdkResults() throws Exception {
        MainActivity activity = Game.launch();
        activity.FreePlatformLogin();
        activity.SwitchAccount();
        // Login and SwitchAccount each send 3003, and logout sends 3004.
        assertEquals(2, Game.unity(3003).size());
        activity.FreePlatformLogout();
        assertEquals(1, Game.unity(3004).size());

        // Result 3 with account JSON sends 3002 carrying that JSON under "info", and triggers the
        // platform auth and the ad SDK login.
        FreePlatformUtil.getInstance().onResult(3, "{\"uid\":\"u1\",\"token\":\"t\"}");
        assertEquals("u1", Game.unity(3002).get(0).getJSONObject("info").getString("uid"));
        assertTrue(Game.logged("FreePlatform", "auth") && Game.logged("LLADSDK", "login"));
        int sent = Game.count("Unity");
        // Result 3 with unparseable data, and result 5, must send nothing to Unity at all.
        FreePlatformUtil.getInstance().onResult(3, "not json");
        FreePlatformUtil.getInstance().onResult(5, "");
        assertEquals(sent, Game.count("Unity"));
        // Result 8 maps to 3005 and result 2 to 3001.
        FreePlatformUtil.getInstance().onResult(8, "");
        FreePlatformUtil.getInstance().onResult(2, "");
        assertEquals(1, Game.unity(3005).size());
        assertEquals(1, Game.unity(3001).size());
    }

    @Test
    public void registeredAccountReachesUnityAndAds() throws Exception {
        MainActivity activity = Game.launch();
        // The register callback is private to FreePlatform, so it is read by reflection and
        // invoked the way the SDK would after a successful registration.
        Field field = FreePlatform.class.getDeclaredField("m_RegisterCallback");
        field.setAccessible(true);
        int ads = Game.count("LLADSDK");
        for (String account : new String[]{"player1", "player2"}) {
            // The account name is read from the SDK's shared preferences, so each pass stores a
            // different one before firing the callback.
            activity.getSharedPreferences(YLSPUtil.SP_NAME, Context.MODE_PRIVATE).edit().putString("account", account).commit();
            ((FreeRegisterCallback) field.get(FreePlatform.getInstance())).onResult(true);
        }
        assertEquals("player1", Game.unity(3011).get(0).getString("account"));
        assertEquals("player2", Game.unity(3011).get(1).getString("account"));
        // Each registration also writes exactly one ad SDK log line.
        assertEquals(ads + 2, Game.count("LLADSDK"));
    }

    @Test
    public void payReachesSdkUnpaidAndMapsResults() {
        MainActivity activity = Game.launch();
        // Pay forwards name, order, amount and server unchanged, and each call sends 3007 before
        // any result arrives.
        activity.Pay("60 钻石", "order-1", 6.0f, "server1");
        activity.Pay("月卡", "order-2", 30.0f, "server2");
        assertTrue(Game.logged("FreePlatform", "pay: 60 钻石, order-1, 6.0, server1"));
        assertTrue(Game.logged("FreePlatform", "pay: 月卡, order-2, 30.0, server2"));
        assertEquals(2, Game.unity(3007).size());
        // Result 9000 maps to 3006 and 6001 to 3008.
        FreePlatformUtil.getInstance().onResult(9000, "");
        FreePlatformUtil.getInstance().onResult(6001, "");
        assertEquals(1, Game.unity(3006).size());
        assertEquals(1, Game.unity(3008).size());
    }

    @Test
    public void bindPhoneAndGameFloatReachSdk() {
        MainActivity activity = Game.launch();
        activity.BindPhone();
        assertEquals(1, Game.unity(3010).size());
        // BindPhone sends 3010 when called, and result 12 maps to 3009.
        FreePlatformUtil.getInstance().onResult(12, "");
        assertEquals(1, Game.unity(3009).size());
        activity.ShowGameFloat();
        activity.HideGameFloat();
        assertTrue(Game.logged("FreePlatform", "startFloat") && Game.logged("FreePlatform", "hideFloat"));
    }

    @Test
    public void lifecycleReachesSdks() {
        ActivityController<MainActivity> controller = Game.launch(4L << 30);
        // Exercises a new intent, an activity result, a configuration change and every remaining
        // lifecycle step, so each callback can be found in the SDK logs. Destroy also exits the
        // tracking SDK.
        controller.newIntent(new Intent("game.push"));
        controller.get().onActivityResult(7, 1, null);
        controller.get().onConfigurationChanged(new Configuration());
        controller.pause().stop().restart().destroy();
        // Log names are matched exactly as the SDK wrappers write them.
        for (String call : new String[]{"onStart", "onResume", "onPause", "onStop", "onRestart", "onDestory", "onActivityResult 7 1", "onConfigurationChanged"})
            assertTrue(call, Game.logged("LLADSDK", call));
        for (String call : new String[]{"onCreate", "onStart", "onResume", "onPause", "onStop", "onDestory"})
            assertTrue(call, Game.logged("FreePlatform", call));
        assertTrue(Game.logged("Tracking", "exitSdk"));
    }

    @Test
    public void trackingGetsEachEventWithItsValues() {
        MainActivity activity = Game.launch();
        activity.TrackRegister("player1");
        activity.TrackLogin("player1");
        activity.TrackPaymentStart("tx1", "alipay", "CNY", 6.0f);
        activity.TrackPaymentFinish("tx1", "alipay", "CNY", 6.0f);
        assertTrue(Game.logged("Tracking", "register player1") && Game.logged("Tracking", "login player1"));
        assertTrue(Game.logged("Tracking", "paymentStart tx1 alipay CNY 6.0") && Game.logged("Tracking", "payment tx1 alipay CNY 6.0"));
    }

    @Test
    public void emulatorCheckReadsBuildValues() {
        MainActivity activity = Game.launch();
        activity.IsEmulator();
        // Changing only the hardware value flips the result from false to true, so the check reads
        // Build values at call time instead of caching them.
        ShadowBuild.setHardware("ranchu");
        activity.IsEmulator();
        assertTrue(Game.logged("EmulatorDetectUtil", "isEmulator: false") && Game.logged("EmulatorDetectUtil", "isEmulator: true"));
    }
}
