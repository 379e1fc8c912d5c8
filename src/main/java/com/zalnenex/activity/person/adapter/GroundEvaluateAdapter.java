/*
 * Binds training-ground reviews to list rows, each showing the reviewer's avatar, name, time and
 * text from one GroundEvaluateVO. Rows are recycled through a ViewHolder kept in the view's tag.
 * Each inflated row looks up its views once, and every field is rebound each time the row is
 * reused.
 */
package com.zalnenex.activity.person.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseAdapters;
import com.zalnenex.http.response.GroundEvaluateVO;
import com.zalnenex.util.ImgUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 训练场评价的条目：学员头像、姓名、时间和内容。list是界面持有的那个，追加后notifyDataSetChanged即可
 */
public class GroundEvaluateAdapter extends BaseAdapters<GroundEvaluateVO> {

	public GroundEvaluateAdapter(Context context, List<GroundEvaluateVO> list) {
		super(context);
		mList = list;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its holder in the tag, so only a new row needs inflating
		// and view lookups.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.adapter_item_ground_evaluate, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv1);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv2);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv3);
			convertView.setTag(holder);
		}
		GroundEvaluateVO vo = getItem(position);
		// The avatar loads asynchronously, using the options that ImgUtil.getOptions builds from
		// R.drawable.person_default_logo.
		ImageLoader.getInstance().displayImage(vo.getUser_picture(), holder.iv,
				ImgUtil.getOptions(R.drawable.person_default_logo));
		holder.tvName.setText(vo.getStudent_name());
		holder.tvTime.setText(vo.getCreate_time());
		holder.tvContent.setText(vo.getContent());
		return convertView;
	}

	static class ViewHolder {
		ImageView iv;
		TextView tvName, tvTime, tvContent;
	}
}
