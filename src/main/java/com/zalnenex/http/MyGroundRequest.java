/*
 * Checks a reply's code and, for 200, hands the raw data string to the HttpCallback under
 * backCode; anything else is reported as an error.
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

public class MyGroundRequest extends BaseRequest {

	private HttpCallback httpCallback;
	public final static int LIST_BACK_CODE = 4;
	private Context ctx;
	private int backCode;

	public MyGroundRequest(Context ctx, int backCode, HttpCallback callBack) {
		super(ctx);
		this.ctx = ctx;
		this.backCode = backCode;
		this.httpCallback = callBack;
	}

	@Override
	public void onSuccess(String json) {

		parse(json);
		// The log runs after parse, so it follows the callback rather than preceding it.
		Log.i("TAG", "==1" + json);
	}

	@Override
	public void onFail(int statusCode) {
		httpCallback.onHttpError(backCode);
	}

	private void parse(String json) {
		// Null or empty replies produce no callback at all.
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject obj = new JSONObject(json);
				int code = obj.getInt("code");
				if (code == 200) {
					UIResponse response = new UIResponse();

					// data is passed on as text, unparsed, so the caller must decode it.
					response.setData(obj.getString("data"));

					httpCallback.onHttpSuccess(backCode, response);
				} else {
					// A non-200 code goes through onFail, which reports the same backCode as a
					// parse failure.
					onFail(PARSE_ERROR);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				onFail(PARSE_ERROR);
			}
		}
	}

}
