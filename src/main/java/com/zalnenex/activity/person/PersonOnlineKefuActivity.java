/*
 * Runs a customer-feedback form with name, phone and message fields. Send checks the fields in
 * order and stops at the first failure with a toast; valid input is posted with the cached user
 * id. A reply clears the form, an error keeps it, and each shows a toast. A text watcher on the
 * message keeps a character counter up to date, and the title bar links to a FAQ screen and a
 * phone dialer.
 */
package com.zalnenex.activity.person;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.http.OnlineSaveRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.MsgUtil;
import com.zalnenex.util.Util;
import com.loopj.android.http.RequestParams;

public class PersonOnlineKefuActivity extends BaseActivity implements View.OnClickListener,HttpCallback,TextWatcher{

    //在线客服
    
    private EditText input_phone;//手机输入框
    private EditText input_name;//姓名输入框
    private EditText input_content;//内容编辑框
    private ImageView img_call;//打电话
    private TextView send;//发送按钮
    /**
     * Character counter under the message, rewritten on every content change.
     */
    private TextView number;//小字
    
    private ImageView back;
    private TextView title;
    private TextView right;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_kefu2);
        initView();
    }

    private void initView() {
        back=(ImageView) findViewById(R.id.back_view);
        title=(TextView) findViewById(R.id.title_view);
        right=(TextView) findViewById(R.id.right_text_view);
        
        input_phone=(EditText) findViewById(R.id.online_kefu_phone);
        input_name=(EditText) findViewById(R.id.online_kefu_name);
        input_content=(EditText) findViewById(R.id.online_kefu_callback_content);
        img_call=(ImageView) findViewById(R.id.online_kefu_img);
        send=(TextView) findViewById(R.id.online_kefu_send);
        number=(TextView) findViewById(R.id.online_kefu_callback_number);
        
        back.setOnClickListener(this);
        title.setText("在线客服");
        right.setText("常见问题");
        right.setOnClickListener(this);
        send.setOnClickListener(this);
        img_call.setOnClickListener(this);
        input_content.addTextChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
        case R.id.back_view:
            finish();
            break;
        // Opened by action string alone, so some activity must declare a matching intent filter,
        // or startActivity throws ActivityNotFoundException.
        case R.id.right_text_view:
            //个人中心常见问题
            intent=new Intent();
            intent.setAction("activity.coach.personseeproblemactivity");
            startActivity(intent);
            break;
        case R.id.online_kefu_img:
            //拨打电话
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"));
            startActivity(intent);
            break;
        case R.id.online_kefu_send:
            String name=input_name.getText().toString();
            String mobile=input_phone.getText().toString();
            String content=input_content.getText().toString();
            // Checks run in the order name, mobile, mobile format, content; each `break` leaves
            // the switch, so nothing is sent after the first failure.
            if (TextUtils.isEmpty(name)) {
                MsgUtil.toast(this, "姓名不能为空");
                break;
            }
            if (TextUtils.isEmpty(mobile)) {
                MsgUtil.toast(this, "手机号码不能为空");
                break;
            }
            
            if (!Util.isMobileNo(mobile)) {
                MsgUtil.toast(this, "手机号码格式不正确");
                break;
            }
            
            if (TextUtils.isEmpty(content)) {
                MsgUtil.toast(this, "在线反馈不能为空");
                break;
            }
            sendOnlineRequest(name,mobile,content);
            break;
        default:
            break;
        }
        
    }

    /**
     * Builds a new request on each send, with backCode 1 and a fixed type of 1.
     */
    private void sendOnlineRequest(String name, String mobile, String content) {
       OnlineSaveRequest request=new OnlineSaveRequest(this, 1, this);
       RequestParams p=new RequestParams();
       p.put("send_id", InfCache.init(PersonOnlineKefuActivity.this).getUserId());
       p.put("sender", name);
       p.put("phone", mobile);
       p.put("comment", content);
       p.put("type", 1);
       request.start("wsCoach/saveAskComp", R.string.action_settings, p);
    }

    /**
     * Clearing the message fires the text watcher, which resets the counter to "0/140".
     */
    @Override
    public void onHttpSuccess(int backCode, UIResponse data) {
        MsgUtil.toast(this, "提交成功");
        input_name.setText("");
        input_phone.setText("");
        input_content.setText("");
    }

    @Override
    public void onHttpError(int backCode) {
        MsgUtil.toast(this, "提交失败");
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
            int arg3) {
        
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        // Reads the field's full length rather than the arguments; for example, 25 characters
        // shows "25/140".
        number.setText(input_content.getText().length()+"/140");
    }

}
