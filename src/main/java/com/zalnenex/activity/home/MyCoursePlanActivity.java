/*
 * Shows a coach's course plan for up to seven days and lets the coach open or close lesson slots,
 * either one at a time or all of one day's slots at once. onCreate binds the views and requests
 * the plan. onHttpSuccess dispatches on the request code: on the fetch it fills the day headers
 * and the grid, and after each open or close it updates the local slot states. Each slot is a map
 * whose "state" is "2" (open, can be closed) or "6" (closed, can be opened), and vos is changed
 * only after the server reports success. The click handlers, setOnOffState and resetOneCourseState
 * share openDay, vos, onOff_dateStr and onOff_oneCourse, so setOnOffState is rerun whenever
 * openDay or a slot state changes.
 */
package com.zalnenex.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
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
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

public class MyCoursePlanActivity extends BaseActivity implements View.OnClickListener, HttpCallback {

	/**
	 * The tag is null until setOnOffState first runs after a successful fetch. Before then a tap
	 * on this button sends nothing.
	 */
	private TextView onOff_tv;//全部开启/全部关闭按钮，操作取决于tag
	private GridView curriculum_table_gv;//课程表
	private CheckBox cb_all;//全部开通/停止课程的按钮

	private TextView week1_tv,week2_tv,week3_tv,week4_tv,week5_tv,week6_tv,week7_tv;//星期
	private TextView date1_tv,date2_tv,date3_tv,date4_tv,date5_tv,date6_tv,date7_tv;//日期
	private TextView state1_tv,state2_tv,state3_tv,state4_tv,state5_tv,state6_tv,state7_tv;//状态
	/**
	 * These are the seven tappable day headers. Header n selects zero-based day n-1 in vos.
	 */
	private LinearLayout dateState1_tv,dateState2_tv,dateState3_tv,dateState4_tv,dateState5_tv,dateState6_tv,dateState7_tv;

	private CoursesAdapter adapter;
	/**
	 * Zero-based index into vos for the day shown in the grid. Its default of 0 matches the day
	 * that the fetch shows first, so tapping the first header right after loading does nothing.
	 */
	int openDay;//展开的那天
	/**
	 * Grid position of the last tapped slot. resetOneCourseState reads it when a 102 or 103
	 * response arrives to find the slot to update.
	 */
	int onOff_oneCourse;//操作单个课程
	/**
	 * Stays null until the fetch (CoursesRequest.COURSES) succeeds. The grid listener is only attached after that,
	 * so item clicks can assume it is set.
	 */
	private ArrayList<CoursesVO> vos = null;//7天全部课程

