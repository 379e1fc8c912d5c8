/*
 * Parses a page of orders from a code-200 reply into PersonStudyCarVO objects and hands the list
 * to the HttpCallback under backCode, with paging totals set on the UIResponse. Any JSON failure
 * sends the whole reply to onFail.
 */
package com.zalnenex.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.PersonStudyCarVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonStudyCarRequest extends BaseRequest {

	private HttpCallback httpCallback;
	public final static int PERSON_BACK_CODE = 1;
	private Context ctx;
	private int backCode;

	public PersonStudyCarRequest(Context ctx, int backCode, HttpCallback callBack) {
		super(ctx);
		this.ctx = ctx;
		this.backCode = backCode;
		this.httpCallback = callBack;
	}

	@Override
	public void onSuccess(String json) {
		parse(json);
	}

	@Override
	public void onFail(int statusCode) {
		httpCallback.onHttpError(backCode);
	}

	private void parse(String json) {
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject verifyJson = new JSONObject(json);
				int code = verifyJson.getInt("code");
				if (code == 200) {
					UIResponse response = new UIResponse();

					// count is read from the top level of the reply, not from data; a missing
					// count fails the reply.
					response.setTotalCount(verifyJson.getInt("count"));
					// Page size is fixed at 10, e.g. a count of 23 means three pages for the
					// caller.
					response.setPageSize(10);
					List<PersonStudyCarVO> vos = new ArrayList<PersonStudyCarVO>();
					String wrap = verifyJson.getString("data");
					JSONObject jsonData = new JSONObject(wrap);
					// data must be an object whose orderList is an array; an empty array leaves
					// vos empty and still reports success.
					JSONArray orderList = new JSONArray(jsonData.getString("orderList"));
					if (orderList.length() > 0) {
						for (int i = 0; i < orderList.length(); i++) {
							JSONObject objJson = orderList.optJSONObject(i);
							PersonStudyCarVO vo = new PersonStudyCarVO();
							// Every field is required: getString throws on any missing key, so one
							// incomplete order fails the whole page.
							vo.setCar_type(objJson.getString("car_type"));
							vo.setCategory(objJson.getString("category"));
							vo.setCoach_id(objJson.getString("coach_id"));
							vo.setEnd_time(objJson.getString("end_time"));
							vo.setId(objJson.getString("id"));
							vo.setIs_pick(objJson.getString("is_pick"));
							vo.setMobile_no(objJson.getString("mobile_no"));
							vo.setOrder_hours(objJson.getString("order_hours"));
							vo.setOrder_money(objJson.getString("order_money"));
							vo.setOrder_type(objJson.getString("order_type"));
							vo.setRemark(objJson.getString("remark"));
							vo.setStart_time(objJson.getString("start_time"));
							vo.setState(objJson.getString("state"));
							vo.setStudent_id(objJson.getString("student_id"));
							vo.setStudent_name(objJson.getString("student_name"));
							vo.setTotal_hours(objJson.getString("total_hours"));
							vo.setTraining_field(objJson.getString("training_field"));
							vo.setUser_picture(objJson.getString("user_picture"));
							vos.add(vo);
						}
					}

					// The list is set even when empty, so the caller always receives a list on
					// success.
					response.setData(vos);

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
}
