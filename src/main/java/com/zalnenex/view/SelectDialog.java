/*
 * An alert dialog lists the strings from setItems as rows, one view per item. Tapping row i calls
 * SelectListener.onSelect(backCode, i) and closes the dialog, so a single listener can tell
 * several dialogs apart by backCode. The rows are built in onCreate, so setItems must be called
 * before the first show. show stretches the window to the full screen width.
 */
package com.zalnenex.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.util.ScreenUtil;

public class SelectDialog extends AlertDialog {

	private Context context;
	
	private SelectListener callback;
	
	private int backCode ;
	
	private String[] items;
	
	public SelectDialog(Context context ,SelectListener callback,int backCode) {
		super(context);
		this.context = context;
		this.callback = callback;
		this.backCode = backCode;
	}
	
	public void setItems(String[] items) {
		this.items = items;
	}
	
	@Override
	public void show() {
		super.show();
		int width = ScreenUtil.getScreenWidth(context);
		// setLayout is called after super.show(), once the dialog's window has been created and
		// configured.
		getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_dialog);
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.item_layout);
		LayoutInflater inflate = LayoutInflater.from(context);
		
		// A null or empty items array leaves the list area empty.
		if (items!=null && items.length>0) {
			for (int i = 0;i<items.length;i++) {
				String item = items[i];
				View view = inflate.inflate(R.layout.select_dialog_item, null);
				TextView itemTxt = (TextView) view.findViewById(R.id.item_txt);
				itemTxt.setText(item);
				// The divider is hidden on the last row only; with three items, only row index 2
				// loses it.
				if (i+1 == items.length) {
					view.findViewById(R.id.items_line).setVisibility(View.GONE);
				}
				setClick(view, backCode, i);
				layout.addView(view);
			}
		}
		
		
	}

	private void setClick(View view,final int backCode,final int position){
		view.findViewById(R.id.item_txt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null callback a tap does nothing and the dialog stays open.
				if (callback != null) {
					callback.onSelect(backCode,position);
					dismiss();
				}
			}
		});
	}
	
	public interface SelectListener {
		public void onSelect(int backCode,int position);
	}
	
}
