/*
 * Shows a coach's student statistics for a date range, running from the first day of a start month
 * up to today. On create it fills the range labels, builds startDate and endDate for the previous
 * month, and requests data with type 1. Picking a different month in DialogDate2 resets startDate
 * and requests again with type 2. Each response arrives in onHttpSuccess, which shows either the
 * no-data notice or the three groups of bars and the pie chart. startDate, endDate and the picker
 * positions are shared state between these paths.
 */
package com.zalnenex.activity.statistics;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.http.StudentStatisticsRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.modle.StudentStatistics;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.DateUtil;
import com.zalnenex.util.ScreenUtil;
import com.zalnenex.view.DialogDate2;
import com.zalnenex.view.PieChartView;
import com.loopj.android.http.RequestParams;

public class StudentStatisticsActivity extends BaseActivity implements HttpCallback, View.OnClickListener{
	
	private TextView periodOfTime_tv;
	private LinearLayout no_data_warn_ll,xingbie_ly,nianling_ly,xueshi_ly;
	private TextView startYear_tv;
	private TextView startMonth_tv;
	private TextView endYear_tv;
	private TextView endMonth_tv;
	private TextView oneHour_tv;
	private TextView towHour_tv;
	private TextView threeHour_tv;
	private TextView fourHour_tv;
	
	private TextView currentMonthNum_tv;
	private TextView total_tv;
	private TextView tenStuCount_tv;
	private TextView twenStuCount_tv;
	private TextView thirdStuCount_tv;
	private TextView forStuCount_tv;
	private TextView fifStuCount_tv;
	private PieChartView pieChartView;
	private TextView manNum_tv,femNum_tv;
	
