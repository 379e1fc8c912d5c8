/*
 * Parses a weekly income reply into a two-level list and reports it through an HttpCallback. The
 * body's "data" object holds "count" and a "results" array. Each result becomes an IncomeVO2
 * carrying its week and a day list of IncomeVO2 entries built from its "dateList". Code 200 ends
 * in onHttpSuccess; other codes, JSON errors and onFail end in onHttpError with the same backCode.
 */
package com.zalnenex.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalnenex.activity.person.bean.IncomeVO2;
import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeRequest2 extends BaseRequest {

	public static final int INCOME_LIST_BACK_CODE = 4;

	private HttpCallback httpCallback;
	private Context ctx;
	private int backCode;

	public IncomeRequest2(Context mContext, int backCode,
			HttpCallback httpCallback) {
		super(mContext);
		this.ctx = mContext;
		this.backCode = backCode;
		this.httpCallback = httpCallback;
	}

	@Override
	public void onSuccess(String response) {
		parse(response);
	}

	// 解析
	private void parse(String data) {
		// A null or empty body returns without any callback.
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject json = new JSONObject(data);

				int code = json.getInt("code");
				if (code == 200) {
					UIResponse response = new UIResponse();

					// 设置每页大小
					response.setPageSize(10);

					if (!TextUtils.isEmpty(json.getString("data"))) {
						JSONObject object=new JSONObject(json.getString("data"));
						// Here the total count sits inside "data", so it is only set when "data"
						// is non-empty.
						response.setTotalCount(object.getInt("count"));
						List<IncomeVO2> vos = new ArrayList<IncomeVO2>();
						JSONArray ja = new JSONArray(object.getString("results"));
						if (ja != null && ja.length() > 0) {
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jo = ja.optJSONObject(i);
								IncomeVO2 vo = new IncomeVO2();
								// The outer entry keeps only "week"; the money details live in its
								// day list.
								vo.setWeek(jo.getString("week"));
								
								ArrayList<IncomeVO2> vos2=new ArrayList<IncomeVO2>();
								// Each "dateList" element fills coach_id, content, money and type;
								// a week with an empty array gets an empty day list, not null.
								JSONArray ja2 = new JSONArray(jo.getString("dateList"));
								if (ja2 != null && ja2.length() > 0) {
									for (int j = 0; j < ja2.length(); j++) {
										JSONObject jo2 = ja2.optJSONObject(j);
										IncomeVO2 vo2 = new IncomeVO2();
										vo2.setCoach_id(jo2.getString("coach_id"));
										vo2.setContent(jo2.getString("content"));
										vo2.setMoney(jo2.getString("money"));
										vo2.setType(jo2.getString("type"));
										vos2.add(vo2);
									}
								}
								vo.setDayList(vos2);
								
								
								vos.add(vo);
							}
						}
						response.setData(vos);
					}

					httpCallback.onHttpSuccess(backCode, response);
				} else {
					httpCallback.onHttpError(backCode);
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
