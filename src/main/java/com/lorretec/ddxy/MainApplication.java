/*
 * Forwards the Application create and terminate callbacks to the ApplicationProxy singleton after
 * the framework's own handling.
 */
package com.lorretec.ddxy;

import android.app.Application;

public class MainApplication extends Application {
    @Override
    public void onCreate(){
        super.onCreate();

        ApplicationProxy.getInstance().onCreate(this);
    }

    @Override
    public void onTerminate(){
        super.onTerminate();

        ApplicationProxy.getInstance().onTerminate();
    }
}
