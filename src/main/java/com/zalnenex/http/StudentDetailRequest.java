/*
 * Delivers the data field of a 200 response to the HttpCallback as raw text and leaves its parsing
 * to the caller. Any other code goes through onFail, just like a JSON error, so both end in
 * onHttpError with the back code.
 */
package com.zalnenex.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentDetailRequest extends BaseRequest {

    public static final int ACCEPT_ORDER_BACK_CODE = 13;
    private HttpCallback httpCallback;
    private int backCode;
    private Context ctx;

    /**
     * The callback comes before the back code here, the reverse of the other request constructors
     * shown alongside it.
     */
    public StudentDetailRequest(Context c, HttpCallback callback,  int back) {
        super(c);
        ctx = c;
        backCode = back;
        httpCallback = callback;
    }

    @Override
    public void onSuccess(String response) {
        parse(response);
        // The body is logged only after parse returns, so the callbacks have already run when this
        // line executes.
        Log.i("TAG", "==1"+response);
    }

    @SuppressWarnings("unchecked")
    private void parse(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                int type = json.getInt("code");
                if (type == 200) {
                    UIResponse response = new UIResponse();
                    // getString returns a nested object or array as its JSON text; a missing data
                    // key throws and becomes an error.
                    response.setData(json.getString("data"));
	                httpCallback.onHttpSuccess(backCode, response);
                }else{
                    onFail(PARSE_ERROR);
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
