package com.zalnenex.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.CourseVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseHistoryRequest extends BaseRequest {
	private Context ctx;
	private HttpCallback httpCallback;
	private int backCode;

	public CourseHistoryRequest(Context ctx, int backCode,
			HttpCallback httpCallback) {
		super(ctx);
		this.ctx = ctx;
		this.backCode = backCode;
		this.httpCallback = httpCallback;
	}

	@Override
	public void onSuccess(String data) {
		parse(data);
	}

	private void parse(String data) {
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject j = new JSONObject(data);
				int code = j.getInt("code");

				if (code == 200) {

					UIResponse response = new UIResponse();
					// "count" is required even when "data" is empty. Page size is fixed at 10 and
					// not read from the response.
					response.setTotalCount(j.getInt("count"));
					response.setPageSize(10);
					// An empty "data" still reports success, with the count set and no list.
					if (!TextUtils.isEmpty(j.getString("data"))) {

						List<CourseVO> datas = new ArrayList<CourseVO>();
						// "data" must be an object whose "orderList" is an array or its JSON text.
						// Each day needs "date", "week" and "slist".
						JSONObject j2 = new JSONObject(j.getString("data"));

						JSONArray ja = new JSONArray(j2.getString("orderList"));
						// An empty orderList yields an empty list, not null.
						if (ja != null && ja.length() > 0) {
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jo = ja.optJSONObject(i);
								CourseVO vo = new CourseVO();
								vo.setDate(jo.getString("date"));
								vo.setWeek(jo.getString("week"));

								JSONArray ssssssss = new JSONArray(
										jo.getString("slist"));
								List<CourseVO> list = new ArrayList<CourseVO>();
								// A day with an empty slist is still added, but setmList is never
								// called for it.
								if (ssssssss != null && ssssssss.length() > 0) {
									for (int k = 0; k < ssssssss.length(); k++) {
										JSONObject ooo = ssssssss
												.optJSONObject(k);
										CourseVO ccc = new CourseVO();
										// Every key below is required except COACHEV, which optInt
										// turns into 0 when absent. One missing key sends the
										// whole response to onHttpError.
										ccc.setId(ooo.getString("ID"));
										ccc.setCoach_id(ooo
												.getString("COACH_ID"));
										ccc.setStudent_id(ooo
												.getString("STUDENT_ID"));
										ccc.setUser_picture(ooo
												.getString("USER_PICTURE"));
										ccc.setStudent_name(ooo
												.getString("STUDENT_NAME"));
										ccc.setStart_time(ooo
												.getString("START_TIME"));
										ccc.setEnd_time(ooo
												.getString("END_TIME"));
										ccc.setOrder_hours(ooo
												.getString("ORDER_HOURS"));
										ccc.setAddress(ooo.getString("ADDRESS"));
										// ADDRESS_JS is stored as the second address.
										ccc.setAddress2(ooo
												.getString("ADDRESS_JS"));
										ccc.setCategory(ooo.getInt("CATEGORY"));
										ccc.setCar_type(ooo.getString("CAR_TYPE"));
										ccc.setMobile_no(ooo
												.getString("MOBILE_NO"));
										ccc.setTraining_field(ooo
												.getString("TRAINING_FIELD"));
										ccc.setIs_pick(ooo.getInt("IS_PICK"));
										ccc.setOrder_type(ooo
												.getInt("ORDER_TYPE"));
										ccc.setOrder_money(ooo
												.getString("ORDER_MONEY"));
										ccc.setState(ooo.getInt("STATE"));
										ccc.setRemark(ooo.getString("REMARK"));
										ccc.setArea_code(ooo
												.getString("AREA_CODE"));
										ccc.setCoachev(ooo.optInt("COACHEV"));

										list.add(ccc);
									}
									vo.setmList(list);
								}

								datas.add(vo);

							}

						}
						response.setData(datas);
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
	public void onFail(int error) {
		httpCallback.onHttpError(backCode);
	}

	/**
	 * Candidate backCode value that is echoed to the callback unchanged.
	 */
	public static final int LIST_BACK_CODE = 0x04;
}
