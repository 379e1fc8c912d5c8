/*
 * Turns the home summary reply into an IndexVO and passes it to the callback. On code 200 the six
 * fields of the "data" object are copied as strings; JSON errors and onFail give onHttpError.
 */
package com.zalnenex.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.IndexVO;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexRequest extends BaseRequest {

	public static final int INDEX_BACK_CODE = 4;

	private HttpCallback httpCallback;
	private Context ctx;
	private int backCode;

	public IndexRequest(Context mContext, int backCode,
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

				JSONObject jdata = null;

				IndexVO vo = null;

				int code = verifyJson.getInt("code");

				// Any other code leaves vo null, yet onHttpSuccess still runs below, so the
				// callback receives a response whose data is null.
				if (code == 200) {

					vo = new IndexVO();

					jdata = new JSONObject(verifyJson.getString("data"));

					vo.setClass_count(jdata.getString("class_count"));
					vo.setOrder_count(jdata.getString("order_count"));
					vo.setUser_count(jdata.getString("user_count"));
					vo.setWeek(jdata.getString("week"));
					vo.setRemain_time(jdata.getString("remain_time"));
					vo.setToday_saying(jdata.getString("today_saying"));

				}

				UIResponse response = new UIResponse();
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
