/*
 * Base for a pluggable platform SDK whose concrete class is named by the sdk_impl meta-data key
 * and created once by reflection. Login and payment calls return a Promise whose resolve callback
 * is parked in a field. The subclass starts the platform flow in loginInner or payInner and later
 * reports through onLoginSucc, onLoginError or the onPay methods. These build a JSON result and
 * settle the parked Promise once. Failures also resolve, told apart by iResult, rather than going
 * through the Promise's fail path.
 */
package com.lorretec.ddxy.sdk;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lorretec.ddxy.AppConfig;
import com.lorretec.ddxy.Promise;
import com.lorretec.ddxy.main.R;

public abstract class SDKBase extends SDKCommon {
    private static SDKBase _instance = null;
    static{
        try{
            _instance = (SDKBase)Class.forName(AppConfig.getMetaData().getString("sdk_impl")).newInstance();
        }catch (ClassNotFoundException e){
            Log.d(SDKBase.TAG, "no sdk impl");
        }catch(Exception e){
            e.printStackTrace();
            Log.e(SDKBase.TAG,"sdk impl create error !!!");
        }
    }

    public static SDKBase getInstance(){
        return _instance;
    }

    protected static final String TAG="SDKBase";

    public View createSplash(){
        return LayoutInflater.from(mActivity).inflate(R.layout.splash, null);
    }

    public int agentID(){
        return AppConfig.agentID();
    }

    public String firstName(){
        return AppConfig.firstName();
    }



    public boolean hasVisitorLogin(){
        return false;
    }
    public boolean hasWXLogin(){
        return false;
    }
    /**
     * Serialized by fastjson through its public fields, so the field names become the keys of the
     * result object.
     */
    private static class SDKAuthReqData{
        public String openId;
        public String token;
        public JSONObject ext;
    }
    private static class SDKLoginCallBackData{
        public int iResult;
        public String strError;
        public SDKAuthReqData reqData;
    }
    /**
     * Holds at most one pending login resolver; a second login before the first completes replaces
     * it, and only the newer Promise is settled by the next report.
     */
    private Promise.IResFunc mloginCallback=null;
    public final Promise login(final int iLoginSubType){
        return new Promise(new Promise.IRun() {
            @Override
            public void run(Promise.IResFunc onDone, Promise.IResFunc onFail) {
                mloginCallback = onDone;
                SDKBase.this.loginInner(iLoginSubType);
            }
        });
    }
    public final Promise relogin(final int iLoginSubType){
        return new Promise(new Promise.IRun() {
            @Override
            public void run(Promise.IResFunc onDone, Promise.IResFunc onFail) {
                mloginCallback = onDone;
                SDKBase.this.reloginInner(iLoginSubType);
            }
        });
    }
    /**
     * Defaults to a plain login; subclasses override it when the platform has a separate re-login
     * flow.
     */
    protected void reloginInner(int iLoginSubType){
        loginInner(iLoginSubType);
    }
    protected abstract void loginInner(int iLoginSubType);
    private void onLoginCallback(SDKLoginCallBackData data){
        // Round-trips through a JSON string to turn the data object into the JSONObject handed to
        // the resolver.
        String sCallbackData = JSONObject.toJSONString(data);
        Log.d(TAG, "LoginCallback:"+sCallbackData);
        if(mloginCallback!=null){
            // The field is cleared before calling, so a repeated success or error report is only
            // logged, not delivered twice.
            Promise.IResFunc callback = mloginCallback;
            mloginCallback = null;
            callback.accept(JSONObject.parseObject(sCallbackData));
        }
    }

    protected void onLoginSucc(String openID,String token,JSONObject extra){
        SDKLoginCallBackData data=new SDKLoginCallBackData();
        {
            data.iResult=0;
            data.reqData = new SDKAuthReqData();
            {
                data.reqData.openId = openID;
                data.reqData.token = token;
                data.reqData.ext = extra;
            }
        }
        onLoginCallback(data);
    }
    protected void onLoginError(String sErrMsg){
        SDKLoginCallBackData data=new SDKLoginCallBackData();
        {
            data.iResult=1;
            data.strError = sErrMsg;
        }
        onLoginCallback(data);
    }
    public Promise onLogout(){
        return Promise.Resolve(false);
    }
    public void doLogout(){
        sendToJS("doLogout", null);
    }
    protected void onLoginChanged(){
        sendToJS("onLoginChangedFromSDK",null);
    }

    public Promise sdkCommand(String eventType, JSONObject data){
        return Promise.Resolve(null);
    }


    private Promise.IResFunc mPayCallback=null;
    public final Promise pay(final int goodsID,final String goodsName,final String callbackInfo,final JSONObject orderData,final JSONObject appInfo){
        return new Promise(new Promise.IRun() {
            @Override
            public void run(Promise.IResFunc onDone, Promise.IResFunc onFail) {
                mPayCallback = onDone;
                SDKBase.this.payInner(goodsID,goodsName,callbackInfo,orderData,appInfo);
            }
        });
    }
    public abstract Promise getPrepayParam(final int goodsID,final String goodsName,final String callbackInfo);
    protected abstract void payInner(int goodsID,String goodsName,String callbackInfo,JSONObject orderData,JSONObject appInfo);
    /**
     * Result codes are 0 success, 1 error with strMsg, -1 unknown and -2 timeout; strMsg is left
     * out when sError is null.
     */
    private void onPayResultInner(int iResult,String sError){
        Log.d(TAG, "onPayResultInner:"+iResult+",error="+sError);
        JSONObject o = new JSONObject();
        {
            o.put("iResult",iResult);
            if(sError!=null)o.put("strMsg",sError);
        }
        if(mPayCallback!=null){
            Promise.IResFunc callback = mPayCallback;
            mPayCallback = null;
            callback.accept(o);
        }
    }
    protected void onPaySucc(){onPayResultInner(0,null);}
    protected void onPayError(String sErrMsg){onPayResultInner(1,sErrMsg);}
    protected void onPayUnknown(){onPayResultInner(-1,null);}
    protected void onPayTimeout(){onPayResultInner(-2,null);}
    /**
     * Arms a timeout for the pay currently pending. For delaySec 30 the check runs after 30000 ms
     * and reports -2 only if the same resolver is still parked, so a pay already settled or
     * replaced by a newer one is left alone. Does nothing when no pay is pending.
     */
    protected void startPayTimeout(long delaySec){
        if(mPayCallback!=null){
            final Promise.IResFunc callbackTmp = mPayCallback;
            runDelay(new Runnable() {
                @Override
                public void run() {
                    if(mPayCallback==callbackTmp){
                        onPayTimeout();
                    }
                }
            }, delaySec*1000);
        }
    }
}
