/*
 * Shared base for SDK components: holds the Activity received through onCreateBase and uses it,
 * cast to MainActivity, to send actions to JS, show back-key prompts and exit, logging when no
 * Activity is set yet. It also provides a static delayed-run Handler, permission list helpers,
 * default no-op lifecycle hooks and a static SharedPreferences slot that ApplicationProxy fills.
 */
package com.lorretec.ddxy.sdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.lorretec.ddxy.MainActivity;
import com.lorretec.ddxy.Promise;

public abstract class SDKCommon implements ISDKLife
{
    public static final String EVENT_ENTER_GAME = "EVENT_ENTER_GAME";
    public static final String EVENT_CREATE_ROLE = "EVENT_CREATE_ROLE";
    public static final String EVENT_LOGIN_SERVER = "EVENT_LOGIN_SERVER";
    public static final String EVENT_PAY = "EVENT_PAY";
    public static final String EVENT_LEVEL_UP = "EVENT_LEVEL_UP";
    public static final String EVENT_REGIST = "EVENT_REGIST";
    public static final String EVENT_EXIT = "EVENT_EXIT";

	private static final String TAG = "SDKCommon";
	
    /**
     * Null until onCreateBase runs; every Activity call in this class checks it first.
     */
    protected Activity mActivity;

    public void sendToJS(String action, JSONObject data){
        if(mActivity != null){
            ((MainActivity)mActivity).sendToJS(action, data);
        }else{
            Log.e(TAG, "sendToJS function failed because mActivity is null");
        }
    }

    public void defaultClickBackToast(){
        if(mActivity != null){
            ((MainActivity)mActivity).defaultClickBackToast();
        }
    }

    public void defaultClickBackAlert(){
        if(mActivity != null){
            ((MainActivity)mActivity).defaultClickBackAlert();
        }
    }

    /**
     * Created when the class loads, so it posts to the looper of the thread that first loads the
     * class; delayTime is in milliseconds.
     */
    private static Handler s_handler = new Handler();
    public void runDelay(Runnable func, long delayTime){
        s_handler.postDelayed(func, delayTime);
    }

    @Override
	public final void onCreateBase(Activity activity){
        mActivity = activity;
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig){

    }

    @Override
    public void onPermissionReqFinish() {
    }

    public Promise onAskExit(){
        return Promise.Resolve(false);
    }

    public void doExit(){
        if(mActivity!=null){
            ((MainActivity)mActivity).doExit();
        }else{
            Log.e(TAG," doExit failed because mActivity is null");
        }
    }

    public String[] necessaryPermissions(){return new String[]{};}
    public String[] optionalPermissions(){return new String[]{};}

    /**
     * Concatenates in order: {A,B} and {C} give {A,B,C}. Duplicates are kept, and both arrays must
     * be non-null.
     */
    protected static String[] mergePermissions(String[] ps1,String[] ps2){
        String[] result = new String[ps1.length+ps2.length];
        int idx=0;
        for(String s:ps1){
            result[idx]=s;
            ++idx;
        }
        for(String s:ps2){
            result[idx]=s;
            ++idx;
        }
        return result;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){}


    @Override
    public void onGameEvent(String eventType, JSONObject data){

        Log.d(TAG, "onGameEvent:"+eventType);
        if(data!=null){
            Log.d(TAG, data.toString());
        }

    }



    private static SharedPreferences sSharedPreferences;
    /**
     * Set from ApplicationProxy.onCreate in the main process; getSharedPref returns null before
     * that and in other processes.
     */
    public static void initSharedPreferences(SharedPreferences s) {
        sSharedPreferences = s;
    }
    public static SharedPreferences getSharedPref(){
        return sSharedPreferences;
    }
}
