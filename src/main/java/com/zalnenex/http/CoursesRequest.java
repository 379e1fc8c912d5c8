/*
 * Parses a course list reply. Gson turns the data field, a JSON array, into an ArrayList of
 * CoursesVO for onHttpSuccess under this request's backCode. Non-200 codes, JSON errors and Gson
 * errors all end in onHttpError.
 */
package com.zalnenex.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.CoursesVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CoursesRequest extends BaseRequest {

	private Context ctx;
	private HttpCallback httpCallback;
	private int backCode;

	public CoursesRequest(Context ctx, int backCode, HttpCallback httpCallback) {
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
			Log.e("Fly", "课程列表---->" + data);
			try {
				JSONObject j = new JSONObject(data);
				int code = j.getInt("code");
				if (code == 200) {
					// A data value of the string 0 is reported as success with a null response
					// instead of a UIResponse, so the receiver must handle null.
					if (!j.getString("data").equals("0")) {
						UIResponse response = new UIResponse();
						ArrayList<CoursesVO> datas = null;
						try {
							Gson gson = new Gson();
							datas = gson.fromJson(j.getString("data"),
									new TypeToken<ArrayList<CoursesVO>>() {
									}.getType());

						} catch (Exception e) {
							e.printStackTrace();
							// A Gson failure here reports an error and returns before any success
							// call, unlike AppointPlaceRequest1, which sends null data as success.
							httpCallback.onHttpError(backCode);
							return;
						}
						response.setData(datas);

						httpCallback.onHttpSuccess(backCode, response);
					} else {
						httpCallback.onHttpSuccess(backCode, null);
					}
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

	public static final int COURSES_OFF = 0x02;

	public static final int COURSES_ON = 0x03;

	public static final int COURSES = 0x04;

}
