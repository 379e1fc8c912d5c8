/*
 * Coach home statistics screen: it loads summary counts for the signed-in coach and, when a city
 * name is cached, the current weather for that city. The cached city is read before the layout is
 * set, and the weather request starts right away. A successful index response fills the count
 * views and schedules one delayed handler message. That message swaps the visibility of two
 * layouts and replaces the saying text. The next button opens the following home screen and closes
 * this one, and onDestroy drops any pending swap message.
 */
package com.zalnenex.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.http.IndexRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.IndexVO;
import com.zalnenex.preference.DataCache;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.MsgUtil;
import com.zalnenex.util.Util;
import com.loopj.android.http.RequestParams;
import com.thinkland.sdk.android.DataCallBack;
import com.thinkland.sdk.android.JuheData;
import com.thinkland.sdk.android.Parameters;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsActivity extends BaseActivity implements View.OnClickListener, HttpCallback{

	/**
	 * Assigned by the handler each time it runs, not in onCreate.
	 */
	RelativeLayout statistics_layout1,statistics_layout2;
	TextView statistics_pen_text;
	/**
	 * City used for the weather query, taken from the part after "##" in the cached value.
	 */
	private String mCityName = "";
	//天气控件加载的标记
	boolean loadDefaultView = true;
	//显示间隔
	int TIME = 3000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String cachedCity = DataCache.init(this).getCityName();
		if (cachedCity != null && cachedCity.contains("##")) {
			// Example: a cached "prov##city" yields "city".
			mCityName = (cachedCity.split("##"))[1];
			getWeather();
		}
		setContentView(R.layout.activity_statistics2);
		initUI();
		sendDetailRequest();
	}

	private void initUI() {
		findViewById(R.id.next_view).setOnClickListener(this);
	}

	private void sendDetailRequest() {
		// onHttpSuccess does not check the code, because this is the only request the screen sends
		// through that callback.
		IndexRequest request = new IndexRequest(ctx, IndexRequest.INDEX_BACK_CODE, this);
		RequestParams p = new RequestParams();
		p.put("coach_id", InfCache.init(ctx).getUserId());
		request.start("wsCoachTwo/index", R.string.action_settings, p);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		// A null result skips every update, so the views keep their layout defaults and no swap
		// message is scheduled.
		IndexVO vo = (IndexVO) data.getData();
		if (vo != null) {
			TextView online_person_count_view = (TextView) findViewById(R.id.online_person_count_view);
			TextView today_order_count_view = (TextView) findViewById(R.id.today_order_count_view);
			TextView today_class_count_view = (TextView) findViewById(R.id.today_class_count_view);
			TextView remaining_time_view = (TextView) findViewById(R.id.remaining_time_view);
			TextView statistics_pen_text = (TextView) findViewById(R.id.statistics_pen_text);

			// Each value is wrapped in <big> through Html.fromHtml so the number renders larger
			// than the surrounding text.
			online_person_count_view.setText(Html.fromHtml("<big>" + vo.getUser_count() + "</big>"));
			today_order_count_view.setText(Html.fromHtml("<big>" + vo.getOrder_count() + "</big>"));
			today_class_count_view.setText(Html.fromHtml("<big>" + vo.getClass_count() + "</big>"));
			remaining_time_view.setText(Html.fromHtml("<big>" + vo.getRemain_time() + "</big>"));

			findViewById(R.id.week_view).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.week_view)).setText(vo.getWeek());

			statistics_pen_text.setText(vo.getToday_saying());
			
			//加载两个天气控件，定时切换
			handler.sendEmptyMessageDelayed(0, TIME);
		}
	}
	
	/**
	 * Each message shows the layout that is hidden and flips the flag; the first one, with the
	 * flag still true, hides layout1 and shows layout2.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			statistics_layout1 = (RelativeLayout) findViewById(R.id.statistics_layout1);
			statistics_layout2 = (RelativeLayout) findViewById(R.id.statistics_layout2);
			statistics_pen_text = (TextView) findViewById(R.id.statistics_pen_text);
			
			if(loadDefaultView){
				statistics_layout1.setVisibility(View.GONE);
				statistics_layout2.setVisibility(View.VISIBLE);
			}else{
				statistics_layout2.setVisibility(View.GONE);
				statistics_layout1.setVisibility(View.VISIBLE);
			}
			// Overwrites the today_saying text that onHttpSuccess set.
			statistics_pen_text.setText("为学员提供优质服务，\n是快马教练的荣幸。");
			
			loadDefaultView = !loadDefaultView;
		}
	};

	@Override
	public void onHttpError(int backCode) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_view:
			Intent intent = new Intent("activity.coach.homeactivity2");
			startActivity(intent);
			// Finishes so that Back from the next screen does not return here.
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * @Description 获取城市天气
	 */
	private synchronized void getWeather() {
		// 实例化请求参数
		Parameters params = new Parameters();
		// cityname为请求的参数名，城市名使用URLEncoder.encode编码，防止乱码。
		try {
			// UTF-8 is a charset every JVM must support, so the catch is not expected to run.
			params.add("cityname", URLEncoder.encode(mCityName, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.add("key", "YOUR_JUHE_API_KEY");
		JuheData.executeWithAPI(ctx, 39, "http://op.juhe.cn/onebox/weather/query", "get", params, new DataCallBack() {
			@Override
			public void onSuccess(int statusCode, String responseString) {

				// Only status 200 is parsed; any other status shows the raw response body in a
				// toast.
				if (statusCode == 200) {
					try {
						initWeatherData(responseString);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					MsgUtil.toast(StatisticsActivity.this, responseString);
				}
			}

			@Override
			public void onFinish() {
				MsgUtil.toast(StatisticsActivity.this, "");
			}

			@Override
			public void onFailure(int statusCode, String responseString, Throwable throwable) {
				MsgUtil.toast(StatisticsActivity.this, throwable.getMessage());
			}

		});
	}
	
	/**
	 * @Description 初始化天气
	 * @param json
	 *            天气接口返回的JSON
	 */
	protected void initWeatherData(String json) throws JSONException {
		ImageView home_head_weather_icon = (ImageView) findViewById(R.id.home_head_weather_icon);
		TextView home_head_weather = (TextView) findViewById(R.id.home_head_weather);

		LinearLayout statistics_weather_layout = (LinearLayout)findViewById(R.id.statistics_weather_layout);
		JSONObject obj = new JSONObject(json);
		String reason = obj.optString("reason", "");
		int resultCode = obj.optInt("error_code", -1);
		// Any one of three signals counts as success. A missing error_code defaults to -1, so on
		// its own it does not pass.
		if (reason.equals("successed!") || resultCode == 0 || reason.contains("成功")) {
			JSONObject result = obj.optJSONObject("result");
			if (result != null) {
				// The weather object is read from result.data.realtime.weather.
				JSONObject weather = result.optJSONObject("data").optJSONObject("realtime").optJSONObject("weather");
				if (weather != null) {
					statistics_weather_layout.setVisibility(View.VISIBLE);
					String weather_id = weather.optString("img");
					// The "img" value picks the drawable by name, for example img "1" gives
					// icon_weather_1.
					String resourceName = "icon_weather_" + weather_id;
					int drawableId = Util.getDrawableResourceId(this, resourceName);
					home_head_weather_icon.setImageResource(drawableId);
					String info = weather.optString("info");
					home_head_weather.setText(info);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes a swap message that is still pending so it cannot run after the screen is
		// destroyed.
		handler.removeMessages(0);
	}
}
