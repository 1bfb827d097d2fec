/*
 * Holds the manifest meta-data Bundle in a static field and reads typed settings from it, with
 * most getters falling back to a default when the key is absent. init must run before any getter,
 * or the getters throw on the null Bundle.
 */
package com.lorretec.ddxy;

import android.os.Bundle;

public class AppConfig {
    private static Bundle mMetaData;

    public static Bundle getMetaData(){
        return mMetaData;
    }

    public static void init(Bundle metaData) {
        mMetaData = metaData;
    }
    public static boolean isTestEnv() {
        return mMetaData.getBoolean("is_test_env", false);
    }
    public static int agentID() {
        return mMetaData.getInt("agent_id", 0);
    }
    public static String firstName(){return mMetaData.getString("first_name", "");}
    public static int infullType(){return mMetaData.getInt("infull_type", 0);}
    /**
     * No default is given, so a missing key yields null.
     */
    public static String nativeLogo(){return mMetaData.getString("native_logo");}
    public static String nativeCopyright(){
        String nativeCopyright = mMetaData.getString("native_copyright");
        // a missing entry and the literal "null" both mean no copyright text
        if(nativeCopyright == null || nativeCopyright.equals("null")){
            return null;
        }
        return nativeCopyright;
    }
    public static boolean showLoginBtn(){return mMetaData.getBoolean("show_login_btn", false);}
}
