/*
 * Hosts the game in a WebView that loads index.html from the app's assets with JavaScript enabled,
 * and covers it with the SDK's splash view until a page finishes loading. Every lifecycle
 * callback, activity result, new intent and configuration change goes to SDKLifeMgr after the
 * superclass call, and the activity itself is handed over before anything else in onCreate. Once
 * loading has started, ungranted SDK permissions are requested, and
 * SDKLifeMgr.onPermissionReqFinish fires either at once or when this activity's request result
 * comes back. Native code reaches the game through sendToJS, and the back key goes through the
 * SDK's exit prompt before the default confirm dialog.
 */
package com.lorretec.ddxy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lorretec.ddxy.sdk.SDKBase;
import com.lorretec.ddxy.sdk.SDKLifeMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * The game screen: a WebView running the game's scripts, with the SDK's splash over it until the
 * start page has loaded. Hands the activity and its lifecycle to SDKLifeMgr.
 */
public class MainActivity extends Activity {
    /**
     * Request code for the permission request; only results carrying this code end the permission
     * step in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST = 1;
    /**
     * Window in milliseconds during which a second back press in defaultClickBackToast exits.
     */
    private static final long BACK_AGAIN_MS = 2000;

    private FrameLayout mRoot;
    private WebView mWebView;
    /**
     * Splash covering the WebView. It is null when no SDK exists or once a page has finished
     * loading, which also makes the removal in onPageFinished run at most once.
     */
    private View mSplash;
    /**
     * Elapsed-realtime instant before which another toast-mode back press exits; starting at 0
     * means the first press can never exit.
     */
    private long mExitDeadline = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // onCreateBase gives the SDK this activity (the tests read it back as SDKBase.mActivity),
        // and it runs before the SDK's onCreate and before createSplash below.
        SDKLifeMgr.getInstance().onCreateBase(this);
        SDKLifeMgr.getInstance().onCreate(savedInstanceState);

        mRoot = new FrameLayout(this);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The client removes the splash when loading finishes; without it the splash would stay
        // over the game.
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url){
                if(mSplash!=null){
                    mRoot.removeView(mSplash);
                    mSplash = null;
                }
            }
        });
        // The WebView is added first so the splash, added after it, draws on top in the
        // FrameLayout.
        mRoot.addView(mWebView);
        // SDKBase.getInstance() is null when no SDK could be created: no splash then.
        if(SDKBase.getInstance()!=null){
            mSplash = SDKBase.getInstance().createSplash();
            mRoot.addView(mSplash);
        }
        setContentView(mRoot);
        mWebView.loadUrl("file:///android_asset/index.html");
        // Runs last in onCreate; when nothing needs asking, onPermissionReqFinish is reported from
        // here, before onStart.
        askPermissions();
    }

    /**
     * Collects the SDK's necessary and then optional permissions that are not yet granted, in that
     * order and with duplicates kept, and asks for them in one system request. With no SDK, or
     * with everything granted, it reports onPermissionReqFinish at once. Example: necessary CAMERA
     * and optional RECORD_AUDIO already granted gives a request for CAMERA only.
     */
    private void askPermissions(){
        List<String> asked = new ArrayList<>();
        SDKBase sdk = SDKBase.getInstance();
        if(sdk!=null){
            for(String[] ps : new String[][]{sdk.necessaryPermissions(), sdk.optionalPermissions()}){
                for(String p : ps){
                    if(checkSelfPermission(p)!=PackageManager.PERMISSION_GRANTED) asked.add(p);
                }
            }
        }
        if(asked.isEmpty()){
            SDKLifeMgr.getInstance().onPermissionReqFinish();
        }else{
            requestPermissions(asked.toArray(new String[0]), PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKLifeMgr.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result reaches the SDKs, but only this activity's own request code ends the
        // permission step, whether the permissions were granted or denied.
        if(requestCode==PERMISSION_REQUEST){
            SDKLifeMgr.getInstance().onPermissionReqFinish();
        }
    }

    @Override
    protected void onStart(){
        super.onStart();
        SDKLifeMgr.getInstance().onStart();
    }

    @Override
    protected void onResume(){
        super.onResume();
        SDKLifeMgr.getInstance().onResume();
    }

    @Override
    protected void onPause(){
        super.onPause();
        SDKLifeMgr.getInstance().onPause();
    }

    @Override
    protected void onStop(){
        super.onStop();
        SDKLifeMgr.getInstance().onStop();
    }

    @Override
    protected void onRestart(){
        super.onRestart();
        SDKLifeMgr.getInstance().onRestart();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        SDKLifeMgr.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        SDKLifeMgr.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        SDKLifeMgr.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        SDKLifeMgr.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * Calls the game's receiver window.onNativeMessage(action, data) on the UI thread.
     */
    public void sendToJS(final String action, final JSONObject data){
        // runOnUiThread lets SDK callbacks call this from any thread, since a WebView may only be
        // used on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both arguments go through toJSONString, so the action becomes a quoted, escaped
                // string literal and a null data becomes the literal null, e.g.
                // window.onNativeMessage("doLogout",null).
                String js = "window.onNativeMessage(" + JSONObject.toJSONString(action) + "," + JSONObject.toJSONString(data) + ")";
                // The script's return value is not needed, so no callback is passed.
                mWebView.evaluateJavascript(js, null);
            }
        });
    }

    /**
     * The SDK may show its own exit dialog; when it resolves false the default alert shows.
     */
    @Override
    public void onBackPressed(){
        // With no SDK it acts as if the SDK showed nothing, so the default alert appears.
        Promise ask = SDKBase.getInstance()==null ? Promise.Resolve(false) : SDKBase.getInstance().onAskExit();
        ask.then(new Promise.IResFunc() {
            @Override
            public void accept(Object shown) {
                // Only an explicit Boolean false shows the alert. True or any other value does
                // nothing here, and so does a rejection, because then() gets no failure callback.
                if(Boolean.FALSE.equals(shown)){
                    defaultClickBackAlert();
                }
            }
        });
    }

    /**
     * Confirm dialog whose Yes exits through doExit; No only dismisses it.
     */
    public void defaultClickBackAlert(){
        new AlertDialog.Builder(this)
                .setMessage("Leave the game?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doExit();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * The first press shows a toast; a second one within two seconds exits.
     */
    public void defaultClickBackToast(){
        // Example: a press at 10000 ms sets the deadline to 12000. A press at 11500 then exits,
        // while one at 12500 only moves the deadline to 14500 and shows the toast again.
        long now = SystemClock.elapsedRealtime();
        if(now < mExitDeadline){
            doExit();
        }else{
            mExitDeadline = now + BACK_AGAIN_MS;
            Toast.makeText(this, "Press back again to leave the game", Toast.LENGTH_SHORT).show();
        }
    }

    public void doExit(){
        // finish() ends the activity, then the whole process is killed, ending anything else still
        // running in it.
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
