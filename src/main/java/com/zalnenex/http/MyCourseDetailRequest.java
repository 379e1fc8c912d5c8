/*
 * Parses one course's detail reply into a CourseDetailVO, including the evaluation templates
 * already attached to it. On code 200 it reports success, with the VO when "data" is non-empty.
 * Other codes, JSON errors and onFail give onHttpError with the constructor's backCode. The raw
 * body is written to the error log before parsing.
 */
package com.zalnenex.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.CourseDetailVO;
import com.zalnenex.http.response.EvaTempletVO;
import com.zalnenex.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCourseDetailRequest extends BaseRequest {

	public static final int LIST_BACK_CODE = 4;

	private HttpCallback httpCallback;
	private Context ctx;
	private int backCode;

	public MyCourseDetailRequest(Context mContext, int backCode,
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
		// A null or empty body produces no callback and nothing is logged.
		if (!TextUtils.isEmpty(data)) {
			Log.e("Fly", "==课程详情==" + data);
			try {
				JSONObject json = new JSONObject(data);
				JSONObject jo2 = null;
				CourseDetailVO vo = null;
				if (json.getInt("code") == 200) {
					UIResponse response = new UIResponse();
					// An empty "data" still reaches onHttpSuccess, but with no data set on the
					// response.
					if (!TextUtils.isEmpty(json.getString("data"))) {
						jo2 = new JSONObject(json.getString("data"));
						vo = new CourseDetailVO();

						vo.setEvaluation_content(jo2
								.getString("evaluation_content"));
						vo.setStu_plan(jo2.getString("stu_plan"));
						vo.setOrder_hours(jo2.getString("order_hours"));
						// "category" is read as an int, so a non-numeric value throws and ends in
						// onHttpError.
						vo.setCategory(jo2.getInt("category"));
						vo.setTraining_position(jo2
								.getString("training_position"));
						vo.setReal_name(jo2.getString("real_name"));
						List<EvaTempletVO> evaIds = new ArrayList<EvaTempletVO>();
						// evaltletIds holds a JSON array of strings, and each string becomes an
						// EvaTempletVO marked with flag 1; for example, ["a","b"] gives two
						// entries. When Util.isEmpty reports the string empty, the VO gets an
						// empty list rather than null.
						if (!Util.isEmpty(jo2.getString("evaltletIds"))) {
							JSONArray array = new JSONArray(jo2.getString("evaltletIds"));
							if (array != null && array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									EvaTempletVO evo = new EvaTempletVO();
									evo.setContetn(array.getString(i));
									evo.setmIsAttention(1);
									evaIds.add(evo);
								}

							}
						}
						vo.setEvaltletIds(evaIds);
						vo.setUser_picture(jo2.getString("user_picture"));
						vo.setOrder_id(jo2.getString("order_id"));
						vo.setCar_type(jo2.getString("car_type"));
						vo.setMobile_no(jo2.getString("mobile_no"));
						response.setData(vo);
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
