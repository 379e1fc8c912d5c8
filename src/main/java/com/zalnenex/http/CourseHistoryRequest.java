/*
 * Builds a paged, two-level course history from a JSON reply. The top level gives count and a data
 * object whose orderList holds one entry per day. Each day becomes a CourseVO with date and week,
 * and its slist array becomes child CourseVO lessons stored with setmList. The resulting list goes
 * to onHttpSuccess with this request's backCode, and any missing required field aborts the whole
 * parse and ends in onHttpError through onFail.
 */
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
					// The total comes from count, while the page size is fixed at 10 here rather
					// than read from the reply.
					response.setTotalCount(j.getInt("count"));
					response.setPageSize(10);
					// An empty data string skips the list, so success is reported with no data
					// set.
					if (!TextUtils.isEmpty(j.getString("data"))) {

						List<CourseVO> datas = new ArrayList<CourseVO>();
						// data is read as a string holding an object, so it is parsed a second
						// time before orderList is read from it.
						JSONObject j2 = new JSONObject(j.getString("data"));

						JSONArray ja = new JSONArray(j2.getString("orderList"));
						if (ja != null && ja.length() > 0) {
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jo = ja.optJSONObject(i);
								CourseVO vo = new CourseVO();
								vo.setDate(jo.getString("date"));
								vo.setWeek(jo.getString("week"));

								JSONArray slist = new JSONArray(
										jo.getString("slist"));
								List<CourseVO> list = new ArrayList<CourseVO>();
								// A day with an empty slist keeps its mList unset rather than
								// getting an empty list.
								if (slist != null && slist.length() > 0) {
									for (int k = 0; k < slist.length(); k++) {
										JSONObject lessonJo = slist
												.optJSONObject(k);
										CourseVO lesson = new CourseVO();
										// Lesson keys are uppercase, and getString and getInt
										// throw on a missing key, which abandons every day already
										// parsed.
										lesson.setId(lessonJo.getString("ID"));
										lesson.setCoach_id(lessonJo
												.getString("COACH_ID"));
										lesson.setStudent_id(lessonJo
												.getString("STUDENT_ID"));
										lesson.setUser_picture(lessonJo
												.getString("USER_PICTURE"));
										lesson.setStudent_name(lessonJo
												.getString("STUDENT_NAME"));
										lesson.setStart_time(lessonJo
												.getString("START_TIME"));
										lesson.setEnd_time(lessonJo
												.getString("END_TIME"));
										lesson.setOrder_hours(lessonJo
												.getString("ORDER_HOURS"));
										lesson.setAddress(lessonJo.getString("ADDRESS"));
										lesson.setAddress2(lessonJo
												.getString("ADDRESS_JS"));
										lesson.setCategory(lessonJo.getInt("CATEGORY"));
										lesson.setCar_type(lessonJo.getString("CAR_TYPE"));
										lesson.setMobile_no(lessonJo
												.getString("MOBILE_NO"));
										lesson.setTraining_field(lessonJo
												.getString("TRAINING_FIELD"));
										lesson.setIs_pick(lessonJo.getInt("IS_PICK"));
										lesson.setOrder_type(lessonJo
												.getInt("ORDER_TYPE"));
										lesson.setOrder_money(lessonJo
												.getString("ORDER_MONEY"));
										lesson.setState(lessonJo.getInt("STATE"));
										lesson.setRemark(lessonJo.getString("REMARK"));
										lesson.setArea_code(lessonJo
												.getString("AREA_CODE"));
										// COACHEV alone uses optInt, so a lesson without it gets 0
										// instead of failing the parse.
										lesson.setCoachev(lessonJo.optInt("COACHEV"));

										list.add(lesson);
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

	public static final int LIST_BACK_CODE = 0x04;
}
