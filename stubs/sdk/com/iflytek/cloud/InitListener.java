/*
 * Stand-in for the iFlytek MSC speech SDK's InitListener, which no registry serves: told the code
 * of the engine's start-up.
 */
package com.iflytek.cloud;

public interface InitListener {

	void onInit(int code);
}
