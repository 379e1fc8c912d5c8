/*
 * Lets the user edit a profile in one screen: a phone number confirmed by an SMS code, an optional
 * email, a new avatar and an optional password change, all sent together in one update request.
 * Pressing next checks the phone and email fields, then hides the profile views and shows the
 * password layout, whose update button builds the request from whichever fields are filled. The
 * avatar comes from the gallery or the camera, passes through the system crop activity, is shown
 * in the head view, and is read back from a file as Base64 into picStr for the next update. HTTP
 * callbacks tell the two requests apart by back code: 0 for the verify-code request and 1 for the
 * update.
 */
package com.zalnenex.activity.system.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseFragment;
import com.zalnenex.http.SendVerifyRequest;
import com.zalnenex.http.UpdatePwdRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.FileUtil;
import com.zalnenex.util.ImgUtil;
import com.zalnenex.util.MsgUtil;
import com.zalnenex.util.SDCardUtil;
import com.zalnenex.util.StringUtils;
import com.zalnenex.util.Util;
import com.zalnenex.view.SelectDialog;
import com.zalnenex.view.SelectDialog.SelectListener;
import com.zalnenex.view.circleimg.CircularImage;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 	个人设置
 */
public class PersonSettingFragment extends BaseFragment implements OnClickListener,HttpCallback,SelectListener{
	
	private View view;
	/**
	 * The number the last code was requested for. The next step checks that the field still
	 * matches it.
	 */
	private String mobile  = null;
	private TextView send_verify_view;
	//相册 
	public static final int PHOTO_FROM_SDCARD = 9;
	//有摄像头，拍照获取相片
	public static final int PHOTO_FROM_CAMERA = 10;
	//图片裁剪
	public static final int PHOTO_CUT = 11;
	/**
	 * Back code given to the select dialog, so that onSelect sends only this dialog's choice to
	 * the image picker.
	 */
	public static final int HEAD_ICON_CODE = 8;
	/**
	 * For the camera, the MediaStore row the camera writes into. For the gallery, the picked Uri.
	 * doPhoto reads it in both cases.
	 */
	private Uri photoUri;
	private SDCardUtil sdUtil;
	/**
	 * Becomes true only after a code-send request succeeds. It gates the next step and decides
	 * which number sendUpdatePwd sends.
	 */
	private boolean isSendVerify;
	/**
	 * Base64 of the cropped avatar. It stays null until a crop has been read back, and is sent
	 * only when non-blank.
	 */
	private String picStr;
	/**
	 * Static, so the last decoded crop outlives this fragment instance.
	 */
	public static Bitmap photo = null;
	