	/**
	 * Holds "dateYyd hour" pairs joined by commas, rebuilt by setOnOffState for openDay and sent
	 * as "ymd" by the bulk requests.
	 */
	private String onOff_dateStr = "";//全部开关课的字符串

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycourse_plan);

		((TextView) findViewById(R.id.title_view)).setText("课程安排");

		//全部开启or停止课程按钮
		onOff_tv = (TextView) findViewById(R.id.onOff_tv);
		onOff_tv.setOnClickListener(this);
		//课程表主体
		curriculum_table_gv = (GridView) findViewById(R.id.curriculum_table_gv);
		cb_all = (CheckBox) findViewById(R.id.cb_all);
		//隐藏checkbox
		cb_all.setVisibility(View.INVISIBLE);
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

		//获取所有课程，状态2-可以关闭，6-已关闭（可以开启）
		sendRequestForCourses();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.onOff_tv:
			// A tag other than "on" or "off", or a null tag, sends no request.
			if (onOff_tv.getTag() != null) {
				if (onOff_tv.getTag().equals("on")) {
					//开启课
					sendRequestOnCourses();
				}else if (onOff_tv.getTag().equals("off")) {
					//关闭课
					sendRequestOffCourses();
				}
			}
			break;
		case R.id.dateState1_tv:
			initializeCoursetable(0);
			break;
		case R.id.dateState2_tv:
			initializeCoursetable(1);
			break;
		case R.id.dateState3_tv:
			initializeCoursetable(2);
			break;
		case R.id.dateState4_tv:
			initializeCoursetable(3);
			break;
		case R.id.dateState5_tv:
			initializeCoursetable(4);
			break;
		case R.id.dateState6_tv:
			initializeCoursetable(5);
			break;
		case R.id.dateState7_tv:
			initializeCoursetable(6);
			break;
		default:
			break;
		}
	}

	/**
	 * gridview 每天课程
	 * @param day 哪天
	 */
	private void initializeCoursetable(int day){
		// Tapping the day already shown is ignored. Switching also needs exactly seven days in
		// vos, so a fetch that returned fewer days leaves the headers inert.
		if (openDay != day) {
			if (vos != null && vos.size() == 7) {
				// The grid keeps a single adapter and swaps its list when the day changes.
				if (adapter == null) {
					adapter = new CoursesAdapter(this, vos.get(day).getTlist());
					curriculum_table_gv.setAdapter(adapter);
					//监听课程项
					curriculum_table_gv.setOnItemClickListener(onItemClickListener);
				} else {
					adapter.setCvos(vos.get(day).getTlist());
					adapter.notifyDataSetChanged();
				}
				// openDay is set before setOnOffState because that method reads the list for
				// openDay.
				openDay = day;
				setOnOffState();

				// The selected header gets white text on a yellow background. The other six get
				// yellow text on a black background.
				switch (day) {
				case 0:
					setTextColorWhite(date1_tv, state1_tv);
					setTextColorcolor_yellow(date2_tv, date3_tv, date4_tv, date5_tv, date6_tv, date7_tv, state2_tv, state3_tv, state4_tv, state5_tv, state6_tv, state7_tv);
					setBackgroundColorcolor_yellow(dateState1_tv);
					setBackgroundColorBlack(dateState2_tv, dateState3_tv, dateState4_tv, dateState5_tv, dateState6_tv, dateState7_tv);
					break;
				case 1:
					setTextColorWhite(date2_tv, state2_tv);
					setTextColorcolor_yellow(date1_tv, date3_tv, date4_tv, date5_tv, date6_tv, date7_tv, state1_tv, state3_tv, state4_tv, state5_tv, state6_tv, state7_tv);
					setBackgroundColorcolor_yellow(dateState2_tv);	
					setBackgroundColorBlack(dateState1_tv, dateState3_tv, dateState4_tv, dateState5_tv, dateState6_tv, dateState7_tv);
					break;
				case 2:
					setTextColorWhite(date3_tv, state3_tv);
					setTextColorcolor_yellow(date1_tv, date2_tv, date4_tv, date5_tv, date6_tv, date7_tv, state1_tv, state2_tv, state4_tv, state5_tv, state6_tv, state7_tv);
					setBackgroundColorcolor_yellow(dateState3_tv);
					setBackgroundColorBlack(dateState1_tv, dateState2_tv, dateState4_tv, dateState5_tv, dateState6_tv, dateState7_tv);
					break;
				case 3:
					setTextColorWhite(date4_tv, state4_tv);
					setTextColorcolor_yellow(date1_tv, date2_tv, date3_tv, date5_tv, date6_tv, date7_tv, state1_tv, state2_tv, state3_tv, state5_tv, state6_tv, state7_tv);
					setBackgroundColorcolor_yellow(dateState4_tv);
					setBackgroundColorBlack(dateState1_tv, dateState2_tv, dateState3_tv, dateState5_tv, dateState6_tv, dateState7_tv);
					break;
				case 4:
					setTextColorWhite(date5_tv, state5_tv);
					setTextColorcolor_yellow(date1_tv, date2_tv, date3_tv, date4_tv, date6_tv, date7_tv, state1_tv, state2_tv, state3_tv, state4_tv, state6_tv, state7_tv);
					setBackgroundColorcolor_yellow(dateState5_tv);
					setBackgroundColorBlack(dateState1_tv, dateState2_tv, dateState3_tv, dateState4_tv, dateState6_tv, dateState7_tv);
					break;
				case 5:
					setTextColorWhite(date6_tv, state6_tv);
					setTextColorcolor_yellow(date1_tv, date2_tv, date3_tv, date4_tv, date5_tv, date7_tv, state1_tv, state2_tv, state3_tv, state4_tv, state5_tv, state7_tv);
					setBackgroundColorcolor_yellow(dateState6_tv);
					setBackgroundColorBlack(dateState1_tv, dateState2_tv, dateState3_tv, dateState4_tv, dateState5_tv, dateState7_tv);
					break;
				case 6:
					setTextColorWhite(date7_tv, state7_tv);
					setTextColorcolor_yellow(date1_tv, date2_tv, date3_tv, date4_tv, date5_tv, date6_tv, state1_tv, state2_tv, state3_tv, state4_tv, state5_tv, state6_tv);
					setBackgroundColorcolor_yellow(dateState7_tv);
					setBackgroundColorBlack(dateState1_tv, dateState2_tv, dateState3_tv, dateState4_tv, dateState5_tv, dateState6_tv);
					break;
				default:
					break;
				}
			}
		}
	}//initializeCoursetable end

	private void setTextColorWhite(TextView tv1,TextView tv2){
		tv1.setTextColor(getResources().getColor(R.color.white));
		tv2.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * 颜色黄，字
	 */
	private void setTextColorcolor_yellow(TextView tv1,TextView tv2,TextView tv3,
								          TextView tv4,TextView tv5,TextView tv6,
								          TextView tv7,TextView tv8,TextView tv9,
								          TextView tv10,TextView tv11,TextView tv12){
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


	private void setBackgroundColorcolor_yellow(LinearLayout ll){
		ll.setBackgroundColor(getResources().getColor(R.color.color_yellow));
	}

	private void setBackgroundColorBlack(LinearLayout ll1,LinearLayout ll2,LinearLayout ll3,
										 LinearLayout ll4,LinearLayout ll5,LinearLayout ll6){
		ll1.setBackgroundColor(getResources().getColor(R.color.black));
		ll2.setBackgroundColor(getResources().getColor(R.color.black));
		ll3.setBackgroundColor(getResources().getColor(R.color.black));
		ll4.setBackgroundColor(getResources().getColor(R.color.black));
		ll5.setBackgroundColor(getResources().getColor(R.color.black));
		ll6.setBackgroundColor(getResources().getColor(R.color.black));
	}


	/**
	 * Rebuilds onOff_dateStr and the bulk button for openDay. If the day has any open slot (state
	 * "2") the button closes all of that day's open slots. Otherwise it opens that day's closed
	 * slots (state "6").
	 */
	private void setOnOffState(){
		ArrayList<HashMap<String,String>> classHours = vos.get(openDay).getTlist();
		// Defaults to "on" with an empty string. If the day has no slot in state 2 or 6, the
		// string stays empty and the tag stays "on".
		onOff_tv.setTag("on");
		onOff_dateStr = "";
		onOff_tv.setText("全部开启");//默认开启
		//2状态点击关课变6，6状态点击变2开课

		//先遍历状态为2的课程，拼接传给后台的字符串；如果没有2，那么表示不用关课
		for (int i=0; i<classHours.size(); i++) {
			if (classHours.get(i).get("state").equals("2")) {
				// A length under three counts as empty. The first match replaces the string and
				// each later match is appended after a comma.
				if (onOff_dateStr.length()<3) {
					onOff_dateStr = classHours.get(i).get("dateYyd")+" "+classHours.get(i).get("hour");
				}else {
					onOff_dateStr += ","+classHours.get(i).get("dateYyd")+" "+classHours.get(i).get("hour");
				}
				// A single open slot is enough to turn the button into a bulk close.
				onOff_tv.setText("全部关闭");
				onOff_tv.setTag("off");
			}
		}//for end

		//判断是否需要开课
		//当有2的时候，就不需要检索是否需要开课了
		if (onOff_dateStr.length()<3) {
			for (int i=0; i<classHours.size(); i++) {
				if (classHours.get(i).get("state").equals("6")) {
					if (onOff_dateStr.length()<3) {
						onOff_dateStr = classHours.get(i).get("dateYyd")+" "+classHours.get(i).get("hour");
					}else {
						onOff_dateStr += ","+classHours.get(i).get("dateYyd")+" "+classHours.get(i).get("hour");
					}
				}
			}
		}//if end
	}//setOnOffState end


	/**
	 * 开关课成功后更新本地课程状态
	 * @param t 1单个，2全部
	 * @param state 新状态，6关闭，2开启
	 */
	private void resetOneCourseState(int t,String state){
		// Single-slot case. The slot is located through openDay and onOff_oneCourse as they stand
		// when the response arrives.
		if (t == 1) {
			CoursesVO cv_off = vos.get(openDay);
			ArrayList<HashMap<String,String>> hms_off = null;
			HashMap<String,String> hm_off = null;
			if (cv_off != null) {
				hms_off = cv_off.getTlist();
			}
			if (hms_off != null) {
				hm_off = hms_off.get(onOff_oneCourse);
			}
			if (hm_off != null) {
				// Uses the same key check as the tap handler, so a slot that could not have been
				// tapped is never rewritten.
				if (hm_off.get("state")!=null && hm_off.get("dateYyd")!=null && hm_off.get("hour")!=null) {
					hm_off.put("state", state);
				}
			}
		}else if (t == 2) {
			// Bulk case: every slot of the shown day in the opposite state is flipped, and slots
			// in any other state are left alone.
			CoursesVO cv_on = vos.get(openDay);
			if (cv_on != null && cv_on.getTlist() != null) {
				for (HashMap<String,String> hm : cv_on.getTlist()) {
					//开所有关
					if (state.equals("2")) {
						if (hm.get("state").equals("6") ) {
							hm.put("state", "2");
						}
					}else if (state.equals("6")) {//关所有开
						if (hm.get("state").equals("2") ) {
							hm.put("state", "6");
						}
					}
				}
			}
		}
		// Recomputes the bulk button from the new states. For example, after a bulk close turns
		// [2, 2, 6] into [6, 6, 6], the tag becomes "on" and the string lists all three slots.
		setOnOffState();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}




	/**获取课程安排
	 */
	public void sendRequestForCourses(){
		// The code passed here comes back as backCode in onHttpSuccess and selects the fetch
		// branch.
		CoursesRequest request = new CoursesRequest(this, CoursesRequest.COURSES, this);
		// The coach id comes from InfCache and is sent with every request in this class.
		RequestParams p = new RequestParams();
		p.put("coach_id", InfCache.init(this).getUserId());//教练id
		request.start("wsCoachTwo/getCoachCoursePlan", R.string.account_hint_text, p);
	}

	/**
	 * 全部开课
	 */
	public void sendRequestOnCourses(){
		// COURSES_ON leads to resetOneCourseState(2,"2") on success. "isOpen" 1 opens the listed
		// slots.
		CoursesRequest request = new CoursesRequest(this, CoursesRequest.COURSES_ON, this);
		RequestParams p = new RequestParams();
		p.put("coach_id", InfCache.init(this).getUserId());
		// Sends the string exactly as the last setOnOffState call left it for openDay.
		p.put("ymd", onOff_dateStr);
		p.put("isOpen", "1");
		request.start("wsCoachTwo/operateCoursePlanDate", R.string.account_hint_text, p);
	}

	/**
	 * 全部关课
	 */
	public void sendRequestOffCourses(){
		// COURSES_OFF leads to resetOneCourseState(2,"6") on success. "isOpen" 0 closes the listed
		// slots.
		CoursesRequest request = new CoursesRequest(this, CoursesRequest.COURSES_OFF, this);
		RequestParams p = new RequestParams();
		p.put("coach_id", InfCache.init(this).getUserId());
		p.put("ymd", onOff_dateStr);
		p.put("isOpen", "0");
		request.start("wsCoachTwo/operateCoursePlanDate", R.string.account_hint_text, p);
	}


	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		// 102 and 103 are single-slot close and open, COURSES_OFF and COURSES_ON are bulk close
		// and open, and COURSES is the initial fetch.
		switch (backCode) {
		// Local state changes only in these success branches, so a failed request leaves the grid
		// as it was.
		case 102:
			resetOneCourseState(1,"6");
			MsgUtil.toast(this,"关闭成功");
			break;
		case 103:
			resetOneCourseState(1,"2");
			MsgUtil.toast(this,"开启成功");
			break;
		case CoursesRequest.COURSES_OFF:
			resetOneCourseState(2,"6");
			MsgUtil.toast(this,"关闭成功");
			break;
		case CoursesRequest.COURSES_ON:
			resetOneCourseState(2,"2");
			MsgUtil.toast(this,"开启成功");
			break;
		case CoursesRequest.COURSES:
			// The fetch payload is expected to be a list of CoursesVO with one entry per day. An
			// empty or missing list only shows a toast and attaches no adapter.
			if (data!=null && data.getData()!=null) {
				vos = (ArrayList<CoursesVO>) data.getData();
				if (vos !=null && vos.size() >=1) {
					// Entries past index 6 are skipped by the switch, and days missing from a
					// shorter list keep their layout defaults.
					for (int i=0; i<vos.size(); i++) {
						CoursesVO cv = vos.get(i);
						switch (i) {
						case 0:
							week1_tv.setText(cv.getWeek());
							date1_tv.setText(cv.getDay());
							// The first entry is labelled as today and every later day as pending.
							state1_tv.setText("今日");
							break;
						case 1:
							week2_tv.setText(cv.getWeek());
							date2_tv.setText(cv.getDay());
							state2_tv.setText("待开课");
							break;
						case 2:
							week3_tv.setText(cv.getWeek());
							date3_tv.setText(cv.getDay());
							state3_tv.setText("待开课");
							break;
						case 3:
							week4_tv.setText(cv.getWeek());
							date4_tv.setText(cv.getDay());
							state4_tv.setText("待开课");
							break;
						case 4:
							week5_tv.setText(cv.getWeek());
							date5_tv.setText(cv.getDay());
							state5_tv.setText("待开课");
							break;
						case 5:
							week6_tv.setText(cv.getWeek());
							date6_tv.setText(cv.getDay());
							state6_tv.setText("待开课");
							break;
						case 6:
							week7_tv.setText(cv.getWeek());
							date7_tv.setText(cv.getDay());
							state7_tv.setText("待开课");
							break;
						default:
							break;
						}//switch end
					}//for end
					//默认点开第一天，第一天的形式颜色，第一天的课程展开gridview显示

					setTextColorWhite(date1_tv, state1_tv);
					setBackgroundColorcolor_yellow(dateState1_tv);
					setOnOffState();
					// The listener is attached here, after vos is set, so item clicks can read
					// vos.
					adapter = new CoursesAdapter(this, vos.get(0).getTlist());
					curriculum_table_gv.setAdapter(adapter);
					//监听课程项
					curriculum_table_gv.setOnItemClickListener(onItemClickListener);
				}else {
					MsgUtil.toast(this,"暂无课程");
				}//集合不为空
			}else{
				MsgUtil.toast(this,"暂无课程");
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onHttpError(int backCode) {
		// Every failure, whether fetch, single or bulk, shows the same toast and changes no state.
		MsgUtil.toast(this, "数据处理异常");
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
	
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			//传状态对应的日期和小时，只有状态2和6可点击
			CoursesVO cv = vos.get(openDay);
			ArrayList<HashMap<String, String>> hms = null;
			HashMap<String, String> hm = null;
			if (cv != null) {
				hms = cv.getTlist();
			}
			if (hms != null) {
				hm = hms.get(arg2);
			}
			
			
			if (hm != null) {
				// A slot missing state, date or hour ignores taps.
				if (hm.get("state")!=null && hm.get("dateYyd")!=null && hm.get("hour")!=null) {
					//点击的是第几个item
					onOff_oneCourse = arg2;
					
					// State "2" sends a close with code 102 and isOpen 0, and state "6" sends an
					// open with code 103 and isOpen 1. Slots in any other state send nothing.
					if (hm.get("state").equals("2")) {
						//发送关课请求
						CoursesRequest request = new CoursesRequest(MyCoursePlanActivity.this, 102, MyCoursePlanActivity.this);
						RequestParams p = new RequestParams();
						p.put("coach_id", InfCache.init(MyCoursePlanActivity.this).getUserId());
						p.put("ymd", hm.get("dateYyd")+" "+hm.get("hour"));
						p.put("isOpen", "0");
						request.start("wsCoachTwo/operateCoursePlanDate", R.string.account_hint_text, p);
						
					}else if (hm.get("state").equals("6")) {
						//发送开课请求
						CoursesRequest request = new CoursesRequest(MyCoursePlanActivity.this, 103, MyCoursePlanActivity.this);
						RequestParams p = new RequestParams();
						p.put("coach_id", InfCache.init(MyCoursePlanActivity.this).getUserId());
						p.put("ymd", hm.get("dateYyd")+" "+hm.get("hour"));
						p.put("isOpen", "1");
						request.start("wsCoachTwo/operateCoursePlanDate", R.string.account_hint_text, p);
					}
				}
			}
		}
	};

}
