/*
 * Shows a coach's course plan as seven day cells above a grid of hourly slots for the chosen day,
 * and lets the coach open or close slots and submit those changes. onCreate binds the views and
 * starts the fetch. onHttpSuccess stores the returned days in vos, labels each day cell and shows
 * day 0 in the grid. A tap or the select-all box flips a slot's "state" value between "2" and "6"
 * inside the maps held in vos, and then the adapter is told to redraw. The submit view reads the
 * open day's maps and sends one request for the "2" slots and another for the "6" slots. openDay
 * ties these steps together: every slot edit and every submit targets vos.get(openDay).
 */
package com.zalnenex.activity.home;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.activity.home.adapter.CoursesAdapter;
import com.zalnenex.http.CoursesRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.CoursesVO;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.MsgUtil;
import com.zalnenex.util.StringUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as the click listener for the submit view and the seven day cells, and as the HTTP
 * callback for all three request codes it sends.
 */
public class MyCoursePlanActivity2 extends BaseActivity implements View.OnClickListener, HttpCallback {

	// 开关课
	private TextView onOff_tv;
	private GridView curriculum_table_gv;
	private CheckBox cb_all;
	/**
	 * Created when the plan loads; a later day switch reuses it and swaps its list through setCvos
	 * rather than building a new adapter.
	 */
	private CoursesAdapter adapter;
	/**
	 * Holds the select-all box; setOnOffState shows it only while the open day has at least one
	 * slot in state "2".
	 */
	private RelativeLayout rl_all;

	/**
	 * The four groups are indexed like vos: the Nth view of each group belongs to vos.get(N - 1),
	 * and dateStateN_tv is the clickable cell that opens that day.
	 */
	private TextView week1_tv, week2_tv, week3_tv, week4_tv, week5_tv, week6_tv, week7_tv;
	private TextView date1_tv, date2_tv, date3_tv, date4_tv, date5_tv, date6_tv, date7_tv;
	private TextView state1_tv, state2_tv, state3_tv, state4_tv, state5_tv, state6_tv, state7_tv;
	private LinearLayout dateState1_tv, dateState2_tv, dateState3_tv, dateState4_tv, dateState5_tv, dateState6_tv,
			dateState7_tv;

	// 当前点击的课程位置
	int onOff_oneCourse;
	// 七天日期当前打开的哪天
	int openDay;
	// 请求返回的数据
	private ArrayList<CoursesVO> vos = null;

	private String onOff_dateStr = "";