	/**
	 * Countdown in seconds. run lowers it once per tick and sets it back to 60 when it reaches 0.
	 */
	private int time = 60;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_seting, null);
		
		view.findViewById(R.id.update_view).setOnClickListener(this);
		view.findViewById(R.id.head_view).setOnClickListener(this);
		send_verify_view = (TextView)view.findViewById(R.id.send_verify_view);
		send_verify_view.setOnClickListener(this);
		view.findViewById(R.id.next_view).setOnClickListener(this);
		EditText mobile_view = (EditText)view.findViewById(R.id.mobile_view);
		// The field starts filled with the cached number, so next asks for a code unless the user
		// clears it.
		mobile_view.setText(InfCache.init(getActivity()).getMobile());
		CircularImage headView = (CircularImage)view.findViewById(R.id.head_view);
		ImageLoader.getInstance().displayImage(InfCache.init(getActivity()).getUserPic(), headView,ImgUtil.getOptions(R.drawable.person_default_logo));
		return view;
	}

	@Override
	public void onClick(View view) {
		// The parameter hides the field, so the root view stored in onCreateView is used
		// explicitly.
		EditText mobile_view = (EditText)this.view.findViewById(R.id.mobile_view);
		switch (view.getId()) {
			case R.id.send_verify_view:
				mobile = mobile_view.getText().toString().trim();
				if(StringUtils.isEmpty(mobile)){
					MsgUtil.toast(getActivity(), "手机号码不能为空");
					return ;
				}
				if(!Util.isMobileNo(mobile)){
					MsgUtil.toast(getActivity(), "手机号码格式不正确");
					return ;
				}
				// Disabled before the request goes out, so repeated taps cannot send several
				// codes. The countdown turns it back on when it reaches zero, or a failed request
				// at once.
				send_verify_view.setClickable(false);
				sendVerifyRequest(mobile);
				break;
			case R.id.head_view:
				// Position 0 opens the gallery and any other position the camera (see
				// showImgSourcePicker).
				showSelectDialog(HEAD_ICON_CODE,new String[]{"从相册中选择","拍照"});
				break;
			case R.id.next_view:
				// Phone checks run only when the field is not blank, so clearing it skips
				// verification entirely.
				if(!StringUtils.isBlank(mobile_view.getText().toString().trim())){
					if(!isSendVerify){
						MsgUtil.toast(getActivity(), "请先获取验证码");
						return ;
					}	
					if(!Util.isMobileNo(this.mobile)){ 
						MsgUtil.toast(getActivity(), "手机号码格式不正确");
						return ;
					}   
					// If a code was sent for number A and the user then types B, this asks for a
					// new code.
					if(!this.mobile.equals(mobile_view.getText().toString().trim())){
						MsgUtil.toast(getActivity(), "请先获取验证码");
						return ;
					}    	 
					EditText verify_view = (EditText)this.view.findViewById(R.id.verify_view);
					if(StringUtils.isBlank(verify_view.getText().toString().trim())){
						MsgUtil.toast(getActivity(), "验证码不能为空");
						return ;
					}   
				}

				EditText email_view = (EditText)this.view.findViewById(R.id.email_view);
				String email = email_view.getText().toString().trim();
				String emialExpression = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
				if(!StringUtils.isBlank(email) && !Util.checkSerialNumber(email,emialExpression)){
					MsgUtil.toast(getActivity(), "邮箱格式不正确");
					return ;
				}
				this.view.findViewById(R.id.head_view).setVisibility(View.GONE);
				this.view.findViewById(R.id.person_info_view).setVisibility(View.GONE);
				this.view.findViewById(R.id.update_pwd_layout).setVisibility(View.VISIBLE);
				break;
			case R.id.update_view:
				// Password fields are looked up in the activity's hierarchy, not in this.view.
				String nowPwd = ((EditText)getActivity().findViewById(R.id.now_pwd_view)).getText().toString();
				String newPwd = ((EditText)getActivity().findViewById(R.id.new_pwd_view)).getText().toString();
				String newAgainPwd = ((EditText)getActivity().findViewById(R.id.new_again_pwd_view)).getText().toString();
				// Checks run unless both new-password fields are blank. For example, new "abc123"
				// with the repeat left blank fails at the repeat-empty check. The length checks
				// reject fewer than 6 characters, so exactly 6 passes.
				if(!(StringUtils.isBlank(newPwd) && StringUtils.isBlank(newAgainPwd))){
					if(StringUtils.isEmpty(nowPwd)){
						MsgUtil.toast(getActivity(), "原密码不能为空");
						return ;
					}
					if(nowPwd.length() < 6){
						MsgUtil.toast(getActivity(), "原密码长度要大于6位");
						return ;
					}
					if(StringUtils.isEmpty(newPwd)){
						MsgUtil.toast(getActivity(), "新密码不能为空");
						return ;
					}
					if(newPwd.length() < 6){
						MsgUtil.toast(getActivity(), "新密码长度要大于6位");
						return ;
					}
					if(StringUtils.isEmpty(newAgainPwd)){
						MsgUtil.toast(getActivity(), "再次输入新密码不能为空");
						return ;
					}
					if(newAgainPwd.length() < 6){
						MsgUtil.toast(getActivity(), "再次输入新密码长度要大于6位");
						return ;
					}
					if(!newPwd.equals(newAgainPwd)){
						MsgUtil.toast(getActivity(), "两次密码输入不正确");
						return ;
					}
				}   
				// Also reached with both new fields blank. sendUpdatePwd then leaves the passwords
				// out and sends only profile data.
				sendUpdatePwd(nowPwd,newPwd);
				break;
		default:
			break;
		}
	}
	
	/** 发送验证码 */
	private void sendVerifyRequest(String mobile){
		// Back code 0 routes this request's callbacks to the verify branches.
		SendVerifyRequest request = new SendVerifyRequest(getActivity(), 0, this);
		RequestParams p = new RequestParams();
		p.put("mobile_no", mobile);
		p.put("verify", 2);
		request.start("messageTwo/receiveMessage", R.string.action_settings, p);
	}
	
	/**
	 * 修改资料
	 * @param nowPwd   原密码
	 * @param newPwd   新密码
	 */
	private void sendUpdatePwd(String nowPwd, String newPwd) {
		// Back code 1 selects the update branch in onHttpSuccess.
		UpdatePwdRequest request = new UpdatePwdRequest(getActivity(), 1, this);
		RequestParams p = new RequestParams();
		p.put("id", InfCache.init(getActivity()).getUserId());
		// Passwords are added only as a pair, when both are non-blank.
		if(!StringUtils.isBlank(nowPwd) && !StringUtils.isBlank(newPwd)){
			p.put("password", nowPwd);
			p.put("new_password", newPwd);
		}
		EditText mobile_view = (EditText)view.findViewById(R.id.mobile_view);
		if(!StringUtils.isBlank(mobile_view.getText().toString().trim())){
			// The typed number and code are sent only after a code was sent. Otherwise the cached
			// number is sent in place of the typed one.
			if(isSendVerify){ 
				p.put("mobile_no", mobile_view.getText().toString().trim());
				EditText verify_view = (EditText)view.findViewById(R.id.verify_view);
				p.put("verify_code", verify_view.getText().toString().trim());
			}else{ 
				p.put("mobile_no", InfCache.init(getActivity()).getMobile());
			}
		}
		// Present only when an avatar was cropped and read back during this fragment's life.
		if(!StringUtils.isBlank(picStr)){
			p.put("user_picture", picStr);
		}
		EditText email_view = (EditText)view.findViewById(R.id.email_view);
		String email = email_view.getText().toString().trim();
		if(!StringUtils.isBlank(email)){
			p.put("email", email);
		}
		request.start("wsCoach/updatePassword", R.string.action_settings, p);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
			case 0: 
				MsgUtil.toast(getActivity(), "验证码发送成功");
				isSendVerify = true;
				// Kept off during the countdown. verificatCode schedules the first one-second
				// tick.
				send_verify_view.setClickable(false);
				verificatCode();
				break;
			case 1:
				// The response payload is shown as the message, and the password fields are
				// cleared.
				MsgUtil.toast(getActivity(), (String)data.getData());
				((EditText)getActivity().findViewById(R.id.now_pwd_view)).setText("");
				((EditText)getActivity().findViewById(R.id.new_pwd_view)).setText("");
				((EditText)getActivity().findViewById(R.id.new_again_pwd_view)).setText("");
				break;
			default:
				break;
			}
	}

	@Override
	public void onHttpError(int backCode) {
		// The same message appears for both requests. Only a verify failure (0) turns the send
		// button back on.
		MsgUtil.toast(getActivity(), "资料修改失败");
		if(backCode == 0){
			send_verify_view.setClickable(true);
		}
	}
	
	private void verificatCode() {
		// The Handler is made on the calling thread, here the main thread. Each call schedules
		// exactly one tick.
		new Handler().postDelayed(run, 1000);
	}
	
	Runnable run=new Runnable() {
		@Override
		public void run() {
			// While the activity is finishing, or once the fragment is detached, the chain stops,
			// and time keeps its current value.
			if(getActivity() != null && !getActivity().isFinishing()){
				// Trace: 60→59 shows "59(秒)" and schedules again. When 1→0, it shows the retry
				// text, turns the button back on, resets to 60 and stops scheduling.
				time--;
				if(time == 0){
					send_verify_view.setText("重新获取");
					send_verify_view.setClickable(true);
					time = 60;
				}else{
					if(send_verify_view != null){
						send_verify_view.setText(time+"(秒)");
						verificatCode();
					}
				} 
			}
		}
	};
	
	private void showSelectDialog(int backCode,String[] items) {
		SelectDialog dialog = new SelectDialog(getActivity(),this, backCode);
		dialog.setItems(items);
		dialog.show();
	}

	@Override
	public void onSelect(int backCode, int position) {
		if (backCode == HEAD_ICON_CODE) {
			showImgSourcePicker(position);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored. A crop result goes straight to showPhoto.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case PHOTO_FROM_SDCARD:
					doPhoto(PHOTO_FROM_SDCARD, data);
					break;
				case PHOTO_FROM_CAMERA:
					doPhoto(PHOTO_FROM_CAMERA, data);
					break;
				case PHOTO_CUT:
					showPhoto(data);
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void showImgSourcePicker(int item) {
		// Created here and reused by getPicStr.
		sdUtil = new SDCardUtil();
		if (item == 0) {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			try {
				startActivityForResult(intent, PHOTO_FROM_SDCARD);
			} catch (ActivityNotFoundException e) {
				MsgUtil.toast(getActivity(), "抱歉~找不到系统相册");
			}
		} else {
			if (sdUtil.isExsitSd()) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				ContentValues values = new ContentValues();
				// An empty MediaStore row is inserted so the camera writes its full image there.
				// doPhoto later reads this Uri, not the result intent.
				photoUri = getActivity().getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				try {
					startActivityForResult(intent, PHOTO_FROM_CAMERA);
				} catch (ActivityNotFoundException e) {
					MsgUtil.toast(getActivity(), "抱歉~找不到系统拍照应用");
				}
			} else {
				MsgUtil.toast(getActivity(), "啊哦~的手机还没有插入SD卡哦！");
			}

		}
	}
	
	@SuppressLint("NewApi")
	private void doPhoto(int requestCode, Intent data) {
		try {

			// On the camera path photoUri keeps the row made in showImgSourcePicker.
			if (requestCode == PHOTO_FROM_SDCARD) {
				if (data == null) {
					MsgUtil.toast(getActivity(), "选择图片失败");
					return;
				}
				photoUri = data.getData();
				if (photoUri == null) {
					MsgUtil.toast(getActivity(), "选择图片失败");
					return;
				}
			}

			String[] projection = { MediaStore.Images.Media.DATA };

			ContentResolver cr = getActivity().getContentResolver();
			String picPath = null;
			Cursor cursor = null;
			int columnIndex;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isMediaDocument(photoUri)) {
				String wholeID = DocumentsContract.getDocumentId(photoUri);
				// Document ids have the form "type:id". For example "image:42" gives "42", which
				// is used as the MediaStore _ID.
				String id = wholeID.split(":")[1];
				String sel = MediaStore.Images.Media._ID + "=?";
				cursor = cr.query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						projection, sel, new String[] { id }, null);
				columnIndex = cursor.getColumnIndex(projection[0]);
			} else {
				// Other Uris are queried directly for the DATA column. If that column is absent,
				// getColumnIndexOrThrow throws, and the catch below reports failure.
				cursor = cr.query(photoUri, projection, null, null, null);
				columnIndex = cursor
						.getColumnIndexOrThrow(projection[0]);

			}

			if (cursor != null) {
				// On an empty cursor, getString throws, and the catch turns that into the failure
				// toast.
				cursor.moveToFirst();
				picPath = cursor.getString(columnIndex);
				cursor.close();
				if (picPath != null) {
					// The file path is wrapped as a file Uri for the crop activity, whose result
					// arrives as PHOTO_CUT.
					startPhotoZoom(Uri.fromFile(new File(picPath)));
				} else {
					MsgUtil.toast(getActivity(), "选择图片失败");
					return;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			MsgUtil.toast(getActivity(), "选择图片失败");
		}

	}
	/**
	 * True only for Uris whose authority is the media documents provider.
	 */
	public static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri
				.getAuthority());
	}
	
	/**
	 * showPhoto(显示裁剪过的图片，并把裁剪后的图片设成头像)
	 */
	@SuppressLint("DefaultLocale")
	private void showPhoto(Intent data) {
		if (data == null) {
			MsgUtil.toast(getActivity(), "图片处理失败");
			return;
		}
		Uri photoUri = data.getData();
		photo = null;
		if (photoUri != null) {
			// First tries a file at the returned Uri's path, then falls back to the bitmap in the
			// "data" extra that startPhotoZoom asks for.
			photo = BitmapFactory.decodeFile(photoUri.getPath());
		}
		if (photo == null) {
			Bundle extra = data.getExtras();
			if (extra != null && extra.get("data") != null) {
				photo = (Bitmap) extra.get("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			}
		}
		if (photo == null) {
			MsgUtil.toast(getActivity(), "图片处理失败");
			return;
		}
		// The head view is looked up through the activity.
		CircularImage headView = ((CircularImage) getActivity().findViewById(R.id.head_view));
		headView.setImageBitmap(photo);
		FileUtil.getInstance().saveBimapToSdCard(photo, getActivity());
		// getPicStr reads the file at sdUtil's path plus "/temple/temp.jpg", and runs after the
		// save call.
		picStr = getPicStr();
		System.out.println("===picStr======>>>"+picStr);
	}
	
	/**
	 * 字符串转16进制
	 */
	public static String toHexString(String s)   
	{   
	    // Joins the unpadded hex of each char. For example "A\n" gives "41" + "a" = "41a".
	    String str="";   
	    for (int i=0;i<s.length();i++)   
	    {   
	        int ch = s.charAt(i);   
	        String hex = Integer.toHexString(ch);   
	        str = str + hex;   
	    }   
	    return str;   
	}   
	
	/**
	 * 调用系统裁减功能
	 */
	private void startPhotoZoom(Uri uri) {
		// Asks for a 1:1 crop scaled to 300×300. return-data asks for the bitmap in the result
		// extras, which showPhoto reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);// 去除人脸检测
		startActivityForResult(intent, PHOTO_CUT);
	}
	private String getPicStr(){
		if(sdUtil == null){
			sdUtil = new SDCardUtil();
		}
		// Reads the whole file into memory in 1 KB chunks. NO_WRAP yields a single line without
		// newlines. Any exception, such as a missing file, returns null.
		File file = new File(sdUtil.getSdPath(getActivity()) + "/temple/temp.jpg");
		if (file != null) { 
			//图片转为Base64
			ByteArrayOutputStream out= new ByteArrayOutputStream();
			try {
				InputStream is = new FileInputStream(file);
				byte[] buffer = new byte[1024];
				int readCount = 0;
				while ((readCount = is.read(buffer)) != -1) {
					out.write(buffer, 0, readCount);
				}
				is.close();
				return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
