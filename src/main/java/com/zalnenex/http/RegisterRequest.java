/*
 * Checks the code of a response and, on 200, passes its message text to the HttpCallback as the
 * UIResponse data. Other codes only toast the message and do not call the callback. Malformed
 * JSON, or a missing code or message, ends in onHttpError via onFail.
 */
package com.zalnenex.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.util.MsgUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterRequest extends BaseRequest {

    public static final int REGISTER_BACK_CODE = 1;
    private HttpCallback httpCallback;
    private int backCode;
    private Context ctx;

    public RegisterRequest(Context c, int back, HttpCallback callback) {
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
        // An empty or null body is dropped silently: neither callback method runs.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject verifyJson = new JSONObject(data);
                int type = verifyJson.getInt("code");
                if (type == 200) {
                    UIResponse response = new UIResponse();
                    // The message is required on success too; if it is absent, getString throws
                    // and the request reports an error instead.
                    response.setData(verifyJson.getString("message"));
                    httpCallback.onHttpSuccess(backCode, response);
                }else {
                    MsgUtil.toast(ctx, verifyJson.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onFail(PARSE_ERROR);
            }
        }
    }

    @Override
    public void onFail(int statusCode) {
        // Shared exit for parse failures and for whatever BaseRequest reports, with statusCode
        // discarded.
        httpCallback.onHttpError(backCode);
    }

}
