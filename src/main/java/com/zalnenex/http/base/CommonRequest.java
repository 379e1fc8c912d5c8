/*
 * Parses a JSON envelope with an integer "code" and a "data" or "message" field and reports to an
 * HttpCallback, tagging every call with backCode so one callback can tell several requests apart.
 */
package com.zalnenex.http.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalnenex.http.handle.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonRequest extends BaseRequest {

    public static final int COMMON_CODE = 99;
    public static final int COMMON_CODE2 = 101;
    public static final int COMMON_CODE3 = 102;
    public static final int COMMON_CODE4 = 103;

    private Context ctx;
    private int backCode;// 回调标识

    private HttpCallback httpCallback;// 回调接口

    /**
     * backCode is returned unchanged with every success or error callback.
     */
    public CommonRequest(Context ctx, int backCode, HttpCallback httpCallback) {
        super(ctx);
        this.ctx = ctx;
        this.backCode = backCode;
        this.httpCallback = httpCallback;
    }

    public void onSuccess(String responseString) {
        parse(responseString);
    }

    private void parse(String data) {
        Log.e("TAG", "===2=" + data);
        UIResponse res;
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject jo = new JSONObject(data);
                // getInt throws when "code" is missing or not numeric, which lands in the catch
                // and reports PARSE_ERROR through onFail.
                int code = jo.getInt("code");
                res = new UIResponse();
                res.setCode(code);
                if (code == REQUEST_OK) {
                    // "data" wins over "message"; when neither text appears, the response is
                    // delivered with only its code set.
                    if (data.contains("data"))
                        res.setData(jo.getString("data"));
                    else if (data.contains("message"))
                        res.setData(jo.getString("message"));
                    httpCallback.onHttpSuccess(backCode, res);
                } else {
                    // A non-200 code is reported as a plain error; the code itself is not passed
                    // on.
                    httpCallback.onHttpError(backCode);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onFail(PARSE_ERROR);
        }
    }

    /**
     * Every failure reaches the callback the same way, and the status code is dropped.
     */
    public void onFail(int statusCode) {
        httpCallback.onHttpError(backCode);
    }
}
