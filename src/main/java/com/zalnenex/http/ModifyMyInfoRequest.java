/*
 * Checks the reply to a profile edit. Code 200 toasts a success message and calls onHttpSuccess
 * with a null response. Any other code, or a JSON error, toasts a failure message and makes no
 * callback. onFail is empty, so failures reported there reach neither a toast nor the callback.
 */
package com.zalnenex.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.util.MsgUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyMyInfoRequest extends BaseRequest {

	public static final int MODIFY_SUCCESS = 91;

	private HttpCallback httpCallback;
	private Context ctx;
	private int backCode;

	public ModifyMyInfoRequest(Context mContext, int backCode,
			HttpCallback httpCallback) {
		super(mContext);
		this.ctx = mContext;
		this.backCode = backCode;
		this.httpCallback = httpCallback;
	}

	@Override
	public void onSuccess(String response) {
		Log.i("TAG", "==1==ModifyMyInfoRequest==" + response);
		parse(response);
	}

	// 解析
	private void parse(String data) {
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject json = new JSONObject(data);
				int code = json.getInt("code");

				if (code == 200) {
					MsgUtil.toast(ctx, "修改成功");
					// The response argument is null; callers only learn that the change was
					// accepted.
					httpCallback.onHttpSuccess(backCode, null);
				} else {

					MsgUtil.toast(ctx, "修改失败");
				}

			} catch (JSONException e) {
				MsgUtil.toast(ctx, "修改失败");
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onFail(int statusCode) {
	}

}