	/**
	 * Held as year-month-01; the picker compares its choice against it so that choosing the same
	 * month again sends no request.
	 */
	private String startDate;
	private String endDate;
	/**
	 * Last picker positions, passed back to DialogDate2 so it reopens where the user left it; both
	 * are 0 until the first choice.
	 */
	private int pos_year = 0;
	private int pos_month = 0;
	private LinearLayout date_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.studentstatistics);
		
		// initUI must run first, because fillDataToView writes into the views it looks up.
		initUI();
		fillDataToView();
		
		int year = DateUtil.currYear();
		// Previous month: in January m is 0, so the year drops by one and the month becomes "12";
		// in March m is 2 and pads to "02"; in November it stays "10".
		int m = DateUtil.currMon()-1;
		String mon;
		if(m<1){
			year = year - 1;
			mon = "12";
		}else if(m<10){
			mon = "0"+m;
		}else{
			mon = m+"";
		}
		startDate = year +"-"+ mon + "-01";
		// Only the start is ever moved by the picker; the end stays at the day the activity was
		// created.
		endDate = DateUtil.currYear() +"-"+ DateUtil.currMon2() + "-" + DateUtil.currDay2();
		loadStatisticsData(1);
	}
	
	private void initUI(){
		((TextView)findViewById(R.id.title_view)).setText("学员统计");
		no_data_warn_ll = (LinearLayout)findViewById(R.id.no_data_warn_ll);
		xingbie_ly = (LinearLayout)findViewById(R.id.xingbie_ly);
		nianling_ly = (LinearLayout)findViewById(R.id.nianling_ly);
		xueshi_ly = (LinearLayout)findViewById(R.id.xueshi_ly);
		periodOfTime_tv = (TextView)findViewById(R.id.periodOfTime_tv);
		startYear_tv = (TextView)findViewById(R.id.startYear_tv);
		startMonth_tv = (TextView)findViewById(R.id.startMonth_tv);
		endYear_tv = (TextView)findViewById(R.id.endYear_tv);
		endMonth_tv = (TextView)findViewById(R.id.endMonth_tv);
		oneHour_tv = (TextView)findViewById(R.id.oneHour_tv);
		towHour_tv = (TextView)findViewById(R.id.towHour_tv);
		threeHour_tv = (TextView)findViewById(R.id.threeHour_tv);
		fourHour_tv = (TextView)findViewById(R.id.fourHour_tv);
		currentMonthNum_tv = (TextView)findViewById(R.id.currentMonthNum_tv);
		total_tv = (TextView)findViewById(R.id.total_tv);
		tenStuCount_tv = (TextView)findViewById(R.id.tenStuCount_tv);
		twenStuCount_tv = (TextView)findViewById(R.id.twenStuCount_tv);
		thirdStuCount_tv = (TextView)findViewById(R.id.thirdStuCount_tv);
		forStuCount_tv = (TextView)findViewById(R.id.forStuCount_tv);
		fifStuCount_tv = (TextView)findViewById(R.id.fifStuCount_tv);
		pieChartView = (PieChartView)findViewById(R.id.pie_chart);
		manNum_tv = (TextView)findViewById(R.id.manNum_tv);
		femNum_tv = (TextView)findViewById(R.id.femNum_tv);
		date_ll = (LinearLayout)findViewById(R.id.date_ll);
		date_ll.setOnClickListener(this);
		
		// The groups stay hidden until a response with a nonzero total arrives, so empty bars
		// never show.
		xingbie_ly.setVisibility(View.GONE);
		nianling_ly.setVisibility(View.GONE);
		xueshi_ly.setVisibility(View.GONE);
	}
	
	private void fillDataToView(){
		periodOfTime_tv.setText("最近1个月");
		// Repeats the previous-month rule from onCreate; the labels and startDate only agree while
		// both copies stay the same.
		int fm = DateUtil.currMon()-1;
		if(fm<1){
			int y = DateUtil.currYear() - 1;
			startYear_tv.setText(y+"");
			startMonth_tv.setText("12");
		}else if(fm<10){
			startYear_tv.setText(DateUtil.currYear()+"");
			startMonth_tv.setText("0" + fm);
		}else{
			startYear_tv.setText(DateUtil.currYear()+"");
			startMonth_tv.setText("" + fm);
		}
		
		endYear_tv.setText(DateUtil.currYear()+"");
		endMonth_tv.setText(DateUtil.currMon2());
	}
	
	private void loadStatisticsData(int type){
		// The activity is both the context and the callback, so the result returns to
		// onHttpSuccess or onHttpError.
		StudentStatisticsRequest request= new  StudentStatisticsRequest(this, StudentStatisticsRequest.CHECK_BACK_CODE, this);
		RequestParams p = new RequestParams();
		p.put("coach_id", InfCache.init(this).getUserId());
		p.put("order_type", type);
		p.put("start_time", startDate);
		p.put("end_time", endDate);
		// Each call sends a new request and onHttpSuccess ignores backCode, so when calls overlap
		// the last response to arrive sets the view.
		request.start("wsCoachSys/statStu", 2, p);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.date_ll:
			DialogDate2 mDialog = new DialogDate2(StudentStatisticsActivity.this, pos_year, pos_month);
			mDialog.show();
			mDialog.setChooseListener(new DialogDate2.OnChooseListener() {
			    @Override
			    public void onClick(String value, int pos1, int pos2) {
			        // Values without both 年 and 月 are ignored and leave the range unchanged.
			        if(value!=null && value.contains("年") && value.contains("月")){
			        	pos_year = pos1;
			        	pos_month = pos2;
			        	// Expects four year digits, then 年, then the month, then 月 at the end;
			        	// substring(5, length-1) takes the month between them.
			        	startYear_tv.setText(value.substring(0, 4));
			        	String mc = value.substring(5, value.length() - 1);
			        	if(mc.length()==1)
			        		mc = 0 + mc;
			        	startMonth_tv.setText(mc);
			        	String selectDate = value.substring(0, 4) +"-"+ mc + "-01";
			        	// endDate is not touched here, so the new range runs from the chosen month
			        	// to the creation day.
			        	if(!startDate.equals(selectDate)){
			        		startDate = selectDate;
			        		periodOfTime_tv.setText("所选日期");
				 			loadStatisticsData(2);//1||2：自动查询最近1个月（type=1）||自定义（type=2）
			        	}
			        }
			    }
			});
			break;
		default:
			break;
		}
	}

	
	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		// A null response changes nothing, and the earlier figures stay on screen.
		if(data != null){
			try{
				StudentStatistics ss = (StudentStatistics)data.getData();
				// A zero total shows the no-data notice in place of the figures of an earlier range.
				// This check also keeps initViewRatio from dividing by zero.
				if(ss.getSumStuCount() > 0){
					no_data_warn_ll.setVisibility(View.GONE);
					xingbie_ly.setVisibility(View.VISIBLE);
					nianling_ly.setVisibility(View.VISIBLE);
					xueshi_ly.setVisibility(View.VISIBLE);
					initViewRatio(ss);
				}else{
					no_data_warn_ll.setVisibility(View.VISIBLE);
					xingbie_ly.setVisibility(View.GONE);
					nianling_ly.setVisibility(View.GONE);
					xueshi_ly.setVisibility(View.GONE);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onHttpError(int backCode) {
		
	}
	
	/**
	 * Each bar is originalH plus the group's share of the total times increase, in pixels. At
	 * density 1, 3 of 12 students gives 10 + 0.25*100 = 35 px, and the int cast truncates
	 * fractions. It is only called when the total is above zero.
	 */
	private void initViewRatio(StudentStatistics ss){
		// bar height = base height + share of all students * increase
		int increase = ScreenUtil.dp2px(context, 100.0F);
		int originalH = ScreenUtil.dp2px(context, 10.0F);
		// The leading 1.0 forces floating division; integer division would give 0 for any count
		// below the total.
		double tensc = (1.0*ss.getTenStuCount()/ss.getSumStuCount()*1.0)*increase;
		tenStuCount_tv.setHeight((int)(originalH+tensc));
		tenStuCount_tv.setText(ss.getTenStuCount()+"");
		double twebsc = (1.0*ss.getTwenStuCount()/ss.getSumStuCount()*1.0)*increase;
		twenStuCount_tv.setHeight((int)(originalH+twebsc));
		twenStuCount_tv.setText(ss.getTwenStuCount()+"");
		double thirsc = (1.0*ss.getThirdStuCount()/ss.getSumStuCount()*1.0)*increase;
		thirdStuCount_tv.setHeight((int)(originalH+thirsc));
		thirdStuCount_tv.setText(ss.getThirdStuCount()+"");
		double forbsc = (1.0*ss.getForStuCount()/ss.getSumStuCount()*1.0)*increase;
		forStuCount_tv.setHeight((int)(originalH+forbsc));
		forStuCount_tv.setText(ss.getForStuCount()+"");
		double febsc = (1.0*ss.getFifStuCount()/ss.getSumStuCount()*1.0)*increase;
		fifStuCount_tv.setHeight((int)(originalH+febsc));
		fifStuCount_tv.setText(ss.getFifStuCount()+"");
		// The month count and the total appear as text only and have no bar.
		currentMonthNum_tv.setText(ss.getMonthStuCount()+"");
		total_tv.setText(ss.getSumStuCount()+"");
		double osc = (1.0*ss.getOneStuCount()/ss.getSumStuCount()*1.0)*increase;
		oneHour_tv.setHeight((int)(originalH+osc));
		oneHour_tv.setText(ss.getOneStuCount()+"");
		double tosc = (1.0*ss.getTwoStuCount()/ss.getSumStuCount()*1.0)*increase;
		towHour_tv.setHeight((int)(originalH+tosc));
		towHour_tv.setText(ss.getTwoStuCount()+"");
		double thsc = (1.0*ss.getThStuCount()/ss.getSumStuCount()*1.0)*increase;
		threeHour_tv.setHeight((int)(originalH+thsc));
		threeHour_tv.setText(ss.getThStuCount()+"");
		double fsc = (1.0*ss.getFhStuCount()/ss.getSumStuCount()*1.0)*increase;
		fourHour_tv.setHeight((int)(originalH+fsc));
		fourHour_tv.setText(ss.getFhStuCount()+"");
		// Slices are female first, then male, with empty labels; the counts are shown in the text
		// views beside the chart.
		PieChartView.PieItemBean[] items = new PieChartView.PieItemBean[]{new PieChartView.PieItemBean("", ss.getFeStuCount()),new PieChartView.PieItemBean("", ss.getManStuCount())};
		pieChartView.setPieItems(items );
		manNum_tv.setText(ss.getManStuCount()+"");
		femNum_tv.setText(ss.getFeStuCount()+"");
	}

}
