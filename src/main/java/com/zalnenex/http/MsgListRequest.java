/*
 * Parses a paged message list into MsgVO objects and reports it through an HttpCallback. On code
 * 200 the top-level "count" becomes the total, the page size is fixed at 10, and each "data"
 * element fills six string fields. Other codes, JSON errors and onFail give onHttpError with the
 * constructor's backCode.
 */
package com.zalnenex.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.MsgVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgListRequest extends BaseRequest {

	public static final int MSG_LIST_BACK_CODE = 1;

	private HttpCallback httpCallback;
	private Context ctx;
	private int backCode;

	public MsgListRequest(Context mContext, int backCode,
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
		// A null or empty body produces no callback.
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject json = new JSONObject(data);

				if (json.getInt("code") == 200) {
					UIResponse response = new UIResponse();
					response.setTotalCount(json.getInt("count"));

					// 设置每页大小
					response.setPageSize(10);

						List<MsgVO> vos = new ArrayList<MsgVO>();
						// No empty check guards "data" here, so an empty or missing value throws
						// and ends in onHttpError rather than in a success without a list; an
						// empty array yields an empty list.
						JSONArray ja = new JSONArray(json.getString("data"));
						if (ja.length() > 0) {
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jo = ja.optJSONObject(i);
								MsgVO vo = new MsgVO();
								vo.setAccept_id(jo.getString("accept_id"));
								vo.setContent(jo.getString("content"));
								vo.setCreate_time(jo.getString("create_time"));
								vo.setId(jo.getString("id"));
								vo.setLink_id(jo.getString("link_id"));
								vo.setState(jo.getString("state"));
								vos.add(vo);
							}
						}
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

	@Override
	public void onFail(int statusCode) {
		httpCallback.onHttpError(backCode);
	}

}
