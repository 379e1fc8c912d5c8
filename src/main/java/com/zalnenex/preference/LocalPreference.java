/*
 * Stores the LocalPreferenceType flags through BasePreference under LOCAL_READ_PREFERENCE,
 * encrypting each value with TripleDES and Base64 on write and reversing that on read.
 */
package com.zalnenex.preference;

import android.content.Context;

import com.zalnenex.util.TripleDES;

public class LocalPreference extends BasePreference {

    public static enum LocalPreferenceType {
        IS_READ_FIRST_LOGIN,         //是否是第一次登陆
        IS_READ_AUTO_CHECK_VERSION,  //是否是自动检查版本
    }

    private static final String LOCAL_PREFERENCE_NAME = "LOCAL_READ_PREFERENCE";

    public LocalPreference(Context context) {
        super(context, LOCAL_PREFERENCE_NAME);

    }

    public void setSecrecyString(LocalPreferenceType type,String value){
        // The key is the enum constant's name(), so renaming a constant leaves its earlier value
        // unreachable.
        super.setString(type.name(), TripleDES.encryptAndBase64(value));
    }
    public String getSecrecyString(LocalPreferenceType type){
        String result = super.getString(type.name());
        // A missing entry returns null without reaching decryptAndBase64.
        if(result == null){
            return null;
        }else{
            return  TripleDES.decryptAndBase64(result);
        }
    }
}
