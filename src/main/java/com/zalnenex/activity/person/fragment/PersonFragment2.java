/*
 * Builds the coach's personal-center menu: a header with avatar, name, masked phone, score, grade
 * badge and specialty checkboxes, above rows that each open another screen. onCreateView only
 * inflates the layout, and onViewCreated looks up the views. Each onResume sends a MyInfoRequest
 * with the cached mobile number under backcode 13. onHttpSuccess parses the JSON string reply into
 * MyInfoVO, and initData renders it and writes the certificate pictures, school name and user
 * state back into InfCache. Menu rows start activities by implicit action strings.
 */
package com.zalnenex.activity.person.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseFragment;
import com.zalnenex.http.MyInfoRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.MyInfoVO;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.ImgUtil;
import com.zalnenex.view.circleimg.RoundedImageView;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

public class PersonFragment2 extends BaseFragment implements View.OnClickListener, HttpCallback {

	/**
	 * Views are looked up once in initUI and then written by initData after each successful
	 * request.
	 */
	RoundedImageView headView;

	RatingBar ratBar;
	TextView person_username;
	TextView person_phone;
	TextView person_ratingBarScore;

	ImageView person_level;
	TextView person_text6_tag;

	/**
	 * Boxes 1 and 2 reflect car types C1 and C2; boxes 3 and 4 reflect subjects 2 and 3.
	 */
	CheckBox person_cb_1;
	CheckBox person_cb_2;
	CheckBox person_cb_3;
	CheckBox person_cb_4;

