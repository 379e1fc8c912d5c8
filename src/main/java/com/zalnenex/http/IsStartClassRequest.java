/*
 * Reports the server's answer on whether a class can start by wrapping the reply code in an
 * IsStartClassVO. Every reply that parses goes to onHttpSuccess, so callers decide by the code
 * inside the VO. Only JSON errors and onFail give onHttpError.
 */
package com.zalnenex.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.IsStartClassVO;

import org.json.JSONException;
import org.json.JSONObject;

public class IsStartClassRequest extends BaseRequest {

	public static final int IS_START_CLASS_BACK_CODE = 8;

	private HttpCallback httpCallback;
	private Context ctx;
	private int backCode;

	public IsStartClassRequest(Context mContext, int backCode,
			HttpCallback httpCallback) {
		super(mContext);
		this.ctx = mContext;
		this.backCode = backCode;
		this.httpCallback = httpCallback;
	}

	@Override
	public void onSuccess(String response) {
		parse(response);
	}

	// 解析
	private void parse(String data) {
		// A null or empty body produces no callback.
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject verifyJson = new JSONObject(data);

				int code = verifyJson.getInt("code");
				
				UIResponse response=new UIResponse();
				IsStartClassVO vo = new IsStartClassVO();
				vo.setCode(code);
				// Only codes -1 and -2 carry a message, and only 200 carries data. For example,
				// code 500 yields a VO with just the code set. A -1 reply lacking "message" throws
				// and ends in onHttpError.
				if (code==-1||code==-2) {
					vo.setMessage(verifyJson.getString("message"));
				}
				if (code==200) {
					vo.setData(verifyJson.getString("data"));
				}
				
				response.setData(vo);

				httpCallback.onHttpSuccess(backCode, response);
			} catch (JSONException e) {
				e.printStackTrace();
				onFail(PARSE_ERROR);
			}
		}
	}

	@Override
	public void onFail(int statusCode) {
		httpCallback.onHttpError(backCode);
	}

}
