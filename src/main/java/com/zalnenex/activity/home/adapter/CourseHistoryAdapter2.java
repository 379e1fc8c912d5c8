/*
 * Renders one course per row inside a day's list: student picture, start and end time, an order
 * type badge, a review flag and the training place. Each getView call takes the CourseVO at that
 * position and loads the picture through Universal Image Loader with options built around a
 * default drawable. It then formats both timestamps so the hour is drawn larger than the minutes.
 * Rows are recycled with a ViewHolder kept in the view tag.
 */
package com.zalnenex.activity.home.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.http.response.CourseVO;
import com.zalnenex.util.DateUtil;
import com.zalnenex.util.ImgUtil;
import com.zalnenex.util.Util;
import com.zalnenex.view.circleimg.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CourseHistoryAdapter2 extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<CourseVO> list;

	public CourseHistoryAdapter2(Context pContext, List<CourseVO> l) {
		this.mContext = pContext;
		this.list = l;
		Log.e("Fly", "====" + l.toString());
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.adapter_item_mycourse_history2, null);
			viewHolder.item_mycourse_head = (RoundedImageView) convertView
					.findViewById(R.id.item_mycourse_head);
			viewHolder.item_mycourse_time_view_start = (TextView) convertView
					.findViewById(R.id.item_mycourse_time_view_start);
			viewHolder.item_mycourse_time_view_end = (TextView) convertView
					.findViewById(R.id.item_mycourse_time_view_end);
			viewHolder.item_mycourse_state = (TextView) convertView
					.findViewById(R.id.item_mycourse_state);
			viewHolder.item_mycourse_order_type = (TextView) convertView
					.findViewById(R.id.item_mycourse_order_type);
			viewHolder.item_mycourse_address = (TextView) convertView
					.findViewById(R.id.item_mycourse_address);
			viewHolder.item_mycourse_is_pick = (TextView) convertView
					.findViewById(R.id.item_mycourse_is_pick);
			convertView.setTag(viewHolder);
		}
		CourseVO vo = list.get(position);
		// The loader fills the RoundedImageView asynchronously from the picture URL, so the row is
		// returned before the image arrives.
		ImageLoader.getInstance().displayImage(vo.getUser_picture(),
				viewHolder.item_mycourse_head,
				ImgUtil.getOptions(R.drawable.person_default_logo2));
		String startHtml = null;
		String startTime = DateUtil.MS2strData(vo.getStart_time(),
				"HH:mm");
		Spanned startText = null;
		// The hour is wrapped in a big tag only when the formatted text has a colon; "09:30"
		// becomes "<big>09</big>:30", which Html.fromHtml turns into styled text. Without a colon
		// startText stays null, and setText(null) leaves the field empty.
		if (startTime.contains(":")) {
			startHtml = "<big>" + startTime.split(":")[0] + "</big>:"
					+ startTime.split(":")[1];
			startText = Html.fromHtml(startHtml);
		}

		String endHtml = null;
		String endTime = DateUtil.MS2strData(vo.getEnd_time(), "HH:mm");
		Spanned endText = null;
		// Same formatting as the start time, applied to the end timestamp; "17:05" becomes
		// "<big>17</big>:05".
		if (endTime.contains(":")) {
			endHtml = "<big>" + endTime.split(":")[0] + "</big>:"
					+ endTime.split(":")[1];
			endText = Html.fromHtml(endHtml);
		}

		viewHolder.item_mycourse_time_view_start.setText(startText);
		viewHolder.item_mycourse_time_view_end.setText(endText);
		// Order types 1 and 2 each pick their own badge drawable; any other value leaves the
		// background the view already had.
		if (vo.getOrder_type() == 1) {
			viewHolder.item_mycourse_order_type
					.setBackgroundResource(R.drawable.order_type_xue);
		} else if (vo.getOrder_type() == 2) {
			viewHolder.item_mycourse_order_type
					.setBackgroundResource(R.drawable.order_type_lian);
		}
		// A coachev of 0 shows the review label; any other value hides the view with GONE, so it
		// takes no space in the row.
		if (vo.getCoachev() == 0) {
			viewHolder.item_mycourse_state.setVisibility(View.VISIBLE);
			viewHolder.item_mycourse_state.setText("未评语");
		} else {
			viewHolder.item_mycourse_state.setVisibility(View.GONE);
		}
		// When Util.isEmpty reports the training field as empty, a fixed placeholder text is shown
		// instead of a blank address.
		if (Util.isEmpty(vo.getTraining_field())) {
			viewHolder.item_mycourse_address.setText("教练指定");
		} else {
			viewHolder.item_mycourse_address.setText(vo.getTraining_field());
		}

		return convertView;
	}

	static class ViewHolder {
		RoundedImageView item_mycourse_head;
		TextView item_mycourse_time_view_start;
		TextView item_mycourse_time_view_end;
		TextView item_mycourse_state;
		TextView item_mycourse_order_type;
		TextView item_mycourse_address;
		TextView item_mycourse_is_pick;
	}

}
