/*
 * Adapter for practice-driving records, one row per TrainingCarVO showing the date, start and end
 * time, and place. It reuses inflated rows through a ViewHolder and reads the caller's list
 * directly on every count and getView call.
 */
package com.zalnenex.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.http.response.TrainingCarVO;

import java.util.List;

/**
 * 练车记录：日期、起止时间、练车地点。持有调用方的列表，加行后 notifyDataSetChanged 即可
 */
public class TrainingCarAdapter extends BaseAdapter {

    /**
     * The list is never copied, so any change to it becomes visible on the next
     * notifyDataSetChanged.
     */
    private List<TrainingCarVO> list;
    private LayoutInflater mInflater;

    public TrainingCarAdapter(Context mContext, List<TrainingCarVO> list) {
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
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A reused row already holds its ViewHolder in the tag from its first inflation.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.adapter_item_trainingcar, null);
            holder.tvDate = (TextView) view.findViewById(R.id.tvDate);
            holder.tvStart1 = (TextView) view.findViewById(R.id.tvStart1);
            holder.tvEnd1 = (TextView) view.findViewById(R.id.tvEnd1);
            holder.tvPosition = (TextView) view.findViewById(R.id.tvPosition);
            view.setTag(holder);
        }
        // All four fields are reset on every call, so a recycled row never shows the previous
        // record's text.
        TrainingCarVO vo = list.get(pos);
        holder.tvDate.setText(vo.getPlan_time());
        holder.tvStart1.setText(vo.getStart_time());
        holder.tvEnd1.setText(vo.getEnd_time());
        holder.tvPosition.setText(vo.getTraining_position());
        return view;
    }

    /**
     * Holds a row's four text views so they are looked up only once.
     */
    static class ViewHolder {
        TextView tvDate;
        TextView tvStart1;
        TextView tvEnd1;
        TextView tvPosition;
    }
}
