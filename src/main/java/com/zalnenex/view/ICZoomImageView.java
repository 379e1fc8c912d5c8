/*
 * Shows a bitmap through an image matrix that the user can pan with one finger and pinch-zoom,
 * while cover keeps the image filling the shared ICImageBorderView frame. Setting a bitmap or
 * padding only marks fitPending and requests layout. onLayout then resets the matrix and fits the
 * image once the view has a size. clip renders the view and cuts out exactly the frame rectangle.
 */
package com.zalnenex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可拖动、双指缩放的图片，始终盖满证件框(见 ICImageBorderView)；clip() 截出框内的部分
 */
public class ICZoomImageView extends ImageView {

	/**
	 * Must equal the padding given to the ICImageBorderView overlay, since both derive the frame
	 * from it.
	 */
	private int mHorizontalPadding;
	private Matrix matrix = new Matrix();
	/**
	 * 图片换了或大小变了，下次布局时重新放好
	 */
	private boolean fitPending = true;
	/**
	 * Last touch position, refreshed on every event so each move translates by the distance since
	 * the previous event.
	 */
	private float lastX, lastY;
	private ScaleGestureDetector scaleDetector;

	public ICZoomImageView(Context context) {
		super(context);
		// The MATRIX scale type is what makes setImageMatrix take effect.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
						detector.getFocusY());
				// Re-clamps after each pinch step so the image never shrinks below the frame or
				// leaves a gap inside it.
				cover(false);
				return true;
			}
		});
	}

	public void setHorizontalPadding(int mHorizontalPadding) {
		this.mHorizontalPadding = mHorizontalPadding;
		fitPending = true;
		requestLayout();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitPending = true;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Skipped until a drawable exists and the view has a width, since cover divides by the
		// image size.
		if ((changed || fitPending) && getDrawable() != null && getWidth() > 0) {
			fitPending = false;
			matrix.reset();
			cover(true);
		}
	}

	/**
	 * 图片在屏幕上的位置
	 */
	private RectF imageRect() {
		RectF image = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		matrix.mapRect(image);
		return image;
	}

	/**
	 * 缩放到刚好盖满证件框并居中(fit)，或拖动、缩放后放大到至少盖满再移回框内
	 */
	private void cover(boolean fit) {
		Rect frame = ICImageBorderView.frame(getWidth(), getHeight(), mHorizontalPadding);
		RectF image = imageRect();
		// Factor needed for the image to cover the frame: a 480x400 image over a 960x558 frame
		// gives max(2.0, 1.395) = 2.0, making it 960x800.
		float scale = Math.max(frame.width() / image.width(), frame.height() / image.height());
		// When not fitting, a factor below 1 is ignored, so a user zoom beyond the minimum is
		// kept; only an image smaller than the frame is enlarged.
		if (fit || scale > 1) {
			matrix.postScale(scale, scale, image.centerX(), image.centerY());
			image = imageRect();
		}
		if (fit) {
			matrix.postTranslate(frame.exactCenterX() - image.centerX(), frame.exactCenterY() - image.centerY());
		} else {
			// The image is at least as large as the frame here, so at most one edge per axis lies
			// inside it; that edge is moved back to the frame's edge.
			float dx = image.left > frame.left ? frame.left - image.left
					: image.right < frame.right ? frame.right - image.right : 0;
			float dy = image.top > frame.top ? frame.top - image.top
					: image.bottom < frame.bottom ? frame.bottom - image.bottom : 0;
			matrix.postTranslate(dx, dy);
		}
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return false;
		}
		scaleDetector.onTouchEvent(event);
		// One-finger drags pan only while no pinch is running, so the two gestures never move the
		// matrix at the same time.
		if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()
				&& event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			cover(false);
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	/**
	 * 框内的图；还没有图或没布局时为 null
	 */
	public Bitmap clip() {
		if (getDrawable() == null || getWidth() == 0) {
			return null;
		}
		// Draws the whole view at its current size and matrix, then crops the frame rectangle from
		// that snapshot.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		Rect frame = ICImageBorderView.frame(getWidth(), getHeight(), mHorizontalPadding);
		return Bitmap.createBitmap(bitmap, frame.left, frame.top, frame.width(), frame.height());
	}
}
