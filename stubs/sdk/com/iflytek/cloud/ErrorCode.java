/*
 * Stand-in for the iFlytek MSC speech SDK's ErrorCode, which no registry serves: the codes the app
 * compares with.
 */
package com.iflytek.cloud;

public class ErrorCode {

	public static final int SUCCESS = 0;

	/** The speech component is not installed on the device. */
	public static final int ERROR_COMPONENT_NOT_INSTALLED = 21002;
}
