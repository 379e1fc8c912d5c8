/*
 * Lists the agreements in the system settings, one row per ProtocolVO showing its title.
 */
package com.zalnenex.activity.person.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseAdapters;
import com.zalnenex.http.response.ProtocolVO;

import java.util.List;

/**
 * 系统设置里的协议列表，每行显示协议标题
 */
public class PersonSystemSettingAdapter extends BaseAdapters<ProtocolVO> {

	public PersonSystemSettingAdapter(Context context, List<ProtocolVO> list) {
		super(context);
		mList = list;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		// Inflating with the parent and false applies the row layout's parameters without
		// attaching the row. The title view is looked up on every bind because this adapter keeps
		// no holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_system_setting, parent, false);
		}
		((TextView) convertView.findViewById(R.id.titles)).setText(getItem(position).getTitle());
		return convertView;
	}
}
