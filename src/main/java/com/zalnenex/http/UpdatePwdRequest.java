/*
 * Handles a response by passing its message to onHttpSuccess when the code is 200, then caching
 * any user_picture value through InfCache. Other codes only toast the message and fire no
 * callback. JSON errors go through onFail to onHttpError with the constructor's back code.
 */
package com.zalnenex.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.MsgUtil;
import com.zalnenex.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码
 * 
 */
public class UpdatePwdRequest extends BaseRequest {

    public static final int UPDATE_BACK_CODE = 1;
    private HttpCallback httpCallback;
    private int backCode;
    private Context ctx;

    public UpdatePwdRequest(Context c, int back, HttpCallback callback) {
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
                JSONObject verifyJson = new JSONObject(data);
                int type = verifyJson.getInt("code");
                if (type == 200) {
                    UIResponse response = new UIResponse();
                    response.setData(verifyJson.getString("message"));
                    // The callback runs before the picture is cached, so code in onHttpSuccess
                    // that reads the cached picture still sees the previous value.
                    httpCallback.onHttpSuccess(backCode, response);
                    // optString yields an empty string when the key is missing and the text null
                    // for a JSON null; both are filtered out below, which leaves any cached
                    // picture unchanged.
                    String userPic = verifyJson.optString("user_picture");
                    if (!userPic.equals("null") && !StringUtils.isBlank(userPic)) {
                        InfCache.init(ctx).setUserPic(userPic);
                    }
                }else {
                    // No callback fires for a non-200 code; the toast is the only feedback.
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
        httpCallback.onHttpError(backCode);
    }

}
