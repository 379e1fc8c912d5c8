/*
 * Parses an evaluation reply into a MyEvaluate holding an average level, a total count and
 * per-year groups of Evaluate entries, then reports it to the HttpCallback under backCode. parse
 * branches on the server code: 0 passes a plain data or message string through, 200 builds the
 * nested structure with parseList filling each group, and any other code is an error. JSON
 * failures in parse go to onFail, while parseList catches its own.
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
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyEvaluteRequest extends BaseRequest {

	private HttpCallback httpCallback;
	public final static int LIST_BACK_CODE = 4;
	private Context ctx;
	private int backCode;

	public MyEvaluteRequest(Context ctx, int backCode, HttpCallback callBack) {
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
		// Only backCode reaches the callback; statusCode is dropped.
		httpCallback.onHttpError(backCode);
	}

	private void parse(String json) {
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject obj = new JSONObject(json);
				int code = obj.getInt("code");
				UIResponse result = new UIResponse();
				result.setCode(code);
				if (code == 0) {
					// The test is on the raw reply text, not on the object's keys, so data is
					// chosen over message whenever the text contains it anywhere; with neither,
					// data stays unset.
					if(json.contains("data")){
						result.setData(obj.getString("data"));
					}else if(json.contains("message")){
						result.setData(obj.getString("message"));
					}
					httpCallback.onHttpSuccess(backCode, result);
				}else if (code == 200) {
					// Page size is fixed at 10 and totalCount comes from data.count, so a count of
					// 25 means three pages for the caller.
					result.setPageSize(10);
					if (!TextUtils.isEmpty(obj.getString("data"))) {
						
						MyEvaluate vos = new MyEvaluate();
						
						JSONObject myObj = new JSONObject(obj.getString("data"));
						result.setTotalCount(myObj.getInt("count"));
						
						vos.setAvlevel(myObj.optString("avlevel"));
						vos.setCount(myObj.getInt("count"));
						
						JSONArray ja = new JSONArray(myObj.getString("results"));
						List<Evaluate> eList = new ArrayList<Evaluate>();
						
						// With an empty results array neither setResults nor setData runs, so
						// success is reported with only the count filled in.
						if (ja != null && ja.length() > 0) {
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jo = ja.optJSONObject(i);
								// Each key of a results object becomes one group: an object with
								// two keys yields two Evaluate entries whose year is the key and
								// whose yearList is that key's array.
								Iterator<String> iterator = jo.keys();
								String key = "";
								while (iterator.hasNext()) {
									Evaluate vo = new Evaluate();
									key = iterator.next();
									vo.setYear(key);
									vo.setYearList(parseList(jo.getJSONArray(key)));
									eList.add(vo);
								}
							}
							vos.setResults(eList);
							result.setData(vos);
						}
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

	/**
	 * Builds one Evaluate per array element using optString defaults, so missing text fields
	 * become empty and a missing level becomes "0".
	 */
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
					// getString throws when sevaltletIds is absent; the catch below then returns
					// the items built so far, dropping this one and all after it.
					if(!Util.isEmpty(jsonObject.getString("sevaltletIds"))){
						JSONArray array = new JSONArray(jsonObject.getString("sevaltletIds"));
						if (array != null && array.length() > 0) {
							for (int j = 0; j < array.length(); j++) {
								EvaTempletVO vo2 = new EvaTempletVO();
								// Each tag string becomes an EvaTempletVO with only its content
								// set and attention 0.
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
