/*
 * Maps the data field of a 200 response into a StudentStatistics object with Gson and passes it to
 * onHttpSuccess. Other codes call onHttpError with the constructor's back code, and so do org.json
 * errors, through onFail.
 */
package com.zalnenex.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.modle.StudentStatistics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentStatisticsRequest extends BaseRequest {

    public static final int CHECK_BACK_CODE = 2004;
    private HttpCallback httpCallback;
    private int backCode;
    private Context ctx;

    public StudentStatisticsRequest(Context c, int back, HttpCallback callback) {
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
        Log.e("data.size = ", data.length() + data);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                int type = json.getInt("code");
                switch (type) {
                case 200:
                    UIResponse response = new UIResponse();
                    Gson gson = new Gson();
                    // Gson binds keys to StudentStatistics fields by name. Its own parse errors
                    // are unchecked exceptions that propagate out of parse; only org.json errors
                    // reach onFail.
                    StudentStatistics ss = gson.fromJson(json.getString(
                            "data"), new TypeToken<StudentStatistics>() {
                    }.getType());
                    response.setData(ss);
                    httpCallback.onHttpSuccess(backCode, response);
                    break;
                default:
                    // Any code other than 200 reports an error without reading the message.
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
