/*
 * Binds a list of course days to rows that each show a date, a weekday and a nested list of that
 * day's courses. For every row, getView builds a fresh CourseHistoryAdapter2 over the day's course
 * list and attaches it to the embedded ListViewForScrollView. It then sets a click listener that
 * opens a detail screen for the tapped course. Row views are recycled through a ViewHolder kept in
 * each view's tag.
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
import com.zalnenex.view.ListViewForScrollView;

import java.util.List;

public class CourseHistoryAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<CourseVO> list;

	public CourseHistoryAdapter(Context pContext, List<CourseVO> l) {
		this.mContext = pContext;
		this.list = l;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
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
		// A non-null convertView was inflated here earlier, so its tag already holds a ViewHolder;
		// only new rows pay for inflation and findViewById lookups.
		ViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.adapter_item_mycourse_history, null);
			viewHolder.item_mycourse_today = (ImageView) convertView
					.findViewById(R.id.item_mycourse_today);
			viewHolder.item_mycourse_date = (TextView) convertView
					.findViewById(R.id.item_mycourse_date);
			viewHolder.item_mycourse_week = (TextView) convertView
					.findViewById(R.id.item_mycourse_week);
			viewHolder.goods_listView = (ListViewForScrollView) convertView
					.findViewById(R.id.goods_listView);
			convertView.setTag(viewHolder);
		}
		final CourseVO vo = list.get(position);
		// The date needs at least one "-": "03-15" shows as "03月15日", while a date with no dash
		// throws ArrayIndexOutOfBoundsException at index 1.
		viewHolder.item_mycourse_date.setText(vo.getDate().split("-")[0] + "月"
				+ vo.getDate().split("-")[1] + "日");
		viewHolder.item_mycourse_week.setText(vo.getWeek());
		// A new inner adapter on every bind means a recycled row always shows the current day's
		// courses.
		CourseHistoryAdapter2 dayAdapter = new CourseHistoryAdapter2(
				mContext, vo.getmList());
		viewHolder.goods_listView.setAdapter(dayAdapter);

		viewHolder.goods_listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int arg2, long arg3) {
						// vo is captured as final, so the tapped index arg2 is looked up in the
						// same list the inner adapter displays; id, state and order type go out as
						// the extras s_order, state and order_type.
						Intent intent = new Intent(
								"activity.coach.mycourse_detailactivity2");
						intent.putExtra("s_order", vo.getmList().get(arg2)
								.getId());
						intent.putExtra("state", vo.getmList().get(arg2)
								.getState());
						intent.putExtra("order_type",
								vo.getmList().get(arg2).getOrder_type());
						mContext.startActivity(intent);

					}
				});

		return convertView;
	}

	static class ViewHolder {
		ListViewForScrollView goods_listView;
		ImageView item_mycourse_today;
		TextView item_mycourse_date;
		TextView item_mycourse_week;
	}

}
