/*
 * Horizontal tab strip bound to a ViewPager. setViewPager builds one TextView tab per page from
 * the adapter titles and registers a private PageListener on the pager, which then drives
 * everything else. Scroll events move the indicator and scroll the strip so the active tab stays
 * in view, selection events restyle the tabs, and the idle state snaps the strip to the current
 * page. Each event is then forwarded to the optional delegate. onDraw paints, over the tabs, an
 * underline across the whole row, the sliding indicator and dividers between tabs.
 */
package com.zalnenex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnenex.activity.R;

/**
 * 页签条：页签取自 ViewPager 适配器的 getPageTitle（适配器实现 TitleIconTabProvider 时再加图标），
 * 点击页签切页，指示条随页面滑动。页面事件经 setOnPageChangeListener 设的监听转给调用方。
 * 属性见 R.styleable.PagerSlidingTabStrip（psts*）。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * 页签图标，显示在标题上方；-1 表示该页没有图标
	 */
	public interface TitleIconTabProvider {
		/**
		 * Both methods are queried again on every selection change, so a tab's icon can differ
		 * between its selected and normal states.
		 */
		int getPageIconResId(int position);

		int getPageSelectIconResId(int position);
	}

	/** 页签文字大小（sp）和未选中时的颜色；选中页签用指示条颜色 */
	private static final int TAB_TEXT_SIZE = 15;
	private static final int TAB_TEXT_COLOR = 0xFF666666;

	private final PageListener pageListener = new PageListener();
	private ViewPager.OnPageChangeListener delegatePageListener;

	private LinearLayout tabsContainer;
	private ViewPager pager;

	/**
	 * Number of tabs built by setViewPager; it stays 0 until then, and onDraw and scrollToChild
	 * return early while it is 0.
	 */
	private int tabCount;
	/** 指示条所在页及向下一页滑过的比例 */
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	/**
	 * Page whose tab is styled as selected; unlike currentPosition, it changes only when a page is
	 * selected, not while the finger drags.
	 */
	private int selectedPosition = 0;
	/**
	 * Last scroll position applied, so repeated events with the same target skip scrollTo.
	 */
	private int lastScrollX = 0;

	private Paint rectPaint;
	private Paint dividerPaint;

	/**
	 * Also used as the text colour of the selected tab.
	 */
	private int indicatorColor = 0xFFFF7F24;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int indicatorHeight;
	private int indicatorPadding;
	private int underlineHeight;
	private int dividerPadding;
	private int tabPadding;
	/**
	 * Gap kept to the left of the active tab when scrolling, so part of the previous tab stays
	 * visible.
	 */
	private int scrollOffset;
	private int tabBackgroundResId = 0;
	/**
	 * When true every tab gets width 0 and weight 1, so the tabs share the strip width equally;
	 * otherwise each tab is as wide as its text plus tabPadding.
	 */
	private boolean shouldExpand = false;
	private boolean textAllCaps = true;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport makes the tab row at least as wide as the strip, which the weighted tabs
		// need; setWillNotDraw(false) is required for onDraw to run on this container.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Density-based defaults are set first so the XML attributes read below can override them.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		indicatorHeight = dp(dm, 3);
		indicatorPadding = 0;
		underlineHeight = dp(dm, 1);
		dividerPadding = dp(dm, 12);
		tabPadding = dp(dm, 12);
		scrollOffset = dp(dm, 52);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
		indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, indicatorColor);
		underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, underlineColor);
		dividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, dividerColor);
		indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, indicatorHeight);
		indicatorPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorPadding, indicatorPadding);
		underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, underlineHeight);
		dividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, dividerPadding);
		tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, tabPadding);
		scrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, scrollOffset);
		tabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, tabBackgroundResId);
		shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, shouldExpand);
		textAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, textAllCaps);
		// The TypedArray must be recycled after all attributes are read.
		a.recycle();

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);

		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStrokeWidth(dp(dm, 1));
	}

	private static int dp(DisplayMetrics dm, float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, dm);
	}

	/**
	 * 页面事件（滑动、选中、状态）转给此监听；在 setViewPager 之前或之后设置均可
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegatePageListener = listener;
	}

	/**
	 * 绑定已设好适配器的 ViewPager，按其页数生成页签
	 */
	public void setViewPager(ViewPager pager) {
		// The pager must already have its adapter, as getCount and getPageTitle are called right
		// away.
		this.pager = pager;
		pager.addOnPageChangeListener(pageListener);

		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		tabCount = adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			addTab(i, adapter.getPageTitle(i));
		}
		// Both positions start at the pager's current page, so the indicator and the selected
		// style are right before any event arrives.
		currentPosition = pager.getCurrentItem();
		selectedPosition = currentPosition;
		updateTabStyles();
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE);
		tab.setAllCaps(textAllCaps);
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		if (tabBackgroundResId != 0) {
			tab.setBackgroundResource(tabBackgroundResId);
		}
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only changes the page; the strip updates when PageListener receives the
				// resulting events.
				pager.setCurrentItem(position);
			}
		});
		LinearLayout.LayoutParams lp = shouldExpand
				? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		tabsContainer.addView(tab, lp);
	}

	/**
	 * 选中页签用指示条颜色和选中图标，其余用普通颜色和图标
	 */
	private void updateTabStyles() {
		TitleIconTabProvider provider = null;
		if (pager.getAdapter() instanceof TitleIconTabProvider) {
			provider = (TitleIconTabProvider) pager.getAdapter();
		}
		for (int i = 0; i < tabCount; i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			boolean selected = i == selectedPosition;
			tab.setSelected(selected);
			tab.setTextColor(selected ? indicatorColor : TAB_TEXT_COLOR);
			if (provider != null) {
				int icon = selected ? provider.getPageSelectIconResId(i) : provider.getPageIconResId(i);
				// The icon goes above the text; -1 maps to 0, which clears the top drawable.
				tab.setCompoundDrawablesWithIntrinsicBounds(0, icon == -1 ? 0 : icon, 0, 0);
			}
		}
	}

	/**
	 * 滚动页签条，让 position 页签（再加 offset 像素）靠左留出 scrollOffset
	 */
	private void scrollToChild(int position, int offset) {
		if (tabCount == 0) {
			return;
		}
		// For tab 2 at left 300 with offset 0, the strip scrolls to 300 minus scrollOffset; tab 0
		// with offset 0 scrolls to its own left edge, so the first tab stays flush.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tabCount == 0) {
			return;
		}
		int height = getHeight();

		// 底线
		rectPaint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		// 指示条：从当前页签按滑动比例移向下一页签
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// Blends toward the next tab by the scroll fraction: current 0..200, next 200..350 and
		// offset 0.25 give 50..237.5.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		rectPaint.setColor(indicatorColor);
		// indicatorPadding insets both ends of the bar.
		canvas.drawRect(lineLeft + indicatorPadding, height - indicatorHeight, lineRight - indicatorPadding, height,
				rectPaint);

		// 页签间的分隔线
		dividerPaint.setColor(dividerColor);
		// One line at the right edge of every tab except the last, inset vertically by
		// dividerPadding.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// The pixel offset is the same fraction of the current tab's width, so the strip
			// scrolls along with the page.
			scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// After a swipe settles, re-aligns to the final page with no fractional offset.
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// The selected style changes only here, so text colours and icons switch once per page
			// selection, not during dragging.
			selectedPosition = position;
			updateTabStyles();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}
}
