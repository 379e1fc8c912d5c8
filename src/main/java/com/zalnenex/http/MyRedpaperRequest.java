/*
 * Parses a reply holding a money total and a list of id/money/time entries into a MyEvaluate with
 * one Evaluate per entry, then hands it to the HttpCallback under backCode. The evaluation beans
 * are reused, so several fields carry different meanings here than their names suggest.
 */
package com.zalnenex.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalnenex.activity.person.bean.Evaluate;
import com.zalnenex.activity.person.bean.MyEvaluate;
import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.EvaTempletVO;
import com.zalnenex.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRedpaperRequest extends BaseRequest {

	private HttpCallback httpCallback;
	public final static int LIST_BACK_CODE = 4;
	private Context ctx;
	private int backCode;

	public MyRedpaperRequest(Context ctx, int backCode, HttpCallback callBack) {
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
				UIResponse result = new UIResponse();
				int code = obj.getInt("code");
				// The server code is stored on the response, though only 200 leads to data.
				result.setCode(code);
				if (code == 200) {
					// getString throws when data is missing, which ends in onFail; an empty string
					// instead reports success with no data.
					if (!TextUtils.isEmpty(obj.getString("data"))) {
						
						MyEvaluate vos = new MyEvaluate();
						JSONObject myObj = new JSONObject(obj.getString("data"));
						// avlevel carries the rpmoney total, not an average level.
						vos.setAvlevel(myObj.optString("rpmoney"));
						// list must exist and be JSON array text, or the whole reply fails.
						JSONArray ja = new JSONArray(myObj.getString("list"));
						List<Evaluate> eList = new ArrayList<Evaluate>();
						if (ja != null && ja.length() > 0) {
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jo = ja.optJSONObject(i);
								
								Evaluate evaluate = new Evaluate();
								// Fields are remapped: coach holds the entry id, level holds the
								// money and create_time keeps its name, e.g.
								// {"id":"7","money":"5"} gives coach "7" and level "5".
								evaluate.setCoach(jo.optString("id"));
								evaluate.setCreate_time(jo.optString("create_time"));
								evaluate.setLevel(jo.optString("money"));
								// Each entry starts unselected (0).
								evaluate.setSelected(0);
								
								eList.add(evaluate);
							}
						}
						// Results and data are set even for an empty list, so the caller receives
						// an empty results list rather than no data.
						vos.setResults(eList);
						result.setData(vos);
					}
					httpCallback.onHttpSuccess(backCode, result);
				} else {
					httpCallback.onHttpError(backCode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				onFail(PARSE_ERROR);
			}
		}
	}

	private ArrayList<Evaluate> parseList(JSONArray evaList) {
		ArrayList<Evaluate> list = new ArrayList<Evaluate>();
		try {
			if (evaList != null && evaList.length() > 0) {
				for (int i = 0; i < evaList.length(); i++) {
					JSONObject jsonObject = evaList.getJSONObject(i);
					Evaluate vo = new Evaluate();
					vo.setCreate_time(jsonObject.optString("create_time"));
					vo.setContent(jsonObject.optString("content"));
					vo.setLevel(jsonObject.optString("level","0"));
					vo.setDyear(jsonObject.optString("dyear"));
					vo.setCoach(jsonObject.optString("coach"));
					
					List<EvaTempletVO> evaIds = new ArrayList<EvaTempletVO>();
					if(!Util.isEmpty(jsonObject.getString("osevaltletIds"))){
						JSONArray array = new JSONArray(jsonObject.getString("osevaltletIds"));
						if (array != null && array.length() > 0) {
							for (int j = 0; j < array.length(); j++) {
								EvaTempletVO vo2 = new EvaTempletVO();
								vo2.setContetn(array.getString(j));
								vo2.setmIsAttention(0);
								evaIds.add(vo2);
							}
						}
					}

					vo.setOsevaltletIds(evaIds);
					list.add(vo);

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
