/*
 * Fills message rows from adapter_item_message1_9_2 using a holder cached in each view's tag, and
 * picks a type icon from the messageType fixed at construction. Rows with state 0 get coach_1 text
 * and the others coach_7, and the date shows only month and day. Type 1 chooses one of two order
 * icons by order_type, and types 2 and 3 share message_logo2. Any other type sets no icon, so a
 * recycled row keeps its earlier background.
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

public class MessageAdapter1_9_2 extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MsgVO> list;
	private Context mContext;
	/**
	 * Set once by the constructor; the fragments in this package pass 1, 2 or 3.
	 */
	private int messageType;
	public MessageAdapter1_9_2(Context context,List<MsgVO> vos,int messageType){
		this.mContext = context;
		this.list = vos;
		this.messageType=messageType;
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
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (null != view) {
			// A recycled view reuses the holder tagged when it was first inflated.
			viewHolder = (ViewHolder) view.getTag();
		} else {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.adapter_item_message1_9_2,
					null);
			viewHolder.messageType_iv= (ImageView)view.findViewById(R.id.messageType_iv);
			viewHolder.content_tv = (TextView)view.findViewById(R.id.content_tv);
			viewHolder.date_tv = (TextView)view.findViewById(R.id.date_tv);
			view.setTag(viewHolder);
		}
        MsgVO vo = list.get(position);
        // This layout has no point view, so state only switches the two text colors; both branches
        // set both, resetting recycled rows.
        if(Integer.valueOf(vo.getState()) == 0){
        
        	viewHolder.content_tv.setTextColor(mContext.getResources().getColor(R.color.coach_1));
        	viewHolder.date_tv.setTextColor(mContext.getResources().getColor(R.color.coach_1));
        }else{
        	
        	viewHolder.content_tv.setTextColor(mContext.getResources().getColor(R.color.coach_7));
        	viewHolder.date_tv.setTextColor(mContext.getResources().getColor(R.color.coach_7));
        }
        
        	if (messageType==1) {
        		// Null is checked before equals; a null or any value other than "1" gets the lian
        		// icon.
        		if (vo.getOrder_type()!=null&&vo.getOrder_type().equals("1")) {
        			viewHolder.messageType_iv.setBackgroundResource(R.drawable.ordermessage_type_xue);
        		}else {
        			viewHolder.messageType_iv.setBackgroundResource(R.drawable.ordermessage_type_lian);
				}
			}else if(messageType==2){
				viewHolder.messageType_iv.setBackgroundResource(R.drawable.message_logo2);
			}else if (messageType==3) {
				viewHolder.messageType_iv.setBackgroundResource(R.drawable.message_logo2);
			}
        Date d = new Date(Long.valueOf(vo.getCreate_time()));
    	// The pattern gives month and day with a trailing space and no year or time, so a message
    	// from 5 March prints as 03月05日 in any year.
    	SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 ");
    	viewHolder.content_tv.setText(vo.getContent());
    	viewHolder.date_tv.setText(sdf.format(d));
		return view;
	}
	
	static class ViewHolder {
		ImageView messageType_iv;
		TextView content_tv;
		TextView date_tv;
	}

}
