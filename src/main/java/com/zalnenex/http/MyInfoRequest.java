/*
 * Extracts the result string nested inside data from a code-200 reply and hands it to the
 * HttpCallback under backCode; other codes and malformed JSON both end in onHttpError.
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

public class MyInfoRequest extends BaseRequest {

	private HttpCallback httpCallback;
	private Context ctx;
	private int backCode;
	public final static int ACCEPT_ORDER_BACK_CODE = 13;

	public MyInfoRequest(Context ctx, int backCode, HttpCallback callBack) {
		super(ctx);
		this.ctx = ctx;
		this.backCode = backCode;
		this.httpCallback = callBack;
	}

	@Override
	public void onSuccess(String json) {
		parse(json);
	}

	@Override
	public void onFail(int statusCode) {
		httpCallback.onHttpError(backCode);
	}

	private void parse(String json) {
		// Logged before the empty check, so even a null reply is logged.
		Log.e("TAG", "==2=" + json);
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject obj = new JSONObject(json);
				int code = obj.getInt("code");
				if (code == 200) {
					UIResponse response = new UIResponse();
					// data must be a JSON object holding result; otherwise getJSONObject or
					// getString throws and the caller sees an error.
					response.setData(obj.getJSONObject("data").getString("result"));
					httpCallback.onHttpSuccess(backCode, response);
				} else {
					// onFail ignores its argument and reports backCode.
					onFail(PARSE_ERROR);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				onFail(PARSE_ERROR);
			}
		}
	}

}
