/*
 * Declares one argument-free callBack hook that callers implement to be notified.
 */
package com.zalnenex.interface_callback;

public interface NoParameterInterface {
	public void callBack();
}
