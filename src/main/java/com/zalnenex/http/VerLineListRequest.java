/*
 * Collects the content string of each entry in the data array of a 200 response into a List of
 * String for the HttpCallback. If the raw body never mentions data, success is still reported,
 * with an empty list. Non-200 codes call onHttpError with the constructor's back code, and JSON
 * errors reach it through onFail.
 */
package com.zalnenex.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线路列表
 * 
 */
public class VerLineListRequest extends BaseRequest {

    public static final int VER_LINE_BACK_CODE = 2;
    private HttpCallback httpCallback;
    private int backCode;
    private Context ctx;

    public VerLineListRequest(Context c, int back, HttpCallback callback) {
        super(c);
        ctx = c;
        backCode = back;
        httpCallback = callback;
    }

    @Override
    public void onSuccess(String response) {
        parse(response);
    }

    @SuppressWarnings("unchecked")
    private void parse(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                int type = json.getInt("code");
                if (type == 200) {
                    UIResponse response = new UIResponse();
                    List<String> vos = new ArrayList<String>();
                    JSONArray ja;
                    // This checks the raw body text rather than the parsed keys; if the word
                    // appears but the key is absent, getString throws and the request ends in
                    // onFail.
                    if(data.contains("data")){
                    	ja = new JSONArray(json.getString("data"));
                    	if (ja.length() > 0) {
                    		for (int i = 0; i < ja.length(); i++) {
                    			JSONObject jo = ja.optJSONObject(i);
                    			// optString adds an empty string for an entry without content, so
                    			// each entry adds exactly one string.
                    			vos.add(jo.optString("content"));
                    		}
                    	}
                    }
                    // An array that is present but empty also reports success, with an empty list.
                    response.setData(vos);
	                httpCallback.onHttpSuccess(backCode, response);
                }else{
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
