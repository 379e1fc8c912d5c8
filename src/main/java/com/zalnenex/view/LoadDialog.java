/*
 * A dialog shows the load_bg image spinning with the load_anim animation at constant speed. With
 * the three-argument constructor, cancelling the dialog (for example with back) finishes the host
 * activity while isFinish is true. Whether a touch outside closes it is applied on each show from
 * isDismissOnTouchOutside.
 */
package com.zalnenex.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.zalnenex.activity.R;

public class LoadDialog extends Dialog {
	
	private Context context;
	/**
	 * Only the cancel listener of the three-argument constructor reads this flag; the one-argument
	 * constructor never finishes the activity.
	 */
	private boolean isFinish = true;
	private boolean isDismissOnTouchOutside = false;//默认不能点击外部取消
	
	public LoadDialog(Context context) {
		super(context);
		this.context = context;
	}

	public LoadDialog(final Context context , int theme ,int dlgMsg) {
        super(context,theme);
        this.context = context;
        setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				if (isFinish) {
					((Activity)context).finish();
				}
			}
		});
    }
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	@Override
	public void show() {
		super.show();
		// The setting is applied after every show, so calling setDismissOnTouchOutside takes
		// effect at the next show.
		setCanceledOnTouchOutside(isDismissOnTouchOutside);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView imgView = new ImageView(context);
        imgView.setBackgroundResource(R.drawable.load_bg);
        
        // The content view is built in onCreate, which runs on the first show.
        setContentView(imgView);
        showAnimation(imgView);
	}
	
	public void showAnimation(ImageView imgView){
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.load_anim);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the animation speed constant, with no easing at the ends.
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            imgView.startAnimation(operatingAnim);
        }
    }

	public boolean isFinish() {
		return isFinish;
	}

	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}

	public boolean isDismissOnTouchOutside() {
		return isDismissOnTouchOutside;
	}

	public void setDismissOnTouchOutside(boolean isDismissOnTouchOutside) {
		this.isDismissOnTouchOutside = isDismissOnTouchOutside;
	}
	
	
	
}
