/*
 * Reports an HTTP request's outcome by request id: success with a UIResponse, or error.
 */
package com.zalnenex.http.handle;

import com.zalnenex.http.base.UIResponse;

/**
 * Handle HTTP callbacks.
 * 
 */
public interface HttpCallback {

	public void onHttpSuccess(int requestId, UIResponse response);

	public void onHttpError(int requestId);
}
