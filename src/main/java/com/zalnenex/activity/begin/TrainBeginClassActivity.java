/*
 * Runs one lesson order screen for the coach: it shows the order, asks the server whether the
 * lesson has started, times the lesson with a Chronometer, and then collects and submits a written
 * review. On create, a status request leads, on code 200, to a server-time request, and the gap
 * between server time and the start time decides whether timing resumes through isStudying or the
 * review form opens through gotoNextPage. Tapping the start view sends startClass, whose reply
 * also enters isStudying. The tick listener and the server-time branch share miss and end.
 * Successful start and commit replies post ForClassEvent with the pageIndex and position taken
 * from the intent.
 */
package com.zalnenex.activity.begin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.event.ForClassEvent;
import com.zalnenex.http.EndClassCommitRequest;
import com.zalnenex.http.GetServiceTimeRequest;
import com.zalnenex.http.IsStartClassRequest;
import com.zalnenex.http.StartClassRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.BeginStudyVO;
import com.zalnenex.http.response.IsStartClassVO;
import com.zalnenex.http.response.SpecifySingleVO;
import com.zalnenex.util.ImgUtil;
import com.zalnenex.util.MsgUtil;
import com.zalnenex.util.StringUtils;
import com.zalnenex.view.ConfirmDialog;
import com.zalnenex.view.circleimg.RoundedImageView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class TrainBeginClassActivity extends ClassBaseVoiceActivity implements HttpCallback, View.OnClickListener, ConfirmDialog.ConfirmListener {

	/**
	 * Holds one loaded sample, the msg sound, whose id is stored in spMap under key 1 for
	 * playSounds.
	 */
	private SoundPool sp;
	private HashMap<Integer, Integer> spMap;
	/**
	 * Set from the trimmed review text just before sendEndClassCommitRequest reads it.
	 */
	private String content;
	/**
	 * Becomes true after a successful commit, so confirmBack then finishes without asking.
	 */
	private boolean isBack;

	private EditText evaluate_view; // 评价
	private TextView beginClassView; // 上课或下课
	private SpecifySingleVO vo; // 这个订单的具体信息
	/**
	 * Stays 0 until initJS runs, and the commit request checks for that 0.
	 */
	private long end; // 结束时间
	/**
	 * Stays null until the status reply arrives, so the server-time branch does nothing before
	 * that.
	 */
	private IsStartClassVO isStartClassVO; // 该单子开始时间
	private Chronometer jsTime; // 计时器
	private TextView commit_view;
	private int startstate = 0;
	int miss = 0; // 已计时秒数，每次计时从计时器起点算起


	@SuppressLint({"SimpleDateFormat", "UseSparseArrays"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_train_beginclass);
		((TextView) findViewById(R.id.title_view)).setText("开始上课");
		sp = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);// 第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量
		spMap = new HashMap<Integer, Integer>();
		spMap.put(1, sp.load(this, R.raw.msg, 1)); // 把你的声音素材放到res/raw里，第2个参数即为资源文件，第3个为音乐的优先级

		evaluate_view = (EditText) findViewById(R.id.evaluate_view);
		commit_view = (TextView) findViewById(R.id.commit_view);
		commit_view.setOnClickListener(this);
		beginClassView = (TextView) findViewById(R.id.begin_time_view);
		beginClassView.setOnClickListener(this);
		findViewById(R.id.back_view).setOnClickListener(this);
		findViewById(R.id.mobile_view).setOnClickListener(this);
		// The intent must carry a serializable SpecifySingleVO under "vo", or the lines below
		// throw.
		vo = (SpecifySingleVO) getIntent().getExtras().getSerializable("vo");
		RoundedImageView headView = (RoundedImageView) findViewById(R.id.head_view);
		ImageLoader.getInstance().displayImage(vo.getUser_picture(), headView, ImgUtil.getOptions(R.drawable.person_default_logo2));

		((TextView) findViewById(R.id.name_view)).setText(vo.getStudent_name());
		// The server value is compared with the literal text "null", not with a Java null.
		if (!vo.getTotal_hours().equals("null")) { // 总时间不为空
			// Treats total_hours as milliseconds and keeps whole hours, so 9,000,000 becomes 2.
			long hm = Long.valueOf(vo.getTotal_hours()) / 1000 / 60 / 60;
			((TextView) findViewById(R.id.hour_view)).setText("平台学时：" + hm + "小时");
		}
		((TextView) findViewById(R.id.jk_type_view)).setText(vo.getCar_type());
		// start_time and end_time are parsed as millisecond timestamps held in strings.
		Date d = new Date(Long.valueOf(vo.getStart_time()));
		Date d1 = new Date(Long.valueOf(vo.getEnd_time()));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
		((TextView) findViewById(R.id.date_view)).setText(sdf.format(d) + " - " + sdf1.format(d1));
		((TextView) findViewById(R.id.remark_view)).setText(vo.getRemark().equals("null") ? "无" : vo.getRemark());
		((TextView) findViewById(R.id.h_view)).setText(vo.getOrder_hours() + "小时");
		jsTime = (Chronometer) findViewById(R.id.time_view);
		//获取上课订单状态
		getOrderStatusRequest();
		// The text of each tick is built from miss, not from the Chronometer's own format, so it
		// shows hours even below one hour.
		jsTime.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

			@Override
			public void onChronometerTick(Chronometer chronometer) {
				// Only state 1 resets miss; startstate starts at 0, so the else branch runs on
				// each tick.
				if (startstate == 1) {
					miss = 0;
					startstate = 2;
					chronometer.setText(FormatMiss(miss));
				} else {
					// hh is built from the miss of the previous tick, before it is recomputed
					// below.
					String hh = "";
					String mm = "";
					String ss = "";
					if (miss / 3600 > 9) {
						hh = miss / 3600 + "";
					} else {
						hh = "0" + miss / 3600;
					}
					if ((miss % 3600) / 60 > 9) {
						mm = (miss % 3600) / 60 + "";
					} else {
						mm = "0" + ((miss % 3600) / 60);
					}

					if ((miss % 3600 % 60) > 9) {
						ss = (miss % 3600 % 60) + "";
					} else {
						ss = "0" + (miss % 3600 % 60);
					}
					System.out.println(hh + "时间  " + mm + "分钟" + ss + " 秒" + ">>>>>>>>>>>>>>");
					// Ends the lesson once whole elapsed hours reach the ordered hours: with miss
					// 7200 and 2 ordered hours, hh is "02", so the voice plays, the review form
					// opens and the timer stops.
					if (Integer.valueOf(hh) >= Integer.valueOf(vo.getOrder_hours())) {
						playVoice("课程时间已完毕");
						gotoNextPage();
						chronometer.setText(FormatMiss(miss));
						chronometer.stop();
					} else {
						// Counts the seconds since the chronometer base, so seconds without ticks
						// (screen off) count too; the shown text is built from miss.
						miss = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000);
						chronometer.setText(FormatMiss(miss));
					}
				}
			}
		});

		evaluate_view.addTextChangedListener(tw);



	}

	/**
	 * Enables the commit view only while the review has non-blank text; gotoNextPage starts it as
	 * not clickable.
	 */
	TextWatcher tw = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			String evaluate = evaluate_view.getText().toString();
			if (!StringUtils.isBlank(evaluate)) {
				//评价内容不为空
				commit_view.setBackgroundResource(R.drawable.login_pressed_btn);
				commit_view.setClickable(true);
			} else {
				//评价内容为空
				commit_view.setBackgroundResource(R.drawable.click_false_btn);
				commit_view.setClickable(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Pads each part to two digits when it is below 10 and keeps all hour digits beyond that, so
	 * 3725 becomes "01:02:05" and 360000 becomes "100:00:00".
	 */
	public static String FormatMiss(int miss) {
		String hh = "";
		String mm = "";
		String ss = "";
		if (miss / 3600 > 9) {
			hh = miss / 3600 + "";
		} else {
			hh = "0" + miss / 3600;
		}
		if ((miss % 3600) / 60 > 9) {
			mm = (miss % 3600) / 60 + "";
		} else {
			mm = "0" + ((miss % 3600) / 60);
		}

		if ((miss % 3600 % 60) > 9) {
			ss = (miss % 3600 % 60) + "";
		} else {
			ss = "0" + (miss % 3600 % 60);
		}
		return hh + ":" + mm + ":" + ss;
	}

	private void sendStartClassRequest() {
		/** 上课 */
		StartClassRequest request = new StartClassRequest(ctx, StartClassRequest.START_CLASS_BACK_CODE, this);
		RequestParams p = new RequestParams();
		p.put("id", vo.getId()); // 订单id
		// The reply arrives in onHttpSuccess under START_CLASS_BACK_CODE and starts the timer
		// there.
		request.start("wsCoach/startClass", R.string.account_hint_text, p);
	}

	/**
	 * Swaps the timer and start view for the phone row, review field and commit view; it runs when
	 * the time is used up or the server time shows the lesson is past.
	 */
	private void gotoNextPage() {
		/** 显示点评页面 */
		findViewById(R.id.time_layout).setVisibility(View.GONE);
		findViewById(R.id.mobile_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.begin_time_view).setVisibility(View.GONE);
		findViewById(R.id.commit_view).setVisibility(View.VISIBLE);
		findViewById(R.id.over_desc_view).setVisibility(View.VISIBLE);
		findViewById(R.id.evaluate_view).setVisibility(View.VISIBLE);
		commit_view.setClickable(false);
	}

	private void getServiceTimeRequest(){
		/** 获取当前服务器时间 */
		GetServiceTimeRequest request = new GetServiceTimeRequest(ctx, GetServiceTimeRequest.SERVICE_BACK_CODE, this);
		RequestParams p = new RequestParams();
		request.start("wsCoach/getServerTime", R.string.account_hint_text, p);
	}

	/**
	 * The first request in the chain; its reply decides whether a server-time request follows.
	 */
	private void getOrderStatusRequest() {
		/** 获取该订单是否处于开始上课的状态*/
		IsStartClassRequest request = new IsStartClassRequest(ctx, IsStartClassRequest.IS_START_CLASS_BACK_CODE, this);
		RequestParams p = new RequestParams();
		p.put("id", vo.getId()); // 订单id
		request.start("wsCoach/isStartClass", R.string.account_hint_text, p);
	}

	private void sendEndClassCommitRequest() {
		/** 提交点评 */
		EndClassCommitRequest request = new EndClassCommitRequest(ctx, EndClassCommitRequest.END_CLASS_COMMIT_BACK_CODE, this);
		RequestParams p = new RequestParams();
		p.put("s_order", vo.getId()); // 订单ID
		p.put("content", content); // 点评内容
		// end is only set by initJS and holds ms. Before that, the start time from the status
		// response is sent instead, so one of the two must be available or this throws.
		p.put("endTime", end != 0 ? end : isStartClassVO.getData()); // 下课时间
		// The reply arrives in onHttpSuccess under END_CLASS_COMMIT_BACK_CODE, and a failure only
		// raises a toast in onHttpError.
		request.start("wsCoach/endClass", R.string.account_hint_text, p);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case StartClassRequest.START_CLASS_BACK_CODE: // 开始上课
			BeginStudyVO bvo = (BeginStudyVO) data.getData();
			if (bvo != null) {
				isStudying(bvo.getData());
				/** 更新UI */
				Bundle bundle = getIntent().getExtras();
				if (bundle != null) {
					// State 2 tells the listener the order is now in class; a missing key gives 0
					// from getInt.
					EventBus.getDefault().post(new ForClassEvent(bundle.getInt("pageIndex"), bundle.getInt("position"), 2));
				}
			}
			break;
		case EndClassCommitRequest.END_CLASS_COMMIT_BACK_CODE: // 提交点评

			// The reply data for this code is the message string shown to the user.
			MsgUtil.toast(ctx, (String) data.getData());
			isBack = true;
			/** 更新UI */
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				System.out.println("====2===pageIndex=======>>>" + bundle.getInt("pageIndex"));
				System.out.println("====2===position=======>>>" + bundle.getInt("position"));
				// State 1 reports the finished, reviewed order.
				EventBus.getDefault().post(new ForClassEvent(bundle.getInt("pageIndex"), bundle.getInt("position"), 1));
			}
			finish();
			break;

		case GetServiceTimeRequest.SERVICE_BACK_CODE:		//获取当前服务器时间
			if (isStartClassVO != null){
				String d = (String) data.getData();
				if (!StringUtils.isBlank(d)){
					System.out.println("======d========" + d);
					System.out.println("======isStartClassVO.getData()========" + isStartClassVO.getData());
					// Elapsed milliseconds since the lesson start, taken from server time so the
					// device clock does not matter.
					long time = Long.valueOf(d) - Long.valueOf(isStartClassVO.getData());
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					Date d2 = new Date(Long.valueOf(d));
					Date d3 = new Date(Long.valueOf(isStartClassVO.getData()));
					System.out.println("**********service_time************"+sdf.format(d2));
					System.out.println("**********vo_time************"+sdf.format(d3));
					System.out.println("======time========" + time);
					// Whole hours only: 5,400,000 ms gives 1, and with 2 ordered hours timing
					// resumes.
					long hour = time / 1000 / 60 / 60;//已上课小时数
					System.out.println("======hour========" + hour);
					System.out.println("*******vo.getOrder_hours()********"+vo.getOrder_hours());
					// The equal case also resumes: 2.5 hours elapsed on a 2-hour order gives hour
					// 2, and the first tick then sees "02" and ends the lesson.
					if (hour <= Long.valueOf(vo.getOrder_hours())){
						// The cast applies to time before the division, so 5,400,000 gives miss
						// 5400 seconds.
						miss = (int) time / 1000;
						/** 已开始上课 */
						isStudying(isStartClassVO.getData());
					} else {
						// Still run so that end and the start and end labels are set before the
						// review form is shown.
						initJS(isStartClassVO.getData()); // 下课时间
						/** 显示点评页面 */
						gotoNextPage();
					}

				}
			}
			break;
		case IsStartClassRequest.IS_START_CLASS_BACK_CODE:		//该订单是否处于开始上课的状态
			if(data.getData() != null){
				isStartClassVO = (IsStartClassVO) data.getData();
				// Code 200 leads to the server-time request; codes -1 and -2 show the server
				// message and disable the start view; other codes change nothing.
				if (isStartClassVO.getCode() == 200){
					/** 获取系统当前时间 */
					getServiceTimeRequest();
				} else if (isStartClassVO.getCode() == -1){
					MsgUtil.toast(ctx,isStartClassVO.getMessage());
					beginClassView.setClickable(false);
				}else if (isStartClassVO.getCode() == -2){
					beginClassView.setClickable(false);
					MsgUtil.toast(ctx, isStartClassVO.getMessage());
				}

			}
			break;
		}
	}

	@Override
	public void onHttpError(int backCode) {
		switch (backCode) {
		case EndClassCommitRequest.END_CLASS_COMMIT_BACK_CODE:
			MsgUtil.toast(ctx, "确认失败");
			break;
		}
	}

	/**
	 * Shared by a fresh start, where miss is still 0, and by a resumed lesson, where miss holds
	 * the seconds already elapsed.
	 */
	private void isStudying(String data) {
		findViewById(R.id.time_layout).setVisibility(View.VISIBLE);
		beginClassView.setText("正在上课中");
		beginClassView.setClickable(false);
		initJS(data); // 开启计时
		// Moves the base back by miss seconds so the timer resumes at the elapsed time: with miss
		// 5400 it reads 01:30:00 at once.
		jsTime.setBase(SystemClock.elapsedRealtime() - miss * 1000L);
		jsTime.start();
	}

	/** 计算上课时间和下课时间 */
	@SuppressLint("SimpleDateFormat")
	private void initJS(String time) {
		if (time != null) {
			Date d = new Date(Long.valueOf(time));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			((TextView) findViewById(R.id.begin_view)).setText(sdf.format(d)); // 上课

			// Turns the ordered hours into milliseconds to add to the start timestamp.
			long hourM = Integer.valueOf(vo.getOrder_hours()) * 60 * 60 * 1000;
			long ll = Long.valueOf(time) + hourM;
			// With a start of 1,000,000 ms and 2 ordered hours, the end is 8,200,000 ms, so end
			// holds 8,200,000.
			end = ll;
			Date d1 = new Date(ll);
			((TextView) findViewById(R.id.end_view)).setText(sdf.format(d1)); // 下课
		}
	}

	/**
	 * number is the loop count passed to SoundPool.play.
	 */
	public void playSounds(int sound, int number) {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);// 实例化AudioManager对象
		float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 返回当前AudioManager对象的最大音量值
		float audioCurrentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC);// 返回当前AudioManager对象的音量值
		// Plays at the current media volume: a volume of 5 out of 15 gives about 0.33 on both
		// channels.
		float volumnRatio = audioCurrentVolumn / audioMaxVolumn;
		sp.play(spMap.get(sound), // 播放的音乐Id
				volumnRatio, // 左声道音量
				volumnRatio, // 右声道音量
				1, // 优先级，0为最低
				number, // 循环次数，0无不循环，-1无永远循环
				1); // 回放速度，该值在0.5-2.0之间，1为正常速度
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean b = true;
		// 拦截返回键
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			confirmBack();
		} else {
			b = super.dispatchKeyEvent(event);
		}
		return b;
	}

	private void confirmBack() {
		if (!isBack) {
			// The backCode 0 comes back in onSubmit and onCancel, which do not check it.
			ConfirmDialog dialog = new ConfirmDialog(ctx, this, "您确定要返回吗?", 0);
			dialog.show();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mobile_view:
			call(v);
			break;
		case R.id.back_view:
			confirmBack();
			break;
		case R.id.begin_time_view:
			sendStartClassRequest();
			break;
			// The review must be non-blank and at least 10 characters after trimming before it is
			// submitted.
			case R.id.commit_view:
				String evaluate = evaluate_view.getText().toString().trim();
				if (StringUtils.isBlank(evaluate)) {
					MsgUtil.toast(ctx, "请先输入评价内容");
					return;
				}
				if (evaluate.length() < 10) {
					MsgUtil.toast(ctx, "评价内容长度不正确");
					return;
				}
				content = evaluate;
				/** 实现提交点评功能 */
				sendEndClassCommitRequest();
				break;
		}
	}

	/* 打电话功能 */
	public void call(View v) {
		// Opens the dialer with the student's number through ACTION_VIEW on a tel: URI, so the
		// user still has to place the call.
		if (!StringUtils.isBlank(vo.getMobile_no())) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("tel:" + vo.getMobile_no()));
			startActivity(intent);
		} else {
			MsgUtil.toast(ctx, "手机号码为空");
		}
	}

	@Override
	public void onSubmit(int backCode) {
		// Confirming the back dialog leaves the page without ending the class.
		finish();
	}

	@Override
	public void onCancel(int backCode) {

	}
}
