/*
 * Reads the code of a reply and, for 200, passes its message text to the HttpCallback under
 * backCode; other codes and unparsable JSON go to onHttpError.
 */
package com.zalnenex.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineSaveRequest extends BaseRequest{
	private HttpCallback httpCallback;
	public final static int ONLINE_BACK_CODE = 1;
	private Context ctx;
	private int backCode;
	
	public OnlineSaveRequest(Context ctx, int backCode, HttpCallback callBack) {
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

		// A null or empty reply produces no callback.
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject verifyJson = new JSONObject(json);
				int code = verifyJson.getInt("code");
				//成功处理
				if (code == 200) {
					UIResponse response = new UIResponse();		
					// Only message is read; a 200 reply without it throws and ends in onFail
					// instead of success.
					response.setData(verifyJson.getString("message"));
					//交给上层处理
					httpCallback.onHttpSuccess(backCode, response);
				}else {
					//请求失败处理，错误显示
					httpCallback.onHttpError(backCode);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// onFail reports only backCode, so PARSE_ERROR does not reach the callback.
				onFail(PARSE_ERROR);
			}
		}
	}

}
