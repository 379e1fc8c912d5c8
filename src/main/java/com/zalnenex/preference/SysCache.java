/*
 * Holds app-level login and notification settings under the sys_cache name, as a single instance
 * obtained through init. Unlike InfCache, the setters pass values straight to sp.put with no empty
 * check, and the getters keep no fields; they supply their default on every call.
 */
package com.zalnenex.preference;

import android.content.Context;

public class SysCache extends Cache {

    public static final String LOGIN_ACCOUT_KEY = "login_accout";
    public static final String LOGIN_PASSWORD_KEY = "login_password";
    public static final String IS_REMEMBER_KEY = "login_checkbox";
    public static final String IS_FIRST_INTO_APP = "is_first_into_app"; // 是否第一次进入app
    public static final String IS_AUTO_CHECK_VERSION = "is_auto_check_version"; // 是否自动检测新版本
    public static final String IS_RECEIVE_PUSH = "is_receive_push"; // 是否接收推送
    public static final String IS_PUSH_VOICE = "is_push_voice"; // 是否声音提醒
    public static final String IS_PUSH_SHAKE = "is_push_shake"; // 是否震动

    public static final String IS_FIRST_INSTALL_APP = "firstInstallFlag"; // 是否刚安装app

    private static SysCache cache;
    private static final String SP_FILE_NAME = "sys_cache";

    private SysCache(Context c){
        super(c, SP_FILE_NAME);
    }

    /**
     * The first Context is kept, and later ones are ignored until destroy.
     */
    public static SysCache init(Context c){
        if(cache == null){
            cache = new SysCache(c);
        }

        return cache;
    }

    public String getLoginAccount(){
        return getString(LOGIN_ACCOUT_KEY, "");
    }

    public void setLoginAccount(String s){
        // Null or empty strings are passed on as given, so this setter can clear the account,
        // unlike the InfCache setters.
        sp.put(LOGIN_ACCOUT_KEY, s);
    }

    public String getLoginPwd(){
        return getString(LOGIN_PASSWORD_KEY, "");
    }

    public void setLoginPwd(String s){
        sp.put(LOGIN_PASSWORD_KEY, s);
    }

    /**
     * The Boolean cast assumes the key holds what the matching setter wrote. Defaults differ by
     * key: false for remember, voice and shake; true for auto-check, push and first-into-app.
     */
    public boolean getLoginCheck(){
        return (Boolean) sp.get(IS_REMEMBER_KEY, false);
    }

    public void setLoginCheck(boolean s){
        sp.put(IS_REMEMBER_KEY, s);
    }

    public boolean getAutoVersion() {
        return (Boolean) sp.get(IS_AUTO_CHECK_VERSION, true);
    }

    public void setAutoVersion(boolean s) {
        sp.put(IS_AUTO_CHECK_VERSION, s);
    }

    public boolean getReceivePush() {
        return (Boolean) sp.get(IS_RECEIVE_PUSH, true);
    }

    public void setReceivePush(boolean s) {
        sp.put(IS_RECEIVE_PUSH, s);
    }

    public boolean getPushVoice() {
        return (Boolean) sp.get(IS_PUSH_VOICE, false);
    }

    public void setPushVoice(boolean s) {
        sp.put(IS_PUSH_VOICE, s);
    }

    public boolean getPushShake() {
        return (Boolean) sp.get(IS_PUSH_SHAKE, false);
    }

    public void setPushShake(boolean s) {
        sp.put(IS_PUSH_SHAKE, s);
    }

    public boolean getFirstIntoApp() {
        return (Boolean) sp.get(IS_FIRST_INTO_APP, true);
    }

    public void setFirstIntoApp(boolean s) {
        sp.put(IS_FIRST_INTO_APP, s);
    }

    /**
     * This flag is an int with a default of 1, not a boolean; the cast to int unboxes the result,
     * so a value of another type under this key would fail here.
     */
    public int getFirstInstall() {
        return (int) sp.get(IS_FIRST_INSTALL_APP, 1);
    }

    public void setFirstInstall(int s) {
        sp.put(IS_FIRST_INSTALL_APP, s);
    }

    @Override
    public void destroy(){
        cache = null;
    }
}
