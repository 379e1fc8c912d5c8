/*
 * Shows the coach's home screen: orders arrive as OrderEvent on the main thread, are read aloud by
 * the iFlytek synthesizer and drawn into a card, and the coach may accept the shown order through
 * an HTTP request whose result comes back to onHttpSuccess or onHttpError. The fields vo and
 * orderId carry the shown order between the event handler, the click handler and the HTTP
 * callbacks, so accepting, or opening a screen with the order attached, expects an order to have
 * arrived. Buttons open other screens through implicit action intents. JobService starts in
 * onCreate, and PushService starts on each resume and stops on pause, destroy and exit.
 */
package com.zalnenex.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.activity.base.BigbangApplication;
import com.zalnenex.event.CleanHomeOrderEvent;
import com.zalnenex.event.OrderEvent;
import com.zalnenex.http.AcceptOrderRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.OrderVO;
import com.zalnenex.preference.InfCache;
import com.zalnenex.service.JobService;
import com.zalnenex.service.PushService;
import com.zalnenex.util.ImgUtil;
import com.zalnenex.util.MapDistance;
import com.zalnenex.util.MsgUtil;
import com.zalnenex.util.StringUtils;
import com.zalnenex.util.Version;
import com.zalnenex.view.UpgradeDialog;
import com.zalnenex.view.circleimg.RoundedImageView;
import com.zalnenex.voice.util.ApkInstaller;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.util.ResourceUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HomeActivity extends BaseActivity implements View.OnClickListener,
		HttpCallback, UpgradeDialog.UpgradeCallback {
	private Context ctx;
	/**
	 * Time of the last back press that showed the exit toast; it is zero until then, so the first
	 * press always takes the toast branch.
	 */
	private long backTime;
	/**
	 * Order drawn on the card, or null when none; replaced by each OrderEvent and cleared after an
	 * accept result, a clean event or the end of the shown order.
	 */
	private OrderVO vo;
	/**
	 * Id of the last order drawn on the card, matched against end events to decide whether the
	 * card closes; it is not reset when vo is set to null.
	 */
	private String orderId = "";
	// 语音合成对象
	private SpeechSynthesizer mTts;
	/**
	 * Settings file that setParam reads for speed, pitch, volume and stream type.
	 */
	private SharedPreferences mSharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		isLogin = true;
		ctx = this;
		// Upgrade completion goes to onUpgradeComplete, which does nothing, and the second
		// callback ignores its arguments.
		Version.init(ctx).loadVersion(0, this::onUpgradeComplete, (code, isDot) -> {}, true, true, true, false);
		registerEvent();
		findViewById(R.id.person_center_view).setOnClickListener(this);
		findViewById(R.id.right_view).setOnClickListener(this);
		findViewById(R.id.left_view).setOnClickListener(this);
		findViewById(R.id.accept_view).setOnClickListener(this);
		// User type "1" enables the study button and greys the train button, and "2" does the
		// reverse; a blank or other value gives neither button a click listener, so onClick never
		// sees them.
		String type = InfCache.init(ctx).getUserType();
		if (!StringUtils.isBlank(type)) {
			if (type.equals("1")) {
				findViewById(R.id.train_view).setBackgroundResource(
						R.drawable.disable_btn_bg);
				findViewById(R.id.study_view).setOnClickListener(this);
			} else if (type.equals("2")) {
				findViewById(R.id.study_view).setBackgroundResource(
						R.drawable.disable_btn_bg);
				findViewById(R.id.train_view).setOnClickListener(this);
			}
		}

		// The init listener ignores its code, so a failed init only shows up later as a
		// non-success result from startSpeaking.
		mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
		mSharedPreferences = getSharedPreferences("com.iflytek.setting", MODE_PRIVATE);
		// Used by playVoice when the speech component is reported as not installed.
		mInstaller = new ApkInstaller(this);
		// JobService is started here and stopped only on the double-back exit.
		Intent intent = new Intent(HomeActivity.this, JobService.class);
		startService(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("===========homeActivity=====onResume=========");
		// Paired with the stop in onPause, so from this class PushService runs only between resume
		// and pause.
		Intent intent = new Intent(HomeActivity.this, PushService.class);
		startService(intent);
		// "0" shows the plain message icon and any other non-blank value the icon with an
		// indicator; a blank value leaves the layout's icon.
		String isMes = InfCache.init(ctx).getIsMessage();
		if (!StringUtils.isBlank(isMes)) {
			if (isMes.equals("0"))
				findViewById(R.id.right_view).setBackgroundResource(
						R.drawable.message_logo);
			else
				findViewById(R.id.right_view).setBackgroundResource(
						R.drawable.message_have_logo);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("===========homeActivity=====onPause=========");
		context.stopService(new Intent(context, PushService.class));

	}

	@Override
	public void onClick(View view) {
		// Only an action is set; cases that set none skip startActivity through the null check at
		// the end.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.left_view:
			intent.setAction("activity.coach.locationactivity");
			break;
		case R.id.right_view:
			intent.setAction("activity.coach.messageactivity");
			break;
		case R.id.accept_view:
			acceptOrderRequest();
			break;
		case R.id.train_view:
			// The order is attached only when it is a practice order, type "2"; otherwise the
			// train screen opens without extras.
			if (vo != null && vo.getOrder_type().equals("2")) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("orderVo", vo);
				intent.putExtras(bundle);
			}
			intent.setAction("activity.coach.traincaractivity");
			break;
		case R.id.study_view:
			// Same rule for the study screen, which gets the order only when it is type "1".
			if (vo != null && vo.getOrder_type().equals("1")) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("orderVo", vo);
				intent.putExtras(bundle);
			}
			intent.setAction("activity.coach.studycaractivity");
			break;
		case R.id.person_center_view:
			intent.setAction("activity.coach.personactivity");
			break;
		default:
			break;
		}
		// The accept case and unknown views set no action, so nothing is started.
		if (intent.getAction() != null)
			startActivity(intent);
	}

	/**
	 * Sends the shown order's id with the coach's id, name and number from InfCache; it reads vo,
	 * so an order must be on the card, and the result returns to onHttpSuccess or onHttpError.
	 */
	private void acceptOrderRequest() {
		AcceptOrderRequest request = new AcceptOrderRequest(ctx, AcceptOrderRequest.ACCEPT_ORDER_BACK_CODE,
				this);
		RequestParams params = new RequestParams();
		params.put("id", vo.getId());
		params.put("coach_id", InfCache.init(ctx).getUserId());
		params.put("coach_name", InfCache.init(ctx).getRealName());
		params.put("coach_no", InfCache.init(ctx).getCoachNo());
		request.start("wsCoach/acceptOrder", R.string.account_hint_text,
				params);
	}

	@SuppressLint("SimpleDateFormat")
	public void onEventMainThread(OrderEvent event) {
		// Kept so that an end event for a different order can put the shown order back.
		OrderVO shown = vo;
		vo = event.getVo();
		// The start is shown with date and time, the end with time only, as "start - HH:mm".
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		System.out.println("===OrderEvent=====onEventMainThread=======>>>>>>>>>>"
				+ vo);
		if (vo != null) {
			// A blank content field speaks a fixed placeholder phrase instead.
			playVoice(StringUtils.isBlank(vo.getContent()) ? "播放内容为空"
					: vo.getContent());
			// The end flag clears the card only when it names the order on screen; the end of any
			// other order leaves the card and its order as they were. This check must run before
			// orderId is overwritten below. The voice prompt has already played either way.
			if (vo.getEnd() != null && vo.getEnd().equals("1")) {
				if (vo.getId().equals(orderId)) {// 当前显示的订单已结束
					findViewById(R.id.scroll_view).setVisibility(View.GONE);
					findViewById(R.id.order_coming_view).setVisibility(View.VISIBLE);
					vo = null;
				} else {
					vo = shown;
				}
				return;
			}
			// orderId is updated only for orders that are not end notices.
			orderId = vo.getId();
			findViewById(R.id.order_coming_view).setVisibility(View.GONE);
			findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
			// The accept button shows only when the order type matches the coach's user type, "2"
			// with "2" and "1" with "1"; other user types leave its visibility unchanged.
			if (InfCache.init(ctx).getUserType().equals("2")) {
				if (vo.getOrder_type().equals("2"))
					findViewById(R.id.accept_view).setVisibility(View.VISIBLE);
				else
					findViewById(R.id.accept_view).setVisibility(View.GONE);
			} else if (InfCache.init(ctx).getUserType().equals("1")) {
				if (vo.getOrder_type().equals("1"))
					findViewById(R.id.accept_view).setVisibility(View.VISIBLE);
				else
					findViewById(R.id.accept_view).setVisibility(View.GONE);
			}
			RoundedImageView stu_icon = (RoundedImageView) findViewById(R.id.head_view);
			ImageLoader.getInstance().displayImage("", stu_icon,
					ImgUtil.getOptions(R.drawable.person_default_logo));
			((TextView) findViewById(R.id.name_view)).setText(vo
					.getStudent_name());
			((TextView) findViewById(R.id.hour_view)).setText(vo
					.getTotal_hours() + "小时");
			String category = "";
			// Categories 1 to 4 become Chinese numerals, so 3 gives "科目三"; other numbers leave the
			// label as "科目" alone, and a non-numeric value throws NumberFormatException.
			if (!StringUtils.isBlank(vo.getCategory())) {
				switch (Integer.valueOf(vo.getCategory())) {
				case 1:
					category = "一";
					break;
				case 2:
					category = "二";
					break;
				case 3:
					category = "三";
					break;
				case 4:
					category = "四";
					break;
				}
			}
			((TextView) findViewById(R.id.kemu_view)).setText("科目" + category);
			((TextView) findViewById(R.id.Jk_type_view)).setText(vo
					.getCar_type());
			/** 学车1,陪练2 */
			if (Integer.valueOf(vo.getOrder_type()) == 1) {
				((TextView) findViewById(R.id.order_desc_view)).setText("学车订单");
				findViewById(R.id.kemu_view).setVisibility(View.VISIBLE);
			} else {
				((TextView) findViewById(R.id.order_desc_view)).setText("练车订单");
				findViewById(R.id.kemu_view).setVisibility(View.GONE);
			}
			// Start and end times arrive as epoch milliseconds in string form.
			Date sd = new Date(Long.valueOf(vo.getStart_time()));
			Date ed = new Date(Long.valueOf(vo.getEnd_time()));
			SimpleDateFormat se = new SimpleDateFormat("HH:mm");
			((TextView) findViewById(R.id.date_view)).setText(format.format(sd)
					+ " - " + se.format(ed));
			((TextView) findViewById(R.id.h_view)).setText(vo.getOrder_hours()
					+ "小时");
			((TextView) findViewById(R.id.remark_view)).setText(vo
					.getTraining_field().equals("null") ? "无" : vo
					.getTraining_field());
			((TextView) findViewById(R.id.price_view)).setText(vo
					.getOrder_money() + "元");
			((TextView) findViewById(R.id.address_view)).setText(vo.getAddress()
					.equals("null") ? "无" : vo.getAddress());

			// The distance row is hidden when the coordinate string is blank or the literal
			// "null".
			if (StringUtils.isBlank(vo.getXy()) || vo.getXy().equals("null"))
				findViewById(R.id.jl_view).setVisibility(View.GONE);
			else {
				String xy = vo.getXy();
				// Drops the first and last character and splits on commas. For example,
				// "[39.9,116.4]" (latitude first) gives {"39.9", "116.4"}, so the longitude is
				// passed first, as getLongDistance takes it. Fewer than two parts throws
				// ArrayIndexOutOfBoundsException.
				String[] xys = xy.substring(1, xy.length() - 1).split(",");
				// Distance is measured from the coach's cached longitude and latitude.
				InfCache cache = InfCache.init(ctx);
				String distanceStr = MapDistance.getInstance().getLongDistance(
						Double.valueOf(xys[1]), Double.valueOf(xys[0]),
						cache.getLon(), cache.getLat());
				findViewById(R.id.jl_view).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.jl_view)).setText("距离我"
						+ distanceStr);
			}
			TextView pick_view = (TextView) findViewById(R.id.pick_view);
			// The pickup badge shows only when is_pick is "1".
			if (vo.getIs_pick().equals("1"))
				pick_view.setVisibility(View.VISIBLE);
			else
				pick_view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hides the card and forgets vo, but unlike the end-of-order path it neither shows
	 * order_coming_view nor resets orderId.
	 */
	public void onEventMainThread(CleanHomeOrderEvent event) {
		findViewById(R.id.scroll_view).setVisibility(View.GONE);
		vo = null;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// For example, with backTime 0 a press at 10000 ms shows the toast and stores 10000; a
		// press at 11500 ms is 1500 ms later, within 2000, so both services stop and the app
		// exits.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - backTime) > 2000) {
				backTime = System.currentTimeMillis();
				MsgUtil.toast(ctx, "再按一次退出程序");
			} else {
				context.stopService(new Intent(context, JobService.class));
				context.stopService(new Intent(context, PushService.class));
				BigbangApplication.getInstance().exitApp(false);
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse response) {
		// The data is cast to String; "0" only closes the card, and any other value opens the
		// study or train screen by order type with index 2, which reads vo before it is cleared.
		String str = (String) response.getData();
		findViewById(R.id.scroll_view).setVisibility(View.GONE);
		if (!str.equals("0")) {
			Intent intent = new Intent();
			if (vo.getOrder_type().equals("1"))
				intent.setAction("activity.coach.studycaractivity");
			else
				intent.setAction("activity.coach.traincaractivity");
			Bundle bundle = new Bundle();
			bundle.putInt("index", 2);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		vo = null;
	}

	@Override
	public void onHttpError(int backCode) {
		// On failure the card is hidden, commit_view is shown and the order is dropped.
		findViewById(R.id.scroll_view).setVisibility(View.GONE);
		findViewById(R.id.commit_view).setVisibility(View.VISIBLE);
		vo = null;
	}

	@Override
	public void onUpgradeComplete(int versionCode) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops PushService again, matching the start in onResume.
		context.stopService(new Intent(context, PushService.class));
	}
	
	/**
	 * 初始化监听器。
	 */
	private InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
		}
	};
	
	/**
	 * Parameters are reapplied before every utterance; of the failure codes only
	 * ERROR_COMPONENT_NOT_INSTALLED triggers the installer, and the others are ignored.
	 */
	private void playVoice(String text) {
		setParam();
		int code = mTts.startSpeaking(text, mTtsListener);
		if (code != ErrorCode.SUCCESS) {
			if (code == ErrorCode.ERROR_COMPONENT_NOT_INSTALLED) {
				mInstaller.install();
			}
		}
	}

	/**
	 * 合成回调监听。
	 */
	private SynthesizerListener mTtsListener = new SynthesizerListener() {
		@Override
		public void onSpeakBegin() {
		}

		@Override
		public void onSpeakPaused() {
		}

		@Override
		public void onSpeakResumed() {
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
				String info) {
			// 合成进度
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
			// 播放进度
		}

		@Override
		public void onCompleted(SpeechError error) {
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};
	ApkInstaller mInstaller ;
	/**
	 * Clears earlier parameters, then sets cloud synthesis with a fixed voice; speed, pitch and
	 * volume come from preferences with "50" as default, stream type defaults to STREAM_MUSIC, and
	 * audio is saved as wav to the same external-storage path on every call.
	 */
	private void setParam() {
		// 清空参数

		mTts.setParameter(SpeechConstant.PARAMS, null);
		// 根据合成引擎设置相应参数


		mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
		// 设置在线合成发音人
		
		String role = "xiaoyan";// 发音人选择
		
		mTts.setParameter(SpeechConstant.VOICE_NAME, role);
		// 设置合成语速

		int rate = 50;
		mTts.setParameter(SpeechConstant.SPEED, mSharedPreferences.getString(
				"speed_preference", rate + ""));
		// 设置合成音调

		int pitch = 50;
		mTts.setParameter(SpeechConstant.PITCH, mSharedPreferences.getString(
				"pitch_preference", pitch + ""));
		// 设置合成音量

		int volume = 50;
		mTts.setParameter(SpeechConstant.VOLUME, mSharedPreferences.getString(
				"volume_preference", volume + ""));
		// 设置播放器音频流类型

		int streamType = AudioManager.STREAM_MUSIC;
		mTts.setParameter(SpeechConstant.STREAM_TYPE, mSharedPreferences.getString(
				"stream_preference", streamType + ""));
		// 设置播放合成音频打断音乐播放
		mTts.setParameter(SpeechConstant.REQUEST_AUDIO_FOCUS, "true");
		// 设置音频保存格式和路径
		mTts.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
		mTts.setParameter(ResourceUtil.TTS_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/tts.wav");
	}
}
