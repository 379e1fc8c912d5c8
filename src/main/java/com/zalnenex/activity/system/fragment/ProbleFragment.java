/*
 * Sends a feedback message. The form opens with the cached phone number filled in, the submit
 * button checks name, number and content, and posts them with the cached user id. A success clears
 * all three fields, and a failure leaves them for another try.
 */
package com.zalnenex.activity.system.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseFragment;
import com.zalnenex.http.OnlineSaveRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.MsgUtil;
import com.zalnenex.util.Util;
import com.loopj.android.http.RequestParams;

/**
 * 	问题反馈
 */
public class ProbleFragment extends BaseFragment implements OnClickListener,HttpCallback{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_problem, null);
		view.findViewById(R.id.sub_view).setOnClickListener(this);
		EditText mobile_view = (EditText)view.findViewById(R.id.mobile_view);
		mobile_view.setText(InfCache.init(getActivity()).getMobile());
		return view;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sub_view:
			// Fields are read from this fragment's own view. The values are not trimmed, so
			// whitespace-only text passes the isEmpty checks.
			String name = ((EditText)getView().findViewById(R.id.name_view)).getText().toString();
			String mobile = ((EditText)getView().findViewById(R.id.mobile_view)).getText().toString();
			String content = ((EditText)getView().findViewById(R.id.content_view)).getText().toString();
			if(TextUtils.isEmpty(name)){
				MsgUtil.toast(getActivity(), "姓名不能为空");
				return ;
			}
			if(TextUtils.isEmpty(mobile)){
				MsgUtil.toast(getActivity(), "手机号码不能为空");
				return ;
			}
			if(!Util.isMobileNo(mobile)){
				MsgUtil.toast(getActivity(), "手机号码格式不正确");
				return ;
			}     
			if(TextUtils.isEmpty(content)){
				MsgUtil.toast(getActivity(), "在线反馈不能为空");
				return ;
			}	
			sendOnlineRequest(name,mobile,content);
			break;
		default:
			break;
		}
	}

	private void sendOnlineRequest(String nameStr,String mobileStr,String contentStr) {
		// Back code 1 is passed in, but neither callback looks at it.
		OnlineSaveRequest request = new OnlineSaveRequest(getActivity(), 1, this);
		RequestParams p = new RequestParams();
		// The sender id comes from the cached user, not from the form.
		p.put("send_id", InfCache.init(getActivity()).getUserId());
		p.put("sender", nameStr);
		p.put("phone", mobileStr);
		p.put("comment", contentStr);
		p.put("type", 1);
		request.start("wsCoach/saveAskComp", R.string.action_settings, p);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		// This also clears the phone field that onCreateView filled from the cache.
		MsgUtil.toast(getActivity(), "提交成功");
		((EditText)getView().findViewById(R.id.name_view)).setText("");
		((EditText)getView().findViewById(R.id.mobile_view)).setText("");
		((EditText)getView().findViewById(R.id.content_view)).setText("");
	}

	@Override
	public void onHttpError(int backCode) {
		// The fields stay filled, so the user can submit again unchanged.
		MsgUtil.toast(getActivity(), "提交失败");
	}
}
