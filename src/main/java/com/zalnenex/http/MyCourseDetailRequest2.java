/*
 * Turns a JSON reply of id/content pairs into a list of EvaTempletVO items and hands it to the
 * HttpCallback given at construction. BaseRequest delivers the reply to onSuccess, which parses
 * it, or calls onFail, and either way the callback learns the outcome tagged with the stored
 * backCode.
 */
package com.zalnenex.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.EvaTempletVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCourseDetailRequest2 extends BaseRequest {

	private HttpCallback httpCallback;
	public final static int LIST_BACK_CODE = 5;
	private Context ctx;
	private int backCode;

	public MyCourseDetailRequest2(Context ctx, int backCode, HttpCallback callBack) {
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
		// statusCode is not passed on; the callback only learns which request failed through
		// backCode.
		httpCallback.onHttpError(backCode);
	}

	private void parse(String json) {
		
		// A null or empty reply reaches neither callback method.
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject obj = new JSONObject(json);
				int code = obj.getInt("code");
				
				if (code == 200) {
					
					UIResponse response = new UIResponse();
					// An empty data string skips the list, so the success response carries no data
					// at all.
					if (!TextUtils.isEmpty(obj.getString("data"))) {
						JSONArray array = new JSONArray(obj.getString("data"));
						List<EvaTempletVO> evaIds = new ArrayList<EvaTempletVO>();
						if (array != null && array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.getJSONObject(i);
								EvaTempletVO vo = new EvaTempletVO();
								vo.setId(jsonObject.getString("id"));
								vo.setContetn(jsonObject.getString("content"));
								// Every item starts with its attention flag at 0.
								vo.setmIsAttention(0);
								evaIds.add(vo);
							}
						}

						response.setData(evaIds);

					}
					httpCallback.onHttpSuccess(backCode, response);
				} else {
					httpCallback.onHttpError(backCode);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// A missing code, data, id or content key lands here, so one bad item fails the
				// whole reply.
				onFail(PARSE_ERROR);
			}
		}
	}
}