	// 点日期切换时为 true：此时取消全选只重置选框，不改课程状态
	private boolean switchingDay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycourse_plan);

		((TextView) findViewById(R.id.title_view)).setText("课程安排");

		onOff_tv = (TextView) findViewById(R.id.onOff_tv);
		onOff_tv.setOnClickListener(this);

		curriculum_table_gv = (GridView) findViewById(R.id.curriculum_table_gv);
		cb_all = (CheckBox) findViewById(R.id.cb_all);
		rl_all = (RelativeLayout) findViewById(R.id.rl_all);
		rl_all.setVisibility(View.INVISIBLE);

		// Checking turns every "6" slot of the open day into "2". A user uncheck turns every "2"
		// back into "6", including slots that were opened one by one before the box was checked.
		cb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// 全选 未开课变已开课
					resetOneCourseState(2, "2");
				} else if (!switchingDay) {
					// 取消全选
					resetOneCourseState(2, "6");
				}
			}
		});

		week1_tv = (TextView) findViewById(R.id.week1_tv);
		week2_tv = (TextView) findViewById(R.id.week2_tv);
		week3_tv = (TextView) findViewById(R.id.week3_tv);
		week4_tv = (TextView) findViewById(R.id.week4_tv);
		week5_tv = (TextView) findViewById(R.id.week5_tv);
		week6_tv = (TextView) findViewById(R.id.week6_tv);
		week7_tv = (TextView) findViewById(R.id.week7_tv);

		date1_tv = (TextView) findViewById(R.id.date1_tv);
		date2_tv = (TextView) findViewById(R.id.date2_tv);
		date3_tv = (TextView) findViewById(R.id.date3_tv);
		date4_tv = (TextView) findViewById(R.id.date4_tv);
		date5_tv = (TextView) findViewById(R.id.date5_tv);
		date6_tv = (TextView) findViewById(R.id.date6_tv);
		date7_tv = (TextView) findViewById(R.id.date7_tv);

		state1_tv = (TextView) findViewById(R.id.state1_tv);
		state2_tv = (TextView) findViewById(R.id.state2_tv);
		state3_tv = (TextView) findViewById(R.id.state3_tv);
		state4_tv = (TextView) findViewById(R.id.state4_tv);
		state5_tv = (TextView) findViewById(R.id.state5_tv);
		state6_tv = (TextView) findViewById(R.id.state6_tv);
		state7_tv = (TextView) findViewById(R.id.state7_tv);

		dateState1_tv = (LinearLayout) findViewById(R.id.dateState1_tv);
		dateState2_tv = (LinearLayout) findViewById(R.id.dateState2_tv);
		dateState3_tv = (LinearLayout) findViewById(R.id.dateState3_tv);
		dateState4_tv = (LinearLayout) findViewById(R.id.dateState4_tv);
		dateState5_tv = (LinearLayout) findViewById(R.id.dateState5_tv);
		dateState6_tv = (LinearLayout) findViewById(R.id.dateState6_tv);
		dateState7_tv = (LinearLayout) findViewById(R.id.dateState7_tv);

		dateState1_tv.setOnClickListener(this);
		dateState2_tv.setOnClickListener(this);
		dateState3_tv.setOnClickListener(this);
		dateState4_tv.setOnClickListener(this);
		dateState5_tv.setOnClickListener(this);
		dateState6_tv.setOnClickListener(this);
		dateState7_tv.setOnClickListener(this);

		// Only the fetch happens here; the grid gets its adapter and item listener in
		// onHttpSuccess, so it has no items to tap until vos is loaded.
		sendRequestForCourses();

	}

	// 课表点击事件
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// openDay is the day whose list the grid currently shows, so position indexes the same
			// list the tapped cell was drawn from.
			CoursesVO cv = vos.get(openDay);

			ArrayList<HashMap<String, String>> hms = null;
			HashMap<String, String> hm = null;
			if (cv != null) {
				hms = cv.getTlist();
			}
			if (hms != null) {
				hm = hms.get(position);
			}
			// Slots missing any of the three keys are ignored, and only "2" and "6" toggle; any
			// other state leaves both the slot and the grid unchanged.
			if (hm != null && hm.get("state") != null && hm.get("dateYyd") != null && hm.get("hour") != null) {
				onOff_oneCourse = position;
				// The map is flipped here, and resetOneCourseState(1, ...) then writes the same
				// value to the slot at onOff_oneCourse and refreshes the row and grid. For
				// example, tapping a "6" slot on a day with no "2" slots makes the select-all row
				// appear.
				if (hm.get("state").equals("2")) {
					// 已开课的为未上课 2->6
					// 设置单个课程2为6
					hm.put("state", "6");
					// 刷新数据
					resetOneCourseState(1, "6");
				} else if (hm.get("state").equals("6")) {
					// 未开课的为已开课 6->2
					hm.put("state", "2");
					// 刷新数据
					resetOneCourseState(1, "2");
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Any view other than the submit view is a day cell, so the flag is true exactly while a
		// day switch runs its programmatic uncheck.
		switchingDay = v.getId() != R.id.onOff_tv;
		switch (v.getId()) {
		case R.id.onOff_tv:
			// Only the open day's slots are sent. Edits made on another day stay in vos and go out
			// only if that day is opened again and submit is tapped.
			String[] split = splitOnandOffState();
			if (split != null) {
				if (!StringUtils.isBlank(split[0])) {

					Log.e("TAG", "==2=on=" + split[0]);
					// The open and close requests are sent independently, so either can succeed or
					// fail alone; each reports through its own backCode.
					sendRequestOnCourses(split[0]);
				}
				if (!StringUtils.isBlank(split[1])) {
					Log.e("TAG", "==2=off=" + split[1]);
					sendRequestOffCourses(split[1]);
				}
			}
			break;
		case R.id.dateState1_tv:
			// If the box was checked, unchecking it here fires the select-all listener while
			// openDay still points at the day being left. switchingDay keeps that listener from
			// turning the day's state 2 slots back to 6, so only the box is reset.
			cb_all.setChecked(false);
			// Does nothing when the tapped day is already open, for example day 0 right after
			// loading, since openDay starts at 0.
			initializeCoursetable(0);
			break;
		case R.id.dateState2_tv:
			cb_all.setChecked(false);
			initializeCoursetable(1);
			break;
		case R.id.dateState3_tv:
			cb_all.setChecked(false);
			initializeCoursetable(2);
			break;
		case R.id.dateState4_tv:
			cb_all.setChecked(false);
			initializeCoursetable(3);
			break;
		case R.id.dateState5_tv:
			cb_all.setChecked(false);
			initializeCoursetable(4);
			break;
		case R.id.dateState6_tv:
			cb_all.setChecked(false);
			initializeCoursetable(5);
			break;
		case R.id.dateState7_tv:
			cb_all.setChecked(false);
			initializeCoursetable(6);
			break;

		}
		// Cleared after every click so that a later uncheck made by the user still closes slots.
		switchingDay = false;
	}

	// 分离开课 2 和 关课6
	private String[] splitOnandOffState() {
		// 数据未加载时没有可提交的课程
		if (vos == null || vos.size() <= openDay) {
			return null;
		}
		ArrayList<HashMap<String, String>> tlist = vos.get(openDay).getTlist();
		String on = "";
		String off = "";
		if (tlist != null && tlist.size() > 0) {
			// Each "2" or "6" slot goes into one of the two lists, and slots in any other state
			// are left out. A length under 3 marks the first entry, which replaces the empty
			// string; later entries follow a comma, e.g. two open slots give "<dateYyd1>
			// <hour1>,<dateYyd2> <hour2>".
			for (HashMap<String, String> hashMap : tlist) {
				if (hashMap.get("state").equals("2")) {
					// 开课
					if (on.length() < 3) {
						on = hashMap.get("dateYyd") + " " + hashMap.get("hour");
					} else {
						on = on + "," + hashMap.get("dateYyd") + " " + hashMap.get("hour");
					}

				} else if (hashMap.get("state").equals("6")) {
					// 关课
					if (off.length() < 3) {
						off = hashMap.get("dateYyd") + " " + hashMap.get("hour");
					} else {
						off = off + "," + hashMap.get("dateYyd") + " " + hashMap.get("hour");
					}

				}
			}
		}
		// Either element may be empty, and the submit handler skips a blank one instead of sending
		// an empty request.
		return new String[] { on, off };
	}

	// 初始化课表
	@SuppressWarnings("unchecked")
	private void initializeCoursetable(int day) {
		// Needs exactly seven days. With fewer days, onHttpSuccess still shows day 0, but no day
		// cell will switch; a repeat tap on the open day is ignored too.
		if (openDay != day && vos != null && vos.size() == 7) {
			if (adapter == null) {
				adapter = new CoursesAdapter(MyCoursePlanActivity2.this, vos.get(day).getTlist());
				curriculum_table_gv.setAdapter(adapter);
				curriculum_table_gv.setOnItemClickListener(onItemClickListener);
			} else {
				adapter.setCvos(vos.get(day).getTlist());
				adapter.notifyDataSetChanged();
			}
			// openDay must be set before setOnOffState, which reads vos.get(openDay).
			openDay = day;

			setOnOffState();
			/* 设置点击后的颜色 */
			switch (day) {
			// Each case paints the chosen cell's date and state text white on a yellow background,
			// and the other six cells yellow on black.
			case 0:
				setTextColorWhite(date1_tv, state1_tv);
				setTextColorcolor_yellow(date2_tv, date3_tv, date4_tv, date5_tv, date6_tv, date7_tv, state2_tv,
						state3_tv, state4_tv, state5_tv, state6_tv, state7_tv);
				setBackgroundColorcolor_yellow(dateState1_tv);
				setBackgroundColorBlack(dateState2_tv, dateState3_tv, dateState4_tv, dateState5_tv, dateState6_tv,
						dateState7_tv);
				break;
			case 1:
				setTextColorWhite(date2_tv, state2_tv);
				setTextColorcolor_yellow(date1_tv, date3_tv, date4_tv, date5_tv, date6_tv, date7_tv, state1_tv,
						state3_tv, state4_tv, state5_tv, state6_tv, state7_tv);
				setBackgroundColorcolor_yellow(dateState2_tv);
				setBackgroundColorBlack(dateState1_tv, dateState3_tv, dateState4_tv, dateState5_tv, dateState6_tv,
						dateState7_tv);
				break;
			case 2:
				setTextColorWhite(date3_tv, state3_tv);
				setTextColorcolor_yellow(date1_tv, date2_tv, date4_tv, date5_tv, date6_tv, date7_tv, state1_tv,
						state2_tv, state4_tv, state5_tv, state6_tv, state7_tv);
				setBackgroundColorcolor_yellow(dateState3_tv);
				setBackgroundColorBlack(dateState1_tv, dateState2_tv, dateState4_tv, dateState5_tv, dateState6_tv,
						dateState7_tv);
				break;
			case 3:
				setTextColorWhite(date4_tv, state4_tv);
				setTextColorcolor_yellow(date1_tv, date2_tv, date3_tv, date5_tv, date6_tv, date7_tv, state1_tv,
						state2_tv, state3_tv, state5_tv, state6_tv, state7_tv);
				setBackgroundColorcolor_yellow(dateState4_tv);
				setBackgroundColorBlack(dateState1_tv, dateState2_tv, dateState3_tv, dateState5_tv, dateState6_tv,
						dateState7_tv);
				break;
			case 4:
				setTextColorWhite(date5_tv, state5_tv);
				setTextColorcolor_yellow(date1_tv, date2_tv, date3_tv, date4_tv, date6_tv, date7_tv, state1_tv,
						state2_tv, state3_tv, state4_tv, state6_tv, state7_tv);
				setBackgroundColorcolor_yellow(dateState5_tv);
				setBackgroundColorBlack(dateState1_tv, dateState2_tv, dateState3_tv, dateState4_tv, dateState6_tv,
						dateState7_tv);
				break;
			case 5:
				setTextColorWhite(date6_tv, state6_tv);
				setTextColorcolor_yellow(date1_tv, date2_tv, date3_tv, date4_tv, date5_tv, date7_tv, state1_tv,
						state2_tv, state3_tv, state4_tv, state5_tv, state7_tv);
				setBackgroundColorcolor_yellow(dateState6_tv);
				setBackgroundColorBlack(dateState1_tv, dateState2_tv, dateState3_tv, dateState4_tv, dateState5_tv,
						dateState7_tv);
				break;
			case 6:
				setTextColorWhite(date7_tv, state7_tv);
				setTextColorcolor_yellow(date1_tv, date2_tv, date3_tv, date4_tv, date5_tv, date6_tv, state1_tv,
						state2_tv, state3_tv, state4_tv, state5_tv, state6_tv);
				setBackgroundColorcolor_yellow(dateState7_tv);
				setBackgroundColorBlack(dateState1_tv, dateState2_tv, dateState3_tv, dateState4_tv, dateState5_tv,
						dateState6_tv);
				break;
			}
		}
	}

	// 设置点击后的时间状态字体的颜色(按下)
	private void setTextColorWhite(TextView tv1, TextView tv2) {
		tv1.setTextColor(getResources().getColor(R.color.white));
		tv2.setTextColor(getResources().getColor(R.color.white));

	}

	// 设置点击后的时间状态字体的颜色(未按下)
	private void setTextColorcolor_yellow(TextView tv1, TextView tv2, TextView tv3, TextView tv4, TextView tv5,
			TextView tv6, TextView tv7, TextView tv8, TextView tv9, TextView tv10, TextView tv11, TextView tv12) {
		tv1.setTextColor(getResources().getColor(R.color.color_yellow));
		tv2.setTextColor(getResources().getColor(R.color.color_yellow));
		tv3.setTextColor(getResources().getColor(R.color.color_yellow));
		tv4.setTextColor(getResources().getColor(R.color.color_yellow));
		tv5.setTextColor(getResources().getColor(R.color.color_yellow));
		tv6.setTextColor(getResources().getColor(R.color.color_yellow));
		tv7.setTextColor(getResources().getColor(R.color.color_yellow));
		tv8.setTextColor(getResources().getColor(R.color.color_yellow));
		tv9.setTextColor(getResources().getColor(R.color.color_yellow));
		tv10.setTextColor(getResources().getColor(R.color.color_yellow));
		tv11.setTextColor(getResources().getColor(R.color.color_yellow));
		tv12.setTextColor(getResources().getColor(R.color.color_yellow));
	}

	// 设置时间状态下的背景颜色(按下)
	private void setBackgroundColorcolor_yellow(LinearLayout ll) {
		ll.setBackgroundColor(getResources().getColor(R.color.color_yellow));
	}

	// 设置时间状态下的背景颜色(未按下)
	private void setBackgroundColorBlack(LinearLayout ll1, LinearLayout ll2, LinearLayout ll3, LinearLayout ll4,
			LinearLayout ll5, LinearLayout ll6) {
		ll1.setBackgroundColor(getResources().getColor(R.color.black));
		ll2.setBackgroundColor(getResources().getColor(R.color.black));
		ll3.setBackgroundColor(getResources().getColor(R.color.black));
		ll4.setBackgroundColor(getResources().getColor(R.color.black));
		ll5.setBackgroundColor(getResources().getColor(R.color.black));
		ll6.setBackgroundColor(getResources().getColor(R.color.black));
	}

	// 当天有已开课的课程时显示全选
	private void setOnOffState() {

		ArrayList<HashMap<String, String>> classHours = vos.get(openDay).getTlist();

		// Returns at the first "2" slot; an empty list falls through and hides the row.
		for (int i = 0; i < classHours.size(); i++) {
			if (classHours.get(i).get("state").equals("2")) {
				// 已开课
				rl_all.setVisibility(View.VISIBLE);
				return;

			}
		}
		rl_all.setVisibility(View.INVISIBLE);
	}

	// 设置课程状态 type 1单个课程 2当天全部课程, state 状态码 2 或 6
	private void resetOneCourseState(int type, String state) {
		// Type 1 changes only the slot at onOff_oneCourse, which onItemClick sets before calling.
		// Type 2 sweeps the open day and changes only slots in the opposite state, so slots in
		// other states keep theirs.
		if (type == 1) {

			CoursesVO cv = vos.get(openDay);

			ArrayList<HashMap<String, String>> hms = null;
			HashMap<String, String> hm = null;
			if (cv != null) {
				hms = cv.getTlist();
			}
			if (hms != null) {
				hm = hms.get(onOff_oneCourse);
			}
			if (hm != null && hm.get("state") != null && hm.get("dateYyd") != null && hm.get("hour") != null) {

				// 刷新数据
				hm.put("state", state);

			}
		} else if (type == 2) {

			CoursesVO cv = vos.get(openDay);
			if (cv != null && cv.getTlist() != null) {
				for (HashMap<String, String> hm : cv.getTlist()) {
					if (state.equals("2")) {
						if (hm.get("state").equals("6")) {
							hm.put("state", "2");
						}
					} else if (state.equals("6")) {
						if (hm.get("state").equals("2")) {
							hm.put("state", "6");
						}
					}
				}
			}

		}
		// Both branches end here so the select-all row and the grid show the new states; the grid
		// refresh is skipped until the first load has created the adapter.
		setOnOffState();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	// 获取课程安排
	public void sendRequestForCourses() {
		// 创建请求
		CoursesRequest request = new CoursesRequest(this, CoursesRequest.COURSES, this);
		// 参数准备
		RequestParams p = new RequestParams();
		// The coach id from InfCache is the only parameter, and the reply arrives in onHttpSuccess
		// under backCode COURSES.
		p.put("coach_id", InfCache.init(this).getUserId());
		// 发出请求
		request.start("wsCoachTwo/getCoachCoursePlan", R.string.account_hint_text, p);
	}

	// 开课
	public void sendRequestOnCourses(String slots) {
		// 创建请求
		CoursesRequest request = new CoursesRequest(this, CoursesRequest.COURSES_ON, this);
		// 参数准备
		RequestParams p = new RequestParams();
		p.put("coach_id", InfCache.init(this).getUserId());
		// slots is the comma-joined list built by splitOnandOffState.
		p.put("ymd", slots);
		// isOpen "1" opens slots here, while "0" closes them in sendRequestOffCourses. The request
		// code, COURSES_ON here and COURSES_OFF there, selects the branch in onHttpSuccess.
		p.put("isOpen", "1");
		// 发出请求
		request.start("wsCoachTwo/operateCoursePlanDate", R.string.account_hint_text, p);
	}

	// 关课
	public void sendRequestOffCourses(String slots) {
		// 创建请求
		CoursesRequest request = new CoursesRequest(this, CoursesRequest.COURSES_OFF, this);
		// 参数准备
		RequestParams p = new RequestParams();
		// Same endpoint and parameters as the open request; only the request code and isOpen
		// differ.
		p.put("coach_id", InfCache.init(this).getUserId());
		p.put("ymd", slots);
		p.put("isOpen", "0");
		// 发出请求
		request.start("wsCoachTwo/operateCoursePlanDate", R.string.account_hint_text, p);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		// The open and close replies only show a toast; vos already holds the edited states, so
		// nothing is fetched again.
		case CoursesRequest.COURSES_OFF:
			// 关课
			MsgUtil.toast(this, "设置成功");

			break;
		case CoursesRequest.COURSES_ON:
			// 开课
			MsgUtil.toast(this, "设置成功");
			break;
		case CoursesRequest.COURSES:
			// 课程安排
			if (data != null && data.getData() != null) {
				// The payload is cast to the list of days; each CoursesVO supplies the week, the
				// day, an isHas flag and the slot maps for that day.
				vos = (ArrayList<CoursesVO>) data.getData();

				if (vos != null && vos.size() >= 1) {
					for (int i = 0; i < vos.size(); i++) {
						CoursesVO cv = vos.get(i);
						Log.e("TAG", "==2=on=IsHas" + cv.getIsHas());
						// Indexes past 6 fall through this switch. Day 0 is always labelled "今日".
						// Every other day starts as "未开课", becomes "已预约" when isHas is 1, and
						// otherwise becomes "已开课" if changState finds a "2" slot.
						switch (i) {
						case 0:

							week1_tv.setText(cv.getWeek());
							date1_tv.setText(cv.getDay());
							state1_tv.setText("今日");

							break;
						case 1:
							week2_tv.setText(cv.getWeek());
							date2_tv.setText(cv.getDay());
							state2_tv.setText("未开课");
							if (cv.getIsHas() == 1) {
								state2_tv.setText("已预约");
							} else {
								changState(cv.getTlist(), state2_tv);
							}
							break;
						case 2:
							week3_tv.setText(cv.getWeek());
							date3_tv.setText(cv.getDay());
							state3_tv.setText("未开课");
							if (cv.getIsHas() == 1) {
								state3_tv.setText("已预约");
							} else {
								changState(cv.getTlist(), state3_tv);
							}
							break;
						case 3:
							week4_tv.setText(cv.getWeek());
							date4_tv.setText(cv.getDay());
							state4_tv.setText("未开课");
							if (cv.getIsHas() == 1) {
								state4_tv.setText("已预约");
							} else {
								changState(cv.getTlist(), state4_tv);
							}
							break;
						case 4:
							week5_tv.setText(cv.getWeek());
							date5_tv.setText(cv.getDay());
							state5_tv.setText("未开课");
							if (cv.getIsHas() == 1) {
								state5_tv.setText("已预约");
							} else {
								changState(cv.getTlist(), state5_tv);
							}
							break;
						case 5:
							week6_tv.setText(cv.getWeek());
							date6_tv.setText(cv.getDay());
							state6_tv.setText("未开课");
							if (cv.getIsHas() == 1) {
								state6_tv.setText("已预约");
							} else {
								changState(cv.getTlist(), state6_tv);
							}
							break;
						case 6:
							week7_tv.setText(cv.getWeek());
							date7_tv.setText(cv.getDay());
							state7_tv.setText("未开课");
							if (cv.getIsHas() == 1) {
								state7_tv.setText("已预约");
							} else {
								changState(cv.getTlist(), state7_tv);
							}
							break;
						}

					}
					// Only day 0 is painted here; the other cells keep their layout colours until
					// a day switch repaints them.
					setTextColorWhite(date1_tv, state1_tv);
					setBackgroundColorcolor_yellow(dateState1_tv);
					// setOnOffState reads vos.get(openDay), which is day 0 here because openDay
					// still holds its default 0 on the load started from onCreate.
					setOnOffState();
					// A new adapter is built on each load and replaces any earlier one.
					adapter = new CoursesAdapter(this, vos.get(0).getTlist());
					curriculum_table_gv.setAdapter(adapter);
					curriculum_table_gv.setOnItemClickListener(onItemClickListener);
				} else {
					MsgUtil.toast(this, "暂无课程");
				}
			} else {
				MsgUtil.toast(this, "暂无课程");
			}
			break;
		}
	}

	// 当天有状态为2的课程时显示已开课
	private void changState(ArrayList<HashMap<String, String>> tlist, TextView tv) {
		// Leaves the label set by the caller when no slot has state "2"; slots with a null state
		// are skipped.
		for (HashMap<String, String> hashMap : tlist) {
			if (hashMap.get("state") != null && "2".equals(hashMap.get("state"))) {
				tv.setText("已开课");
				break;
			}
		}
	}

	@Override
	public void onHttpError(int backCode) {
		// The same toast is shown for every request code, and vos keeps whatever it held before.
		MsgUtil.toast(this, "数据处理异常");
	}

}
