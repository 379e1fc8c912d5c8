/*
 * Turns a response body into a list of ProtocolVO records and hands it to the HttpCallback under
 * the back code the caller supplied. onSuccess, an override of BaseRequest, passes the body
 * straight to parse. A code of 200 yields the list. Any other code only shows the server message
 * as a toast and fires no callback. A JSON error goes through onFail, so the callback receives
 * onHttpError, and an empty body produces no callback at all.
 */
package com.zalnenex.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.ProtocolVO;
import com.zalnenex.util.MsgUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolRequest extends BaseRequest {

    public static final int PROTOCOL_BACK_CODE = 11;
    private HttpCallback httpCallback;
    /**
     * Echoed back on every callback so one HttpCallback can tell which request finished; it comes
     * from the constructor, not from PROTOCOL_BACK_CODE.
     */
    private int backCode;
    private Context ctx;

    public ProtocolRequest(Context c, int back, HttpCallback callback) {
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
        Log.e("Fly", "---->"+data);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject verifyJson = new JSONObject(data);
                int type = verifyJson.getInt("code");
                if (type == 200) {
                    UIResponse response = new UIResponse();
                    List<ProtocolVO> pvList = new ArrayList<ProtocolVO>();
                    // The data field is read as text and reparsed, so it must hold a JSON array; a
                    // missing field or non-array text throws JSONException and ends in
                    // onHttpError.
                    JSONArray ja = new JSONArray(verifyJson.getString("data"));
                    if (ja.length() > 0) {
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = ja.optJSONObject(i);
                            ProtocolVO pv = new ProtocolVO();
                            // optString yields an empty string for a missing key, so every entry
                            // produces a ProtocolVO even without id, title or url.
                            pv.setId(jo.optString("id"));
                            pv.setTitle(jo.optString("title"));
                            pv.setUrl(jo.optString("url"));
                            pvList.add(pv);
                        }
                    }
                    // An empty array still reaches onHttpSuccess, with an empty list.
                    response.setData(pvList);
                    httpCallback.onHttpSuccess(backCode, response);
                }else {
                    // On a non-200 code no callback fires; the caller sees only the toast.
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
        // statusCode is ignored; parse errors and failures from BaseRequest both report only the
        // back code.
        httpCallback.onHttpError(backCode);
    }

}
