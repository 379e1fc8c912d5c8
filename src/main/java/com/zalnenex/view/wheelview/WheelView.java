/*
 * Vertical picker that keeps a window of adapter item views in one LinearLayout and moves that
 * container by translation instead of by scrolling. buildItems fits the window around currentItem,
 * and layoutItems positions it. Touch drags and Scroller animations both feed pixel deltas into
 * doScroll, which turns whole item heights of offset into changes of currentItem. After a drag or
 * fling, justify starts a short scroll to the nearest item. isScrollingPerformed makes sure
 * listeners see one start and one finish per scroll. Every item is treated as having the height of
 * the first measured item view.
 */
package com.zalnenex.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.zalnenex.activity.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮：当前项居中，上下各显示visibleItems/2项。拖动、快速滑动或点击别的条目都会换当前项，
 * 停下时对齐到最近的条目。当前项一变就通知OnWheelChangedListener；点击条目通知OnWheelClickedListener；
 * 拖动、滑动和点击引起的滚动开始、结束时通知OnWheelScrollListener。
 * 条目由Adapter生成，只生成可见范围(前后各多一项)内的条目，移出范围的条目留作下次复用。
 */
public class WheelView extends ViewGroup {

	/** 对齐和点击滚动的时长 */
	private static final int SCROLL_DURATION = 400;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	/**
	 * Stays 0 until a measure pass finds at least one item, and while it is 0 touches are ignored.
	 */
	private int itemHeight = 0;

	/** 条目容器：firstItem起连续的几项，靠平移放到位置上 */
	private LinearLayout itemsLayout;
	/**
	 * Adapter index of itemsLayout's child 0; child k shows item firstItem + k.
	 */
	private int firstItem = 0;
	/**
	 * Views taken out of the window are handed back to the adapter as convertView, oldest first.
	 */
	private List<View> recycledItems = new LinkedList<View>();
	private Drawable centerDrawable;

	/** 内容相对当前项居中位置的偏移，正数表示向下(前面的条目靠近中间) */
	private int scrollingOffset = 0;
	private boolean isScrollingPerformed = false;
	/**
	 * Set when the running animation is a final snap or a click scroll, so its end finishes the
	 * scroll instead of calling justify again.
	 */
	private boolean justifying = false;
	private Scroller scroller;
	/**
	 * Scroller position already applied, so each frame passes only the new difference to doScroll.
	 */
	private int lastScrollY;
	private VelocityTracker velocityTracker;
	private float downY;
	/**
	 * Moves forward by the truncated delta rather than jumping to the raw y, so sub-pixel
	 * remainders carry over into the next move.
	 */
	private float lastTouchY;
	private int touchSlop;
	private int minFlingVelocity;
	private int maxFlingVelocity;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		addView(itemsLayout);
		centerDrawable = context.getDrawable(R.drawable.wheel_val);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/**
	 * Changes only the requested height, itemHeight times count, and the window size on the next
	 * layout pass.
	 */
	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	/**
	 * 换Adapter时丢掉已生成的条目，下次布局时按新Adapter重新生成
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// The old views come from the previous adapter's layouts, so they are dropped rather than
		// recycled.
		itemsLayout.removeAllViews();
		recycledItems.clear();
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 超出范围的位置不理会；当前项变了就通知OnWheelChangedListener
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		// The offset is reset because it was measured against the old current item; doScroll puts
		// its own remainder back right after this call.
		scrollingOffset = 0;
		// Children exist once a measure has run, so the window can be rebuilt and moved at once;
		// otherwise the next measure builds it.
		if (itemsLayout.getChildCount() > 0) {
			buildItems();
			layoutItems();
		} else {
			requestLayout();
		}
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	/**
	 * 让条目容器只含当前项前后visibleItems/2+1项：去掉范围外的，补上缺的
	 */
	private void buildItems() {
		// Example: 20 items, currentItem 10 and visibleItems 5 give first 7 and last 13, a window
		// of seven views. With no adapter, count is 0 and last is -1, so nothing is added and the
		// adapter is never called.
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		int first = Math.max(0, currentItem - visibleItems / 2 - 1);
		int last = Math.min(count - 1, currentItem + visibleItems / 2 + 1);
		// Drops views from the front while the first one lies outside the range. If the whole
		// window is out of range, this empties it.
		while (itemsLayout.getChildCount() > 0 && (firstItem < first || firstItem > last)) {
			recycle(0);
			firstItem++;
		}
		// Drops views from the back that lie past last.
		while (itemsLayout.getChildCount() > 0 && firstItem + itemsLayout.getChildCount() - 1 > last) {
			recycle(itemsLayout.getChildCount() - 1);
		}
		// An empty window restarts at first, so only the appending loop below adds views.
		if (itemsLayout.getChildCount() == 0) {
			firstItem = first;
		}
		// Prepends earlier items at index 0, one at a time, until the window starts at first.
		while (firstItem > first) {
			firstItem--;
			itemsLayout.addView(viewAdapter.getItem(firstItem, takeRecycled(), itemsLayout), 0);
		}
		// Appends items from just after the current last view up to last.
		for (int i = firstItem + itemsLayout.getChildCount(); i <= last; i++) {
			itemsLayout.addView(viewAdapter.getItem(i, takeRecycled(), itemsLayout));
		}
	}

