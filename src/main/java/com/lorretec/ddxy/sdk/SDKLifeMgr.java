/*
 * Acts as a single lifecycle hub: components register once, and each ISDKLife call made on the
 * manager is forwarded to every registered component in registration order. ApplicationProxy
 * registers the SDKBase implementation and sends onAppCreate and onAppTerminate through it.
 */
package com.lorretec.ddxy.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SDKLifeMgr implements ISDKLife {

    private static SDKLifeMgr _instance=null;
    public static SDKLifeMgr getInstance(){
        if(_instance==null){
            _instance = new SDKLifeMgr();
        }
        return _instance;
    }
    private SDKLifeMgr(){

    }

    /**
     * Keeps insertion order and allows duplicates: a component registered twice receives each call
     * twice, and unregister removes only the first occurrence.
     */
    private List<ISDKLife> mList = new ArrayList<>();

    public void register(ISDKLife cb){
        // Null is ignored, so ApplicationProxy can pass SDKBase.getInstance() even when no
        // implementation was created.
        if(cb!=null) {
            mList.add(cb);
        }
    }
    public void unregister(ISDKLife cb){
        if(cb!=null) {
            mList.remove(cb);
        }
    }

    @Override
    public void onAppCreate(Application app){
        // The for-each iterator throws if a callback registers or unregisters during dispatch, and
        // an exception from one callback stops delivery to those after it; the same holds for
        // every forwarding method below.
        for(ISDKLife cb:mList){
            cb.onAppCreate(app);
        }
    }

    @Override
    public void onAppTerminate(){
        for(ISDKLife cb:mList){
            cb.onAppTerminate();
        }
    }

    @Override
    public void onCreateBase(Activity activity){
        for(ISDKLife cb:mList){
            cb.onCreateBase(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        for(ISDKLife cb:mList){
            cb.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        for(ISDKLife cb:mList){
            cb.onDestroy();
        }
    }

    @Override
    public void onPause(){
        for(ISDKLife cb:mList){
            cb.onPause();
        }
    }

    @Override
    public void onResume() {
        for(ISDKLife cb:mList){
            cb.onResume();
        }
    }

    @Override
    public void onStart() {
        for(ISDKLife cb:mList){
            cb.onStart();
        }
    }

    @Override
    public void onStop(){
        for(ISDKLife cb:mList){
            cb.onStop();
        }
    }

    @Override
    public void onRestart(){
        for(ISDKLife cb:mList){
            cb.onRestart();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for(ISDKLife cb:mList){
            cb.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onNewIntent(Intent intent){
        for(ISDKLife cb:mList){
            cb.onNewIntent(intent);
        }
    }

    @Override
    public void onPermissionReqFinish() {
        for(ISDKLife cb:mList){
            cb.onPermissionReqFinish();
        }
    }

    @Override
    public void onGameEvent(String eventType,JSONObject data){
        for(ISDKLife cb:mList){
            cb.onGameEvent(eventType,data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        for(ISDKLife cb:mList){
            cb.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        for(ISDKLife cb:mList){
            cb.onConfigurationChanged(newConfig);
        }
    }
}
