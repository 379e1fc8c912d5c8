/*
 * A full-size zoom image view lies under a full-size border view, and both share one horizontal
 * padding, so the border frames the area that clip() cuts from the zoom view. The padding is
 * (screen width − 300dp in pixels) / 2. For example, at density 2 needWidth becomes 600 px, and on
 * a 1080 px wide screen the padding is 240 on each side.
 */
package com.zalnenex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ICImageLayout extends RelativeLayout
{
	private ICZoomImageView icZoomImageView;
	private ICImageBorderView icImageBorderView;
	/**
	 * 底片的内边距
	 **/
	private int mHorizontalPadding ;

	/**
	 * The value starts as 300 dp and the constructor overwrites it with the same width in pixels.
	 */
	private int needWidth = 300;
	
	public ICImageLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		icZoomImageView = new ICZoomImageView(context);
		icImageBorderView = new ICImageBorderView(context);

		android.view.ViewGroup.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(icZoomImageView, lp);
		// The border view is added second, so it is drawn on top of the image.
		this.addView(icImageBorderView, lp);
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		int windowWidth = dm.widthPixels;
		
		needWidth = (int) (TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, needWidth, dm));
		
		mHorizontalPadding = (windowWidth - needWidth) / 2 ;
		

		icZoomImageView.setHorizontalPadding(mHorizontalPadding);

		icImageBorderView.setHorizontalPadding(mHorizontalPadding);

	}

	/**
	 * Both children are kept at the same padding so the frame and the clip area stay aligned.
	 */
	public void setHorizontalPadding(int mHorizontalPadding)
	{
		this.mHorizontalPadding = mHorizontalPadding;
		icZoomImageView.setHorizontalPadding(mHorizontalPadding);
		icImageBorderView.setHorizontalPadding(mHorizontalPadding);
	}
	
	public void setImageBitmap(Bitmap bm)
	{
		icZoomImageView.setImageBitmap(bm);
		// 这里一定要调用该方法，重新绘制边框，否则默认的是一个全屏的边框view
		icImageBorderView.setHorizontalPadding(mHorizontalPadding);
	}
	
	public Bitmap clip()
	{
		// The clipping itself is done by the zoom view, which uses its own copy of the padding.
		return icZoomImageView.clip();
	}

}
