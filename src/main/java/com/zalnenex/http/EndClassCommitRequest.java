/*
 * Parses a JSON reply carrying a message string and reports it through the HttpCallback with this
 * request's backCode. On code 200 the message goes into the UIResponse data for onHttpSuccess.
 * Malformed JSON or a missing field goes through onFail to onHttpError.
 */
package com.zalnenex.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.util.MsgUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EndClassCommitRequest extends BaseRequest {
	private Context ctx;
	private HttpCallback httpCallback;
	private int backCode;

	public EndClassCommitRequest(Context ctx, int backCode,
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

				int code = verifyJson.getInt("code");
				// Any non-200 code shows the server message as a toast and reports the failure
				// to the callback.
				if (code != 200) {
					// The message is read before onHttpError, so a reply without message throws
					// here and reaches onHttpError through onFail instead, still exactly once.
					MsgUtil.toast(ctx, verifyJson.getString("message"));
					httpCallback.onHttpError(backCode);
				} else if (code == 200) {
					UIResponse response = new UIResponse();
					response.setData(verifyJson.getString("message"));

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

	public static final int END_CLASS_COMMIT_BACK_CODE = 0x03;
}
