/*
 * Wraps the outcome of a code-sending request in a VerifyVO. On a 200 code it fills in a fixed
 * success message and the verify_code value, then hands the object to onHttpSuccess. On other
 * codes it copies the server message into the VerifyVO but only calls onHttpError, so that object
 * never leaves the method.
 */
package com.zalnenex.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.VerifyVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送验证码
 * 
 */
public class SendVerifyRequest extends BaseRequest {

    public static final int VERIFY_BACK_CODE = 0;
    private HttpCallback httpCallback;
    private int backCode;
    private Context ctx;

    public SendVerifyRequest(Context c, int back, HttpCallback callback) {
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
                VerifyVO vo = new VerifyVO();
                UIResponse response = new UIResponse();
                // The code is compared as text, and getString turns a JSON number into text, so
                // both 200 and the string "200" match; a missing code throws and ends in onFail.
                vo.setCode(verifyJson.getString("code"));
                if (!verifyJson.getString("code").equals("200")) {
                    // A missing message throws JSONException here, so onFail runs instead, with
                    // the same result for the caller.
                    vo.setMessage(verifyJson.getString("message"));
                    httpCallback.onHttpError(backCode);
                    
	            } else {
	                vo.setMessage("验证码发送成功");
	                // optString gives an empty string when verify_code is absent, so success never
	                // depends on that field.
	                vo.setVefifyCode(verifyJson.optString("verify_code"));
	                response.setData(vo);
	                httpCallback.onHttpSuccess(backCode, response);
	            }
            }catch (JSONException e) {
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
