/*
 * Binds a list of MyStudentVO students to ListView rows showing picture, name, platform hours,
 * licence type and subject. getView reuses rows through a ViewHolder tag. On each bind it attaches
 * fresh mail and phone listeners that capture that row's student, so taps on a reused row act on
 * the student now shown. The mail icon opens an SMS compose screen and the phone icon opens the
 * dialer, both for the student's mobile number.
 */
package com.zalnenex.activity.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.http.response.MyStudentVO;
import com.zalnenex.util.ImgUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyStudentAdapter extends BaseAdapter {

    private Context mContext;
    private List<MyStudentVO> list;
    private LayoutInflater mInflater;

    public MyStudentAdapter(Context mContext, List<MyStudentVO> list) {
        this.mContext = mContext;
        this.list = list;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // Same result as list.size(); the list must be non-null, since size is called in either
        // branch.
        return list.size() > 0 ? list.size() : 0;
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
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.adapter_item_mystudent, null);
            holder.ivHead = (ImageView) view.findViewById(R.id.ivHead);
            holder.ivMail = (ImageView) view.findViewById(R.id.ivMail);
            holder.ivPhone = (ImageView) view.findViewById(R.id.ivPhone);
            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            holder.tvHours = (TextView) view.findViewById(R.id.tvHours);
            holder.tvType = (TextView) view.findViewById(R.id.tvType);
            holder.tvCategory = (TextView) view.findViewById(R.id.tvCategory);
            view.setTag(holder);
        }
        final MyStudentVO vo = list.get(pos);

        ImageLoader.getInstance().displayImage(
                vo.getUser_picture(),
                holder.ivHead,
                ImgUtil.getOptions(R.drawable.person_default_logo2));

        holder.tvName.setText(vo.getReal_name());
        // Hours and licence type get fixed label prefixes: for example, total hours 12 gives "平台学时
        // 12小时".
        holder.tvHours.setText("平台学时    " + vo.getTotal_hours() + "小时");
        holder.tvType.setText("驾照类型    " + vo.getCar_type());

        // Category 2 shows "科目二" and category 3 shows "科目三"; other values set no text.
        if(vo.getCategory() == 2){
            holder.tvCategory.setText("科目二");
        }else if(vo.getCategory() == 3){
            holder.tvCategory.setText("科目三");
        }

        //Ivhead 没有按钮响应
        holder.ivMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An smsto: URI with ACTION_SENDTO opens a messaging app's compose screen
                // addressed to that number without sending anything.
                Uri smsToUri = Uri.parse("smsto:"+vo.getMobile_no());
                Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                mContext.startActivity(intent);
            }
        });

        holder.ivPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills the dialer with the number and places no call, so no call
                // permission is needed; FLAG_ACTIVITY_NEW_TASK starts it in a new task.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + vo.getMobile_no()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        return view;
    }

    static class ViewHolder {
        ImageView ivHead;
        ImageView ivMail;
        ImageView ivPhone;
        TextView tvName;
        TextView tvHours;
        TextView tvType;
        TextView tvCategory;
    }
}
