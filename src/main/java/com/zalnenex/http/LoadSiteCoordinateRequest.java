/*
 * Loads site map markers. On code 200, Gson turns the reply's "data" array into a list of
 * MarkerCD, which is sent to onHttpSuccess. Other codes, org.json errors and onFail give
 * onHttpError.
 */
package com.zalnenex.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.modle.MarkerCD;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadSiteCoordinateRequest extends BaseRequest {

	public static final int LOADSITECOORDINATE_BACK_CODE = 2135;

	private HttpCallback httpCallback;
	private Context ctx;
	private int backCode;

	public LoadSiteCoordinateRequest(Context mContext, int backCode,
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
				if (verifyJson.getInt("code") == 200) {
					UIResponse response = new UIResponse();
					Gson gs = new Gson();
					// The anonymous TypeToken subclass keeps the generic type ArrayList<MarkerCD>
					// at runtime, which erasure would otherwise drop. Gson then maps each JSON
					// object's fields onto MarkerCD by name.
					ArrayList<MarkerCD> ms = gs.fromJson(verifyJson.getString("data"), new TypeToken<ArrayList<MarkerCD>>() {}.getType()) ; 
					response.setData(ms);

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
	public void onFail(int statusCode) {
		httpCallback.onHttpError(backCode);
	}

}
