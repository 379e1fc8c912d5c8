/*
 * Renders the balance history grouped by week. Each row shows one IncomeVO2 week label and a
 * vertical block of that week's entries. The entries are not a nested list view: InComeAdapter2
 * serves only as a view factory, and each view it returns is added to the row's LinearLayout, so
 * the whole week is laid out at full height inside the outer list.
 */
package com.zalnenex.activity.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.person.bean.IncomeVO2;

import java.util.List;

/**
 * 余额明细按周分组：每条是一周的标题和当周的各笔收支（收支行由 InComeAdapter2 生成）
 */
public class InComeAdapter extends BaseAdapter {

	private Context mContext;
	private List<IncomeVO2> list;
	private LayoutInflater mInflater;

	public InComeAdapter(Context mContext, List<IncomeVO2> list) {
		this.mContext = mContext;
		this.list = list;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (null != convertView) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_item_income_ist, null);
			viewHolder.week_view = (TextView) convertView.findViewById(R.id.week_view);
			viewHolder.list_layout = (LinearLayout) convertView.findViewById(R.id.list_layout);
			convertView.setTag(viewHolder);
		}
		IncomeVO2 vo = list.get(position);
		viewHolder.week_view.setText(vo.getWeek());
		// 复用的行先清掉上一周的收支
		viewHolder.list_layout.removeAllViews();
		// A week whose dayList is null shows only its label. An empty dayList looks the same,
		// because the loop runs zero times.
		if (vo.getDayList() != null) {
			InComeAdapter2 dayAdapter = new InComeAdapter2(mContext, vo.getDayList());
			for (int i = 0; i < dayAdapter.getCount(); i++) {
				viewHolder.list_layout.addView(dayAdapter.getView(i, null, viewHolder.list_layout));
			}
		}
		return convertView;
	}

	static class ViewHolder {
		TextView week_view;
		LinearLayout list_layout;
	}
}
