/*
 * Draws an ImageView clipped to a rounded rectangle or an oval, with an optional border stroked
 * along the same outline. Attributes are read once in the constructor. shapePath rebuilds the one
 * shared path from the current size on every draw. onDraw clips the image to that path and then
 * strokes the border over it. When background mutation is on, draw also clips the whole view,
 * background included, to that path.
 */
package com.zalnenex.view.circleimg;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalnenex.activity.R;

/**
 * 圆角或圆形的 ImageView，可带描边。属性：corner_radius、border_width、border_color、oval（圆形）、
 * mutate_background（背景也裁成同样形状）、android:scaleType
 */
public class RoundedImageView extends ImageView {

	private float cornerRadius;
	private float borderWidth;
	private boolean mutateBackground;
	private boolean oval;
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path shape = new Path();
	private RectF rect = new RectF();

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RoundedImageView, defStyle, 0);
		cornerRadius = a.getDimension(
				R.styleable.RoundedImageView_corner_radius, 0);
		borderWidth = a.getDimension(R.styleable.RoundedImageView_border_width,
				0);
		borderPaint.setColor(a.getColor(
				R.styleable.RoundedImageView_border_color, Color.BLACK));
		mutateBackground = a.getBoolean(
				R.styleable.RoundedImageView_mutate_background, false);
		oval = a.getBoolean(R.styleable.RoundedImageView_oval, false);
		a.recycle();
		// The paint only strokes, so the border is an outline borderWidth wide, centred on the
		// shape path.
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	public void draw(Canvas canvas) {
		if (mutateBackground) {
			int count = canvas.save();
			canvas.clipPath(shapePath());
			super.draw(canvas);
			canvas.restoreToCount(count);
		} else {
			super.draw(canvas);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = canvas.save();
		canvas.clipPath(shapePath());
		super.onDraw(canvas);
		canvas.restoreToCount(count);
		// The border is drawn after the clip is restored and reuses the path shapePath just built,
		// so its outer half is not cut away.
		if (borderWidth > 0)
			canvas.drawPath(shape, borderPaint);
	}

	/**
	 * 视图的形状，向内缩半个描边宽度，使描边完整显示
	 */
	private Path shapePath() {
		// Example: a 100x100 view with a 4 px border gets the rect 2..98, so the 4 px stroke
		// covers exactly 0..100.
		float inset = borderWidth / 2;
		rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
		shape.reset();
		if (oval)
			shape.addOval(rect, Path.Direction.CW);
		else
			shape.addRoundRect(rect, cornerRadius, cornerRadius,
					Path.Direction.CW);
		return shape;
	}
}
