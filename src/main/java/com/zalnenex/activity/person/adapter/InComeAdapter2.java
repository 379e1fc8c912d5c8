/*
 * Shows income and expense records as rows with a type badge, a description and an amount. Each
 * bind fills every field from the IncomeVO2 and resets a field to blank or hidden when its value
 * is empty. Because of this, a recycled row never keeps text from the item it showed before.
 */
package com.zalnenex.activity.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.person.bean.IncomeVO2;
import com.zalnenex.util.Util;

import java.util.List;

public class InComeAdapter2 extends BaseAdapter {

	private Context mContext;
	private List<IncomeVO2> list;
	private LayoutInflater mInflater;
	
	public InComeAdapter2(Context mContext, List<IncomeVO2> list) {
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
			// Inflating with a null parent means the layout params declared on the row's root view
			// are not applied.
			convertView = mInflater.inflate(R.layout.adapter_item_income_list2, null);
			viewHolder.bs_view = (ImageView) convertView.findViewById(R.id.bs_view);
			viewHolder.s_content_view = (TextView) convertView.findViewById(R.id.s_content_view);
			viewHolder.s_money_view = (TextView) convertView.findViewById(R.id.s_money_view);
			convertView.setTag(viewHolder);
		}
		IncomeVO2 vo = list.get(position);
		if(!Util.isEmpty(vo.getType())){
			viewHolder.bs_view.setVisibility(View.VISIBLE);
			// Only the exact text 收 selects the income icon. Every other non-empty type gets the
			// expense icon, not just 支.
			if(vo.getType().equals("收")){
				viewHolder.bs_view.setImageResource(R.drawable.income_shou);
			}else{
				viewHolder.bs_view.setImageResource(R.drawable.income_zhi);
			}
		}else{
			// INVISIBLE, unlike GONE, keeps the badge's space in the row layout. The old image
			// stays set but is not drawn.
			viewHolder.bs_view.setVisibility(View.INVISIBLE);
		}
		if(!Util.isEmpty(vo.getContent())){
			viewHolder.s_content_view.setText(vo.getContent());
		}else{
			viewHolder.s_content_view.setText("");
		}
		if(!Util.isEmpty(vo.getMoney())){
			viewHolder.s_money_view.setText(vo.getMoney());
		}else{
			viewHolder.s_money_view.setText("");
		}
		return convertView;
	}
	
	static class ViewHolder {
		ImageView bs_view;
		TextView s_content_view;
		TextView s_money_view;
	}

}
