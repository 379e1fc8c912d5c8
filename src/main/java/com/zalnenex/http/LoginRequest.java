/*
 * Handles the login response by parsing the JSON body and copying the returned user record, field
 * by field, into InfCache. It then reports to the HttpCallback with the back code given at
 * construction. The data path is the body, then its "data" string, then that object's "result"
 * string, each parsed as a nested JSON object.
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

public class LoginRequest extends BaseRequest {

	private int backCode;
	public static final int LOGIN_BACK_CODE = 0;
	private HttpCallback httpCallback;
	private Context ctx;

	public LoginRequest(Context ctx, int backCode, HttpCallback httpCallback) {
		super(ctx);
		this.ctx = ctx;
		this.backCode = backCode;
		this.httpCallback = httpCallback;
	}

	@Override
	public void onSuccess(String str) {
		parse(str);
	}

	private void parse(String str) {

		// An empty body triggers neither success nor error, so the caller hears nothing back.
		if (!TextUtils.isEmpty(str)) {			 
			try {
				UIResponse r = new UIResponse();
				JSONObject json = new JSONObject(str);				 
				int code = json.getInt("code"); // 200表示访问成功		 
				// For any code other than 200, only the server message is shown as a toast, and
				// the callback is not called.
				if (code!=200) {
					MsgUtil.toast(ctx, json.getString("message"));
				} else {
					r.setData(json.getString("message"));
					if (code==200) {
						r.setData(json.getString("message"));
						// "data" and "result" are read as strings and parsed again, so each must
						// hold JSON text. A missing key or bad text throws and ends in onFail.
						String data=json.getString("data"); 
						JSONObject jsondata=new JSONObject(data);
						String result=jsondata.getString("result");
						JSONObject js=new JSONObject(result);						
						if(js!=null){							 
							// Every key is read with getString, which throws when the key is
							// absent. One missing field therefore stops the copying partway,
							// leaves the earlier fields saved, and reports an error instead of
							// success.
							InfCache cache=InfCache.init(ctx);
							cache.setCoachNo(js.getString("coach_no"));
							cache.setSex(js.getString("sex"));
							cache.setUserType(js.getString("user_type"));
							cache.setAreaCode(js.getString("area_code"));
							cache.setCardNo(js.getString("card_no"));
							cache.setPwd(js.getString("password"));
							cache.setUserState(js.getString("user_state"));
							cache.setXy(js.getString("xy"));
							cache.setUserId(js.getString("id"));
							cache.setNickName(js.getString("user_name"));
							cache.setCardType(js.getString("card_type"));
							cache.setAddress(js.getString("address"));
							cache.setEmail(js.getString("email"));
							cache.setCoachLicenses(js.getString("coach_licenses"));
							cache.setStopResult(js.getString("stop_result"));
							cache.setRealName(js.getString("real_name"));
							cache.setUserPic(js.getString("user_picture"));
							cache.setMobile(js.getString("mobile_no"));
							cache.setCarType(js.getString("car_type"));
							cache.setCateGory(js.getString("category"));  
							cache.setCservice(js.getString("cservice"));
							cache.setCport(js.getString("cport"));
							cache.setPport(js.getString("pport"));
							cache.setIsMessage(js.getString("messageNum"));  
						} 
						// The UIResponse carries only the server message, which LoginActivity
						// shows as a toast.
						httpCallback.onHttpSuccess(backCode, r);
					 }else{
						 httpCallback.onHttpError(backCode);
					 }
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Parse failures end in the same onHttpError call as network failures.
				onFail(PARSE_ERROR);
			}
		}
	}

	@Override
	public void onFail(int statusCode) {
		httpCallback.onHttpError(backCode);
	}

}
