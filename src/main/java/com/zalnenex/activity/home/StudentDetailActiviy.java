/*
 * Shows one student's profile, read from the serialized "bean" extra, above a tab strip over a
 * pager of record pages. The student id is published through a static field for those pages to
 * read. Page selections reach LViewPagerChangeListener, which has been given to the tab strip
 * along with the pager, and are relayed to whichever OnPagerIndexListener was last set through
 * setOnPagerIndexListener.
 */
package com.zalnenex.activity.home;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.activity.home.adapter.TypePagerAdapter;
import com.zalnenex.http.response.MyStudentVO;
import com.zalnenex.listener.LViewPagerChangeListener;
import com.zalnenex.listener.OnPagerIndexListener;
import com.zalnenex.util.ImgUtil;
import com.zalnenex.view.PagerSlidingTabStrip;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 学员详情：上面是学员资料（取自 extra "bean"），下面两个页签：学车记录、练车记录
 */
public class StudentDetailActiviy extends BaseActivity {

	/**
	 * 当前学员 id，两个记录页按它请求
	 */
	public static String student_id;

	private OnPagerIndexListener mOnPagerIndexListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_detail);

		MyStudentVO bean = (MyStudentVO) getIntent().getSerializableExtra("bean");
		// This is set before the pager adapter is created so the record pages can read it. Being
		// static, it keeps the last opened student until another detail screen overwrites it.
		student_id = bean.getStudent_id();
		((TextView) findViewById(R.id.title_view)).setText("学员详情");
		ImageLoader.getInstance().displayImage(bean.getUser_picture(),
				(ImageView) findViewById(R.id.ivHead),
				ImgUtil.getOptions(R.drawable.person_default_logo2));
		((TextView) findViewById(R.id.tvName)).setText(bean.getReal_name());
		((ImageView) findViewById(R.id.ivSex)).setImageResource(
				bean.getSex() == 1 ? R.drawable.student_sex1 : R.drawable.student_sex2);
		((TextView) findViewById(R.id.tvAge1)).setText(bean.getAge() + "岁");
		((TextView) findViewById(R.id.tvHours)).setText("平台学时    " + bean.getTotal_hours() + "小时");
		((TextView) findViewById(R.id.tvType)).setText("驾照类型    " + bean.getCar_type());

		ViewPager pager = (ViewPager) findViewById(R.id.mVp);
		pager.setAdapter(new TypePagerAdapter(this, getSupportFragmentManager()));
		LViewPagerChangeListener listener = new LViewPagerChangeListener();
		listener.setILOnPageSelected(new LViewPagerChangeListener.ILOnPageSelected() {
			@Override
			public void onPageSelected(int position) {
				// The listener stays null until a page registers itself, so earlier selections are
				// dropped.
				if (mOnPagerIndexListener != null) {
					mOnPagerIndexListener.onPagerIndex(position);
				}
			}
		});
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setOnPageChangeListener(listener);
		tabs.setViewPager(pager);
	}

	public void setOnPagerIndexListener(OnPagerIndexListener listener) {
		mOnPagerIndexListener = listener;
	}
}
