/*
 * Handles the login reply. On code 200 it copies the user profile into InfCache and then signals
 * success; otherwise it shows the server's message as a toast. The profile sits two levels deep,
 * as a "result" value inside the "data" object, and is decoded in three JSON steps. JSON errors
 * and failures reported through onFail end in onHttpError with the constructor's backCode.
 */
package com.zalnenex.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.MsgUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest2 extends BaseRequest {

    public static final int LOGIN_BACK_CODE = 1;

    private HttpCallback httpCallback;
    private Context ctx;
    private int backCode;

    public LoginRequest2(Context mContext, int backCode, HttpCallback httpCallback) {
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
        // A null or empty body produces no callback.
        if (!TextUtils.isEmpty(data)) {
            try {
                UIResponse response = new UIResponse();
                JSONObject json = new JSONObject(data);
                int code = json.getInt("code");
                // A non-200 reply toasts its message and makes no callback at all, so the caller
                // is not told of the rejection through httpCallback.
                if (code != 200) {
                    MsgUtil.toast(ctx, json.getString("message"));
                } else {
                    // The response carries the server's message text, not the profile; callers
                    // read the profile from InfCache.
                    response.setData(json.getString("message"));
                    if (code == 200) {
                        response.setData(json.getString("message"));
                        JSONObject j = null;
                        JSONObject js = null;

                        // "data" and then its "result" value are each read as strings and
                        // re-parsed into objects before any field is copied.
                        String dataStr = json.getString("data");
                        j = new JSONObject(dataStr);
                        String result = j.getString("result");

                        js = new JSONObject(result);

                        if (js != null) {
                            // Fields are written one at a time. If a later key such as
                            // "driver_school_name" is missing, the keys before it are already
                            // stored when the exception sends the caller to onHttpError.
                            InfCache cache = InfCache.init(ctx);

                            cache.setUserId(js.getString("id"));

                            cache.setBirthday(js.getString("birthday"));// 生日

                            cache.setCateGory(js.getString("coach_subject"));// 教练科目

                            cache.setSex(js.getString("sex"));// 性别

                            cache.setDesc(js.getString("desc"));// 简介

                            cache.setUserType(js.getString("user_type"));// 用户类型

                            cache.setDriver_age(js.getString("driver_age"));// 驾龄

                            cache.setRealName(js.getString("real_name"));// 真实姓名

                            cache.setTraining_age(js.getString("training_age"));// 教龄

                            cache.setGrade(js.getString("grade"));// 星级

                            cache.setUserPic(js.getString("user_picture"));// 用户头像

                            cache.setUserState(js.getString("user_state"));// 用户状态

                            cache.setMobile(js.getString("mobile_no"));// 手机号

                            cache.setCarType(js.getString("coach_car_type"));

                            cache.setAvscore(js.getString("avscore"));

                            cache.setCard_picture(js.getString("card_picture"));

                            cache.setDriver_picture(js
                                    .getString("driver_picture"));

                            cache.setFont_car_picture(js
                                    .getString("font_car_picture"));

                            cache.setBack_car_picture(js
                                    .getString("back_car_picture"));

                            cache.setDriver_school_name(js
                                    .getString("driver_school_name"));
                        }

                        // Success is reported only after every profile field has been written, so
                        // the callback can read the cache straight away.
                        httpCallback.onHttpSuccess(backCode, response);
                    } else {
                        httpCallback.onHttpError(backCode);
                    }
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
