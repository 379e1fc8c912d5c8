/*
 * Turns a list of hour slots, each a HashMap holding "hour" and "state" strings, into square cells
 * of a schedule grid. getView reads the map at the position and writes the hour. It then parses
 * the state number and chooses text colors, a background and an optional label from it. Recycled
 * cells are reset first, so a label from an earlier slot does not carry over.
 */
package com.zalnenex.activity.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.view.SquareLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class CoursesAdapter extends BaseAdapter{

	private LayoutInflater layoutInflater;
	/**
	 * Each map is read by key: "hour" is the text shown, and "state" is an integer in text form,
	 * with 1 to 6 handled below.
	 */
	private ArrayList<HashMap<String, String>> cvos;
	private Context context;

	public CoursesAdapter(Context context, ArrayList<HashMap<String, String>> cvos) {
		this.context = context;
		this.cvos = cvos; 
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the backing list; as with any BaseAdapter, the grid shows it once
	 * notifyDataSetChanged is called.
	 */
	public void setCvos(ArrayList<HashMap<String, String>> cvos) {
		this.cvos = cvos;
	}

	public int getCount() {
		return cvos.size();
	}

	public Object getItem(int position) {
		return cvos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		VoHolder voHolder;
		// getItem returns the raw map, so this cast is unchecked; a null entry in the list goes to
		// the null branch below.
		HashMap<String,String> vo = (HashMap<String,String>)  getItem(position);
		if (convertView == null) {
			voHolder = new VoHolder();
			convertView = layoutInflater.inflate(R.layout.coures_adpter_item, null);
			voHolder.item_ll = (SquareLayout) convertView.findViewById(R.id.item_ll) ;  
			voHolder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			voHolder.state_tv = (TextView) convertView.findViewById(R.id.state_tv);
			convertView.setTag(voHolder);
		} else {
			voHolder = (VoHolder) convertView.getTag();
		}  
		// A recycled cell may still carry the previous slot's hour and a visible label, so both
		// are cleared before binding.
		voHolder.time_tv.setText("");
		voHolder.state_tv.setVisibility(View.GONE);
		if(null != vo){
			voHolder.time_tv.setText(vo.get("hour"));
			if(null !=vo.get("state")){
				try{
					// A state such as "abc" throws NumberFormatException, which is caught below; a
					// number outside 1 to 6 matches no case and keeps the colors the cell already
					// had.
					int state = Integer.parseInt(vo.get("state"));
					switch (state) { 
						// States 1 and 6 use a gray background with black text, state 2 a drawable
						// background, and states 3 to 5 a yellow background with white text; only
						// states 3 to 6 make state_tv visible.
						case 1:
							voHolder.state_tv.setTextColor(context.getResources().getColor(R.color.black));
							voHolder.time_tv.setTextColor(context.getResources().getColor(R.color.black));
							voHolder.item_ll.setBackgroundColor(Color.parseColor("#B8B8B8"));
							break;
						case 2:
							voHolder.state_tv.setTextColor(context.getResources().getColor(R.color.black));
							voHolder.time_tv.setTextColor(context.getResources().getColor(R.color.black));
							voHolder.item_ll.setBackgroundResource(R.drawable.shape_plan_item_bg);
							break; 
						case 3:
							//科目二
							voHolder.state_tv.setTextColor(context.getResources().getColor(R.color.white));
							voHolder.time_tv.setTextColor(context.getResources().getColor(R.color.white));
							voHolder.state_tv.setVisibility(View.VISIBLE);
							voHolder.state_tv.setText("科目二");
							voHolder.item_ll.setBackgroundColor(context.getResources().getColor(R.color.color_yellow)); 
							break;
						case 4:
							//科目三
							voHolder.state_tv.setTextColor(context.getResources().getColor(R.color.white));
							voHolder.time_tv.setTextColor(context.getResources().getColor(R.color.white));
							voHolder.state_tv.setVisibility(View.VISIBLE); 
							voHolder.state_tv.setText("科目三");
							voHolder.item_ll.setBackgroundColor(context.getResources().getColor(R.color.color_yellow));
							break;
						case 5:
							//练车
							voHolder.state_tv.setTextColor(context.getResources().getColor(R.color.white));
							voHolder.time_tv.setTextColor(context.getResources().getColor(R.color.white));
							voHolder.state_tv.setVisibility(View.VISIBLE); 
							voHolder.state_tv.setText("练车");
							voHolder.item_ll.setBackgroundColor(context.getResources().getColor(R.color.color_yellow));
							break;
						case 6:
							//未开课
							voHolder.state_tv.setTextColor(context.getResources().getColor(R.color.black));
							voHolder.time_tv.setTextColor(context.getResources().getColor(R.color.black));
							voHolder.state_tv.setVisibility(View.VISIBLE); 
							voHolder.state_tv.setText("未开课"); 
							voHolder.item_ll.setBackgroundColor(Color.parseColor("#B8B8B8"));
							break; 
					}
				}catch(Exception e){
					e.printStackTrace();
					voHolder.state_tv.setText("课时状态有误");
				}
			}  
		}else{
			// A null map puts an error text where the hour would be.
			voHolder.time_tv.setText("课时有误");
		} 
		return convertView;
	}

	class VoHolder {
		SquareLayout item_ll;
		TextView time_tv;
		TextView state_tv;
	}
}