	private void recycle(int position) {
		recycledItems.add(itemsLayout.getChildAt(position));
		itemsLayout.removeViewAt(position);
	}

	private View takeRecycled() {
		return recycledItems.isEmpty() ? null : recycledItems.remove(0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The window is built first so there are children to measure.
		buildItems();
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Without an exact width, the wheel takes its widest item's width, limited by the spec.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			itemsLayout.measure(unspecified, unspecified);
			width = resolveSize(itemsLayout.getMeasuredWidth(), widthMeasureSpec);
		}
		// The container is measured again at that exact width with unbounded height, so each item
		// reports its natural height.
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), unspecified);
		if (itemsLayout.getChildCount() > 0) {
			itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
		}
		// Example: 40 px items with 5 visible ask for 200 px, which the height spec may still
		// limit.
		setMeasuredDimension(width, resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutItems();
	}

	/**
	 * 排好条目容器，再把当前项平移到中间(加上滚动偏移)
	 */
	private void layoutItems() {
		if (getWidth() > 0) {
			itemsLayout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemsLayout.layout(0, 0, getWidth(), itemsLayout.getMeasuredHeight());
		}
		// Example: height 200, itemHeight 40, firstItem 7 and currentItem 10 give 80 - 120 = -40
		// plus the offset. That puts item 10's top at 80, the centre slot.
		itemsLayout.setTranslationY((getHeight() - itemHeight) / 2 + (firstItem - currentItem) * itemHeight
				+ scrollingOffset);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The centre drawable is drawn after the children, so it lies over the slot of the centred
		// item.
		int top = (getHeight() - itemHeight) / 2;
		centerDrawable.setBounds(0, top, getWidth(), top + itemHeight);
		centerDrawable.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are consumed even when ignored, so touches never fall through to views behind the
		// wheel.
		if (!isEnabled() || viewAdapter == null || itemHeight == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 按下时停住正在进行的滚动，抬起时再对齐
			scroller.forceFinished(true);
			// Removing the pending frame matters as well: after forceFinished alone, the next
			// frame would see a finished scroller and run justify or finishScrolling during the
			// new touch.
			removeCallbacks(animation);
			downY = lastTouchY = event.getY();
			// Stops parents such as scroll views from taking over the gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag starts only once the finger has moved beyond the touch slop; smaller
			// movements end as a click on ACTION_UP.
			if (!isScrollingPerformed && Math.abs(event.getY() - downY) > touchSlop) {
				startScrolling();
			}
			if (isScrollingPerformed) {
				int delta = (int) (event.getY() - lastTouchY);
				lastTouchY += delta;
				doScroll(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isScrollingPerformed) {
				// Velocity in pixels per second, capped at the platform maximum; only a speed
				// above the minimum turns the release into a fling.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocity = (int) velocityTracker.getYVelocity();
				if (Math.abs(velocity) > minFlingVelocity) {
					// Left false so that when the fling ends, the animation calls justify.
					justifying = false;
					lastScrollY = 0;
					// The bounds of half the int range leave the fling open-ended. At the first or
					// last item, doScroll's clamp stops the scroller.
					scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
					postOnAnimation(animation);
				} else {
					justify();
				}
			} else {
				clickItem(event.getY());
			}
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture that never became a drag only releases the tracker.
			if (isScrollingPerformed) {
				justify();
			}
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}

	/**
	 * 点到的条目通知OnWheelClickedListener，不是当前项就滚过去
	 */
	private void clickItem(float y) {
		// Example: height 200, itemHeight 40 and a tap at y 170 give round(70 / 40) = 2, the item
		// two below the current one.
		int items = Math.round((y - getHeight() / 2f) / itemHeight);
		int index = currentItem + items;
		if (index < 0 || index >= viewAdapter.getItemsCount()) {
			return;
		}
		for (OnWheelClickedListener listener : clickingListeners) {
			listener.onItemClicked(this, index);
		}
		if (items != 0) {
			startScrolling();
			justifying = true;
			// Moves the clicked item to the centre and also cancels any leftover offset. Tapping
			// below gives a negative distance, which moves the content up.
			scrollBy(-items * itemHeight - scrollingOffset);
		}
	}

	/**
	 * 内容移动delta像素，越过半项以上就换当前项；两端最多越出半项
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int count = viewAdapter.getItemsCount();
		// Example: itemHeight 40, currentItem 5 and an offset grown to 50 give items 1, pos 4 and
		// a remainder of 10. Integer division truncates toward zero, so -50 gives items -1, pos 6
		// and a remainder of -10.
		int items = scrollingOffset / itemHeight;
		int pos = currentItem - items;
		// Past either end, the change is cut off at the edge item and the rest stays in the offset
		// for the clamp below.
		if (pos < 0) {
			items = currentItem;
			pos = 0;
		} else if (pos >= count) {
			items = currentItem - count + 1;
			pos = count - 1;
		}
		int offset = scrollingOffset - items * itemHeight;
		// setCurrentItem zeroes the offset and notifies change listeners, so the remainder is put
		// back after it. If pos is unchanged, it returns without doing anything.
		setCurrentItem(pos);
		scrollingOffset = offset;
		int limit = itemHeight / 2;
		if ((pos == 0 && scrollingOffset > limit) || (pos == count - 1 && scrollingOffset < -limit)) {
			scrollingOffset = scrollingOffset > 0 ? limit : -limit;
			// Stopping the scroller here is what ends a fling at either end.
			scroller.forceFinished(true);
		}
		layoutItems();
	}

	/**
	 * 滚到最近的条目上
	 */
	private void justify() {
		// Example: itemHeight 40 and offset 25 with an item above: 25 exceeds 20, so offset
		// becomes -15 and the wheel scrolls 15 more. That brings the offset to 40, which doScroll
		// turns into the previous item with offset 0.
		int offset = scrollingOffset;
		if (offset > itemHeight / 2 && currentItem > 0) {
			offset -= itemHeight;
		} else if (offset < -itemHeight / 2 && currentItem < viewAdapter.getItemsCount() - 1) {
			offset += itemHeight;
		}
		// Already aligned: no animation runs, and the scroll just ends.
		if (offset == 0) {
			finishScrolling();
			return;
		}
		justifying = true;
		scrollBy(-offset);
	}

	private void scrollBy(int distance) {
		// Every snap or click scroll starts the Scroller at 0, so lastScrollY must restart there
		// too.
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
		postOnAnimation(animation);
	}

	private final Runnable animation = new Runnable() {
		@Override
		public void run() {
			scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			// Frames repeat until the Scroller is done. A finished snap ends the scroll, and a
			// finished fling, including one stopped at an end, is followed by justify.
			if (!scroller.isFinished()) {
				postOnAnimation(this);
			} else if (justifying) {
				justifying = false;
				finishScrolling();
			} else {
				justify();
			}
		}
	};

	private void startScrolling() {
		// The guard makes repeated calls during one gesture notify the listeners only once.
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
