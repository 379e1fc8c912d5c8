/*
 * Parses a JSON reply whose data field is a JSON array of places into an ArrayList of PlaceVO.
 * Gson is given a TypeToken so the element type survives erasure. Code 200 with a data field ends
 * in onHttpSuccess with this request's backCode. Any other code goes to onHttpError, and malformed
 * JSON or a missing code or data field goes through onFail to onHttpError.
 */
package com.zalnenex.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.PlaceVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointPlaceRequest1 extends BaseRequest {
	public static final int PLACE = 2;
	private Context ctx;
	private HttpCallback httpCallback;
	private int backCode;

	public AppointPlaceRequest1(Context ctx, int backCode,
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
				JSONObject j = new JSONObject(data);
				int code = j.getInt("code");
				if (code == 200) {
					UIResponse response = new UIResponse();
					if (!TextUtils.isEmpty(j.getString("data"))) {
						Log.e("Fly", "---->" + j.getString("data"));
						ArrayList<PlaceVO> datas = null;
						try {
							Gson gson = new Gson();
							// If Gson throws, datas stays null and the response is still sent as a
							// success with null data; an empty data string leaves the data unset
							// the same way.
							datas = gson.fromJson(j.getString("data"),
									new TypeToken<ArrayList<PlaceVO>>() {
									}.getType());
						} catch (Exception e) {
							e.printStackTrace();
						}
						response.setData(datas);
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

	}

	@Override
	public void onFail(int error) {
		httpCallback.onHttpError(backCode);
	}
}
