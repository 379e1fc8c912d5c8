/*
 * Copies the numeric code onto a UIResponse and treats 200, 0 and 301 alike as delivered results,
 * so the caller tells them apart by the code stored on the response. For those codes the data
 * becomes a BeginStudyVO built from the data text when it is present and non-empty. Otherwise the
 * data is the message text, when that is present. Any other code goes to onHttpError.
 */
package com.zalnenex.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.BeginStudyVO;
import com.zalnenex.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开课
 * 
 */
public class StartClassRequest extends BaseRequest {

    public static final int START_CLASS_BACK_CODE = 1;
    private HttpCallback httpCallback;
    private int backCode;
    private Context ctx;

    public StartClassRequest(Context c, int back, HttpCallback callback) {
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
                UIResponse response = new UIResponse();
                int codeType = verifyJson.getInt("code");
                // The code is stored before the branch so it travels with all three accepted
                // outcomes.
                response.setCode(codeType);
                switch (codeType) {
					case 200:
					case 0:
					case 301:
					// contains scans the raw body text, not the keys; the getString that follows
					// still requires the key itself and throws JSONException, ending in onFail, if
					// the key is absent.
					if(data.contains("data") && !Util.isEmpty(verifyJson.getString("data")))
						response.setData(new BeginStudyVO(verifyJson.getString("data")));
					else if(data.contains("message") && !Util.isEmpty(verifyJson.getString("message")))
						response.setData(verifyJson.getString("message"));
					// If neither field has content, success is still reported, with no data set on
					// the response.
					httpCallback.onHttpSuccess(backCode, response);
					break;
					default : {
						httpCallback.onHttpError(backCode);
					}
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
