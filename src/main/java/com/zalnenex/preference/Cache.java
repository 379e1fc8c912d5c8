/*
 * Base for caches backed by one SPUtils file. getString turns any stored value into text with
 * toString() and passes null through. clear() wipes the file first and then calls destroy(), so
 * each subclass can drop what it holds.
 */
package com.zalnenex.preference;

import android.content.Context;

import com.zalnenex.util.SPUtils;

/**
 * 基础缓存类
 */
public abstract class Cache {

    public SPUtils sp;

    public Cache(Context ctx, String spFileName) {
        sp = new SPUtils(ctx, spFileName);
    }

    public abstract void destroy();

    public String getString(String key, String defValue) {
        Object o = sp.get(key, defValue);
        if (o == null)
            return null;
        return o.toString();
    }

    public void clear() {
        sp.clear();
        destroy();
    }

    public void remove(String key) {
        sp.remove(key);
    }
}
