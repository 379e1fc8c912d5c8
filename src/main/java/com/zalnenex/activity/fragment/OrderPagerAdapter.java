/*
 * Supplies one ViewPager page per order by inflating order_item for a position and filling it from
 * that order's fields. instantiateItem attaches the new view to the container and returns that
 * same view as the page key. isViewFromObject compares keys by identity, and destroyItem detaches
 * them. Each accept button carries its position as a tag. The adapter, acting as click listener,
 * maps that tag back to the order and hands both to the fragment callback. The orders list is the
 * caller's own reference, so changes to it reach the pager only after notifyDataSetChanged.
 */
package com.zalnenex.activity.fragment;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.http.response.OrderVO;
import com.zalnenex.interface_callback.OrderFragmentCallBack;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.ImgUtil;
import com.zalnenex.util.MapDistance;
import com.zalnenex.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OrderPagerAdapter extends PagerAdapter implements View.OnClickListener {

	private LayoutInflater inflater;
	private ArrayList<OrderVO> orders;
	private Context context;
	/**
	 * sdfD formats the start with month, day and time, and sdfT formats only the end time, so a
	 * range reads like "03月05日 09:00 - 11:00".
	 */
	private SimpleDateFormat sdfD, sdfT;

	private OrderFragmentCallBack orderFragmentCallBack;

	public OrderPagerAdapter(Context context,
			ArrayList<OrderVO> orders,
			OrderFragmentCallBack orderFragmentCallBack) {
		this.inflater = LayoutInflater.from(context);
		this.orders = orders;
		this.context = context;
		this.orderFragmentCallBack = orderFragmentCallBack;
		sdfD = new SimpleDateFormat("MM月dd日 HH:mm");
		sdfT = new SimpleDateFormat("HH:mm");

	}

	@Override
	public int getCount() {
		// A null list gives zero pages instead of failing.
		return orders != null ? orders.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The page is inflated without a parent and added by hand, because the pager expects
		// instantiateItem itself to attach the page.
		View view = inflater.inflate(R.layout.order_item, null);
		container.addView(view);
		// The page is filled after it is attached. A null order leaves every field at its layout
		// default.
		initUI(view, orders.get(position), position);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	private void initUI(View orderView, OrderVO ov, int position) {

		if (ov != null) {

			/*** 抢单 ***/
			TextView accept = (TextView) orderView
					.findViewById(R.id.accept_view);
			// onClick reads this tag back, so the tag and the list index must point to the same
			// order.
			accept.setTag(position);
			accept.setOnClickListener(this);

			/*** 头像 ***/
			if (ov.getUser_picture() != null
					&& !ov.getUser_picture().equals("")) {
				ImageLoader.getInstance().displayImage(
						ov.getUser_picture(),
						(ImageView) orderView.findViewById(R.id.head_view),
						ImgUtil.getOptions(R.drawable.person_default_logo));
			}

			/*** 学员姓名 ***/
			if (ov.getStudent_name() != null) {
				((TextView) orderView.findViewById(R.id.name_view))
						.setText(ov.getStudent_name());
			}

			/*** 几节课 ***/
			if (ov.getOrder_hours() != null) {
				((TextView) orderView.findViewById(R.id.h_view))
						.setText(ov.getOrder_hours());
			}

			/*** 课时 ***/
			if (ov.getTotal_hours() != null) {
				((TextView) orderView.findViewById(R.id.hour_view))
						.setText(ov.getTotal_hours() + "小时");
			}

			/*** 科目 ***/
			if (ov.getCategory() != null) {
				if (ov.getCategory().equals("1")) {
					((TextView) orderView.findViewById(R.id.kemu_view))
							.setText("科目一");
				} else if (ov.getCategory().equals("2")) {
					((TextView) orderView.findViewById(R.id.kemu_view))
							.setText("科目二");
				} else if (ov.getCategory().equals("3")) {
					((TextView) orderView.findViewById(R.id.kemu_view))
							.setText("科目三");
				} else if (ov.getCategory().equals("4")) {
					((TextView) orderView.findViewById(R.id.kemu_view))
							.setText("科目四");
				}

			}

			/*** 驾考类型 ***/
			if (ov.getCar_type() != null) {
				((TextView) orderView.findViewById(R.id.Jk_type_view))
						.setText(ov.getCar_type());
			}
			/*** 时间 ***/
			if (ov.getStart_time() != null && ov.getEnd_time() != null
					&& ov.getOrder_hours() != null) {

				// Start and end are epoch milliseconds stored as strings, and a non-numeric value
				// throws NumberFormatException here. Order hours are required by the check above
				// but do not appear in this text.
				Date d = new Date(Long.valueOf(ov.getStart_time()));
				Date d1 = new Date(Long.valueOf(ov.getEnd_time()));

				((TextView) orderView.findViewById(R.id.date_view))
						.setText(sdfD.format(d) + " - " + sdfT.format(d1));

			}

			/*** 价格 ***/
			if (ov.getOrder_money() != null) {
				((TextView) orderView.findViewById(R.id.price_view))
						.setText(ov.getOrder_money() + "元");
			}

			/*** 地点 ，训练中为训练方式 */
			if (ov.getOrder_type() != null && ov.getOrder_type().equals("1")) {
				((ImageView) orderView.findViewById(R.id.orderType_iv))
						.setImageResource(R.drawable.order_type_xue);
				((TextView) orderView.findViewById(R.id.order_tv1))
						.setText("训练场地：");
				((TextView) orderView.findViewById(R.id.address_view))
						.setText("由教练指定");

				if (ov.getStu_plan() != null) {
					((TextView) orderView.findViewById(R.id.plan_view))
							.setText(ov.getStu_plan());
				}
				// Type 1 orders name no pickup place, so the distance row is hidden. Type 2 shows
				// it below, and any other or null type leaves the row as inflated.
				orderView.findViewById(R.id.ll_distance).setVisibility(
						View.GONE);

			} else if (ov.getOrder_type() != null
					&& ov.getOrder_type().equals("2")) {
				((ImageView) orderView.findViewById(R.id.orderType_iv))
						.setImageResource(R.drawable.order_type_lian);
				((TextView) orderView.findViewById(R.id.order_tv1))
						.setText("接送位置：");
				orderView.findViewById(R.id.ll_distance).setVisibility(
						View.VISIBLE);
				if (ov.getIs_pick() != null && ov.getIs_pick().equals("1")) {
					orderView.findViewById(R.id.isPick_view).setVisibility(
							View.VISIBLE);
				} else {
					orderView.findViewById(R.id.ll_distance).setVisibility(
							View.GONE);
				}
				// A null or empty address shows "无" rather than a blank field.
				if (!StringUtils.isEmpty(ov.getAddress_js())) {
					((TextView) orderView.findViewById(R.id.address_view))
							.setText(ov.getAddress_js());
				} else {
					((TextView) orderView.findViewById(R.id.address_view))
							.setText("无");
				}
				// The distance runs from the order's "xy" pair to the location cached in InfCache,
				// and the result is shown as returned.
				String distanse = getDistanse(ov.getXy());
				if (!StringUtils.isEmpty(distanse)) {
					((TextView) orderView.findViewById(R.id.distance_view))
							.setText(distanse);
				} else {
					((TextView) orderView.findViewById(R.id.distance_view))
							.setText("无");
				}
				((TextView) orderView.findViewById(R.id.plan_view))
						.setText("无");
			}

		}
	}

	// 计算接送距离
	private String getDistanse(String xy) {
		String longDistance = "";
		// xy must contain a comma. Without one, the empty result makes the caller show "无", and a
		// non-numeric part throws in Double.valueOf below.
		if (!StringUtils.isEmpty(xy) && xy.contains(",")) {
			String[] xyArray = xy.split(",");
			if (!StringUtils.isEmpty(InfCache.init(context).getLat() + "")
					&& !StringUtils.isEmpty(InfCache.init(context).getLon()
							+ "")) {
				double longitude = InfCache.init(context).getLon();
				double latitude = InfCache.init(context).getLat();

				// Element 1 of xy is passed first and element 0 second, followed by the cached
				// longitude and then the latitude.
				longDistance = MapDistance.getInstance().getLongDistance(
						Double.valueOf(xyArray[1]),
						Double.valueOf(xyArray[0]), longitude, latitude);
			}

		}
		return longDistance;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		/** 接单 **/
		case R.id.accept_view:
			// The tag is the position set in initUI. orders.get(poss) relies on the list not
			// having shrunk since this page was built.
			int poss = (Integer) v.getTag();
			orderFragmentCallBack.resetCallBack(orders.get(poss), poss);
			break;

		}
	}
}
