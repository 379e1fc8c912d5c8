/*
 * Hands the raw response body to the callback as a string without parsing it, leaving all decoding
 * to the receiver. Failures reported through onFail become onHttpError with the constructor's
 * backCode.
 */
package com.zalnenex.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;

public class LoadCityListRequest extends BaseRequest {

    public static final int LIST_BACK_CODE = 214;
    /**
     * Whichever of these constants a caller picks, the instance answers with the backCode it was
     * built with.
     */
    public static final int LIST_BACK_CODE2 = 216;

    private HttpCallback httpCallback;
    private Context ctx;
    private int backCode;

    public LoadCityListRequest(Context mContext, int backCode, HttpCallback httpCallback) {
        super(mContext);
        ctx = mContext;
        this.backCode = backCode;
        this.httpCallback = httpCallback;
    }

    @Override
    public void onSuccess(String response) {
        parse(response);
    }

    // 解析
    private void parse(String data) {
        // A null or empty body returns without a callback; any other body, valid JSON or not,
        // reaches onHttpSuccess unchanged.
        if (!TextUtils.isEmpty(data)) {
            try {
                UIResponse response = new UIResponse();
                if (data != null) {
                    response.setData(data);
                    httpCallback.onHttpSuccess(backCode, response);
                } else {
                    onFail(PARSE_ERROR);
                }
            } catch (Exception e) {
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
