/*
 * Fetches the user's profile once, when the service is created, and copies selected fields into
 * InfCache. onCreate posts message 9215, and the handler then sends the request keyed by the
 * mobile number stored in InfCache. The reply arrives in onHttpSuccess under back code 13, is
 * parsed with Gson into MyInfoVO, and is written into the cache field by field; errors are
 * ignored.
 */
package com.zalnenex.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zalnenex.http.MyInfoRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.MyInfoVO;
import com.zalnenex.preference.InfCache;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

/**
 * 加载个人个人信息 service
 */
public class LoadPersonMesService extends Service implements	HttpCallback {

	/**
	 * Created on the thread that builds the service, the main thread, so the request is sent after
	 * onCreate returns rather than inside it.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==9215){
				sendPersonInfoRequest();
			}
		};
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		handler.sendEmptyMessage(9215);
		super.onCreate();
	}
	
	/**
	 * 个人个人信息
	 */
	private void sendPersonInfoRequest() {
		// 13 is the back code onHttpSuccess switches on; changing one without the other leaves the
		// reply unhandled.
		MyInfoRequest request = new MyInfoRequest(LoadPersonMesService.this, 13, LoadPersonMesService.this);
		RequestParams params=new RequestParams();
		params.put("mobile_no", InfCache.init(LoadPersonMesService.this).getMobile());
		request.start("wsCoachPersonnal/myInfo", 0, params);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse uiResponse) {
		switch (backCode) {
		case 13:// 个人信息
			// A null or empty body makes Gson return null, which the check below skips, so the
			// cache is left unchanged.
			String rs = (String) uiResponse.getData();
			Gson gson = new Gson();
			MyInfoVO info = gson.fromJson(rs, MyInfoVO.class);
			if(info!=null){
				 InfCache cache=InfCache.init(LoadPersonMesService.this);
				 cache.setCard_picture(info.getCard_picture());
				 cache.setDriver_picture(info.getDriver_picture());
				 cache.setFont_car_picture(info.getFont_car_picture());
				 cache.setBack_car_picture(info.getBack_car_picture());
				 cache.setDriver_school_name(info.getDriver_school_name());
				 // Concatenating with "" stores user_state in its string form, whatever its type.
				 cache.setUserState(info.getUser_state()+"");
				 
				 cache.setAddress(info.getAddress());
				 cache.setAreaCode(info.getArea_code());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onHttpError(int backCode) {
		
	}
	
}
