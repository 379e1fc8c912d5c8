/*
 * Reads an upgrade reply. On code 200 the nested data object is mapped into an UpgradeVO, which is
 * wrapped in a UIResponse and handed to onHttpSuccess with this request's backCode. Other codes
 * and onFail lead to onHttpError.
 */
package com.zalnenex.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.UpgradeVO;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientUpgradeRequest extends BaseRequest {
	private HttpCallback httpCallback;
	private int backCode;

	public ClientUpgradeRequest(Context ctx, int backCode,
			HttpCallback httpCallback) {
		super(ctx);
		this.backCode = backCode;
		this.httpCallback = httpCallback;
	}

	@Override
	public void onSuccess(String data) {
		// parse throws JSONException instead of catching it, so a malformed body is only printed
		// here and neither callback method is called.
		try {
			parse(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private UIResponse parse(String data) throws JSONException {
		UIResponse response = new UIResponse();

		if (!TextUtils.isEmpty(data)) {
			JSONObject j = new JSONObject(data);

			int code = j.getInt("code");
			if (code == 200) {
				UpgradeVO vo = new UpgradeVO();
				JSONObject j2 = new JSONObject(j.getString("data"));
				// version is read as an int for versionCode, while path, version_name and remark
				// are read as strings.
				vo.setVersionCode(j2.getInt("version"));
				vo.setDownPath(j2.getString("path"));
				vo.setVersionName(j2.getString("version_name"));
				vo.setVersionText(j2.getString("remark"));
				response.setData(vo);
				httpCallback.onHttpSuccess(backCode, response);
			} else {
				httpCallback.onHttpError(backCode);
			}
		}

		return response;
	}

	@Override
	public void onFail(int error) {
		httpCallback.onHttpError(backCode);
	}

	public static final int UPGRADE_BACK_CODE = 0x00;
}
