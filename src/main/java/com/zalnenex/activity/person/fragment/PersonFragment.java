/*
 * Shows the coach's profile header above a three-page tabbed pager and refreshes the header from
 * the server each time the fragment resumes. onCreateView inflates the layout and calls initUI.
 * initUI builds PersonPagerAdapter2, which registers itself here as the page-index listener, and
 * binds the pager to the tab strip. onResume sends a coach-info request keyed by the cached user
 * id. onHttpSuccess then fills the header views from UserInfoVO and stores the picture URL in
 * InfCache. Both callbacks rely on view and headView, which initUI has already set.
 */
package com.zalnenex.activity.person.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseFragment;
import com.zalnenex.activity.person.PersonInfoActivity;
import com.zalnenex.http.PersonInfoRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.UserInfoVO;
import com.zalnenex.listener.LViewPagerChangeListener;
import com.zalnenex.listener.OnPagerIndexListener;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.ImgUtil;
import com.zalnenex.util.StringUtils;
import com.zalnenex.view.PagerSlidingTabStrip;
import com.zalnenex.view.circleimg.RoundedImageView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

public class PersonFragment extends BaseFragment implements View.OnClickListener, HttpCallback {

	View view;
	RoundedImageView headView;
	/**
	 * Page the pager opens on; nothing shown changes it, so the first tab is selected.
	 */
	private int pageIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_person, null);
		initUI(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		sendPersonInfoRequest();
	}

	/**
	 * Set by the PersonPagerAdapter2 constructor during initUI, so it is already in place before
	 * any page-selection callback can fire.
	 */
	private OnPagerIndexListener mOnPagerIndexListener;

	public void setOnPagerIndexListener(OnPagerIndexListener pagerIndexListener) {
		mOnPagerIndexListener = pagerIndexListener;
	}

	public void initUI(View view) {
		headView = (RoundedImageView) view.findViewById(R.id.head_view);
		headView.setOnClickListener(this);
		view.findViewById(R.id.person_right_view).setOnClickListener(this);
		view.findViewById(R.id.back_view).setOnClickListener(this);
		// The adapter constructor calls setOnPagerIndexListener with itself. Its pages are managed
		// by the hosting activity's support FragmentManager.
		pagerAdapter = new PersonPagerAdapter2(this, getActivity().getSupportFragmentManager());
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		pager = (ViewPager) view.findViewById(R.id.article_pager);
		pager.setAdapter(pagerAdapter);
		// The adapter has three pages, so a limit of 3 keeps all of them created once they are
		// built.
		pager.setOffscreenPageLimit(3);
		LViewPagerChangeListener listener = new LViewPagerChangeListener();
		listener.setILOnPageSelected(new LViewPagerChangeListener.ILOnPageSelected() {

			@Override
			public void onPageSelected(int position) {
				if (mOnPagerIndexListener != null) {
					mOnPagerIndexListener.onPagerIndex(position);
				}
			}
		});
		// Page selections reach the listener through the tab strip, which is bound to the pager on
		// the next line.
		tabs.setOnPageChangeListener(listener);
		tabs.setViewPager(pager);
		pager.setCurrentItem(pageIndex);
	}

	/**
	 * 触屏事件监听。
	 */
	@Override
	public void onClick(View v) {
		// back_view is also routed here but has no case, so it falls to default and does nothing.
		switch (v.getId()) {
		// 进入个人信息界面
		case R.id.head_view:
			startActivity(new Intent(getActivity(), PersonInfoActivity.class));
			break;
		// 帮助
		case R.id.person_right_view:
			// Resolved by action string through a manifest intent filter; if no activity matches,
			// startActivity throws ActivityNotFoundException.
			Intent intent = new Intent("activity.coach.systemhelpactivity");
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	private void sendPersonInfoRequest() {
		// Backcode 0 is passed back to onHttpSuccess, which ignores it because this class sends
		// only this one request.
		PersonInfoRequest request = new PersonInfoRequest(getActivity(), 0, this);
		RequestParams p = new RequestParams();
		p.put("id", InfCache.init(getActivity()).getUserId());
		request.start("wsCoach/getCoachInfo", R.string.share_count_limit, p);
	}

	public ViewPager pager;
	private PersonPagerAdapter2 pagerAdapter;
	private PagerSlidingTabStrip tabs;

	/**
	 * 接口回调，处为UI渲染
	 */
	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		// The payload is cast directly, so PersonInfoRequest must deliver a UserInfoVO here.
		UserInfoVO vo = (UserInfoVO) data.getData();
		InfCache.init(getActivity()).setUserPic(vo.getUser_picture());
		ImageLoader.getInstance().displayImage(vo.getUser_picture(), headView,
				ImgUtil.getOptions(R.drawable.person_default_logo2));
		RatingBar ratBar = (RatingBar) view.findViewById(R.id.rat_view);
		// Level must be a numeric string: a null value throws NullPointerException and text that
		// isn't a number throws NumberFormatException.
		ratBar.setRating(Float.valueOf(vo.getLevel()));
		// Each optional field is skipped when it is empty or the literal string "null"; a skipped
		// view keeps whatever text it already had.
		if (!TextUtils.isEmpty(vo.getReal_name()) && !"null".equals(vo.getReal_name())) {
			((TextView) view.findViewById(R.id.username_view)).setText(vo.getReal_name());
		}
		if (!TextUtils.isEmpty(vo.getCar_type()) && !"null".equals(vo.getCar_type())) {
			((TextView) view.findViewById(R.id.level_view)).setText("教学等级：" + vo.getCar_type());
		}
		// km stays empty when the category is blank or outside 1 to 4, so the label ends at "科目".
		// A non-blank value that isn't a number throws in Integer.valueOf.
		String km = "";
		if (!StringUtils.isBlank(vo.getCategory()))
			switch (Integer.valueOf(vo.getCategory())) {
			case 1:
				km = "一";
				break;
			case 2:
				km = "二";
				break;
			case 3:
				km = "三";
				break;
			case 4:
				km = "四";
				break;
			}
		((TextView) view.findViewById(R.id.kemu_view)).setText("专长科目：科目" + km);
		if (!TextUtils.isEmpty(vo.getStudent_num()) && !"null".equals(vo.getStudent_num())) {
			String cocalLevel = "";
			// At least 5000, 3000 or 2000 students get gold, silver or bronze. Fewer, e.g. 1999,
			// show iron.
			int studentNum = Integer.valueOf(vo.getStudent_num());
			if (studentNum >= 5000) {
				cocalLevel = "金牌教练";
			} else if (studentNum >= 3000) {
				cocalLevel = "银牌教练";
			} else if (studentNum >= 2000) {
				cocalLevel = "铜牌教练";
			} else {
				cocalLevel = "铁牌教练";
			}
			((TextView) view.findViewById(R.id.cocal_level_view)).setText("教练等级：" + cocalLevel);

		}
		if (!TextUtils.isEmpty(vo.getLc_number()) && !"null".equals(vo.getLc_number())) {
			((TextView) view.findViewById(R.id.coacl_grab_view)).setText(vo.getLc_number());
		}
		if (!TextUtils.isEmpty(vo.getXc_number()) && !"null".equals(vo.getXc_number())) {
			((TextView) view.findViewById(R.id.study_grab_view)).setText(vo.getXc_number());
		}
		if (!TextUtils.isEmpty(vo.getLevel_bf()) && !"null".equals(vo.getLevel_bf())) {
			// The pattern prints no decimals and rounds half-even. For example, "0.956" becomes
			// 95.6 and is shown as "96%"; a missing value shows "0%".
			DecimalFormat df = new DecimalFormat("######0");
			double lef_bf = Double.valueOf(vo.getLevel_bf());
			((TextView) view.findViewById(R.id.praise_rate_view)).setText(df.format(100 * lef_bf) + "%");
		} else {
			((TextView) view.findViewById(R.id.praise_rate_view)).setText("0%");
		}

		if (!TextUtils.isEmpty(vo.getRowno()) && !"null".equals(vo.getRowno())) {
			((TextView) view.findViewById(R.id.rank_view)).setText(vo.getRowno());
		}

	}

	/**
	 * Failures are ignored, and the header keeps the values from the last successful load.
	 */
	@Override
	public void onHttpError(int backCode) {

	}

}
