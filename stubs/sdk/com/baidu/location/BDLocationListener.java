/*
 * Stand-in for the Baidu location SDK's BDLocationListener, which no registry serves. It has only
 * what the app implements: onReceiveLocation(BDLocation), called on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
