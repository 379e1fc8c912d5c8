/*
 * Parses a profile reply's data object into a UserInfoVO and hands it to the HttpCallback under
 * backCode. Each field is read with getString, so any missing key throws and the whole reply is
 * reported as an error through onFail.
 */
package com.zalnenex.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.UserInfoVO;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoRequest extends BaseRequest {

	private HttpCallback httpCallback;
	public final static int PERSON_BACK_CODE = 0;
	private Context ctx;
	private int backCode;

	public PersonInfoRequest(Context ctx, int backCode, HttpCallback callBack) {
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
					// data is read as text and reparsed, so it must hold a JSON object.
					JSONObject jsonObj = new JSONObject(verifyJson.getString("data"));
					
					UIResponse response = new UIResponse();

					UserInfoVO vo = new UserInfoVO();
					// A JSON null reads back through getString as the text "null"; such fields get
					// a placeholder: "无" for most, "" for category, "0" for level and student_num.
					vo.setCar_type(jsonObj.getString("car_type").equals("null") ? "无" : jsonObj.getString("car_type"));
					vo.setCategory(jsonObj.getString("category").equals("null") ? "" : jsonObj.getString("category"));
					vo.setCoach_no(jsonObj.getString("coach_no").equals("null") ? "无" : jsonObj.getString("coach_no"));
					vo.setId(jsonObj.getString("id").equals("null") ? "无" : jsonObj.getString("id"));
					vo.setLc_number(jsonObj.getString("lc_number").equals("null") ? "无" : jsonObj.getString("lc_number"));
					vo.setLevel(jsonObj.getString("level").equals("null") ? "0" : jsonObj.getString("level"));
					// level_bf is copied as is, so a null arrives as the text "null".
					vo.setLevel_bf(jsonObj.getString("level_bf"));
					vo.setMobile_no(jsonObj.getString("mobile_no").equals("null") ? "无" : jsonObj.getString("mobile_no"));
					vo.setReal_name(jsonObj.getString("real_name").equals("null") ? "无" : jsonObj.getString("real_name"));
					vo.setRowno(jsonObj.getString("rowno").equals("null") ? "无" : jsonObj.getString("rowno"));
					vo.setStudent_num(jsonObj.getString("student_num").equals("null") ? "0" : jsonObj.getString("student_num"));
					// user_picture also skips the placeholder check.
					vo.setUser_picture(jsonObj.getString("user_picture"));
					vo.setXc_number(jsonObj.getString("xc_number").equals("null") ? "无" : jsonObj.getString("xc_number"));

					response.setData(vo);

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
