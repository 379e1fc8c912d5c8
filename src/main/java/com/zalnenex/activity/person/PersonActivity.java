/*
 * Coach profile screen. It builds a tabbed ViewPager from PersonPagerAdapter and a tab strip, then
 * requests the coach record using the cached user id. onHttpSuccess casts the reply to UserInfoVO,
 * caches its picture URL in InfCache, and fills the avatar, stars, name, teaching level, subject,
 * coach tier, counts, praise rate and rank. onResume redisplays the avatar from that cached URL,
 * so a picture stored by an earlier reply shows again on return. Page selections are forwarded to
 * the single OnPagerIndexListener set through setOnPagerIndexListener.
 */
package com.zalnenex.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.activity.person.fragment.PersonPagerAdapter;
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

@SuppressWarnings("deprecation")
public class PersonActivity extends BaseActivity implements View.OnClickListener,
		HttpCallback {
	public ViewPager pager;
	private PersonPagerAdapter pagerAdapter;
	private PagerSlidingTabStrip tabs;
	/**
	 * Start page; nothing in this class changes it from 0.
	 */
	private int pageIndex = 0;
	private OnPagerIndexListener mOnPagerIndexListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person);
		initUI();
		sendPersonInfoRequest();
	}
 
	@Override
	protected void onResume() {
		super.onResume();
		RoundedImageView headView = (RoundedImageView) findViewById(R.id.head_view);
		ImageLoader.getInstance().displayImage(
				InfCache.init(ctx).getUserPic(),
				headView,
				ImgUtil.getOptions(R.drawable.person_default_logo));
	}

	protected void initUI() {
		findViewById(R.id.right_view).setOnClickListener(this);
		pagerAdapter = new PersonPagerAdapter(this,
				getSupportFragmentManager());
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.article_pager);
		pager.setAdapter(pagerAdapter);

		// Keeps up to three pages on each side of the current one alive, so their fragments are
		// not torn down while swiping between tabs.
		pager.setOffscreenPageLimit(3);

		LViewPagerChangeListener listener = new LViewPagerChangeListener();
		listener.setILOnPageSelected(new LViewPagerChangeListener.ILOnPageSelected() {
			@Override
			public void onPageSelected(int position) {

				// Until a listener is registered, selections are simply dropped.
				if (mOnPagerIndexListener != null) {
					mOnPagerIndexListener.onPagerIndex(position);
				}
			}
		});
		// The page-change listener is given to the strip, and the strip is then bound to the
		// pager.
		tabs.setOnPageChangeListener(listener);
		tabs.setViewPager(pager);
		pager.setCurrentItem(pageIndex);
	}

	public void setOnPagerIndexListener(OnPagerIndexListener listener) {
		mOnPagerIndexListener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_view:
			Intent intent = new Intent("activity.coach.systemhelpactivity");
			startActivity(intent);
			break;
		}

	}

	private void sendPersonInfoRequest() {
		// The request uses backCode 0; onHttpSuccess ignores backCode because this screen sends
		// only this one request.
		PersonInfoRequest request = new PersonInfoRequest(ctx, 0, this);
		RequestParams p = new RequestParams();
		p.put("id", InfCache.init(ctx).getUserId());
		request.start("wsCoach/getCoachInfo", R.string.share_count_limit, p);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {

		UserInfoVO vo = (UserInfoVO) data.getData();
		RoundedImageView headView = (RoundedImageView) findViewById(R.id.head_view);
		// The URL is cached so that onResume can show the same picture without another request.
		InfCache.init(ctx).setUserPic(vo.getUser_picture());
		ImageLoader.getInstance().displayImage(
				vo.getUser_picture(),
				headView,
				ImgUtil.getOptions(R.drawable.person_default_logo));

		RatingBar ratBar = (RatingBar) findViewById(R.id.rat_view);
		// The level string is parsed as a float to set the star count.
		ratBar.setRating(Float.valueOf(vo.getLevel()));
		
		// Fields that are empty or hold the literal text "null" are skipped, leaving the layout's
		// default text in place.
		if (!TextUtils.isEmpty(vo.getReal_name()) && !"null".equals(vo.getReal_name())) {
			((TextView) findViewById(R.id.username_view)).setText(vo.getReal_name());
		}

		if (!TextUtils.isEmpty(vo.getCar_type()) && !"null".equals(vo.getCar_type())) {
			((TextView) findViewById(R.id.level_view)).setText("教学等级：" + vo.getCar_type());
		}

		// Category 1 to 4 becomes the matching Chinese numeral; any other number leaves km empty,
		// so the label ends at "科目".
		String km = "";
		if (!StringUtils.isBlank(vo.getCategory())) {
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
		}

		((TextView) findViewById(R.id.kemu_view)).setText("专长科目：科目" + km);

		if (!TextUtils.isEmpty(vo.getStudent_num()) && !"null".equals(vo.getStudent_num())) {
			String cocalLevel;
			// At least 5000, 3000 or 2000 students select the three named tiers. Fewer, e.g. 1999,
			// get the last tier.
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

			((TextView) findViewById(R.id.cocal_level_view)).setText("教练等级：" + cocalLevel);
		}

		if (!TextUtils.isEmpty(vo.getLc_number()) && !"null".equals(vo.getLc_number())) {
			((TextView) findViewById(R.id.coacl_grab_view)).setText(vo.getLc_number());
		}

		if (!TextUtils.isEmpty(vo.getXc_number()) && !"null".equals(vo.getXc_number())) {
			((TextView) findViewById(R.id.study_grab_view)).setText(vo.getXc_number());
		}
		
		if (!TextUtils.isEmpty(vo.getLevel_bf()) && !"null".equals(vo.getLevel_bf())) {
			// Pattern with no decimals. A rate of 0.956 becomes 95.6 and is shown as "96%"; a
			// missing rate shows "0%".
			DecimalFormat df = new DecimalFormat("######0");
			double lef_bf = Double.valueOf(vo.getLevel_bf());
			((TextView) findViewById(R.id.praise_rate_view)).setText(df.format(lef_bf * 100)+"%");
		}else{
			((TextView) findViewById(R.id.praise_rate_view)).setText("0%");
		}

		// The rank is shown exactly as the server sends it.
		if (!TextUtils.isEmpty(vo.getRowno()) && !"null".equals(vo.getRowno())) {
			((TextView) findViewById(R.id.rank_view)).setText(vo.getRowno());
		}
	}

	@Override
	public void onHttpError(int backCode) {

	}
}
