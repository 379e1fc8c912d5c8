/*
 * Keeps one shared DataCache over the data_cache file. init builds it on first use, and destroy,
 * which clear() calls, drops it so the next init builds a fresh one. Typed getters read named keys
 * with fixed defaults. The string setters and the refresh-time setter ignore empty input, so those
 * keys can be emptied only through remove or clear.
 */
package com.zalnenex.preference;

import android.content.Context;
import android.text.TextUtils;

/**
 * data缓存数据类
 */
public class DataCache extends Cache {

    public static final String SP_FILE_NAME = "data_cache";
    public static final String HOME_DATA_KEY = "home_data";
    public static final String VOICE_STATE = "voice_state";
    public static final String LOAD_BG_KEY = "load_bg";
    public static final String ATTENTION_ID_KEY = "attention_id_data";
    public static final String HOME_REFRESH_TIME = "client_page_refresh_time";
    public static final String NEW_VERSION = "new_version";//保存版本号
    public static final String CITY_NAME_KEY = "city_name_key";
    /**
     * CITY_NAME_KEY and CITY_NAME_KEY2 are distinct keys, so getCityName and getCityName2 read and
     * write separate values.
     */
    public static final String CITY_NAME_KEY2 = "city_name";
    public static final String EXP_SPEC_URL = "exp_spec_url";
    public static final String COO_MERC_URL = "cooMercUrl";

    /**
     * Holds the single instance. Once it is set, init returns it and ignores the Context passed
     * in.
     */
    private static DataCache cache;

    private DataCache(Context ctx) {
        super(ctx, SP_FILE_NAME);
    }

    public static DataCache init(Context ctx) {
        if (cache == null) {
            cache = new DataCache(ctx);
        }
        return cache;
    }

    public String getHomeData() {
        return getString(HOME_DATA_KEY, null);
    }

    public String getVoiceState() {
        return getString(VOICE_STATE, "on");
    }

    public void setVoiceState(String voiceState) {
        // Null or empty text is dropped silently and the earlier value stays; for example,
        // setVoiceState("") after "off" still leaves "off".
        if (!TextUtils.isEmpty(voiceState)) {
            sp.put(VOICE_STATE, voiceState);
        }
    }

    public void setHomeData(String val) {
        if (!TextUtils.isEmpty(val)) {
            sp.put(HOME_DATA_KEY, val);
        }
    }

    public long getHomeRefreshTime() {
        // The cast unboxes the Object from sp.get and works only on a Long, which is why the
        // default is written 0L and not 0.
        return (long) sp.get(HOME_REFRESH_TIME, 0L);
    }

    public void setHomeRefreshTime(long val) {
        // A zero time is skipped, so a 0 from getHomeRefreshTime means this setter has stored
        // nothing.
        if (val != 0) {
            sp.put(HOME_REFRESH_TIME, val);
        }
    }

    public String getLoadBg() {
        return getString(LOAD_BG_KEY, null);
    }

    public void setLoadBg(String val) {
        if (!TextUtils.isEmpty(val)) {
            sp.put(LOAD_BG_KEY, val);
        }
    }

    public int getAttentionId() {
        // Here the cast needs an Integer, which matches the int default 0.
        return (int) sp.get(ATTENTION_ID_KEY, 0);
    }

    public void setAttentionId(int val) {
        // Unlike the string setters, this stores any int, including 0.
        sp.put(ATTENTION_ID_KEY, val);
    }

    public int getNewVersion() {
        return (int) sp.get(NEW_VERSION, 0);
    }

    public void setNewVersion(int val) {
        sp.put(NEW_VERSION, val);
    }

    @Override
    public void destroy() {
        // Clearing the static reference makes the next init create a new instance, while code
        // still holding the old one can keep calling it.
        DataCache.cache = null;
    }

    public String getExpSpecUrl() {
        return getString(EXP_SPEC_URL, null);
    }

    public void setExpSpecUrl(String val) {
        if (!TextUtils.isEmpty(val)) {
            sp.put(EXP_SPEC_URL, val);
        }
    }

    public String getCooMercUrl() {
        return getString(COO_MERC_URL, null);
    }

    public void setCooMercUrl(String val) {
        if (!TextUtils.isEmpty(val)) {
            sp.put(COO_MERC_URL, val);
        }
    }

    public String getCityName() {
        return getString(CITY_NAME_KEY, null);
    }

    public void setCityName(String val) {
        if (!TextUtils.isEmpty(val)) {
            sp.put(CITY_NAME_KEY, val);
        }
    }

    public String getCityName2() {
        return getString(CITY_NAME_KEY2, null);
    }

    public void setCityName2(String val) {
        if (!TextUtils.isEmpty(val)) {
            sp.put(CITY_NAME_KEY2, val);
        }
    }
}
