/*
 * Binds a list of CourseVO lessons to ListView rows, one row per entry in list order. getView
 * reuses a recycled row through its ViewHolder tag and loads the user picture with ImageLoader. It
 * renders the start and end times with an enlarged hour, picks an order-type badge and fills the
 * address according to order_type and is_pick. It shows a state label only for state 6. Rows for
 * order_type 1 with no training field get a tappable address that opens LocationActivity2 for that
 * lesson.
 */
package com.zalnenex.activity.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.home.LocationActivity2;
import com.zalnenex.http.response.CourseVO;
import com.zalnenex.util.DateUtil;
import com.zalnenex.util.ImgUtil;
import com.zalnenex.util.StringUtils;
import com.zalnenex.util.Util;
import com.zalnenex.view.circleimg.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyCourseAdapter2 extends BaseAdapter {

    private Context mContext;
    private List<CourseVO> list;
    private LayoutInflater mInflater;


    /**
     * The list must be non-null, because the constructor calls list.toString() to log it at error
     * level under tag "Fly". The reference is kept as given, so getCount and getView read the
     * caller's list directly.
     */
    public MyCourseAdapter2(Context mContext, List<CourseVO> list) {
        this.mContext = mContext;
        this.list = list;

        Log.e("Fly", "----课程表列表----->" + list.toString());

        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // run only when a row is inflated. Because rows are reused, every view touched below must
        // be set on each call, or it keeps the previous row's state.
        if (view != null) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.adapter_item_mycourse2, null);
            viewHolder.item_mycourse_head = (RoundedImageView) view.findViewById(R.id.item_mycourse_head);

            viewHolder.item_mycourse_time_view_start = (TextView)view.findViewById(R.id.item_mycourse_time_view_start);
            viewHolder.item_mycourse_time_view_end = (TextView)view.findViewById(R.id.item_mycourse_time_view_end);
            viewHolder.item_mycourse_state = (TextView)view.findViewById(R.id.item_mycourse_state);
            viewHolder.item_mycourse_order_type = (TextView) view.findViewById(R.id.item_mycourse_order_type);
            viewHolder.item_mycourse_address = (TextView) view.findViewById(R.id.item_mycourse_address);
            viewHolder.item_mycourse_is_pick = (TextView)view.findViewById(R.id.item_mycourse_is_pick);
            view.setTag(viewHolder);
        }
        final CourseVO vo = list.get(pos);

        // The user picture goes into the round head view, with display options built by
        // ImgUtil.getOptions from person_default_logo2.
        ImageLoader.getInstance().displayImage(
                vo.getUser_picture(),
                viewHolder.item_mycourse_head,
                ImgUtil.getOptions(R.drawable.person_default_logo2));

        String start_time = "";
        String end_time = "";

        start_time = DateUtil.MS2strData(vo.getStart_time(), "HH:mm");
        Spanned start_timeText = null;

        // The time is formatted as HH:mm and split at the colon so the hour can be wrapped in big:
        // for example "08:30" becomes "<big>08</big>:30", drawing 08 larger than :30. If the text
        // has no colon the span stays null, and the TextView below is given null text.
        if (start_time.contains(":")) {
            String[] startTimes = start_time.split(":");
            start_timeText = Html.fromHtml("<big>" + startTimes[0] + "</big>" + ":" + startTimes[1]);
        }

        end_time = DateUtil.MS2strData(vo.getEnd_time(), "HH:mm");
        Spanned end_timeText = null;
        if (end_time.contains(":")) {
            String[] endTimes = end_time.split(":");
            end_timeText = Html.fromHtml("<big>" + endTimes[0] + "</big>" + ":" + endTimes[1]);
        }

        viewHolder.item_mycourse_time_view_start.setText(start_timeText);
        viewHolder.item_mycourse_time_view_end.setText(end_timeText);

        // Only order_type 1 and 2 select a badge background; other values set none here.
        if (vo.getOrder_type() == 1) {
            viewHolder.item_mycourse_order_type.setBackgroundResource(R.drawable.order_type_xue);
        } else if (vo.getOrder_type() == 2) {
            viewHolder.item_mycourse_order_type.setBackgroundResource(R.drawable.order_type_lian);
        }

        /**
         * 区别软积和硬积的地理位置
         */
        viewHolder.item_mycourse_is_pick.setVisibility(View.GONE);
        viewHolder.item_mycourse_address.setVisibility(View.VISIBLE);
        // For order_type 1, show the training field, or "由教练指定" when it is empty. For order_type
        // 2, is_pick 0 hides the address but keeps its space (INVISIBLE), and is_pick 1 shows the
        // pick tag plus address2, or no address when address2 is empty.
        if (vo.getOrder_type() == 1) {
            if (Util.isEmpty(vo.getTraining_field())) {
                viewHolder.item_mycourse_address.setText("由教练指定");

            } else {
                viewHolder.item_mycourse_address.setText(vo.getTraining_field());
            }
        } else if (vo.getOrder_type() == 2) {
            if (vo.getIs_pick() == 0) {
                viewHolder.item_mycourse_address.setVisibility(View.INVISIBLE);
            } else if (vo.getIs_pick() == 1) {
                viewHolder.item_mycourse_is_pick.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(vo.getAddress2())) {
                    viewHolder.item_mycourse_address.setText(vo.getAddress2());
                } else {
                    viewHolder.item_mycourse_address.setText("");
                }
            }
        }

        /**
         * TextView1 区别学车课程跳转到定位,还是正常显示
         */
        if (!viewHolder.item_mycourse_address.getText().toString().contains("教练指定") || vo.getState() == 6 || vo.getOrder_type() != 1) {
            viewHolder.item_mycourse_address.setTextColor(mContext.getResources().getColor(R.color.color_huise));
            viewHolder.item_mycourse_address.setOnClickListener(null);
        } else {
            viewHolder.item_mycourse_address.setTextColor(mContext.getResources().getColor(R.color.color_yellow));
            viewHolder.item_mycourse_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The lesson id is passed to LocationActivity2 under "code", and the lesson
                    // times under "starttime" and "endtime".
                    Intent intent = new Intent(mContext, LocationActivity2.class);
                    intent.putExtra("code", vo.getId());
                    intent.putExtra("starttime", vo.getStart_time());
                    intent.putExtra("endtime", vo.getEnd_time());
                    mContext.startActivity(intent);

                }
            });
        }

        /**
         * Button 状态的显示
         */
        if (vo.getState() == 6) {
            viewHolder.item_mycourse_state.setVisibility(View.VISIBLE);
            viewHolder.item_mycourse_state.setText("正在进行");
        }
        else {
            viewHolder.item_mycourse_state.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Caches a row's child views so getView looks them up only when the row is first inflated.
     */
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
