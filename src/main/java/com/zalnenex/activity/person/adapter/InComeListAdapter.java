/*
 * Shows income records as rows with a badge, a time label, a description and an amount, and reuses
 * row views through ViewHolder. The badge is a TextView whose text and background are both chosen
 * from the record's type.
 */
package com.zalnenex.activity.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.http.response.IncomeVO;

import java.util.List;

public class InComeListAdapter extends BaseAdapter {

	private Context mContext;
	private List<IncomeVO> list;
	private LayoutInflater mInflater;
	
	public InComeListAdapter(Context mContext, List<IncomeVO> list) {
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
		ViewHolder viewHolder ;
		if (null != convertView) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_item_income, null);
			viewHolder.time_view = (TextView) convertView.findViewById(R.id.time_view);
			viewHolder.s_content_view = (TextView) convertView.findViewById(R.id.s_content_view);
			viewHolder.s_money_view = (TextView) convertView.findViewById(R.id.s_money_view);
			viewHolder.bs_view = (TextView) convertView.findViewById(R.id.bs_view);
			convertView.setTag(viewHolder);
		}
		IncomeVO vo = list.get(position);
		// type must be non-null because equals is called on it. Exactly 收 gives the 收 badge with
		// its background. Every other value, including empty text, gives the 支 badge.
		if(vo.getType().equals("收")){
			viewHolder.bs_view.setText("收");
			viewHolder.bs_view.setBackgroundResource(R.drawable.shou_bg);
		}else{
			viewHolder.bs_view.setText("支");
			viewHolder.bs_view.setBackgroundResource(R.drawable.zhi_bg);
		}
		// The time label joins year-month and week with a hyphen. For example, a yearMonth of ym
		// and a week of w give ym-w.
		viewHolder.time_view.setText(vo.getYearMonth()+"-"+vo.getWeek());
		viewHolder.s_content_view.setText(vo.getContent());
		viewHolder.s_money_view.setText(vo.getMoney());
		return convertView;
	}
	
	static class ViewHolder {
		TextView time_view,bs_view;
		TextView s_content_view;
		TextView s_money_view;
	}

}
