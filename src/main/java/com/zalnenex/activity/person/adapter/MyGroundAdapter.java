/*
 * Shows MyGroundVO items as rows with the field name, a count, and a start and end value cut from
 * the sub_time text. Row views are reused through ViewHolder.
 */
package com.zalnenex.activity.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.http.response.MyGroundVO;

import java.util.List;

public class MyGroundAdapter extends BaseAdapter {

	private Context mContext;
	private List<MyGroundVO> list;
	
	public MyGroundAdapter(Context mContext, List<MyGroundVO> list) {
		this.mContext = mContext;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size() > 0 ? list.size() : 0;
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
		ViewHolder holder;
		if(null == convertView){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_myground, null);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.item_tvAddress);
			holder.tvStart = (TextView) convertView.findViewById(R.id.item_tvStart);
			holder.tvEnd = (TextView) convertView.findViewById(R.id.item_tvEnd);
			holder.tvCount = (TextView) convertView.findViewById(R.id.item_tvCount);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		MyGroundVO vo = list.get(position);
		holder.tvAddress.setText(" "+vo.getField_name());
		holder.tvCount.setText(vo.getCount());
		// sub_time is split on 月 and then on 日. For example, 3月15日 gives 3 for the start view and
		// 15 for the end view. The text must contain 月 with something after it. Otherwise split[1]
		// is out of range and getView throws.
		String[] split = vo.getSub_time().split("月");
		holder.tvStart.setText(split[0]);
		holder.tvEnd.setText(split[1].split("日")[0]);
		return convertView;
	}
	
	static class ViewHolder{
		TextView tvAddress,tvStart,tvEnd,tvCount;
	}

}
