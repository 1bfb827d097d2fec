package com.lorretec.ddxy.sdk;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.lorretec.ddxy.Promise;

import java.util.UUID;

/**
 * Stand-in for the channel's sign-in and billing SDK, which is not part of this project. It signs
 * in a local guest and takes no payment.
 */
public class StubSDK extends SDKBase {
    private static final String OPEN_ID_KEY = "stub_open_id";
    private static boolean sPaid = false;

    /**
     * Only tests call this.
     */
    public static void setPaidForTest(boolean paid){
        sPaid = paid;
    }

    /**
     * The guest's openId is made once and kept in GAME_PREF; the token is new each time.
     */
    @Override
    protected void loginInner(int iLoginSubType){
        SharedPreferences pref = getSharedPref();
        String openId = pref.getString(OPEN_ID_KEY, null);
        if(openId==null){
            openId = UUID.randomUUID().toString();
            pref.edit().putString(OPEN_ID_KEY, openId).apply();
        }
        onLoginSucc(openId, UUID.randomUUID().toString(), null);
    }

    @Override
    protected void payInner(int goodsID, String goodsName, String callbackInfo, JSONObject orderData, JSONObject appInfo){
        if(sPaid){
            onPaySucc();
        }else{
            onPayError("unpaid");
        }
    }

    @Override
    public Promise getPrepayParam(int goodsID, String goodsName, String callbackInfo){
        JSONObject o = new JSONObject();
        o.put("goodsID", goodsID);
        o.put("goodsName", goodsName);
        o.put("callbackInfo", callbackInfo);
        return Promise.Resolve(o);
    }

    @Override
    public void onAppCreate(Application app){}
    @Override
    public void onAppTerminate(){}
    @Override
    public void onCreate(Bundle savedInstanceState){}
    @Override
    public void onDestroy(){}
    @Override
    public void onPause(){}
    @Override
    public void onResume(){}
    @Override
    public void onStart(){}
    @Override
    public void onStop(){}
    @Override
    public void onRestart(){}
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){}
    @Override
    public void onNewIntent(Intent intent){}
}
