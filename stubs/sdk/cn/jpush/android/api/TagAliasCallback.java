/*
 * Stand-in for the JPush SDK's TagAliasCallback (the pre-3.0.7 alias API), which no registry
 * serves. The app's login screens pass one to JPushInterface.setAlias; here JPushInterface answers
 * it on the main looper with code 0 (success).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int responseCode, String alias, Set<String> tags);
}
