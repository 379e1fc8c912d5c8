/*
 * Binds course days to rows that each show a date, a weekday, a today marker and a nested list of
 * that day's courses through MyCourseAdapter2. The inner adapter is rebuilt on every bind. A click
 * on an inner row starts the detail activity for that course with its id, state and order type.
 * Rows are recycled through a ViewHolder stored in the view tag.
 */
package com.zalnenex.activity.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.http.response.CourseVO;
import com.zalnenex.util.DateUtil;
import com.zalnenex.view.ListViewForScrollView;

import java.util.Date;
import java.util.List;

/*
 *我的课时列表适配器
 */
public class MyCourseAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater mInflater;
	private List<CourseVO> list;
	public MyCourseAdapter(Context pContext,List<CourseVO> l){
		this.mContext=pContext;
		this.list=l;
		this.mInflater=LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return list.size() ;
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if(convertView!=null){
			viewHolder=(ViewHolder) convertView.getTag();
		}else{
			viewHolder=new ViewHolder();
			convertView=mInflater.inflate(R.layout.adapter_item_mycourse, null);
			viewHolder.item_mycourse_today=(ImageView) convertView.findViewById(R.id.item_mycourse_today);
			viewHolder.item_mycourse_date=(TextView) convertView.findViewById(R.id.item_mycourse_date);
			viewHolder.item_mycourse_week=(TextView) convertView.findViewById(R.id.item_mycourse_week);
			viewHolder.goods_listView=(ListViewForScrollView) convertView.findViewById(R.id.goods_listView);
			convertView.setTag(viewHolder);
		}
		final CourseVO vo=list.get(position);
		// Today is formatted as "MM-dd" from the current time in milliseconds passed as a string,
		// so it matches only if vo.getDate() uses the same form; on March 15, "03-15" selects
		// item_course_today.
		String today= DateUtil.MS2strData(new Date().getTime()+"", "MM-dd");
		if (today.equals(vo.getDate())) {
			viewHolder.item_mycourse_today.setImageResource(R.drawable.item_course_today);
		}else {
			viewHolder.item_mycourse_today.setImageResource(R.drawable.item_course_today2);
		}
		// The same "MM-dd" date is split on "-": "03-15" shows as "03月15日", and a date without a
		// dash throws at index 1.
		viewHolder.item_mycourse_date.setText(vo.getDate().split("-")[0]+"月"+vo.getDate().split("-")[1]+"日");
		viewHolder.item_mycourse_week.setText(vo.getWeek());

		// Building a new inner adapter on each bind keeps a recycled row from showing another
		// day's courses.
		MyCourseAdapter2 dayAdapter = new MyCourseAdapter2(mContext,vo.getmList());
		viewHolder.goods_listView.setAdapter(dayAdapter);


		viewHolder.goods_listView
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			/*
			 * 在此跳转课时的详情页面
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int arg2, long arg3) {
				// Unlike CourseHistoryAdapter, this uses the action without the trailing 2. arg2
				// indexes the captured day's course list, the same list the inner adapter
				// displays.
				Intent intent = new Intent("activity.coach.mycourse_detailactivity");
				intent.putExtra("s_order", vo.getmList().get(arg2).getId());
				intent.putExtra("state", vo.getmList().get(arg2).getState());
				intent.putExtra("order_type", vo.getmList().get(arg2).getOrder_type());
				mContext.startActivity(intent);

			}
		});

		return convertView;
	}
	
	static class ViewHolder{
		ListViewForScrollView goods_listView;
		ImageView item_mycourse_today;
		TextView item_mycourse_date;
		TextView item_mycourse_week;
	}
	

}
