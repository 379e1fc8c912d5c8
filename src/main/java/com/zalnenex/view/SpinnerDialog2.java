/*
 * Shows a bottom-anchored dialog with one wheel of labels chosen by type: 40 driving-years labels
 * for 0, 30 training-years labels for 1, and two gender labels for 3. A caller may call setYear
 * before showing to preselect an index; otherwise onCreate selects index 0 through initData. As
 * the wheel turns, the changing listener copies the centred label into selectYear and restyles the
 * item views so the centred one is large and dark. The scroll-finished listener repeats that
 * styling once the wheel settles. The confirm button hands selectYear to the OnChooseListener, and
 * either button dismisses the dialog.
 */
package com.zalnenex.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.view.wheelview.AbstractWheelTextAdapter2;
import com.zalnenex.view.wheelview.OnWheelChangedListener;
import com.zalnenex.view.wheelview.OnWheelScrollListener;
import com.zalnenex.view.wheelview.WheelView;

import java.util.ArrayList;

/**
 * 滚轮选择对话框，内容由type决定(0:驾龄, 1:驾培教龄, 3:性别)
 */
public class SpinnerDialog2 extends Dialog implements View.OnClickListener {

	private Context context;
    private WheelView wvYear;
    private CalendarTextAdapter mYearAdapter;
    private ArrayList<String> arry_years = new ArrayList<String>();
    private TextView btnSure;
    private TextView btnCancel;
    private String selectYear;

    //设置字体
    private int maxTextSize = 28;
    private int minTextSize = 18;
    private boolean issetdata = false;
    /**
     * An index into arry_years, not a calendar year: setYear(0) selects the first entry, for
     * example "1年驾龄". Set only by setYear. It is passed to the adapter and the wheel, so it must
     * lie within the list built by initYears.
     */
    private int currentYear = 0;
    private int type = 0;

    /**
     * type decides both the labels built by initYears and the tip shown by initTip, and it cannot
     * be changed after construction.
     */
    public SpinnerDialog2(Context context,int type) {
        super(context, R.style.customPopUpDialogTheme);
        this.context = context;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bottom gravity with a MATCH_PARENT width and a WRAP_CONTENT height makes the dialog a
        // full-width strip along the screen's lower edge.
        Window theWindow = this.getWindow();
        theWindow.setGravity(Gravity.BOTTOM);
        setContentView(R.layout.dialog_myinfo_chooseyear);
        WindowManager.LayoutParams lp = theWindow.getAttributes();
        theWindow.setAttributes(lp);
        theWindow.setBackgroundDrawable(new BitmapDrawable());
        theWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);

        wvYear = (WheelView) findViewById(R.id.wv_birth_year);
        btnSure = (TextView)findViewById(R.id.btn_myinfo_sure);
        btnCancel = (TextView)findViewById(R.id.btn_myinfo_cancel);
        setCanceledOnTouchOutside(true);
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Runs only when setYear was not called earlier, so a caller's preselection survives. For
        // example, setYear(5) on type 0 opens the wheel on index 5 with selectYear already "6年驾龄".
        if(!issetdata)initData();
        // initYears must fill arry_years before the adapter is built, because the adapter keeps
        // this same list and reads its size and items from it.
        initYears(type);
        initTip(type);
        mYearAdapter = new CalendarTextAdapter(context, arry_years, currentYear, maxTextSize, minTextSize);
        wvYear.setVisibleItems(5);
        wvYear.setViewAdapter(mYearAdapter);
        wvYear.setCurrentItem(currentYear);

        wvYear.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            	// Reads the label at the wheel's current item, not at newValue, and stores it as
            	// the value that confirm will report.
            	String currentText = (String)mYearAdapter.getItemText(wheel.getCurrentItem());
                selectYear = currentText;
                setTextviewSize(currentText, mYearAdapter);
            }
        });

        wvYear.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {}
            @Override
            public void onScrollingFinished(WheelView wheel) {
            	String currentText = (String)mYearAdapter.getItemText(wheel.getCurrentItem());
            	setTextviewSize(currentText, mYearAdapter); 
            }
        });

    }

    /********
     * 根据类型显示提示
     * @param type
     */
    private void initTip(int type){
        // For type 3 the tip container keeps the visibility set by the layout. Any type other than
        // 0, 1 or 3 shows the container without setting its text.
        if(type!=3){
            findViewById(R.id.ll_tip).setVisibility(View.VISIBLE);
            if(type==0)
                ((TextView)findViewById(R.id.tvTip)).setText("温馨提醒:驾龄必须与您的驾驶证相符噢!");
            else if(type==1)
                ((TextView)findViewById(R.id.tvTip)).setText("温馨提醒:陪练可不填写!");
        }
    }

    public void initData(){
        setYear(0);
    }

    /**
     * Maps an index to the label that initYears puts at that index: for type 0, index 4 gives
     * "5年驾龄". For type 3, only 0 and 1 set a label, and type 2 never changes selectYear. Setting
     * issetdata stops onCreate from resetting the index to 0.
     */
    public  void setYear(int year){
        switch (type){
            case 0:
                this.selectYear=(year+1)+"年驾龄";
                break;
            case 1:
                this.selectYear=(year+1)+"年驾培教龄";
                break;
            case 2:

                break;
            case 3:
                if(year==0)
                    this.selectYear="男";
                else if(year==1)
                    this.selectYear="女";
                break;
        }
        issetdata = true;
        currentYear = year;

    }

    /**
     * Counting starts at 1, so entry i is the label for i+1. Type 2 and unknown types leave the
     * list empty.
     */
    public void initYears(int type){
        if(type == 0){
            for (int i = 1; i<=40; i++) {
                arry_years.add(i+"年驾龄");
            }
        }else if(type ==1){
            for (int i = 1; i<=30; i++) {
                arry_years.add(i+"年驾培教龄");
            }
        }else if(type==3){
            arry_years.add("男");
            arry_years.add("女");
        }

    }

    /**
     * Stays null until setChooseListener is called; in that case confirm only dismisses.
     */
    private OnChooseListener onChooseListener;
    public interface OnChooseListener{
        void onClick(String year);
    }
    public void setChooseListener(OnChooseListener onChooseListener){
        this.onChooseListener = onChooseListener;
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button reports selectYear, which holds the last label set by setYear or
        // by the wheel. Cancel dismisses without reporting anything.
        if(v==btnSure){
            if(onChooseListener!=null)
                onChooseListener.onClick(selectYear);
        }
        dismiss();
    }

    /**
     * 设置字体大小
     * @param curriteItemText
     * @param adapter
     */
    public void setTextviewSize(String curriteItemText, CalendarTextAdapter adapter) {
        // Walks the item views the adapter holds and picks the highlighted one by comparing text.
        // Labels are unique within each type's list, so at most one view gets the large dark
        // style.
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            String currentText = textvew.getText().toString();
            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(maxTextSize);
                textvew.setTextColor(Color.parseColor("#292929"));
            } else {
                textvew.setTextSize(minTextSize);
                textvew.setTextColor(Color.parseColor("#959595"));
            }
        }
    }


     /**
     * 滚轮Adapter
     */
    private class CalendarTextAdapter extends AbstractWheelTextAdapter2 {
        ArrayList<String> list;

        /**
         * Item views come from item_birth_year, and their text is put into the tempValue view.
         */
        protected CalendarTextAdapter(Context context, ArrayList<String> list, int currentItem, int maxsize, int minsize) {
            super(context, R.layout.item_birth_year, 0, currentItem, maxsize, minsize);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index) + "";
        }
    }


}
