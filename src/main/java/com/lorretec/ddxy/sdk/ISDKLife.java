/*
 * Declares the callbacks an SDK component receives: application start and end, activity lifecycle,
 * activity results, intents, permission outcomes, configuration changes and game events.
 * SDKLifeMgr implements it to fan each call out to registered components, and SDKCommon gives
 * several default bodies.
 */
package com.lorretec.ddxy.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

public interface ISDKLife {
    void onAppCreate(Application app);
    void onAppTerminate();

    void onCreateBase(Activity activity);
    void onCreate(Bundle savedInstanceState);
    void onDestroy();

    void onPause();
    void onResume();

    void onStart();
    void onStop();

    void onRestart();
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onNewIntent(Intent intent);
    void onPermissionReqFinish();
    void onGameEvent(String eventType, JSONObject data);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onConfigurationChanged(Configuration newConfig);
}
