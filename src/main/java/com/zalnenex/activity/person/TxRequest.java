/*
 * Turns a JSON reply from BaseRequest into a UIResponse and reports it to an HttpCallback, tagged
 * with the backCode given to the constructor so one callback can tell several requests apart. A
 * "code" of 0 or 200 counts as success, with "data", or else "message", as the payload. Any other
 * code, or text that fails to parse, goes to onHttpError.
 */
package com.zalnenex.activity.person;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求
 * 
 */
@SuppressWarnings("all")
public class TxRequest extends BaseRequest {
	
	public static final int COMMON_CODE = 99;
	public static final int COMMON_CODE2 = 101;
	public static final int COMMON_CODE3 = 102;
	public static final int COMMON_CODE4 = 103;

	private Context ctx;
	private int backCode;
	private HttpCallback httpCallback;

	public TxRequest(Context context, int backCode, HttpCallback httpCallback) {
		super(context);

		this.ctx = context;
		this.backCode = backCode;
		this.httpCallback = httpCallback;
	}

	@Override
	public void onSuccess(String response) {
		parse(response);
		Log.i("TAG", "==1"+response);
	}

	private void parse(String data) {
		// An empty body returns without calling either callback, so the caller never hears back
		// for that request.
		if (TextUtils.isEmpty(data))
			return;

		try {
			JSONObject object = new JSONObject(data);
			int code = object.getInt("code");

			UIResponse response = new UIResponse();
			response.setCode(code);

			boolean flag = code == 0 | code == 200;

			if (flag) {
				// The test looks at the raw text, not the keys. If the substring matches but there
				// is no top-level key, getString throws and the flow ends in onHttpError.
				if (data.contains("data")) {
					String field_data = object.getString("data");
					response.setData(field_data);
				} else if (data.contains("message")) {
					String msg = object.getString("message");
					response.setData(msg);
				}

				httpCallback.onHttpSuccess(backCode, response);
			} else {
				httpCallback.onHttpError(backCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			onFail(PARSE_ERROR);
		}
	}

	@Override
	public void onFail(int statusCode) {
		httpCallback.onHttpError(backCode);
	}
}
