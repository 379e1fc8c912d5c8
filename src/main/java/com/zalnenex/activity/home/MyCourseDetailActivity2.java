/*
 * Shows one finished lesson, picked by the "s_order" extra, and lets the coach evaluate the
 * student. onCreate reads the extras, binds the views, puts an adapter on evaTempletVOs and
 * requests the lesson detail. When the detail arrives, setData fills the fields and setView picks
 * a mode. If the order already has template ids or text, the evaluation is shown read-only.
 * Otherwise the templates are requested, the text box and grid are enabled, and tapping a template
 * toggles it in iaLists. Submitting sends the filtered text and the selected ids. Success shows a
 * dialog; closing it flags the history list for reload and opens the home screen.
 */
package com.zalnenex.activity.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.activity.home.adapter.EvaTempleAdatper;
import com.zalnenex.cons.Cons;
import com.zalnenex.http.MyCourseDetailRequest;
import com.zalnenex.http.MyCourseDetailRequest2;
import com.zalnenex.http.base.CommonRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.CourseDetailVO;
import com.zalnenex.http.response.EvaTempletVO;
import com.zalnenex.util.ImgUtil;
import com.zalnenex.util.MsgUtil;
import com.zalnenex.util.Util;
import com.zalnenex.view.InScrollGridView;
import com.zalnenex.view.MyDialog;
import com.zalnenex.view.circleimg.RoundedImageView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 教练课程详情
 */
public class MyCourseDetailActivity2 extends BaseActivity implements View.OnClickListener,HttpCallback{
	
	RoundedImageView head_view;
	InScrollGridView gridview;
	EditText order_detail_et;
	TextView order_detail_startclass,gridview_text,order_detail_et_text;
	/**
	 * iaIdList holds the ids of the selected templates joined by commas. It stays null until a
	 * template is first tapped.
	 */
	String  iaIdList,s_order;
	private int order_type;
	List<EvaTempletVO> evaTempletVOs=new ArrayList<EvaTempletVO>();
	private EvaTempleAdatper mAdapter;
	/**
	 * The selected templates, kept in the order they were tapped. They mirror the items whose
	 * mIsAttention is 1.
	 */
	private ArrayList<EvaTempletVO> iaLists = new ArrayList<EvaTempletVO>();
	
