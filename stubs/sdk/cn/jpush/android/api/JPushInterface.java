/*
 * Stand-in for the JPush SDK's JPushInterface, which no registry serves. It has only what the app
 * calls: setAlias(Context, String, TagAliasCallback) and resumePush(Context), from LoginActivity,
 * LoginActivity2 and RegisterAuditActivity. Here no push service runs: setAlias keeps the alias in
 * the SharedPreferences file "jpush" (key "alias"; an empty alias clears it) and answers
 * gotResult(0, alias, no tags) on the main looper; resumePush records "stopped" = false there.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Set;

public class JPushInterface {

	/** SharedPreferences file holding the stand-in's state. */
	public static final String PREFS_NAME = "jpush";
	public static final String KEY_ALIAS = "alias";
	public static final String KEY_STOPPED = "stopped";

	private JPushInterface() {
	}

	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (alias == null || alias.length() == 0) {
			editor.remove(KEY_ALIAS);
		} else {
			editor.putString(KEY_ALIAS, alias);
		}
		editor.apply();
		// Here the callback always gets code 0 without any server being asked, whereas the JPush
		// SDK reports failures such as timeouts with nonzero codes.
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, alias, Collections.<String>emptySet());
				}
			});
		}
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
	}

	private static SharedPreferences prefs(Context context) {
		Context app = context.getApplicationContext();
		return (app != null ? app : context).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
