/*
 * Checks application start-up under Robolectric. The manifest's MainApplication must have read its
 * meta-data into AppConfig, opened the GAME_PREF preferences and created StubSDK with the
 * configured agent and first name. Application create and terminate must reach registered ISDKLife
 * listeners. It also checks AppConfig's defaults on empty meta-data, and that start-up in a
 * process whose name differs from the package name sets nothing up.
 */
package com.lorretec.ddxy.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.lorretec.ddxy.AppConfig;
import com.lorretec.ddxy.ApplicationProxy;
import com.lorretec.ddxy.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startReadsManifestAndRegistersTheSdk() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        assertEquals(1001, AppConfig.agentID());
        assertEquals("guest", AppConfig.firstName());
        assertTrue(AppConfig.isTestEnv());
        assertSame(app.getSharedPreferences("GAME_PREF", Context.MODE_PRIVATE), SDKCommon.getSharedPref());
        assertTrue(SDKBase.getInstance() instanceof StubSDK);
        assertEquals(1001, SDKBase.getInstance().agentID());
        assertEquals("guest", SDKBase.getInstance().firstName());

        // A plain Activity is enough to show that onCreateBase stores whichever activity it gets
        // on the SDK.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        SDKLifeMgr.getInstance().onCreateBase(activity);
        assertSame(activity, SDKBase.getInstance().mActivity);

        List<String> calls = new ArrayList<>();
        ISDKLife listener = TestSupport.recorder(calls);
        SDKLifeMgr.getInstance().register(listener);
        // finally unregisters the recorder even if a call throws, because SDKLifeMgr is a
        // singleton shared with later tests.
        try {
            // Calling onCreate and onTerminate again after start-up sends exactly one of each to
            // the listener registered here.
            app.onCreate();
            app.onTerminate();
        } finally {
            SDKLifeMgr.getInstance().unregister(listener);
        }
        assertEquals(Arrays.asList("onAppCreate", "onAppTerminate"), calls);
    }

    @Test
    public void appConfigRules() {
        Bundle metaData = new Bundle();
        // AppConfig keeps reading this same Bundle, so the puts below change what it reports
        // without another init.
        AppConfig.init(metaData);
        assertNull(AppConfig.nativeCopyright());
        assertNull(AppConfig.nativeLogo());
        assertFalse(AppConfig.isTestEnv());
        assertEquals(0, AppConfig.agentID());
        assertEquals("", AppConfig.firstName());
        assertEquals(0, AppConfig.infullType());
        assertFalse(AppConfig.showLoginBtn());
        // The string "null" reads as absent, not as the text null.
        metaData.putString("native_copyright", "null");
        assertNull(AppConfig.nativeCopyright());
        metaData.putString("native_copyright", "(c) ddxy");
        assertEquals("(c) ddxy", AppConfig.nativeCopyright());
    }

    @Test
    public void anotherProcessSetsNothingUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Reports the current pid as the app's ":push" process, so start-up sees a process other
        // than the main one.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":push", android.os.Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
        // Clears what the application's own start-up set, so the null checks below show that the
        // proxy set nothing again.
        AppConfig.init(null);
        SDKCommon.initSharedPreferences(null);
        List<String> calls = new ArrayList<>();
        ISDKLife listener = TestSupport.recorder(calls);
        SDKLifeMgr.getInstance().register(listener);
        try {
            ApplicationProxy proxy = new ApplicationProxy();
            proxy.onCreate(app);
            proxy.onTerminate();
        } finally {
            SDKLifeMgr.getInstance().unregister(listener);
        }
        assertNull(AppConfig.getMetaData());
        assertNull(SDKCommon.getSharedPref());
        // No lifecycle event reaches listeners from such a process.
        assertEquals(Collections.emptyList(), calls);
    }
}
