/*
 * Shows point history grouped by date, one Evaluate per row: its year holds the date and its
 * yearList holds that day's entries. Instead of a nested list, the entries are joined into two
 * multi-line strings, one of types and one of scores. These go into two side-by-side text views,
 * so line i of each column belongs to the same entry.
 */
package com.zalnenex.activity.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.person.bean.Evaluate;

import java.util.List;

/**
 * 积分明细按日期分组：每条是一天，积分类型和分值各占一列、一项一行
 */
public class MyPointAdapter extends BaseAdapter {

	private List<Evaluate> list;
	private LayoutInflater mInflater;

	public MyPointAdapter(Context mContext, List<Evaluate> list) {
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
			convertView = mInflater.inflate(R.layout.adapter_item_mypoint, null);
			viewHolder.date_tv = (TextView) convertView.findViewById(R.id.date_tv);
			viewHolder.myScore_count = (TextView) convertView.findViewById(R.id.myScore_count);
			viewHolder.myScore_score = (TextView) convertView.findViewById(R.id.myScore_score);
			convertView.setTag(viewHolder);
		}
		Evaluate vo = list.get(position);
		viewHolder.date_tv.setText(vo.getYear());
		StringBuilder types = new StringBuilder();
		StringBuilder scores = new StringBuilder();
		List<Evaluate> items = vo.getYearList();
		for (int i = 0; i < items.size(); i++) {
			// A newline goes before every entry except the first, so the entries ("A", "5") and
			// ("B", "3") give "A\nB" and "5\n3" with no trailing blank line. An empty yearList
			// leaves both columns empty.
			if (i > 0) {
				types.append("\n");
				scores.append("\n");
			}
			types.append(items.get(i).getContent());
			scores.append(items.get(i).getLevel());
		}
		viewHolder.myScore_count.setText(types);
		viewHolder.myScore_score.setText(scores);
		return convertView;
	}

	static class ViewHolder {
		TextView date_tv;
		TextView myScore_count;
		TextView myScore_score;
	}
}
