/*
 * Drives MainActivity under Robolectric and checks what reaches SDKs through SDKLifeMgr: the order
 * of forwarded lifecycle calls, the registration rules, the splash logo, the permission step,
 * messages to the game page and both back-key exits. A recording ISDKLife proxy collects call
 * names. The @After method unregisters it because SDKLifeMgr is a process-wide singleton that
 * outlives each test.
 */
package com.lorretec.ddxy.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorretec.ddxy.MainActivity;
import com.lorretec.ddxy.main.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Call names in arrival order; the list is fresh for each test because JUnit creates a new
     * instance per test.
     */
    private final List<String> calls = new ArrayList<>();
    private final ISDKLife listener = TestSupport.recorder(calls);

    @After
    public void unregister() {
        // Runs after every test, including tests that never registered the recorder or already
        // unregistered it.
        SDKLifeMgr.getInstance().unregister(listener);
    }

    @Test
    public void lifecycleReachesRegisteredSdks() {
        SDKLifeMgr.getInstance().register(listener);
        // setup() runs create, start and resume. The expected list shows onPermissionReqFinish
        // right after onCreate, because no permission request is needed here.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Intent request = new Intent(Intent.ACTION_GET_CONTENT);
        controller.get().startActivityForResult(request, 7);
        // Hands back a result for request code 7 so that onActivityResult is forwarded.
        shadowOf(controller.get()).receiveResult(request, 0, null);
        controller.newIntent(new Intent());
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The expected list has onConfigurationChanged and no second onCreate, so the activity
        // handles this change in place instead of being recreated.
        controller.configurationChange(landscape);
        // restart brings onRestart and then onStart again, which is why onStart appears twice.
        controller.pause().stop().restart().destroy();
        assertEquals(Arrays.asList("onCreateBase", "onCreate", "onPermissionReqFinish", "onStart", "onResume",
                "onActivityResult", "onNewIntent", "onConfigurationChanged", "onPause", "onStop", "onRestart", "onStart",
                "onDestroy"), calls);
    }

    @Test
    public void lifeMgrRules() {
        List<String> second = new ArrayList<>();
        ISDKLife other = TestSupport.recorder(second);
        SDKLifeMgr mgr = SDKLifeMgr.getInstance();
        // register(null) is ignored, and registering the same listener twice counts twice: the
        // event below is recorded twice by listener and once by other.
        mgr.register(null);
        mgr.register(listener);
        mgr.register(other);
        mgr.register(listener);
        mgr.onGameEvent(SDKCommon.EVENT_PAY, new JSONObject());
        assertEquals(Arrays.asList("onGameEvent", "onGameEvent"), calls);
        assertEquals(Arrays.asList("onGameEvent"), second);
        // One unregister removes only one of the two registrations, so listener still receives
        // onPause.
        mgr.unregister(listener);
        mgr.unregister(null);
        mgr.onPause();
        mgr.unregister(other);
        assertEquals(Arrays.asList("onGameEvent", "onGameEvent", "onPause"), calls);
        assertEquals(Arrays.asList("onGameEvent", "onPause"), second);
        // mergePermissions concatenates in order and keeps duplicates: {a,b} and {b,c} give a, b,
        // b, c.
        assertArrayEquals(new String[]{"a", "b", "b", "c"},
                SDKCommon.mergePermissions(new String[]{"a", "b"}, new String[]{"b", "c"}));
    }

    @Test
    public void splashShowsTheLogo() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The splash is still attached and visible right after setup, and its image is the
        // splash_logo drawable.
        ImageView logo = activity.findViewById(R.id.imageView);
        assertTrue(logo.isShown());
        assertEquals(R.drawable.splash_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void permissionsAreAskedThenFinished() throws Exception {
        // An SDK with one necessary and one optional permission; RECORD_AUDIO is granted
        // beforehand, so only CAMERA should be asked for.
        SDKBase withPermissions = new StubSDK() {
            @Override
            public String[] necessaryPermissions() { return new String[]{Manifest.permission.CAMERA}; }
            @Override
            public String[] optionalPermissions() { return new String[]{Manifest.permission.RECORD_AUDIO}; }
        };
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // SDKBase.getInstance returns the private static _instance. Swapping it by reflection
        // makes MainActivity use this SDK, and the finally block puts the original back.
        Field instance = SDKBase.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        Object installed = instance.get(null);
        instance.set(null, withPermissions);
        SDKLifeMgr.getInstance().register(withPermissions);
        SDKLifeMgr.getInstance().register(listener);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
            // While the request is outstanding, the permission step has not finished.
            assertFalse(calls.contains("onPermissionReqFinish"));
            // Simulates the system's answer: the result is forwarded first and the finish follows
            // it.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
            assertEquals(Arrays.asList("onRequestPermissionsResult", "onPermissionReqFinish"),
                    calls.subList(calls.size() - 2, calls.size()));
        } finally {
            instance.set(null, installed);
            SDKLifeMgr.getInstance().unregister(withPermissions);
        }
    }

    @Test
    public void messagesReachTheGame() {
        // Sending from an SDK that has no activity attached must not throw.
        new StubSDK().sendToJS("dropped", null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SDKBase sdk = SDKBase.getInstance();
        // doLogout and onLoginChanged send their fixed action names with null data.
        sdk.doLogout();
        assertEquals("window.onNativeMessage(\"doLogout\",null)",
                shadowOf(TestSupport.webViewOf(activity)).getLastEvaluatedJavascript());
        sdk.onLoginChanged();
        assertEquals("window.onNativeMessage(\"onLoginChangedFromSDK\",null)",
                shadowOf(TestSupport.webViewOf(activity)).getLastEvaluatedJavascript());
        JSONObject data = new JSONObject();
        data.put("level", 3);
        sdk.sendToJS("levelUp", data);
        String js = shadowOf(TestSupport.webViewOf(activity)).getLastEvaluatedJavascript();
        assertTrue(js.startsWith("window.onNativeMessage(\"levelUp\","));
        // Parses the text between the first comma and the closing parenthesis back into a
        // JSONObject; "levelUp" contains no comma, so the first comma is the separator.
        assertEquals(data, JSON.parseObject(js.substring(js.indexOf(',') + 1, js.length() - 1)));
    }

    @Test
    public void backAsksBeforeExit() {
        MainActivity leaving = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The exit prompt resolves false here, so the default alert shows.
        leaving.onBackPressed();
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs anything the click posted to the main looper before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(leaving.isFinishing());

        MainActivity staying = Robolectric.buildActivity(MainActivity.class).setup().get();
        staying.onBackPressed();
        alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
        assertFalse(staying.isFinishing());
    }

    @Test
    public void toastNeedsTwoPressesToExit() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.defaultClickBackToast();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // Three seconds is past the 2000 ms window, so the next press only shows the toast again
        // and sets a new deadline; the press after it, with no time passing, exits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.defaultClickBackToast();
        assertFalse(activity.isFinishing());
        activity.defaultClickBackToast();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gameEventsAndCommandDefaults() {
        SDKLifeMgr.getInstance().register(listener);
        // A null data object is passed through to listeners.
        SDKLifeMgr.getInstance().onGameEvent(SDKCommon.EVENT_ENTER_GAME, null);
        assertEquals(Arrays.asList("onGameEvent"), calls);
        // valueOf returns a real value only for a settled Promise, so sdkCommand resolves null at
        // once and onLogout resolves false at once.
        assertNull(TestSupport.valueOf(SDKBase.getInstance().sdkCommand("any", null)));
        assertEquals(false, TestSupport.valueOf(SDKBase.getInstance().onLogout()));
    }
}
