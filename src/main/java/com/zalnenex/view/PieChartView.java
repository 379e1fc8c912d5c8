/*
 * Draws one pie with a wedge per item, each sized by its share of the summed values. Wedges start
 * at the top and run clockwise, with colours cycling through COLORS.
 */
package com.zalnenex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 饼图：每项按数值占总数的比例画一块扇形，颜色依次取 COLORS，从正上方顺时针排
 */
public class PieChartView extends View {

	/** 第一项粉色（女），第二项蓝色（男），其后依次 */
	private static final int[] COLORS = {0xFFFF7FA8, 0xFF4A90E2, 0xFFFFB300, 0xFF7CB342};

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	/**
	 * Empty until setPieItems is called, so onDraw draws nothing before data arrives.
	 */
	private PieItemBean[] items = new PieItemBean[0];

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPieItems(PieItemBean[] items) {
		this.items = items;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float total = 0;
		for (PieItemBean item : items) {
			total += item.value;
		}
		// Nothing is drawn when the sum is zero or negative, which also avoids dividing by zero
		// below.
		if (total <= 0) {
			return;
		}
		// Uses the smaller of the padded width and height, so the pie stays round and sits at the
		// top-left padding corner.
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		oval.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + size, getPaddingTop() + size);
		float start = -90;
		for (int i = 0; i < items.length; i++) {
			// Values 3 and 1 give sweeps of 270 and 90 degrees.
			float sweep = 360 * items[i].value / total;
			paint.setColor(COLORS[i % COLORS.length]);
			canvas.drawArc(oval, start, sweep, true, paint);
			start += sweep;
		}
	}

	/**
	 * 饼图一项；名称只作说明，图上不画（数字由界面另行显示）
	 */
	public static class PieItemBean {
		private float value;

		public PieItemBean(String label, float value) {
			this.value = value;
		}
	}
}
