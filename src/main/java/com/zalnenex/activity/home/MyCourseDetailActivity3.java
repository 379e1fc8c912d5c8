/*
 * Shows one course order to the coach and moves it through validating the order code, starting the
 * class, ending it, or asking to cancel, each step as a server request. onCreate reads the order
 * id, state and order_type from the intent extras, builds the views, asks for the order details
 * and starts location updates. Every request passes this activity as its callback with its own
 * back code, and onHttpSuccess and onHttpError switch on that code to change the screen. The state
 * field decides whether the bottom button starts or ends the class, and a successful start sets it
 * to 6. Ending is two requests in a row: server time first, then endClass with that time.
 */
package com.zalnenex.activity.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.cons.Cons;
import com.zalnenex.http.MyCourseDetailRequest;
import com.zalnenex.http.StartClassRequest;
import com.zalnenex.http.base.CommonRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.CourseDetailVO;
import com.zalnenex.preference.DataCache;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.ImgUtil;
import com.zalnenex.util.MsgUtil;
import com.zalnenex.util.Util;
import com.zalnenex.view.MyDialog;
import com.zalnenex.view.circleimg.RoundedImageView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyCourseDetailActivity3 extends BaseActivity implements
		OnClickListener, HttpCallback {
	/**
	 * Back codes given to each request and handed back to the callbacks; the details request uses
	 * the literal 4 instead, which onHttpSuccess matches as case 4.
	 */
	private static final int REQUEST_STARTCLASS = 19;
	private static final int REQUEST_VALIDATE = 18;
	private static final int REQUEST_CANCEL = 17;
	private static final int REQUEST_ENDCLASS = 20;
	private static final int REQUEST_GETTIME = 21;
	/**
	 * Stays null until the details response arrives, so the message and phone clicks check it
	 * before reading the mobile number.
	 */
	CourseDetailVO vo;
	String s_order;
	TextView title_view;
	TextView order_detail_startclass;
	TextView order_detail_validate;
	RoundedImageView head_view;
	EditText order_detail_et;
	TextView right_text_view;
	/**
	 * Cancel reason sent by sendRequest_cancel; set from the dialog's radio buttons.
	 */
	private String reason;
	LinearLayout order_detail_et_layout;
	/**
	 * Read from the extras (0 if absent) and set to 6 after a successful start, which switches the
	 * bottom button to ending the class.
	 */
	int state;
	int order_type;
	private LocationClient mLocationClient;
	/**
	 * Address text from the latest location fix; it can hold the text "null" because it is built
	 * with String.valueOf.
	 */
	private String mLocCity;
	/**
	 * Filled from the server-time response just before the end-class request reads it.
	 */
	private String endTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() must not be null here; missing int keys read as 0.
		s_order = getIntent().getExtras().getString("s_order");
		state = getIntent().getExtras().getInt("state");
		order_type = getIntent().getExtras().getInt("order_type");
		setContentView(R.layout.activity_mycourse_detail);
		// Views must exist before sendRequest, because its response calls setData, which writes
		// into them.
		initView();
		sendRequest();
		locate();
	}

	private void initView() {
		title_view = (TextView) findViewById(R.id.title_view);
		head_view = (RoundedImageView) findViewById(R.id.head_view);
		order_detail_validate = (TextView) findViewById(R.id.order_detail_validate);
		order_detail_startclass = (TextView) findViewById(R.id.order_detail_startclass);
		right_text_view = (TextView) findViewById(R.id.right_text_view);
		right_text_view.setText("申请取消");
		order_detail_et = (EditText) findViewById(R.id.order_detail_et);
		order_detail_et_layout = (LinearLayout) findViewById(R.id.order_detail_et_layout);
		// Keeps the validate button enabled only while the code field has text; clearing the field
		// disables it again.
		order_detail_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					order_detail_validate.setEnabled(true);
				} else {
					order_detail_validate.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The state 6 branch hides the cancel action and the code entry and turns the start button
		// into the end button, the same changes a successful start makes later.
		if (state == 6) {
			title_view.setText("课程进行中");
			right_text_view.setVisibility(View.GONE);
			order_detail_et_layout.setVisibility(View.INVISIBLE);
			order_detail_startclass.setEnabled(true);
			order_detail_startclass.setText("结束课程");
		} else {
			title_view.setText("开始上课");
			right_text_view.setVisibility(View.VISIBLE);
		}
		// Every click here goes to onClick, which dispatches by view id.
		findViewById(R.id.course_detail_message).setOnClickListener(this);
		findViewById(R.id.course_detail_phone).setOnClickListener(this);
		order_detail_validate.setOnClickListener(this);
		order_detail_startclass.setOnClickListener(this);
		right_text_view.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_text_view:
			showCancelDialog();
			break;
		case R.id.course_detail_message:
			// Details may not have arrived yet, and an empty number would open the messaging
			// screen with no recipient.
			if (vo == null || Util.isEmpty(vo.getMobile_no())) {
				MsgUtil.toast(this, "手机号码不能为空！");
			} else {
				sendMessage();
			}
			break;
		case R.id.course_detail_phone:
			if (vo == null || Util.isEmpty(vo.getMobile_no())) {
				MsgUtil.toast(this, "手机号码不能为空！");
			} else {
				call();
			}
			break;
		case R.id.order_detail_validate:
			sendRequest_validate();
			break;
		case R.id.order_detail_startclass:
			// The same button starts the class, or after state becomes 6, opens the end-class
			// confirmation.
			if (state == 6) {
				showEndClassDialog();
			} else {
				sendRequest_startclass();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
	 */
	private void call() {
		Intent laucherIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ vo.getMobile_no()));
		startActivity(laucherIntent);
	}

	private void sendMessage() {
		Intent laucherIntent = new Intent(Intent.ACTION_SENDTO,
				Uri.parse("smsto:" + vo.getMobile_no()));
		startActivity(laucherIntent);
	}

	public void sendRequest() {
		MyCourseDetailRequest request = new MyCourseDetailRequest(this, 4, this);
		RequestParams params = new RequestParams();
		params.put("s_order", s_order);
		// The reply comes back to onHttpSuccess with back code 4.
		request.start("messageTwo/getCoachOrderDetail",
				R.string.account_hint_text, params);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case 4:
			// A null payload leaves vo null, so the contact buttons keep showing the empty-number
			// toast.
			if (data.getData() != null) {
				vo = (CourseDetailVO) data.getData();
				setData();
			} else {
				MsgUtil.toast(this, "暂无数据");
			}
			break;
		// Sets the shared reload flag so the course list fetches again, then closes this screen;
		// the label changes just before finish.
		case REQUEST_CANCEL:
			MsgUtil.toast(this, "申请已发送");
			Cons.COURSE_LIST_RELOAD = true;
			right_text_view.setVisibility(View.VISIBLE);
			right_text_view.setText("申请已发送");
			right_text_view.setEnabled(false);
			finish();
			break;
		// A correct code is what enables the start button when the screen did not open in state 6.
		case REQUEST_VALIDATE:
			MsgUtil.toast(this, "验证正确");
			order_detail_validate.setText("验证");
			order_detail_startclass.setEnabled(true);
			break;
		case REQUEST_STARTCLASS:
			// Only code 200 counts as started; any other code shows the payload as the message,
			// which reads "null" if there is none.
			if (data.getCode() == 200) {
				Cons.COURSE_LIST_RELOAD = true;
				title_view.setText("课程进行中");
				MsgUtil.toast(this, "上课开始计时...");
				right_text_view.setVisibility(View.GONE);
				order_detail_et_layout.setVisibility(View.INVISIBLE);
				order_detail_startclass.setEnabled(true);
				order_detail_startclass.setText("结束课程");
				// Later taps on the bottom button now go to showEndClassDialog.
				state = 6;
			} else {
				MsgUtil.toast(this, data.getData() + "");
			}
			break;
		case REQUEST_ENDCLASS:
			Cons.COURSE_LIST_RELOAD = true;
			// Opens the next screen by action string, passing the order id and state 11, and
			// closes this one so back does not return here.
			Intent intent = new Intent("activity.coach.mycourse_detailactivity2");
			intent.putExtra("s_order", s_order);
			intent.putExtra("state", 11);
			startActivity(intent);
			finish();
			break;
		case REQUEST_GETTIME:
			// Prefers the server's time; without it the device clock in milliseconds is sent as a
			// decimal string. Either way the end request follows at once.
			if (data.getData() != null) {
				endTime = (String) data.getData();
				sendRequest_endclass();
			} else {
				endTime = System.currentTimeMillis() + "";
				sendRequest_endclass();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fills the detail views from vo; called only after a non-null details response.
	 */
	private void setData() {
		ImageLoader.getInstance().displayImage(vo.getUser_picture(), head_view,
				ImgUtil.getOptions(R.drawable.person_default_logo2));
		((TextView) findViewById(R.id.name_view)).setText(vo.getReal_name());
		((TextView) findViewById(R.id.hour_view)).setText(vo.getOrder_hours()
				+ "小时");
		((TextView) findViewById(R.id.Jk_type_view)).setText(vo.getCar_type());
		// Categories 1 to 4 each get a label; any other value leaves the view as the layout set
		// it.
		switch (vo.getCategory()) {
		case 1:
			((TextView) findViewById(R.id.kemu_view)).setText("科目一");
			break;
		case 2:
			((TextView) findViewById(R.id.kemu_view)).setText("科目二");
			break;
		case 3:
			((TextView) findViewById(R.id.kemu_view)).setText("科目三");
			break;
		case 4:
			((TextView) findViewById(R.id.kemu_view)).setText("科目四");
			break;

		default:
			break;
		}
		// An empty plan clears the view rather than keeping the layout's text.
		if (!Util.isEmpty(vo.getStu_plan())) {
			((TextView) findViewById(R.id.course_detail_plan)).setText(vo
					.getStu_plan());
		} else {
			((TextView) findViewById(R.id.course_detail_plan)).setText("");
		}
		// Runs after the plan is set, so for order_type 2 this fixed text replaces whatever plan
		// came back.
		if(order_type==2){
			((TextView) findViewById(R.id.course_detail_plan)).setText("无");
		}
	}

	@Override
	public void onHttpError(int backCode) {
		// Only cancel and validate have their own messages; a validate failure also resets the
		// button label. Other codes, including start, end and time, show a general failure.
		switch (backCode) {
		case REQUEST_CANCEL:
			MsgUtil.toast(this, "申请发送失败");
			break;
		case REQUEST_VALIDATE:
			MsgUtil.toast(this, "验证失败");
			order_detail_validate.setText("验证");
			break;
		default:
			MsgUtil.toast(this, "请求服务器失败！");
			break;
		}

	}

	/**
	 * Builds a fresh cancel dialog each time; its radio buttons choose the reason and confirming
	 * sends the cancel request.
	 */
	private void showCancelDialog() {
		final MyDialog dialog = new MyDialog(this, R.style.dialog_style);
		dialog.setContentView(R.layout.dialog_order_detail_cancel_layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		ImageView dialog_close = (ImageView) dialog
				.findViewById(R.id.dialog_close);
		RadioGroup mRadioGroup = (RadioGroup) dialog
				.findViewById(R.id.radioGroup);
		final RadioButton radioBtn1 = (RadioButton) dialog
				.findViewById(R.id.radioBtn1);
		final RadioButton radioBtn2 = (RadioButton) dialog
				.findViewById(R.id.radioBtn2);
		final RadioButton radioBtn3 = (RadioButton) dialog
				.findViewById(R.id.radioBtn3);
		// Reset to the first option every time the dialog opens, so confirming without touching
		// the radio group still sends a reason.
		reason = radioBtn1.getText().toString();
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.radioBtn1:
							reason = radioBtn1.getText().toString();
							break;
						case R.id.radioBtn2:
							reason = radioBtn2.getText().toString();
							break;
						case R.id.radioBtn3:
							reason = radioBtn3.getText().toString();
							break;

						default:
							break;
						}
					}
				});
		TextView layout_btn_yes = (TextView) dialog
				.findViewById(R.id.layout_btn_yes);
		TextView layout_btn_cancel = (TextView) dialog
				.findViewById(R.id.layout_btn_cancel);
		dialog_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		layout_btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		layout_btn_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses first, then sends the cancel with whichever reason was last checked.
				dialog.dismiss();
				sendRequest_cancel();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
	}

	/**
	 * Confirmation before ending the class; only the confirm button starts the end sequence.
	 */
	private void showEndClassDialog() {
		final MyDialog dialog = new MyDialog(this, R.style.dialog_style);
		dialog.setContentView(R.layout.dialog_order_detail_end_layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		TextView layout_btn_yes = (TextView) dialog
				.findViewById(R.id.layout_btn_yes);
		TextView layout_btn_cancel = (TextView) dialog
				.findViewById(R.id.layout_btn_cancel);
		layout_btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		layout_btn_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Starts the chain: the time response (REQUEST_GETTIME) then calls
				// sendRequest_endclass.
				sendRequest_getTime();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
	}

	/**
	 * Sends the order id, the logged-in coach id from the preference cache and the chosen reason.
	 */
	private void sendRequest_cancel() {
		CommonRequest request = new CommonRequest(this, REQUEST_CANCEL, this);
		RequestParams params = new RequestParams();
		params.put("order_id", s_order);
		params.put("coach_id", InfCache.init(this).getUserId());
		params.put("reason", reason);
		request.start("wsCoachTwo/canelCourse", R.string.account_hint_text,
				params);
	}

	private void sendRequest_validate() {
		CommonRequest request = new CommonRequest(this, REQUEST_VALIDATE, this);
		RequestParams params = new RequestParams();
		params.put("id", s_order);
		// Sends the typed code with surrounding spaces trimmed.
		params.put("order_code", order_detail_et.getText().toString().trim());
		request.start("wsCoachTwo/verifyOrderCode", R.string.account_hint_text,
				params);
	}

	private void sendRequest_startclass() {
		StartClassRequest request = new StartClassRequest(this,
				REQUEST_STARTCLASS, this);
		RequestParams params = new RequestParams();
		params.put("id", s_order);
		// Falls back to the cached city name when no address has arrived yet or it holds the text
		// "null".
		if (!Util.isEmpty(mLocCity) && !mLocCity.equals("null")) {
			params.put("training_position", mLocCity);
		} else {
			String cityName = DataCache.init(MyCourseDetailActivity3.this)
					.getCityName2();
			params.put("training_position", cityName);
		}
		request.start("wsCoachTwo/startClass", R.string.account_hint_text,
				params);
	}

	private void sendRequest_endclass() {
		CommonRequest request = new CommonRequest(this, REQUEST_ENDCLASS, this);
		RequestParams params = new RequestParams();
		params.put("s_order", s_order);
		params.put("endTime", endTime);
		request.start("wsCoachTwo/endClass", R.string.account_hint_text,
				params);
	}

	private void sendRequest_getTime() {
		CommonRequest request = new CommonRequest(this, REQUEST_GETTIME, this);
		RequestParams params = new RequestParams();
		// Sends no parameters; the time comes back as the response data.
		request.start("wsCoach/getServerTime", R.string.account_hint_text,
				params);
	}

	/**
	 * Requests address-bearing fixes every 5000 ms with GPS on and bd09ll coordinates; the
	 * listener stops the client after the first usable address.
	 */
	protected void locate() {
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new MyLocationListenner());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	@Override
	protected void onDestroy() {
		// 页面关闭后不再定位（还没拿到地址时定位仍在进行）
		mLocationClient.stop();
		super.onDestroy();
	}

	/**
	 * 实现定位回调监听
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			if (location != null) {
				// 获取地址
				mLocCity = String.valueOf(location.getAddrStr());
			}

			// A fix without an address makes mLocCity the text "null", so that case keeps updates
			// running until a real address arrives.
			if (!Util.isEmpty(mLocCity) && !mLocCity.equals("null")) {
				mLocationClient.stop();
				((TextView) findViewById(R.id.course_detail_address))
						.setText(mLocCity);
			}

		}

	}

}
