/*
 * Starts the app-wide SDK setup from the Application callbacks, but only in the app's main
 * process. onCreate loads manifest meta-data into AppConfig and stores the shared preferences. It
 * then registers the SDKBase implementation with SDKLifeMgr and forwards the create event;
 * onTerminate forwards termination. The main-process answer is computed once and cached.
 */
package com.lorretec.ddxy;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lorretec.ddxy.sdk.SDKBase;
import com.lorretec.ddxy.sdk.SDKCommon;
import com.lorretec.ddxy.sdk.SDKLifeMgr;

import java.util.List;

public class ApplicationProxy {
    private static ApplicationProxy _instance;
    public  static ApplicationProxy getInstance(){
        if(_instance==null) _instance = new ApplicationProxy();
        return _instance;
    }
    private Application _application;
    /**
     * The application is stored before the process check so isMainProcess can reach the
     * ActivityManager.
     */
    public void onCreate(Application app){
        _application = app;
        // Starts as an empty Bundle so AppConfig still receives a Bundle when the package lookup
        // throws.
        Bundle metaData = new Bundle();
        if(!isMainProcess()){
            return;
        }
        try {
            ApplicationInfo ai = _application.getPackageManager().getApplicationInfo(_application.getPackageName(), PackageManager.GET_META_DATA);
            metaData = ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // AppConfig must be filled before SDKBase is first touched, because SDKBase's static
        // initializer reads the sdk_impl key from it.
        AppConfig.init(metaData);
        SDKCommon.initSharedPreferences(_application.getSharedPreferences("GAME_PREF",Context.MODE_PRIVATE));
        SDKLifeMgr.getInstance().register(SDKBase.getInstance());
        SDKLifeMgr.getInstance().onAppCreate(_application);
    }
    public void onTerminate(){
        if(!isMainProcess()){
            return;
        }
        SDKLifeMgr.getInstance().onAppTerminate();
    }

    /**
     * Null means not yet computed; isMainProcess fills it on the first call.
     */
    private Boolean _isMainProcess=null;
    protected boolean isMainProcess(){
        if(_isMainProcess==null){
            _initIsMainProcess();
        }
        return _isMainProcess;
    }

    /**
     * Finds this pid among the running processes and compares its process name with the package
     * name. A process named like the package plus a suffix such as :remote counts as not main, and
     * a null list or a pid that is not listed also yields false.
     */
    private void _initIsMainProcess() {
        ActivityManager activityManager = (ActivityManager)_application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
        if(runningProcesses==null){
            _isMainProcess=false;
            return;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.pid == android.os.Process.myPid()) {
                _isMainProcess=processInfo.processName.equals(_application.getPackageName());
                return ;
            }
        }
        _isMainProcess=false;
    }
}