	/**
	 * One decimal place, e.g. 4.36 is shown as "4.4".
	 */
	DecimalFormat df = new DecimalFormat("0.0");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_person2, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initUI runs here, before onResume, so every field is set by the time the request's
		// callback arrives.
		initUI(view);
	}

	@Override
	public void onResume() {
		super.onResume();
		sendPersonInfoRequest();
	}

	public void initUI(View view) {
		headView = (RoundedImageView) view.findViewById(R.id.head_view);
		ratBar = (RatingBar) view.findViewById(R.id.person_ratingBar);
		person_username = (TextView) view.findViewById(R.id.person_username_view);
		person_phone = (TextView) view.findViewById(R.id.person_phone);
		person_ratingBarScore = (TextView) view.findViewById(R.id.person_ratingBarScore);
		person_level = (ImageView) view.findViewById(R.id.person_level);
		person_text6_tag = (TextView) view.findViewById(R.id.person_text6_tag);
		person_cb_1 = (CheckBox) view.findViewById(R.id.person_cb_1);
		person_cb_2 = (CheckBox) view.findViewById(R.id.person_cb_2);
		person_cb_3 = (CheckBox) view.findViewById(R.id.person_cb_3);
		person_cb_4 = (CheckBox) view.findViewById(R.id.person_cb_4);

		view.findViewById(R.id.person_text6_layout).setOnClickListener(this);
		view.findViewById(R.id.person_pcenter_layout).setOnClickListener(this);
		view.findViewById(R.id.person_text1_layout).setOnClickListener(this);
		view.findViewById(R.id.person_text2_layout).setOnClickListener(this);
		view.findViewById(R.id.person_text3_layout).setOnClickListener(this);
		view.findViewById(R.id.person_text4_layout).setOnClickListener(this);
		view.findViewById(R.id.person_text5_layout).setOnClickListener(this);
		view.findViewById(R.id.person_text7_layout).setOnClickListener(this);
		view.findViewById(R.id.person_text8_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The intent starts with no action; only clicks with a matching case give it one.
		Intent inent = new Intent();
		switch (v.getId()) {
		// 个人信息
		case R.id.person_pcenter_layout:
			inent.setAction("activity.coach.personinfoactivity");
			break;
		// 我的钱包
		case R.id.person_text1_layout:
			inent.setAction("com.zalnenex.activity.person.mywalletactivity");
			break;
		// 车辆列表
		case R.id.person_text2_layout:
			inent.setAction("com.zalnenex.activity.person.carlistactivity");
			break;
		// 训练场地
		case R.id.person_text3_layout:
			inent.setAction("activity.coach.mygroundactivity");
			break;
		// 管理评论
		case R.id.person_text4_layout:
			inent.setAction("com.zalnenex.activity.person.myevaluateactivity");
			break;
		// 推广邀请
		case R.id.person_text5_layout:
			inent.setAction("activity.coach.personsendinvateactivity");
			break;
		// 教练认证
		case R.id.person_text6_layout:
			inent.setAction("activity.authentication.CoachAuthenticationActivity");
			break;
		// 在线客服
		case R.id.person_text7_layout:
			inent.setAction("activity.coach.persononlinekefuactivity");
			break;
		// 系统设置
		case R.id.person_text8_layout:
			inent.setAction("activity.coach.personsystemsettingactivity");
			break;

		default:
			break;
		}
		// Ids without a case leave the action null, so nothing is started.
		if (inent.getAction() != null) {
			startActivity(inent);
		}
	}

	private void sendPersonInfoRequest() {
		// 13 is the backcode that onHttpSuccess switches on; the two values must stay equal or the
		// reply is dropped.
		MyInfoRequest request = new MyInfoRequest(getActivity(), 13, this);
		RequestParams p = new RequestParams();
		p.put("mobile_no", InfCache.init(getActivity()).getMobile());
		request.start("wsCoachPersonnal/myInfo", 0, p);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case 13:
			// Here the payload is a raw JSON string that Gson maps onto MyInfoVO; initData accepts
			// a null result.
			MyInfoVO vo = new Gson().fromJson((String) data.getData(), MyInfoVO.class);
			initData(vo);
			break;

		default:
			break;
		}
	}

	@Override
	public void onHttpError(int backCode) {

	}

	private void initData(MyInfoVO vo) {
		// A null result changes neither the views nor the cache.
		if (vo != null) {
			ImageLoader.getInstance().displayImage(vo.getUser_picture(), headView,
					ImgUtil.getOptions(R.drawable.person_default_logo2));
			person_username.setText(vo.getReal_name());
			// Only 11-digit numbers are masked, keeping the first 3 and last 4 digits:
			// "13812345678" becomes "138****5678". Other lengths leave the view unchanged.
			if (vo.getMobile_no() != null && vo.getMobile_no().length() == 11) {
				person_phone
						.setText(vo.getMobile_no().substring(0, 3) + "****" + vo.getMobile_no().substring(7));
			}
			if (vo.getAvscore() != null) {
				// The score is parsed twice, as a float for the stars and as a double for the
				// label, so "4.36" gives 4.36 stars and "4.4分". Text that isn't a number throws
				// NumberFormatException.
				ratBar.setRating(Float.parseFloat(vo.getAvscore()));
				person_ratingBarScore.setText(df.format(Double.valueOf(vo.getAvscore())) + "分");
			}
			if (vo.getCoach_car_type() != null) {
				// These are substring checks, so "C1,C2" checks both boxes. Boxes are only ever
				// set to checked here and none is cleared by a later response.
				if (vo.getCoach_car_type().contains("C1")) {
					person_cb_1.setChecked(true);
				}
				if (vo.getCoach_car_type().contains("C2")) {
					person_cb_2.setChecked(true);
				}
			}

			if (vo.getCoach_subject() != null) {
				// Also substring checks: a subject string "2,3" checks both boxes 3 and 4.
				if (vo.getCoach_subject().contains("2")) {
					person_cb_3.setChecked(true);
				}
				if (vo.getCoach_subject().contains("3")) {
					person_cb_4.setChecked(true);
				}
			}
			// State 1 shows the certified tag; every other value hides it.
			if (vo.getUser_state() == 1) {
				person_text6_tag.setVisibility(View.VISIBLE);// 显示已认证
			} else {
				person_text6_tag.setVisibility(View.GONE);//不显示认证
			}
			// Only exact strings "1" to "10" pick a badge; any other grade leaves the current
			// image in place.
			if (vo.getGrade() != null) {
				if (vo.getGrade().equals("1")) {
					person_level.setImageResource(R.drawable.person_level_1);
				} else if (vo.getGrade().equals("2")) {
					person_level.setImageResource(R.drawable.person_level_2);
				} else if (vo.getGrade().equals("3")) {
					person_level.setImageResource(R.drawable.person_level_3);
				} else if (vo.getGrade().equals("4")) {
					person_level.setImageResource(R.drawable.person_level_4);
				} else if (vo.getGrade().equals("5")) {
					person_level.setImageResource(R.drawable.person_level_5);
				} else if (vo.getGrade().equals("6")) {
					person_level.setImageResource(R.drawable.person_level_6);
				} else if (vo.getGrade().equals("7")) {
					person_level.setImageResource(R.drawable.person_level_7);
				} else if (vo.getGrade().equals("8")) {
					person_level.setImageResource(R.drawable.person_level_8);
				} else if (vo.getGrade().equals("9")) {
					person_level.setImageResource(R.drawable.person_level_9);
				} else if (vo.getGrade().equals("10")) {
					person_level.setImageResource(R.drawable.person_level_10);
				}
			}

			// The cache is written after the views. The state int is stored as text, e.g. 1
			// becomes "1".
			InfCache cache = InfCache.init(getActivity());
			cache.setCard_picture(vo.getCard_picture());
			cache.setDriver_picture(vo.getDriver_picture());
			cache.setFont_car_picture(vo.getFont_car_picture());
			cache.setBack_car_picture(vo.getBack_car_picture());
			cache.setDriver_school_name(vo.getDriver_school_name());
			cache.setUserState(vo.getUser_state() + "");
		}
	}
}
