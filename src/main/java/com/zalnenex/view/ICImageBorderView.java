/*
 * Draws a card-shaped frame: a translucent black mask over the four strips outside it and a
 * 2-pixel white outline on it. The geometry comes from the static frame method, which
 * ICZoomImageView also calls, so the image and the outline line up.
 */
package com.zalnenex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 证件框：左右各留 mHorizontalPadding，框高按证件比例(300 x 174.4186)，上下居中；框外半透明遮罩，框线白色
 */
public class ICImageBorderView extends View {

	/**
	 * 证件高宽比
	 */
	static final float RATIO = 174.4186f / 300;

	private int mHorizontalPadding;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ICImageBorderView(Context context) {
		super(context);
	}

	public ICImageBorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHorizontalPadding(int mHorizontalPadding) {
		this.mHorizontalPadding = mHorizontalPadding;
		invalidate();
	}

	/**
	 * 宽 width 高 height 的区域里，左右留 padding 的证件框
	 */
	static Rect frame(int width, int height, int padding) {
		// For width 1080 and padding 60: (1080 - 120) * RATIO ≈ 558 after truncation; with height
		// 1920, top = (1920 - 558) / 2 = 681, giving Rect(60, 681, 1020, 1239).
		int frameHeight = (int) ((width - 2 * padding) * RATIO);
		int top = (height - frameHeight) / 2;
		return new Rect(padding, top, width - padding, top + frameHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect r = frame(getWidth(), getHeight(), mHorizontalPadding);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#aa000000"));
		// Four non-overlapping strips (above, below, left, right) leave the frame interior
		// uncovered.
		canvas.drawRect(0, 0, getWidth(), r.top, paint);
		canvas.drawRect(0, r.bottom, getWidth(), getHeight(), paint);
		canvas.drawRect(0, r.top, r.left, r.bottom, paint);
		canvas.drawRect(r.right, r.top, getWidth(), r.bottom, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.WHITE);
		canvas.drawRect(r, paint);
	}
}
