/*
 * Parses a JSON reply and, on code 200, passes its data field as a raw string inside a UIResponse
 * to onHttpSuccess with the backCode given at construction. Any other code, malformed JSON or a
 * missing field ends in onHttpError; parse failures get there through onFail, which ignores its
 * error argument. An empty body triggers no callback.
 */
package com.zalnenex.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class CoachNowMoneyRequest extends BaseRequest {
	private Context ctx;
	private HttpCallback httpCallback;
	private int backCode;

	public CoachNowMoneyRequest(Context ctx, int backCode,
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
				if (verifyJson.getInt("code") == 200) {
					UIResponse response = new UIResponse();
					response.setData(verifyJson.getString("data"));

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

	public static final int MONEY_BACK_CODE = 0x01;
}
