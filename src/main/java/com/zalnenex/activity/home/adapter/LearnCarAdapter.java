/*
 * Adapter for learning records grouped by subject. Each list row shows the subject name and exam
 * time, then inflates one nested sub-row per lesson into an inner LinearLayout. Rows are recycled
 * through a ViewHolder, so the nested rows are cleared and rebuilt on every getView call.
 */
package com.zalnenex.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.http.response.LearnCarVO;

import java.util.List;

/**
 * 学车记录：每个科目一行（科目、考试时间），行内列出该科目的每次学车
 */
public class LearnCarAdapter extends BaseAdapter {

    /**
     * The caller's list is kept by reference, and a null list makes getCount throw.
     */
    private List<LearnCarVO> list;
    private LayoutInflater mInflater;

    public LearnCarAdapter(Context mContext, List<LearnCarVO> list) {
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
        // A recycled row already carries its ViewHolder in its tag, set when the row was first
        // inflated below.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.adapter_item_learncar, null);
            holder.tvCase = (TextView) view.findViewById(R.id.tvCase);
            holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
            holder.llRecord = (LinearLayout) view.findViewById(R.id.ll_record);
            view.setTag(holder);
        }
        LearnCarVO vo = list.get(pos);
        // Category 2 maps to subject two and 3 to subject three; any other value leaves the label
        // empty.
        holder.tvCase.setText(vo.getCategory() == 2 ? "科目二" : vo.getCategory() == 3 ? "科目三" : "");
        holder.tvTime.setText("考试时间    " + vo.getExam_time());

        // 该科目的每次学车一行
        holder.llRecord.removeAllViews();
        // Sub-rows were cleared just above because a recycled row may still hold another subject's
        // lessons. A null lesson list leaves the container empty.
        if (vo.getList() != null) {
            for (LearnCarVO.ListEntity entity : vo.getList()) {
                // The sub-row is inflated against the container but not attached, so its layout
                // params suit the LinearLayout before addView.
                View item = mInflater.inflate(R.layout.adapter_item_learncar2, holder.llRecord, false);
                ((TextView) item.findViewById(R.id.tvDate)).setText(entity.getPlan_time());
                ((TextView) item.findViewById(R.id.tvStart1)).setText(entity.getStart_time());
                ((TextView) item.findViewById(R.id.tvEnd1)).setText(entity.getEnd_time());
                ((TextView) item.findViewById(R.id.tvHours)).setText(entity.getStu_hour() + "学时");
                ((TextView) item.findViewById(R.id.tvContent)).setText(entity.getStu_plan());
                holder.llRecord.addView(item);
            }
        }
        return view;
    }

    /**
     * Caches the row's three child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        TextView tvCase;
        TextView tvTime;
        LinearLayout llRecord;
    }
}
