/*
 * Parses a paged income list reply and reports it through an HttpCallback. BaseRequest hands the
 * body to onSuccess, which passes it to parse. On code 200, parse builds a UIResponse with the
 * total count, a fixed page size and a list of IncomeVO, then calls onHttpSuccess. Any other code,
 * a JSON parse error or a failure reported through onFail all end in onHttpError with the same
 * backCode.
 */
package com.zalnenex.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.IncomeVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeRequest extends BaseRequest {

    /**
     * The instance reports with the backCode given to its constructor, not with this constant.
     */
    public static final int INCOME_LIST_BACK_CODE = 4;

    private HttpCallback httpCallback;
    private Context ctx;
    /**
     * Echoed unchanged on every callback, so a listener shared by several requests can tell which
     * one answered.
     */
    private int backCode;

    public IncomeRequest(Context mContext, int backCode, HttpCallback httpCallback) {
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
        // A null or empty body returns here without any callback.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);

                if (json.getInt("code") == 200) {
                    UIResponse response = new UIResponse();
                    // "count" is the server's total across all pages and is read from the top
                    // level; a missing key throws and ends in onHttpError.
                    response.setTotalCount(json.getInt("count"));

                    // 设置每页大小
                    response.setPageSize(10);

                    // When "data" is an empty string, setData is never called, yet the success
                    // callback below still fires.
                    if (!TextUtils.isEmpty(json.getString("data"))) {
                        List<IncomeVO> vos = new ArrayList<IncomeVO>();
                        // "data" is re-parsed from its string form; each element gives one
                        // IncomeVO with seven string fields, and an empty array gives an empty
                        // list.
                        JSONArray ja = new JSONArray(json.getString("data"));
                        if (ja.length() > 0) {
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo = ja.optJSONObject(i);
                                IncomeVO vo = new IncomeVO();
                                vo.setCoach_id(jo.getString("coach_id"));
                                vo.setContent(jo.getString("content"));
                                vo.setLink_id(jo.getString("link_id"));
                                vo.setMoney(jo.getString("money"));
                                vo.setType(jo.getString("type"));
                                vo.setWeek(jo.getString("week"));
                                vo.setYearMonth(jo.getString("yearMonth"));
                                vos.add(vo);
                            }
                        }
                        response.setData(vos);
                    }

                    httpCallback.onHttpSuccess(backCode, response);
                } else {
                    httpCallback.onHttpError(backCode);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // The status code is not passed on; onFail turns every failure into onHttpError.
                onFail(PARSE_ERROR);
            }
        }
    }


    @Override
    public void onFail(int statusCode) {
        httpCallback.onHttpError(backCode);
    }

}
