/*
 * Settings screen covering a voice switch, cache clearing, version checks, a user-type toggle, a
 * list of protocol pages and logout. onCreate sends the protocol-list request, binds the views,
 * asks the server for the user's identity and starts a version check. Replies arrive in
 * onHttpSuccess or onHttpError by back code: the protocol list replaces the adapter, code 13 sets
 * userType and firstType and paints the toggle, and a successful modify flips userType between 1
 * and 3. The voice switch keeps its state in DataCache under "on" and "off" and broadcasts
 * start.voice or stop.voice.
 */
package com.zalnenex.activity.person;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnenex.util.ExitAppUtils;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.activity.person.adapter.PersonSystemSettingAdapter;
import com.zalnenex.http.ModifyMyInfoRequest;
import com.zalnenex.http.MyInfoRequest;
import com.zalnenex.http.ProtocolRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.MyInfoVO;
import com.zalnenex.http.response.ProtocolVO;
import com.zalnenex.preference.DataCache;
import com.zalnenex.preference.InfCache;
import com.zalnenex.preference.SysCache;
import com.zalnenex.util.DeviceUtil;
import com.zalnenex.util.Version;
import com.zalnenex.view.MyDialog;
import com.zalnenex.view.VersionUpdateDialog2;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class PersonSystemSettingActivity extends BaseActivity implements
		View.OnClickListener, HttpCallback, Version.VersionCodeCallback {

	private TextView title, version_code;
	private ImageView back, dot;
	private ImageButton switchOn, switchOff;
	private RelativeLayout clear, rl_version_code, exit_login;
	private Button jiaolian, peilian;
	private LinearLayout ll_jiao, ll_pei;
	/* 标记用户是教练还是陪练，1是教练，2是陪练，3是两个都有 */
	private int userType;
	private ListView listView;
	private PersonSystemSettingAdapter mAdapter;
	/**
	 * The adapter built in initView starts with this empty list; the protocol reply replaces the
	 * whole list.
	 */
	private List<ProtocolVO> mList = new ArrayList<ProtocolVO>();
	/** 用户类型: 1.教练员 2.陪练 3.即为教练员又为陪练 **/
	private int firstType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_system_setting);

		// The request runs asynchronously; its reply sets an adapter on listView, which initView
		// assigns just below.
		setData();

		initView();
		// The reply comes back under back code 13 and fills in userType and firstType.
		sendPersonInfoRequest();

		// Startup version check; getCodeName receives the result and shows or hides the dot. The
		// last flag is true here and false in the manual check in onClick.
		Version.init(PersonSystemSettingActivity.this)
				.loadVersion(
						0,
						new VersionUpdateDialog2.UpdateCallback() {

							@Override
							public void onUpgradeComplete(int resultCode) {
								Log.e("Fly", "code---->" + resultCode);
							}
						}, PersonSystemSettingActivity.this, true, true,
						false, true);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Replays a click on whichever button leads to the saved state: "on" clicks switchOff,
		// which shows switchOn, broadcasts start.voice and stores "on" again, and "off" does the
		// reverse. Any other stored value leaves both buttons as laid out.
		if (DataCache.init(ctx).getVoiceState().equals("on")) {
			onClick(switchOff);
		} else if (DataCache.init(ctx).getVoiceState().equals("off")) {
			onClick(switchOn);
		}
	}

	private void setData() {
		getProtocolRequest();
	}

	private void initView() {

		back = (ImageView) findViewById(R.id.back_view);
		title = (TextView) findViewById(R.id.title_view);
		jiaolian = (Button) findViewById(R.id.jiaolian);
		peilian = (Button) findViewById(R.id.peilian);
		ll_jiao = (LinearLayout) findViewById(R.id.ll_jiaolian);
		ll_pei = (LinearLayout) findViewById(R.id.ll_peilian);
		dot = (ImageView) findViewById(R.id.version_dot);
		switchOn = (ImageButton) findViewById(R.id.system_switch_on);
		switchOff = (ImageButton) findViewById(R.id.system_switch_off);
		clear = (RelativeLayout) findViewById(R.id.rl_clear_cache);
		rl_version_code = (RelativeLayout) findViewById(R.id.rl_version_code);
		version_code = (TextView) findViewById(R.id.version_code);
		exit_login = (RelativeLayout) findViewById(R.id.rl_exit_login);
		listView = (ListView) findViewById(R.id.listView);

		mAdapter = new PersonSystemSettingAdapter(
				PersonSystemSettingActivity.this, mList);
		listView.setAdapter(mAdapter);

		// Each row opens the protocol viewer through an implicit action, passing the row's title
		// and url as extras.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				ProtocolVO pv = (ProtocolVO) arg0.getItemAtPosition(arg2);
				Intent inent = new Intent();
				inent.putExtra("title", pv.getTitle());
				inent.putExtra("url", pv.getUrl());
				inent.setAction("activity.coach.protocolshowactivity");
				if (inent.getAction() != null) {
					startActivity(inent);
				}
			}
		});

		title.setText("系统设置");
		back.setOnClickListener(this);
		clear.setOnClickListener(this);
		rl_version_code.setOnClickListener(this);
		jiaolian.setOnClickListener(this);
		peilian.setOnClickListener(this);
		exit_login.setOnClickListener(this);
		switchOn.setOnClickListener(this);
		switchOff.setOnClickListener(this);

		// firstType is still 0 here, because the identity request starts only after initView.
		// Neither branch runs, and response 13 sets visibility later.
		if (firstType == 1) {
			// 教练
			ll_jiao.setVisibility(View.VISIBLE);
		} else if (firstType == 2) {
			// 陪练
			ll_jiao.setVisibility(View.GONE);
		}
		Log.e("Fly", "---cyw--->" + DeviceUtil.getVersionName(ctx));
		// Shown as "V" plus the version name, for example "V2.1.0".
		version_code.setText("V" + (DeviceUtil.getVersionName(ctx)));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_view:
			finish();
			break;
		// Highlights the type-1 button and sends a request only when the tracked type differs. For
		// example, userType 3 sends 1, and the success reply then turns userType into 1.
		case R.id.jiaolian:// 教练
			ll_jiao.setBackgroundResource(R.drawable.home_btn_jie);
			jiaolian.setText("教练");
			jiaolian.setTextColor(getResources().getColor(R.color.white));
			ll_pei.setBackgroundResource(R.drawable.home_btn_nol);
			peilian.setText("陪练");
			peilian.setTextColor(getResources()
					.getColor(R.color.reply_text_color));
			if (userType != 1) {
				// 修改
				updatePersonInfoRequest(1);
			}

			break;
		case R.id.peilian:// 陪练
			// firstType stays the identity the server first reported. A partner-only user just gets
			// the highlight and no request.
			if (firstType == 2) {
				// 有陪练身份，无教练身份
				ll_jiao.setVisibility(View.GONE);
				ll_pei.setBackgroundResource(R.drawable.home_btn_jie);
				peilian.setText("陪练");

				peilian.setTextColor(getResources().getColor(R.color.white));

			} else {
				// 教练身份，陪练身份
				ll_jiao.setVisibility(View.VISIBLE);
				ll_jiao.setBackgroundResource(R.drawable.home_btn_nol);
				jiaolian.setText("教练");
				jiaolian.setTextColor(getResources().getColor(
						R.color.reply_text_color));
				ll_pei.setBackgroundResource(R.drawable.home_btn_jie);
				peilian.setText("陪练");
				peilian.setTextColor(getResources().getColor(R.color.white));

				// With userType 1 this sends 3, and MODIFY_SUCCESS moves userType from 1 to 3, so
				// a second tap sends nothing.
				if (userType != 3) {
					// 修改
					updatePersonInfoRequest(3);
				}
			}

			break;
		// The two image buttons act as one switch. Only the visible one receives taps, and each
		// hides itself, shows the other, broadcasts the change and saves the new state.
		case R.id.system_switch_on:
			switchOff.setVisibility(View.VISIBLE);
			switchOn.setVisibility(View.INVISIBLE);
			sendBroadcast(new Intent("stop.voice"));

			DataCache.init(ctx).setVoiceState("off");

			break;
		case R.id.system_switch_off:
			switchOff.setVisibility(View.INVISIBLE);
			switchOn.setVisibility(View.VISIBLE);
			sendBroadcast(new Intent("start.voice"));

			DataCache.init(ctx).setVoiceState("on");

			break;
		case R.id.rl_clear_cache:
			try {
				// The external cache and the databases folder are measured before cleaning, so the
				// toast reports the size about to be removed. Any failure while measuring or
				// cleaning is printed and skipped.
				long size = DataCleanManager.getFolderSize(getExternalCacheDir())
						+ DataCleanManager
								.getFolderSize(getDatabasePath("/data/data/"
										+ context.getPackageName() + "/databases"));
				Toast.makeText(this, "清除缓存" + DataCleanManager.getFormatSize(size),
						Toast.LENGTH_SHORT).show();
				DataCleanManager.cleanExternalCache(this);

				DataCleanManager.cleanDatabases(this);

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.rl_version_code:
			// Manual check: the same call as in onCreate, except the last flag is false.
			Version.init(PersonSystemSettingActivity.this)
					.loadVersion(
							0,
							new VersionUpdateDialog2.UpdateCallback() {

								@Override
								public void onUpgradeComplete(int resultCode) {
									Log.e("Fly", "code---->" + resultCode);
								}
							}, PersonSystemSettingActivity.this, true, true,
							false, false);

			break;
		case R.id.rl_exit_login:
			showLogoutDialog();

			break;
		}
	}

	/**
	 * 协议信息请求
	 */
	private void getProtocolRequest() {
		// The reply arrives under PROTOCOL_BACK_CODE, and its data is a List of ProtocolVO.
		ProtocolRequest request = new ProtocolRequest(this, ProtocolRequest.PROTOCOL_BACK_CODE, this);
		request.start("wsCoachSys/getProtocolList", R.string.share_count_limit,
				new RequestParams());
	}

	/**
	 * 请求修改教练信息（教练身份）
	 */
	private void updatePersonInfoRequest(int types) {
		ModifyMyInfoRequest request = new ModifyMyInfoRequest(this, ModifyMyInfoRequest.MODIFY_SUCCESS, this);

		// Only user_type carries a chosen value; the other fields are sent as empty strings, -1 or
		// 0.
		RequestParams p = new RequestParams();
		p.put("coach_id", InfCache.init(this).getUserId());
		p.put("user_picture", "");
		p.put("real_name", "");
		p.put("sex", -1);// 性别
		p.put("birthday", "");
		p.put("training_age", 0);
		p.put("driver_age", 0);
		p.put("desc", "");
		p.put("user_type", types);// 用户类型: 1.教练员 2.陪练 3.即为教练员又为陪练
		request.start("wsCoachPersonnal/modifymyInfo", R.string.share_count_limit, p);
	}

	/**
	 * 请求用户身份
	 */
	private void sendPersonInfoRequest() {
		// 13 is the back code the reply carries into onHttpSuccess; the user is looked up by the
		// cached mobile number.
		MyInfoRequest request = new MyInfoRequest(this, 13, this);

		RequestParams p = new RequestParams();

		p.put("mobile_no", InfCache.init(this).getMobile());

		request.start("wsCoachPersonnal/myInfo", R.string.share_count_limit, p);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case 2:

			Toast.makeText(this, "当前是最新版本", Toast.LENGTH_SHORT).show();
			break;

		case ProtocolRequest.PROTOCOL_BACK_CODE:
			// 协议
			List<ProtocolVO> pvList = (List<ProtocolVO>) data.getData();
			Log.e("Fly", "---->" + pvList.toString());

			// A new adapter is built rather than notifying the old one, because mList now refers
			// to a different list object than the one the old adapter holds.
			mList = pvList;
			mAdapter = new PersonSystemSettingAdapter(
					PersonSystemSettingActivity.this, mList);
			listView.setAdapter(mAdapter);
			break;
		case 13:
			// 获取用户身份
			MyInfoVO vo = new Gson().fromJson((String) data.getData(),
					MyInfoVO.class);

			// A non-numeric user_type throws here. userType follows later changes, while firstType
			// keeps this first value.
			userType = Integer.parseInt(vo.getUser_type());
			firstType = userType;
			Log.e("Fly", "userType---->" + userType);

			// Paints the toggle to match the type. Type 1 highlights the first button, 3 shows
			// both buttons with the second highlighted, and 2 hides the first button; any other
			// value leaves the layout untouched.
			if (userType == 1) {
				// 教练
				ll_jiao.setVisibility(View.VISIBLE);
				ll_jiao.setBackgroundResource(R.drawable.home_btn_jie);
				jiaolian.setText("教练");
				jiaolian.setTextColor(getResources().getColor(R.color.white));
				ll_pei.setBackgroundResource(R.drawable.home_btn_nol);
				peilian.setText("陪练");
				peilian.setTextColor(getResources().getColor(
						R.color.reply_text_color));
			} else if (userType == 3) {
				// 两者都有
				ll_jiao.setVisibility(View.VISIBLE);
				ll_jiao.setBackgroundResource(R.drawable.home_btn_nol);
				jiaolian.setText("教练");
				jiaolian.setTextColor(getResources().getColor(
						R.color.reply_text_color));
				ll_pei.setBackgroundResource(R.drawable.home_btn_jie);
				peilian.setText("陪练");
				peilian.setTextColor(getResources().getColor(R.color.white));
			}
			else if (userType == 2) {
				// 陪练
				ll_jiao.setVisibility(View.GONE);
				ll_pei.setBackgroundResource(R.drawable.home_btn_jie);
				peilian.setText("陪练");

				peilian.setTextColor(getResources().getColor(R.color.white));
			}

			break;
		case ModifyMyInfoRequest.MODIFY_SUCCESS:
			// Flips between the two types the toggle requests, 1 and 3; any other value, such as 2
			// or 0, stays as it is.
			if (userType == 1) {
				userType = 3;
			} else if (userType == 3) {
				userType = 1;
			}

			Log.e("TAG", "==2=userType=" + userType);
			break;

		default:
			break;
		}
	}

	@Override
	public void onHttpError(int backCode) {

		switch (backCode) {
		case 2:

			Toast.makeText(this, "版本更新失败", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}

	@Override
	public void getCodeName(String str, boolean isUpdate) {

		// The dot is visible only while Version reports that an update exists.
		if (isUpdate) {
			dot.setVisibility(View.VISIBLE);
		} else {
			dot.setVisibility(View.GONE);
		}
	}

	// 退出
	private void showLogoutDialog() {
		final MyDialog dialog = new MyDialog(PersonSystemSettingActivity.this,
				R.style.dialog_style);
		dialog.setContentView(R.layout.dialog_loginout_layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		TextView layout_btn_yes = (TextView) dialog
				.findViewById(R.id.layout_btn_yes);
		TextView layout_btn_cancel = (TextView) dialog
				.findViewById(R.id.layout_btn_cancel);

		layout_btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		layout_btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Cached user and system data are cleared before the login screen starts. The
				// activity stack is then cleared through ExitAppUtils, and this activity finishes.
				InfCache.init(PersonSystemSettingActivity.this.ctx).clear();
				SysCache.init(PersonSystemSettingActivity.this.ctx).clear();

				// 退出所有的activity
				ExitAppUtils.getInstance().clearActivity();
				Intent intent = new Intent(
						"activity.coach.loginactivity2");
				startActivity(intent);
				finish();

			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {

			}
		});
	}

}
