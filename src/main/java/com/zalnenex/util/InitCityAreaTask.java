/*
 * Loads the province list off the main thread. doInBackground parses the raw JSON resource with
 * Gson. onPostExecute then runs on the main thread, replaces the contents of the caller's list in
 * place and runs the callback, so the caller keeps its own list reference.
 */
package com.zalnenex.util;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalnenex.activity.R;
import com.zalnenex.interface_callback.NoParameterInterface;
import com.zalnenex.modle.citys.Province;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

/**
 * 后台读取随应用带的省市数据(res/raw/china_city_name)，在主线程填进 provinces 后回调
 */
public class InitCityAreaTask extends AsyncTask<Integer, Void, ArrayList<Province>> {

	private Context context;
	private ArrayList<Province> provinces;
	private NoParameterInterface callBack;

	public InitCityAreaTask(Context context, ArrayList<Province> provinces, NoParameterInterface callBack) {
		// Holding the application context keeps the caller's activity from being retained by the
		// task.
		this.context = context.getApplicationContext();
		this.provinces = provinces;
		this.callBack = callBack;
	}

	@Override
	protected ArrayList<Province> doInBackground(Integer... params) {
		try {
			Reader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.china_city_name), "UTF-8");
			ArrayList<Province> list = new Gson().fromJson(reader, new TypeToken<ArrayList<Province>>() {
			}.getType());
			reader.close();
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(ArrayList<Province> result) {
		// On failure the caller's list is left untouched and the callback never runs.
		if (result == null) {
			MsgUtil.toast(context, "城市数据加载失败");
			return;
		}
		provinces.clear();
		provinces.addAll(result);
		callBack.callBack();
	}
}
