/*
 * Parses a paged list response into SpecifySingleVO records for the HttpCallback. A code of 200
 * sets the total from count, fixes the page size at 10, and reads data.orderList as an array of
 * objects, copying each field by field. Code 0 toasts the server message and reports an error, and
 * any other code reports an error silently. Any JSON failure, even one missing field on one entry,
 * discards the whole page through onFail.
 */
package com.zalnenex.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.SpecifySingleVO;
import com.zalnenex.util.MsgUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生单列表
 * 
 */
public class SpecifySingleListRequest extends BaseRequest {

    public static final int SPECIFY_SINGLE_LIST_BACK_CODE = 1;
    private HttpCallback httpCallback;
    private int backCode;
    private Context ctx;

    public SpecifySingleListRequest(Context c, int back, HttpCallback callback) {
        super(c);
        ctx = c;
        backCode = back;
        httpCallback = callback;
    }

    @Override
    public void onSuccess(String response) {
        parse(response);
    }

    @SuppressWarnings("unchecked")
    private void parse(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                int type = json.getInt("code");
                switch (type) {
                case 0:
                    MsgUtil.toast(ctx, json.getString("message"));
                    httpCallback.onHttpError(backCode);
                    break;
                case 200:
                	UIResponse response = new UIResponse();
	                // count is required; without it the whole reply fails even when orderList is
	                // present.
	                response.setTotalCount(json.getInt("count"));
	                // The page size is fixed here, not read from the reply; at ten per page, a
	                // count of 25 spans three pages of 10, 10 and 5.
	                response.setPageSize(10);
	                
	                List<SpecifySingleVO> vos = new ArrayList<SpecifySingleVO>();
	                // data is reparsed as an object and orderList within it as an array, so both
	                // must be present and of those types.
	                JSONObject jj = new JSONObject(json.getString("data"));
                    JSONArray ja = new JSONArray(jj.getString("orderList"));
                    
                    if (ja.length() > 0) {
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = ja.optJSONObject(i);
                            SpecifySingleVO vo = new SpecifySingleVO();
                           
                            // Every field uses getString, so one missing key on any entry throws
                            // and the entire list is lost, not just that entry.
                            vo.setId(jo.getString("id"));
                            vo.setCoach_id(jo.getString("coach_id"));
                            vo.setStudent_id(jo.getString("student_id"));
                            vo.setUser_picture(jo.getString("user_picture"));
                            vo.setStudent_name(jo.getString("student_name"));
                            vo.setStart_time(jo.getString("start_time"));
                            vo.setEnd_time(jo.getString("end_time"));
                            vo.setOrder_hours(jo.getString("order_hours"));
                            vo.setCategory(jo.getString("category"));
                            vo.setCar_type(jo.getString("car_type"));
                            vo.setMobile_no(jo.getString("mobile_no"));
                            vo.setTotal_hours(jo.getString("total_hours"));
                            // getString returns a JSON null as the text null; only training_field
                            // maps that to an empty string, while the other fields keep the text.
                            vo.setTraining_field(jo.getString("training_field").equals("null") ? "" :
                            	jo.getString("training_field"));
                            vo.setIs_pick(jo.getString("is_pick"));
                            vo.setOrder_type(jo.getString("order_type"));
                            vo.setOrder_money(jo.getString("order_money"));
                            vo.setState(jo.getString("state"));
                            vo.setRemark(jo.getString("remark"));
                            vo.setXy(jo.getString("xy"));
                            vo.setAddress(jo.getString("address"));

                            vos.add(vo);
                        }
                    }
                    // With an empty orderList the callback still reports success, with an empty
                    // list alongside the count.
                    response.setData(vos);
	                httpCallback.onHttpSuccess(backCode, response);
                    break;
				default:
					// Codes other than 0 and 200 report an error without showing the message.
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
