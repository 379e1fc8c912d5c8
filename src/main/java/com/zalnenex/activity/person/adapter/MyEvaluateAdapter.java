/*
 * Shows the user's reviews grouped by year. Each Evaluate row holds a year, and that year's
 * reviews are drawn by a MyEvaluateAdapter2 inside an InScrollGridView. Rows are recycled through
 * a ViewHolder, and on every bind the inner grid gets a new adapter for the current year's list.
 */
package com.zalnenex.activity.person.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseAdapters;
import com.zalnenex.activity.person.bean.Evaluate;
import com.zalnenex.view.InScrollGridView;

import java.util.List;

/**
 * 我的评价按年分组：每条是一年(year)和这一年的评价(yearList，用MyEvaluateAdapter2画)。
 * 下一页接着上一页的同一年时不再显示年份。list是界面持有的那个，追加后notifyDataSetChanged即可
 */
public class MyEvaluateAdapter extends BaseAdapters<Evaluate> {

	private Context mContext;

	public MyEvaluateAdapter(Context context, List<Evaluate> list) {
		super(context);
		mContext = context;
		mList = list;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.adapter_item_myevaluate, null);
			holder = new ViewHolder();
			holder.year_view = (TextView) convertView.findViewById(R.id.year_view);
			holder.mLv = (InScrollGridView) convertView.findViewById(R.id.mLv);
			convertView.setTag(holder);
		}
		Evaluate vo = getItem(position);
		// The header is hidden when the previous row has the same year; for example, years 2024,
		// 2024, 2023 show the label only at rows 0 and 2. getYear must not be null here.
		boolean sameYear = position > 0 && vo.getYear().equals(getItem(position - 1).getYear());
		holder.year_view.setVisibility(sameYear ? View.GONE : View.VISIBLE);
		holder.year_view.setText(vo.getYear() + "年");
		holder.mLv.setAdapter(new MyEvaluateAdapter2(mContext, vo.getYearList()));
		return convertView;
	}

	static class ViewHolder {
		TextView year_view;
		InScrollGridView mLv;
	}
}
