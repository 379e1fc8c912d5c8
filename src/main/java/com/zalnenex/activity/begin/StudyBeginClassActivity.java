/*
 * Runs one lesson for a coach, described by the SpecifySingleVO passed in the intent. On open it
 * asks the server whether the lesson has started. If so, it fetches server time, computes the
 * elapsed seconds, and either resumes the chronometer or goes straight to the evaluation form when
 * the ordered hours have passed. Pressing start sends startClass, starts the timer and posts a
 * ForClassEvent with value 2. When the elapsed whole hours reach the ordered hours, a tick plays a
 * voice prompt and shows the form. Submitting the evaluation sends endClass, posts an event with
 * value 1 and finishes. Every request reports back through onHttpSuccess/onHttpError, matched by
 * its back code.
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

public class StudyBeginClassActivity extends ClassBaseVoiceActivity implements
		HttpCallback, View.OnClickListener, ConfirmDialog.ConfirmListener {
	private EditText evaluate_view;
	private TextView commit_view;
	private TextView beginClassView;
	private Chronometer jsTime;
	/**
	 * Planned lesson end in epoch ms: start plus ordered hours. It stays 0 until initJS runs.
	 */
	private long end;
	/**
	 * Set after the evaluation is committed, so back then closes the screen without the confirm
	 * dialog.
	 */
	private boolean isBack;
	private String content;
	private SoundPool sp;
	private HashMap<Integer, Integer> spMap;
	private SpecifySingleVO vo;
	private IsStartClassVO isStartClassVO;
	private String serverTime;
	/**
	 * When this is 1, the next tick resets miss and the display to zero and sets it to 2.
	 */
	private int startstate = 0;
	/**
	 * Elapsed lesson time in seconds. It is seeded from the server time minus the start time, then
	 * read from the timer's base on each tick, so seconds without ticks (screen off) count too.
	 */
	int miss = 0;

	@SuppressLint({ "SimpleDateFormat", "UseSparseArrays" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_beginclass);
		((TextView) findViewById(R.id.title_view)).setText("开始上课");
		// Up to two simultaneous streams. spMap maps key 1 to the loaded id of R.raw.msg, which
		// playSounds looks up by key.
		sp = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		spMap = new HashMap<Integer, Integer>();
		spMap.put(1, sp.load(this, R.raw.msg, 1));
		evaluate_view = (EditText) findViewById(R.id.evaluate_view);
		commit_view = (TextView) findViewById(R.id.commit_view);
		commit_view.setOnClickListener(this);
		beginClassView = (TextView) findViewById(R.id.begin_time_view);
		beginClassView.setOnClickListener(this);
		findViewById(R.id.back_view).setOnClickListener(this);
		findViewById(R.id.mobile_view).setOnClickListener(this);
		// The intent must carry a "vo" extra. Every request and label below reads from it.
		vo = (SpecifySingleVO) getIntent().getExtras().getSerializable("vo");
		RoundedImageView headView = (RoundedImageView) findViewById(R.id.head_view);
		ImageLoader.getInstance().displayImage(vo.getUser_picture(), headView,
				ImgUtil.getOptions(R.drawable.person_default_logo2));
		((TextView) findViewById(R.id.name_view)).setText(vo.getStudent_name());
		String km = "";
		if (!StringUtils.isBlank(vo.getCategory())) {
			// Categories 1 to 4 become the matching Chinese numeral. Other numbers leave km empty,
			// and a non-numeric category throws NumberFormatException.
			switch (Integer.valueOf(vo.getCategory())) {
			case 1:
				km = "一";
				break;
			case 2:
				km = "二";
				break;
			case 3:
				km = "三";
				break;
			case 4:
				km = "四";
				break;
			default:
				break;
			}
		}
		((TextView) findViewById(R.id.category_view)).setText("科目" + km);
		// total_hours is in ms and is compared with the literal text "null". The division
		// truncates: 9,000,000 ms gives 2, not 2.5.
		if(!vo.getTotal_hours().equals("null")){
			long hm=(Long.valueOf(vo.getTotal_hours())/1000)/60/60;
			((TextView) findViewById(R.id.hour_view)).setText("平台学时："+hm+"小时");
		} 
		((TextView) findViewById(R.id.jk_type_view)).setText(vo.getCar_type());
		// Start and end times are epoch milliseconds held as strings.
		Date d = new Date(Long.valueOf(vo.getStart_time()));
		Date d1 = new Date(Long.valueOf(vo.getEnd_time()));

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
		((TextView) findViewById(R.id.date_view)).setText(sdf.format(d)
				+ " - " + sdf1.format(d1));
		((TextView) findViewById(R.id.address_view)).setText(vo.getAddress()
				.equals("null") ? "" : vo.getAddress());
		((TextView) findViewById(R.id.h_view)).setText(vo.getOrder_hours()
				+ "小时");
		jsTime = (Chronometer) findViewById(R.id.time_view);
		// The status response drives the rest of the flow: code 200 leads to the server-time
		// request and then to resuming or finishing.
		getOrderStatusRequest();
		jsTime.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				// 首次计时,设置为0
				if (startstate == 1) {
					miss = 0;
					startstate = 2;
					chronometer.setText(FormatMiss(miss));
				} else {
					String hh;
					String mm;
					String ss;
					// The tick ends the lesson once the whole hours elapsed reach the ordered
					// hours. For a 2-hour order this happens at miss = 7200, showing 02:00:00.
					if (miss / 3600 > 9) {
						hh = miss / 3600 + "";
					} else {
						hh = "0" + miss / 3600;
					}
					if (((miss % 3600) / 60) > 9) {
						mm = ((miss % 3600) / 60) + "";
					} else {
						mm = "0" + (miss % 3600) / 60;
					}
					if ((miss % 3600) % 60 > 9) {
						ss = ((miss % 3600) % 60) + "";
					} else {
						ss = "0" + (miss % 3600) % 60;
					}
					System.out.println(hh + "时间  " + mm + "分钟" + ss + " 秒"
							+ ">>>>>>>>>>>>>>");
					// hh is parsed back to an int, so only whole hours count. The check uses miss
					// from the previous tick, so the lesson ends on the tick after the limit is
					// reached.
					if (Integer.valueOf(hh) < Integer
							.valueOf(vo.getOrder_hours())) {

						// The base was set to now minus the seconds already elapsed, so this count
						// continues from the server-derived value.
						miss = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000);
						chronometer.setText(FormatMiss(miss));
					} else {

						// Plays the voice prompt, shows the evaluation form, then freezes the
						// display at the final value.
						playVoice("课程时间已完毕");
						gotoNextPage();
						chronometer.setText(FormatMiss(miss));
						chronometer.stop();
					}
				}
			}
		});

		evaluate_view.addTextChangedListener(tw);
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
		case R.id.commit_view:
			// The evaluation is trimmed first and must be non-blank and at least 10 characters
			// long.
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
			sendEndClassCommitRequest();
			break;
		default:
			break;
		}
	}

	// convert seconds to hh:mm:ss
	public static String FormatMiss(int second) {
		String hh, mm, ss;

		if (second / 3600 > 9) {
			hh = second / 3600 + "";
		} else {
			hh = "0" + second / 3600;
		}
		if (((second % 3600) / 60) > 9) {
			mm = ((second % 3600) / 60) + "";
		} else {
			mm = "0" + (second % 3600) / 60;
		}
		if ((second % 3600) % 60 > 9) {
			ss = ((second % 3600) % 60) + "";
		} else {
			ss = "0" + (second % 3600) % 60;
		}

		return hh + ":" + mm + ":" + ss;
	}

	private void sendStartClassRequest() {
		// Passes this activity as the callback, and the back code routes the response in
		// onHttpSuccess.
		StartClassRequest request = new StartClassRequest(ctx, StartClassRequest.START_CLASS_BACK_CODE, this);
		RequestParams p = new RequestParams();
		p.put("id", vo.getId());
		request.start("wsCoach/startClass", R.string.account_hint_text, p);
	}

	private void getServiceTimeRequest() {
		GetServiceTimeRequest request = new GetServiceTimeRequest(ctx, GetServiceTimeRequest.SERVICE_BACK_CODE, this);
		RequestParams p = new RequestParams();
		request.start("wsCoach/getServerTime", R.string.account_hint_text, p);
	}

	/**
	 * 进入评价页面
	 */
	private void gotoNextPage() {
		// Swaps the timer and start button for the phone row, the commit button and the evaluation
		// box. Commit stays unclickable until the text watcher sees non-blank input.
		findViewById(R.id.time_layout).setVisibility(View.GONE);
		findViewById(R.id.mobile_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.begin_time_view).setVisibility(View.GONE);
		findViewById(R.id.commit_view).setVisibility(View.VISIBLE);
		findViewById(R.id.over_desc_view).setVisibility(View.VISIBLE);
		findViewById(R.id.evaluate_view).setVisibility(View.VISIBLE);
		commit_view.setClickable(false);
	}

	private void getOrderStatusRequest() {
		IsStartClassRequest request = new IsStartClassRequest(ctx, IsStartClassRequest.IS_START_CLASS_BACK_CODE, this);
		RequestParams p = new RequestParams();
		p.put("id", vo.getId());
		request.start("wsCoach/isStartClass", R.string.account_hint_text, p);
	}

	private void sendEndClassCommitRequest() {
		// s_order is the lesson id and content is the checked evaluation text.
		EndClassCommitRequest request = new EndClassCommitRequest(ctx, EndClassCommitRequest.END_CLASS_COMMIT_BACK_CODE, this);
		RequestParams p = new RequestParams();
		p.put("s_order", vo.getId());
		p.put("content", content);
		// end (ms) is set by initJS; otherwise the start time from the status response is sent,
		// which needs isStartClassVO to be non-null.
		p.put("endTime",
				end != 0 ? end
						: isStartClassVO.getData());
		request.start("wsCoach/endClass", R.string.account_hint_text, p);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case StartClassRequest.START_CLASS_BACK_CODE:
			// 开始
			BeginStudyVO bvo = (BeginStudyVO) data.getData();
			// bvo.getData() is the start time string. isStudying uses it for the labels and starts
			// the timer from the current miss.
			if (bvo != null) {
				isStudying(bvo.getData());
				Bundle bundle = getIntent().getExtras();
				if (bundle != null) {
					// The page index and position come from the intent extras. Without extras, no
					// event is posted.
					EventBus.getDefault().post(
							new ForClassEvent(bundle.getInt("pageIndex"),
									bundle.getInt("position"), 2));
				}
			}
			break;
		case EndClassCommitRequest.END_CLASS_COMMIT_BACK_CODE:
			// 提交评论
			MsgUtil.toast(ctx, (String) data.getData());
			isBack = true;
			Bundle bundle2 = getIntent().getExtras();
			if (bundle2 != null) {
				EventBus.getDefault().post(
						new ForClassEvent(bundle2.getInt("pageIndex"), bundle2
								.getInt("position"), 1));
			}
			this.finish();
			break;
		case GetServiceTimeRequest.SERVICE_BACK_CODE:
			// Server time is only used once the status response has been stored, because the
			// elapsed time is measured from its start value.
			if (isStartClassVO != null) {
				serverTime = (String) data.getData();
				if (!StringUtils.isBlank(serverTime)) {
					// Example: a 5,400,000 ms gap gives hour 1, which is ≤ 2 ordered hours, so the
					// timer resumes at miss = 5400. A 9,000,000 ms gap gives hour 2, which also
					// resumes, but the first tick reads hh 02 and ends the lesson.
					long time = Long.valueOf(serverTime)
							- Long.valueOf(isStartClassVO.getData()); // 时间差
					long hour = time / 1000 / 60 / 60;
					if (hour <= Long.valueOf(vo.getOrder_hours())) {
						miss = (int) time / 1000;
						isStudying(isStartClassVO.getData());
					} else {
						// When over time, only the labels and end are set. The chronometer is
						// never started.
						initJS(isStartClassVO.getData());
						gotoNextPage();
					}
				}
			}
			break;
		case IsStartClassRequest.IS_START_CLASS_BACK_CODE:
			// 是否上课
			if (data.getData() != null) {
				isStartClassVO = (IsStartClassVO) data.getData();
				// Code 200 continues to the server-time request. Codes -1 and -2 show the server
				// message and disable start. Any other code changes nothing.
				if (isStartClassVO.getCode() == 200) {
					getServiceTimeRequest();
				} else if(isStartClassVO.getCode() == -1){
					MsgUtil.toast(ctx, isStartClassVO.getMessage());
					beginClassView.setClickable(false);
				} else if(isStartClassVO.getCode() == -2){
					beginClassView.setClickable(false);
					MsgUtil.toast(ctx, isStartClassVO.getMessage());
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onHttpError(int backCode) {
		// Only a failed evaluation commit is reported to the user. Other failures pass silently.
		switch (backCode) {
		case EndClassCommitRequest.END_CLASS_COMMIT_BACK_CODE:
			MsgUtil.toast(ctx, "确认失败");
			break;
		default:
			break;
		}
	}

	private void isStudying(String data) {
		findViewById(R.id.time_layout).setVisibility(View.VISIBLE);
		beginClassView.setText("正在上课中");
		beginClassView.setClickable(false);
		initJS(data);
		// Backdating the base makes the chronometer already show miss seconds when it starts.
		jsTime.setBase(SystemClock.elapsedRealtime() - miss * 1000L);
		jsTime.start();
	}

	@SuppressLint("SimpleDateFormat")
	private void initJS(String beginStartClassTime) {
		if (beginStartClassTime != null) {
			Date d = new Date(Long.valueOf(beginStartClassTime));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			((TextView) findViewById(R.id.begin_view)).setText(sdf.format(d));
			// Ordered hours converted to ms, for example 2 h is 7,200,000 ms.
			long hourM = ((Integer.valueOf(vo.getOrder_hours()).intValue()) * 60 * 60 * 1000);
			long ll = Long.valueOf(beginStartClassTime) + hourM;
			// end is in ms like the start, e.g. start 1,000,000 ms + 2 h = 7,201,000 ms.
			end = ll;
			Date d1 = new Date(ll);
			((TextView) findViewById(R.id.end_view)).setText(sdf.format(d1));
		}
	}

	public void playSounds(int sound, int number) {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float audioMaxVolumn = am
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float audioCurrentVolumn = am
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Both channels play at the current/max music volume, for example 7/15 ≈ 0.47. number is
		// passed as the SoundPool loop count.
		float volumnRatio = audioCurrentVolumn / audioMaxVolumn;
		sp.play(spMap.get(sound), volumnRatio, volumnRatio, 1, number, 1);
	}

	/**
	 * Controls only the commit button's look and clickability. The 10-character rule is enforced
	 * on click.
	 */
	TextWatcher tw = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String evaluate = evaluate_view.getText().toString();
			if (!StringUtils.isBlank(evaluate)) {
				commit_view.setBackgroundResource(R.drawable.login_pressed_btn);
				commit_view.setClickable(true);
			} else {
				commit_view.setBackgroundResource(R.drawable.click_false_btn);
				commit_view.setClickable(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Only the key-down event is consumed, so the back press opens the dialog once instead of
		// finishing the activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			confirmBack(); // 弹出返回确认框
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	private void confirmBack() {
		if (!isBack) {
			ConfirmDialog dialog = new ConfirmDialog(ctx, this, "您确定要返回吗?", 0);
			dialog.show();
		} else {
			this.finish();
		}
	}

	public void call(View v) {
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
		this.finish();
	}

	@Override
	public void onCancel(int backCode) {

	}
}
