/*
 * Binds a list of MsgVO records to list rows. Each row view is inflated once, and its three child
 * views are cached in a ViewHolder stored as the view's tag. Rows with state 0 show the point view
 * and coach_1 text; the others hide it and use coach_7. The list is kept by reference, so a caller
 * that changes it must call notifyDataSetChanged.
 */
package com.zalnenex.activity.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.http.response.MsgVO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MsgVO> list;
	private Context mContext;
	
	public MessageAdapter(Context context,List<MsgVO> vos){
		this.mContext = context;
		this.list = vos;
		mInflater = LayoutInflater.from(mContext);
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
		// The position doubles as the row id, so an id names a slot rather than a message and
		// shifts when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled view already carries the holder tagged below, so only a fresh view is
		// inflated and searched.
		if (null != view) {
			viewHolder = (ViewHolder) view.getTag();
		} else {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.adapter_item_message,
					null);
			viewHolder.point_view = (ImageView)view.findViewById(R.id.point_view);
			viewHolder.content_view = (TextView)view.findViewById(R.id.content_view);
			viewHolder.time_view = (TextView)view.findViewById(R.id.time_view);
			view.setTag(viewHolder);
		}
        MsgVO vo = list.get(position);
        // Both branches set the visibility and both colors, so a recycled row never keeps the look
        // of the message it showed before.
        if(Integer.valueOf(vo.getState()) == 0){
        	viewHolder.point_view.setVisibility(View.VISIBLE);
        	viewHolder.content_view.setTextColor(mContext.getResources().getColor(R.color.coach_1));
        	viewHolder.time_view.setTextColor(mContext.getResources().getColor(R.color.coach_1));
        }else{
        	viewHolder.point_view.setVisibility(View.GONE);
        	viewHolder.content_view.setTextColor(mContext.getResources().getColor(R.color.coach_7));
        	viewHolder.time_view.setTextColor(mContext.getResources().getColor(R.color.coach_7));
        }
        // create_time is read as epoch milliseconds and printed in the device's default time zone.
        Date d = new Date(Long.valueOf(vo.getCreate_time()));
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    	viewHolder.content_view.setText(vo.getContent());
    	viewHolder.time_view.setText(sdf.format(d));
		return view;
	}
	
	static class ViewHolder {
		ImageView point_view;
		TextView content_view;
		TextView time_view;
	}

}