	CourseDetailVO vo;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() returns null when the intent has no extras, which would throw here. getInt
		// gives 0 when "order_type" is missing.
		s_order=getIntent().getExtras().getString("s_order");
		order_type=getIntent().getExtras().getInt("order_type");
		setContentView(R.layout.activity_mycourse_detail_end);
		initView();
		initData();
		sendRequest();
	}
	
	private void initData() {
		// The adapter holds this list object itself. setView later points the field at a new list
		// and calls this method again, so the grid gets an adapter over that new list.
		mAdapter=new EvaTempleAdatper(this, evaTempletVOs);
		gridview.setAdapter(mAdapter);
		
	}

	private void initView() {
		((TextView)findViewById(R.id.title_view)).setText("上课结束");
		head_view=(RoundedImageView) findViewById(R.id.head_view);
		order_detail_startclass=(TextView) findViewById(R.id.order_detail_startclass);
		order_detail_startclass.setOnClickListener(this);
		gridview=(InScrollGridView) findViewById(R.id.gridview);
		order_detail_et=(EditText) findViewById(R.id.order_detail_et);
		order_detail_et_text=(TextView) findViewById(R.id.order_detail_et_text);
		findViewById(R.id.course_detail_message).setOnClickListener(this);
		findViewById(R.id.course_detail_phone).setOnClickListener(this);
		gridview_text=(TextView) findViewById(R.id.gridview_text);
	}
	
	/**
	 * Selecting ids 3 and then 7 gives iaIdList "3,7"; removing all of them gives "". The
	 * separator is left off after the last item only.
	 */
	private void setIaList() {
		StringBuilder iaName = new StringBuilder();
		StringBuilder iaId = new StringBuilder();
		for (int i = 0; i < iaLists.size(); i++) {
			if (i != iaLists.size() - 1) {
				iaName.append(iaLists.get(i).getContetn());
				iaName.append("、");
				iaId.append(iaLists.get(i).getId());
				iaId.append(",");
			}else {
				iaName.append(iaLists.get(i).getContetn());
				iaId.append(iaLists.get(i).getId());
			}
		}
		iaIdList = iaId.toString();
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.course_detail_message:
			// vo is set only when the detail reply arrives with data; before that, or after a failed
			// or empty reply, both taps only show the empty-number toast.
			if(vo == null || Util.isEmpty(vo.getMobile_no())){
				MsgUtil.toast(this, "手机号码不能为空！");
			}else {
				sendMessage();
			}
			break;
		case R.id.course_detail_phone:
			if(vo == null || Util.isEmpty(vo.getMobile_no())){
				MsgUtil.toast(this, "手机号码不能为空！");
			}else {
				call();
			}
			break;
		case R.id.order_detail_startclass:
			// At least one template must be selected; the text is optional.
			if(iaLists.size()==0) {
				MsgUtil.toast(this, "请选择您对学员的印象!");
			}else {
				sendRequest3();
			}
			break;
		}
		
	}
	
	private void call() {//拨号：
		// ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
		Intent phoneIntent =new Intent(Intent.ACTION_DIAL,
				Uri.parse("tel:" + vo.getMobile_no()));  
        //启动
        startActivity(phoneIntent);
	}
	
	private void sendMessage() {//发信息
		// The "smsto:" URI opens a messaging app addressed to the number.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+vo.getMobile_no()));    
		startActivity(intent);
	}

	/**
	 * 请求课程详情
	 */
	public void sendRequest() {
		// The literal back code 4 is what `case 4` in onHttpSuccess matches.
		MyCourseDetailRequest request=new MyCourseDetailRequest(this,4,this);
		RequestParams params=new RequestParams();
		params.put("s_order", s_order);
		request.start("messageTwo/getCoachOrderDetail", R.string.account_hint_text, params);
	}
	
	/**
	 * 请求下课评价模板
	 */
	public void sendRequest2() {
		// The templates in the reply are appended to the grid list in onHttpSuccess.
		MyCourseDetailRequest2 request=new MyCourseDetailRequest2(this,MyCourseDetailRequest2.LIST_BACK_CODE,this);
		RequestParams params=new RequestParams();
		request.start("messageTwo/edtemplet", R.string.account_hint_text, params);
	}
	
	//过滤表情emog
	public static String filter(String character) {
		// Every character outside the class becomes a space. The class keeps ASCII letters and
		// digits, CJK ideographs in U+4E00–U+9FA5, the listed punctuation, and "(" and ")", which
		// are literal inside brackets. So "ok😀!" becomes "ok !", and a line break also becomes a
		// space.
		return character.replaceAll("[^(a-zA-Z0-9\\u4e00-\\u9fa5\\?\\？\\!\\！\\~\\.\\。\\,\\，\\:\\：\\、)]", " ");
	}
	
	/**
	 * 课程评价
	 */
	public void sendRequest3() {
		CommonRequest request=new CommonRequest(this,CommonRequest.COMMON_CODE,this);
		RequestParams params=new RequestParams();
		params.put("s_order", s_order);
		// Empty text is still sent, as "", together with the ids.
		if (!Util.isEmpty(order_detail_et.getText().toString())) {
			Log.e("Fly", "==过滤后的内容=="+filter(order_detail_et.getText().toString()));
			params.put("evaluation_content", filter(order_detail_et.getText().toString()));
		}else {
			params.put("evaluation_content", "");
		}
		params.put("evaltletIds", iaIdList);
		request.start("messageTwo/submitStEval", R.string.account_hint_text, params);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case 4:
			if (data.getData()!=null) {
				vo=(CourseDetailVO) data.getData();
				setData();
			}else {
				MsgUtil.toast(this, "暂无数据");
			}
			break;
		case MyCourseDetailRequest2.LIST_BACK_CODE:
			if (data.getData()!=null) {
				List<EvaTempletVO> list=(List<EvaTempletVO>) data.getData();
				if(list!=null&&list.size()>0){
					evaTempletVOs.addAll(list);
					mAdapter.notifyDataSetChanged();
				}else {
					MsgUtil.toast(this, "暂无评价模板");
				}
			}else {
				MsgUtil.toast(this, "暂无数据");
			}
			break;
		case CommonRequest.COMMON_CODE:
			// Any code other than 200 does nothing visible.
			if(data!=null&&data.getCode()==200){
				showCancelSuccessDialog();
			}
			break;
		}
			
	}
	
	private void showCancelSuccessDialog(){
		final MyDialog dialog= new MyDialog(this, R.style.dialog_style);
		dialog.setContentView(R.layout.dialog_order_detail_eva_success_layout);
		dialog.setCanceledOnTouchOutside(true); 
		dialog.setCancelable(true);
		dialog.show();
		
		ImageView dialog_close=(ImageView) dialog.findViewById(R.id.dialog_close);
		TextView dialog_qupingjia=(TextView) dialog.findViewById(R.id.dialog_qupingjia);
		dialog_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog_qupingjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// Both dialog buttons only dismiss, and so do Back and a touch outside. Every way of
		// closing ends here, setting the history reload flag and starting the home screen as a new
		// task.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override public void onDismiss(DialogInterface dialog) {
				Cons.COURSE_HISTORY_LIST_RELOAD=true;
				Intent intent=new Intent("activity.coach.homeactivity2");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				
			}
		});
	}
	
	private void setData() {
		ImageLoader.getInstance().displayImage(vo.getUser_picture(), head_view,ImgUtil.getOptions(R.drawable.person_default_logo2));
		((TextView)findViewById(R.id.name_view)).setText(vo.getReal_name());
		((TextView)findViewById(R.id.hour_view)).setText(vo.getOrder_hours()+"小时");
		((TextView)findViewById(R.id.Jk_type_view)).setText(vo.getCar_type());
		// A category outside 1–4 leaves kemu_view unchanged.
		switch (vo.getCategory()) {
		case 1:
			((TextView)findViewById(R.id.kemu_view)).setText("科目一");
			break;
		case 2:
			((TextView)findViewById(R.id.kemu_view)).setText("科目二");
			break;
		case 3:
			((TextView)findViewById(R.id.kemu_view)).setText("科目三");
			break;
		case 4:
			((TextView)findViewById(R.id.kemu_view)).setText("科目四");
			break;
		}
		if (!Util.isEmpty(vo.getStu_plan())) {
			((TextView)findViewById(R.id.course_detail_plan)).setText(vo.getStu_plan());
			
		} 
		// order_type 2 replaces any plan text with "无".
		if (order_type==2) {
			((TextView)findViewById(R.id.course_detail_plan)).setText("无");
		}
		if (!Util.isEmpty(vo.getReal_name())) {
			((TextView)findViewById(R.id.name_view)).setText(vo.getReal_name());
		}
		setView();
	}
	
	
	private void setView() {
		// The order counts as already evaluated when it has template ids or non-empty text. In
		// that case everything is made read-only, and the text box is hidden when there is no
		// text.
		if ((vo.getEvaltletIds()!=null&&vo.getEvaltletIds().size()>0)||!Util.isEmpty(vo.getEvaluation_content())) {
			gridview_text.setText("我给TA的评语：");
			order_detail_et.setEnabled(false);
			order_detail_et_text.setVisibility(View.INVISIBLE);
			order_detail_startclass.setVisibility(View.INVISIBLE);
			gridview.setEnabled(false);
			if(Util.isEmpty(vo.getEvaluation_content())){
				order_detail_et.setVisibility(View.INVISIBLE);
			}else {
				order_detail_et.setVisibility(View.VISIBLE);
				order_detail_et.setText(vo.getEvaluation_content());
				order_detail_et.setBackgroundColor(getResources().getColor(R.color.transparent));
				order_detail_et.setTextColor(getResources().getColor(R.color.eva_color));
			}
			
			// A new list is made and initData is called again, so the grid shows the stored
			// templates. No item click listener is set in this branch.
			evaTempletVOs=new ArrayList<EvaTempletVO>();
			evaTempletVOs.addAll(vo.getEvaltletIds());
			initData();
		}else {
			// Editable mode: the template reply is added to the list the adapter already holds.
			sendRequest2();
			gridview_text.setText("请选择您对学员的印象：");
			order_detail_et.setEnabled(true);
			order_detail_et_text.setVisibility(View.VISIBLE);
			order_detail_startclass.setVisibility(View.VISIBLE);
			gridview.setEnabled(true);
			
			order_detail_et.addTextChangedListener(new TextWatcher() {
				@Override public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// This only shows the count, for example 12 characters gives "12/50字".
					order_detail_et_text.setText(s.length() + "/" + "50字");
				}
				@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override	public void afterTextChanged(Editable s) {}
			});
			
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					int attention=0;
					// Tapping toggles mIsAttention: 0 becomes 1 and the item is added to iaLists;
					// anything else becomes 0 and the item is removed with equals(). The id string
					// is then rebuilt and the grid redrawn.
					if (evaTempletVOs.get(position).getmIsAttention() == 0) {
						attention = 1;
						evaTempletVOs.get(position).setmIsAttention(attention);
						iaLists.add(evaTempletVOs.get(position));
					} else {
						attention = 0;
						evaTempletVOs.get(position).setmIsAttention(attention);
						iaLists.remove(evaTempletVOs.get(position));
					}
					setIaList();
					mAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public void onHttpError(int backCode) {
		// All three requests share this toast, and none is retried.
		MsgUtil.toast(this, "请求服务器失败！");
	}
}
