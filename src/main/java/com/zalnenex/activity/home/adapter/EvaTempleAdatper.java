/*
 * Lists evaluation templates, each row showing the template text with a round marker and a frame
 * styled as selected or not. Selection is read from each EvaTempletVO's attention flag, so the
 * adapter holds no selection state of its own. Changing the flag on an item and refreshing the
 * list restyles that row.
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
import com.zalnenex.http.response.EvaTempletVO;

import java.util.List;

public class EvaTempleAdatper extends BaseAdapter {
    private List<EvaTempletVO> templetList;
    private Context context;

    public EvaTempleAdatper(Context context, List<EvaTempletVO> templetList) {
        this.context = context;
        this.templetList = templetList;
    }

    /**
     * A null list counts as empty, so the list shows no rows instead of failing.
     */
    public int getCount() {
        return templetList != null ? templetList.size() : 0;
    }

    public Object getItem(int position) {
        // With a null list, an empty EvaTempletVO is returned rather than null.
        return templetList != null ? templetList.get(position) : new EvaTempletVO();
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_eva_temple, null);
            holder.item_content_img = (TextView) convertView.findViewById(R.id.item_content_img);
            holder.item_content = (TextView) convertView.findViewById(R.id.item_content);
            holder.item_layout= (LinearLayout) convertView.findViewById(R.id.item_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EvaTempletVO templet = templetList.get(position);

        holder.item_content.setText(templet.getContetn());
        // Only a flag of exactly 1 counts as selected; any other value, 0 included, gets the
        // normal frame, text color and marker. Both branches set all three, so a recycled row
        // never keeps the other state's look.
        if(templet.getmIsAttention()==1)//被选中
        {
            holder.item_layout.setBackgroundResource(R.drawable.shape_yellow_corners);
            holder.item_content.setTextColor(context.getResources().getColor(R.color.color_eva_pressed));
            holder.item_content_img.setBackgroundResource(R.drawable.evatemple_pressed);

        }else{
            holder.item_layout.setBackgroundResource(R.drawable.shape_black_corners);
            holder.item_content.setTextColor(context.getResources().getColor(R.color.color_eva_nol));
            holder.item_content_img.setBackgroundResource(R.drawable.evatemple_nol);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView item_content_img;//被选中与非被选中圆标
        private TextView item_content;//内容
        private LinearLayout item_layout;//整个布局
    }

}
