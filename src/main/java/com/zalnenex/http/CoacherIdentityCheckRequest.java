/*
 * Checks the code in a JSON reply and, on 200, passes the whole unparsed body string, not one
 * field of it, to onHttpSuccess. Other codes and malformed JSON end in onHttpError with this
 * request's backCode.
 */
package com.zalnenex.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class CoacherIdentityCheckRequest extends BaseRequest {
	private Context ctx;
	private HttpCallback httpCallback;
	private int backCode;

	public CoacherIdentityCheckRequest(Context ctx, int backCode,
									   HttpCallback httpCallback) {
		super(ctx);
		this.ctx = ctx;
		this.backCode = backCode;
		this.httpCallback = httpCallback;
	}

	@Override
	public void onSuccess(String data) {
		parse(data);
	}

	private void parse(String data) {
		Log.e("data.size = ", "" + data.length() + data);
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject verifyJson = new JSONObject(data);
				if (verifyJson.getInt("code") == 200) {
					UIResponse response = new UIResponse();
					// setData takes the full body, including code and any message, so the receiver
					// gets every field of the reply as one string.
					response.setData(data);
					httpCallback.onHttpSuccess(backCode, response);
				} else {
					httpCallback.onHttpError(backCode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				onFail(PARSE_ERROR);
			}
		}
	}

	@Override
	public void onFail(int error) {
		httpCallback.onHttpError(backCode);
	}

	public static final int CHECK_BACK_CODE = 2004;
}
