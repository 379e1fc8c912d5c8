/*
 * Parses a points reply, where data is an array of groups each with a create_time and a list of
 * score items, into Evaluate groups whose yearList holds the items, then reports them to the
 * HttpCallback under backCode.
 */
package com.zalnenex.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalnenex.activity.person.bean.Evaluate;
import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MypointRequest extends BaseRequest {

	private HttpCallback httpCallback;
	public final static int LIST_BACK_CODE = 4;
	private Context ctx;
	private int backCode;

	public MypointRequest(Context ctx, int backCode, HttpCallback callBack) {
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
				JSONObject obj = new JSONObject(json);
				int code = obj.getInt("code");
				
				if (code == 200) {
					
					UIResponse response = new UIResponse();
					// An empty data string reports success without data; a missing data key throws
					// and ends in onFail.
					if (!TextUtils.isEmpty(obj.getString("data"))) {
						
						JSONArray ja = new JSONArray(obj.getString("data"));
						ArrayList<Evaluate> eList = new ArrayList<Evaluate>();
						if (ja != null && ja.length() > 0) {
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jo = ja.optJSONObject(i);
								Evaluate vo = new Evaluate();
								// year holds the group's create_time, reusing the bean's field.
								vo.setYear(jo.optString("create_time"));
								// getJSONArray throws if a group lacks list, failing the entire
								// reply.
								vo.setYearList(parseList(jo.getJSONArray("list")));
								eList.add(vo);
							}
						}
						response.setData(eList);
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

	/**
	 * Maps each item's score_type into content and score into level, e.g.
	 * {"score_type":"a","score":"2"} becomes content "a" and level "2".
	 */
	private ArrayList<Evaluate> parseList(JSONArray evaList) {
		ArrayList<Evaluate> list = new ArrayList<Evaluate>();
		try {
			if (evaList != null && evaList.length() > 0) {
				for (int i = 0; i < evaList.length(); i++) {
					JSONObject jsonObject = evaList.getJSONObject(i);
					Evaluate vo = new Evaluate();
					vo.setContent(jsonObject.optString("score_type"));
					vo.setLevel(jsonObject.optString("score"));

					list.add(vo);

				}
			}
		} catch (JSONException e) {
			// An element that is not an object stops the loop; the items already built are still
			// returned.
			e.printStackTrace();
		}
		return list;
	}

}
