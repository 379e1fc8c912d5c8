/*
 * Edits one profile field, chosen by the int "type" extra: 1 shows the motto box, 2 shows the name
 * box, and any other value shows neither. The incoming intent is reused as the result. On the "完成"
 * button the trimmed text is put back under the same key and returned with a result code equal to
 * type, then the screen finishes. Motto input is capped at 20 characters as the user types, and a
 * name must be non-empty and pass checkName before it is returned.
 */
package com.zalnenex.activity.person;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.util.MsgUtil;
import com.zalnenex.util.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 应用说明： 个人中心信息编辑
 */
public class PersonEditInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText etMotto;
	/**
	 * Defaults to -1 when the extra is absent; saving then sets no result and just finishes.
	 */
	private int type;
	/**
	 * Kept so the caller's original extras travel back with the edited value.
	 */
	private Intent intent;
	private EditText etName;
	private TextView tvNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_edit);
		intent = getIntent();
		type = intent.getIntExtra("type", -1);
		findViewById(R.id.back_view).setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.right_view);
		tv.setText("完成");
		tv.setTextColor(Color.parseColor("#ff8903"));
		tv.setOnClickListener(this);
		initUI(type);
	}

	private void initUI(int type) {
		switch (type) {
		case 1:
			((TextView) findViewById(R.id.title_view)).setText("我的格言");
			findViewById(R.id.ll_name).setVisibility(View.GONE);
			findViewById(R.id.ll_motto).setVisibility(View.VISIBLE);
			tvNum = (TextView) findViewById(R.id.tvNum);
			etMotto = (EditText) findViewById(R.id.etMotto);
			String motto = intent.getStringExtra("motto");
			if (!TextUtils.isEmpty(motto)) {
				etMotto.setText(motto);
				// Puts the cursor after the prefilled text and shows the starting count, e.g. a
				// 7-character motto shows "7/20".
				etMotto.setSelection(etMotto.getText().toString().length());
				tvNum.setText(etMotto.getText().toString().length() + "/20");
			}
			etMotto.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Pasting 25 characters warns the user and keeps the first 20. The setText
					// call fires this method again, but the length is then 20, so it does not
					// loop.
					if (s.length() > 20) {
						MsgUtil.toast(ctx, "请输入不超过20个字的格言!");
						etMotto.setText(s.subSequence(0, 20));
						etMotto.setSelection(etMotto.getText().toString()
								.length());
					}
					// Refreshes the counter on every change, including after truncation.
					tvNum.setText(etMotto.getText().toString().length() + "/20");

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			break;

		case 2:
			((TextView) findViewById(R.id.title_view)).setText("姓名");
			findViewById(R.id.ll_name).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_motto).setVisibility(View.GONE);
			etName = (EditText) findViewById(R.id.etName);
			String name = intent.getStringExtra("name");
			if (!TextUtils.isEmpty(name)) {
				etName.setText(name);
				etName.setSelection(etName.getText().toString().length());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_view:
			finish();
			break;
		case R.id.right_view:
			if (type == 2) {
				String name = etName.getText().toString();
				if (Util.isEmpty(name)) {
					MsgUtil.toast(ctx, "姓名不能为空！");
					// Breaking here skips finish(), so the user stays on the screen to correct the
					// name.
					break;
				}

				if (!checkName(name)) {
					MsgUtil.toast(ctx, "姓名只能为字母或者中文！");
					break;
				}

				// The name is validated as typed but stored trimmed.
				intent.putExtra("name", etName.getText().toString().trim());

				setResult(2, intent);

			} else if (type == 1) {
				intent.putExtra("motto", etMotto.getText().toString().trim());
				setResult(1, intent);
			}

			// Reached for every type once validation passes; an unknown type finishes without
			// setting a result.
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Returns true when Util.isChinese accepts the name; otherwise the whole name must be ASCII
	 * letters, e.g. "Li" passes and "Li3" fails.
	 */
	private boolean checkName(String name) {
		boolean res = true;
		if (!Util.isChinese(name)) {
			// 创建 Pattern 对象
			Pattern p = Pattern.compile("[a-zA-Z]+");
			// 现在创建 matcher 对象
			Matcher m = p.matcher(name);
			if (!m.matches()) {
				res = false;
			}
		}
		return res;
	}
}
