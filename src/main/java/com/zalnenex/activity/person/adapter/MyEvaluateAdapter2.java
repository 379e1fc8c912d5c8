/*
 * Shows evaluations as rows with a time, a star rating with its numeric score, the comment text
 * and, when present, a grid built from getOsevaltletIds(). Rows are reused through ViewHolder.
 * Time and content are reset to blank when empty. The grid is shown only when that list is
 * non-null and non-empty.
 */
package com.zalnenex.activity.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.home.adapter.EvaTempleAdatper;
import com.zalnenex.activity.person.bean.Evaluate;
import com.zalnenex.util.Util;
import com.zalnenex.view.InScrollGridView;

import java.text.DecimalFormat;
import java.util.List;

public class MyEvaluateAdapter2 extends BaseAdapter {

	/**
	 * Formats the score with exactly one decimal: 4 becomes 4.0 and 4.56 becomes 4.6. With
	 * DecimalFormat's default half-even rounding, 4.25 becomes 4.2.
	 */
	DecimalFormat df = new DecimalFormat("0.0");
	private Context mContext;
	private List<Evaluate> list;
	private LayoutInflater mInflater;
	
	public MyEvaluateAdapter2(Context mContext, List<Evaluate> list) {
		this.mContext = mContext;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
        if(null != convertView){
        	viewHolder = (ViewHolder) convertView.getTag();
        }else{
        	viewHolder = new ViewHolder();
        	convertView = mInflater.inflate(R.layout.adapter_item_myevaluate2, null);
        	viewHolder.myevaluate_item_username = (TextView) convertView.findViewById(R.id.myevaluate_item_username);
        	viewHolder.myevaluate_item_time = (TextView) convertView.findViewById(R.id.myevaluate_item_time);
        	viewHolder.myevaluate_ratingBarScore = (TextView) convertView.findViewById(R.id.myevaluate_ratingBarScore);
        	viewHolder.myevaluate_content = (TextView) convertView.findViewById(R.id.myevaluate_content);
        	viewHolder.myevaluate_item_ratingBar = (RatingBar) convertView.findViewById(R.id.myevaluate_item_ratingBar);
        	viewHolder.myevaluate_gridview = (InScrollGridView) convertView.findViewById(R.id.myevaluate_gridview);
			convertView.setTag(viewHolder);
		}
		Evaluate vo = list.get(position);
		if(!Util.isEmpty(vo.getCreate_time())){
			viewHolder.myevaluate_item_time.setText(vo.getCreate_time());
		}else{
			viewHolder.myevaluate_item_time.setText("");
		}
		if(!Util.isEmpty(vo.getLevel())){
			// level must hold a number. It is parsed twice, as a float for the rating bar and as a
			// double for the label. Text that is not numeric throws NumberFormatException.
			viewHolder.myevaluate_item_ratingBar.setRating(Float.parseFloat(vo.getLevel()));
			viewHolder.myevaluate_ratingBarScore.setText(df.format(Double.valueOf(vo.getLevel()))+"分");
		}
		// The null check comes before size(), so a missing list and an empty list both hide the
		// grid with GONE.
		if(vo.getOsevaltletIds()!=null&&vo.getOsevaltletIds().size()>0){
			viewHolder.myevaluate_gridview.setVisibility(View.VISIBLE);
			// A new EvaTempleAdatper is built on every bind, so a recycled row's grid always shows
			// this evaluation's list.
			EvaTempleAdatper mAdapter = new EvaTempleAdatper(mContext,vo.getOsevaltletIds());
			viewHolder.myevaluate_gridview.setAdapter(mAdapter);
		}else{
			viewHolder.myevaluate_gridview.setVisibility(View.GONE);
		}
		if(!Util.isEmpty(vo.getContent())){
			viewHolder.myevaluate_content.setText(vo.getContent());
		}else{
			viewHolder.myevaluate_content.setText("");
		}
		
		return convertView;
	}
	
	static class ViewHolder{
		TextView myevaluate_content,myevaluate_item_username,myevaluate_item_time,myevaluate_ratingBarScore;
		RatingBar myevaluate_item_ratingBar;
		InScrollGridView myevaluate_gridview;
	}

}
