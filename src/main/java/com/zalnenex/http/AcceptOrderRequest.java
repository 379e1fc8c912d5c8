/*
 * Turns the JSON reply to a request into a UIResponse for the HttpCallback, and tags every
 * callback with the backCode given at construction. onSuccess hands the body to parse. Code 200
 * carries the data string and code 0 carries the message string, and both reach onHttpSuccess, so
 * callers must read the response code to tell them apart. An empty body produces no callback at
 * all.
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

public class AcceptOrderRequest extends BaseRequest {
	private Context ctx;
	private HttpCallback httpCallback;
	private int backCode;

	public AcceptOrderRequest(Context ctx, int backCode,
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
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject verifyJson = new JSONObject(data);
				UIResponse response = new UIResponse();
				int code = verifyJson.getInt("code");
				Log.e("Fly", "返回的code====" + code);
				response.setCode(verifyJson.getInt("code"));
				if (code == 200) {
					try {
						// A missing data field is only printed, so the response still goes out
						// with code 200 and no data.
						response.setData(verifyJson.getString("data"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					httpCallback.onHttpSuccess(backCode, response);
				} else if (code == 0) {
					try {
						response.setData(verifyJson.getString("message"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					httpCallback.onHttpSuccess(backCode, response);
				} else {
					// Any other code, like unparsable JSON, ends in onHttpError. PARSE_ERROR is
					// ignored by onFail.
					onFail(PARSE_ERROR);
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

	public static final int LOAD_ORDERS_BACK_CODE=20;
	
	public static final int ACCEPT_ORDER_BACK_CODE=21;
}
