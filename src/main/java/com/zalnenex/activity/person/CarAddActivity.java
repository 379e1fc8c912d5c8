/*
 * Runs a two-page form for adding a vehicle. The first page collects four car photos; the second
 * collects two licence photos, the plate number, the brand, the age and the gear. Tapping a photo
 * slot opens a photo-source dialog and records the slot index in current_iv_position.
 * onActivityResult sends album and camera images through a crop step, and the cropped bitmap goes
 * to setPicToView, which shows it, keeps a Base64 JPEG on the view's tag and raises that slot's
 * flag. The flags decide the Next and Commit button backgrounds, sendRequest posts the tags and
 * field texts, and onHttpSuccess closes the screen when the server returns code 200.
 */
package com.zalnenex.activity.person;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.cons.Cons;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.BitmapUtil;
import com.zalnenex.util.FileUtil;
import com.zalnenex.util.MsgUtil;
import com.zalnenex.view.PHeadViewDialog;
import com.zalnenex.view.SpinnerDialog3;
import com.zalnenex.view.circleimg.RoundedImageView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 添加车辆
 */
public class CarAddActivity extends BaseActivity implements HttpCallback, View.OnClickListener{

	/**
	 * Slot indices 0 to 5, used by onClick and setPicToView, map in order to ivFont, ivSide,
	 * ivDrive, ivRoom, ivLicence1 and ivLicence2. Each view's tag later holds the Base64 picture
	 * that sendRequest uploads.
	 */
	private RoundedImageView ivFont;
	private RoundedImageView ivSide;
	private RoundedImageView ivDrive;
	private RoundedImageView ivRoom;
	private RoundedImageView ivLicence1;
	private RoundedImageView ivLicence2;
	private EditText etCarNo, etCarGrand;
	private TextView etCarAge;
	private RadioGroup rgGear;

	/**
	 * Completion flags. isCanNext is the AND of the four car-photo flags; isCanCommit is the AND
	 * of plate, brand, age and both licence flags, so it does not look at the car photos
	 * (sendRequest checks those through the tags).
	 */
	private boolean isAddFont = false;
	private boolean isAddSide = false;
	private boolean isAddDriver = false;
	private boolean isAddRoom = false;
	private boolean isAddLicence1 = false;
	private boolean isAddLicence2 = false;
	private boolean isAddNo = false;
	private boolean isAddGrand = false;
	private boolean isAddAge = false;
	private boolean isCanNext = false;
	private boolean isCanCommit = false;
	
	/**
	 * -1 means no slot is waiting for a picture; onClick sets 0 to 5, and setPicToView puts it
	 * back to -1 once a picture is applied.
	 */
	private int current_iv_position = -1;
	private PHeadViewDialog dialog;
	/**
	 * Sent as the "gear" parameter: 1 for rb1, 2 for rb2, with 1 as the default.
	 */
	private int gear = 1;
	/**
	 * Request code handed to the crop call so that its result comes back to the CAR_CROPCODE
	 * branch of onActivityResult.
	 */
	private static final int CAR_CROPCODE = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_add);
		initUI();
	}
	
	private void initUI(){
		((TextView)findViewById(R.id.title_view)).setText("添加车辆");
		// The form always opens on the first page; tvNext and back_view1 switch between the two
		// layouts.
		findViewById(R.id.ll_parent1).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_parent2).setVisibility(View.GONE);
		ivFont =(RoundedImageView) findViewById(R.id.ivCarFont);
		ivSide =(RoundedImageView) findViewById(R.id.ivCarSide);
		ivDrive =(RoundedImageView) findViewById(R.id.ivCarDriver);
		ivRoom =(RoundedImageView) findViewById(R.id.ivCarRoom);
		ivLicence1 =(RoundedImageView) findViewById(R.id.ivLicence1);
		ivLicence2 =(RoundedImageView) findViewById(R.id.ivLicence2);
		etCarNo =(EditText) findViewById(R.id.etCarNo);
		// Each edit recomputes isCanCommit and repaints tvCommit, with bg1 for ready and bg2 for
		// not ready; clearing the field drops isAddNo and greys the button again.
		etCarNo.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!TextUtils.isEmpty(s)){
					isAddNo = true;
				}else{
					isAddNo = false;
				}
				// Example: plate and brand filled and age chosen, but only one licence photo
				// added, gives false here, so tvCommit keeps caradd_btn_bg2.
				isCanCommit = isAddNo && isAddGrand && isAddAge && isAddLicence1 && isAddLicence2;
				if(isCanCommit){
					findViewById(R.id.tvCommit).setBackgroundResource(R.drawable.caradd_btn_bg1);
				}else{
					findViewById(R.id.tvCommit).setBackgroundResource(R.drawable.caradd_btn_bg2);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		etCarGrand =(EditText) findViewById(R.id.etCarGrand);
		etCarGrand.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!TextUtils.isEmpty(s)){
					isAddGrand = true;
				}else{
					isAddGrand = false;
				}
				isCanCommit = isAddNo && isAddGrand && isAddAge && isAddLicence1 && isAddLicence2;
				if(isCanCommit){
					findViewById(R.id.tvCommit).setBackgroundResource(R.drawable.caradd_btn_bg1);
				}else{
					findViewById(R.id.tvCommit).setBackgroundResource(R.drawable.caradd_btn_bg2);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		etCarAge =(TextView) findViewById(R.id.etCarAge);
		etCarAge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When an age is already shown, the dialog is preset from it: "5年" split at "年"
				// gives "5", so setYear receives 4.
				final SpinnerDialog3 mDialog = new SpinnerDialog3(ctx);
				if(!TextUtils.isEmpty(etCarAge.getText())){
					if(mDialog != null){
						mDialog.setYear(Integer.parseInt(etCarAge.getText().toString().split("年")[0])-1);
					}
				}
				mDialog.show();
				// The chooser writes the picked text into etCarAge, and that text is later split
				// at "年" both here and in sendRequest. Once set, isAddAge never goes back to
				// false.
				mDialog.setChooseListener(new SpinnerDialog3.OnChooseListener() {
					@Override
					public void onClick(String choose) {
						etCarAge.setText(choose);
						isAddAge = true;
						isCanCommit = isAddNo && isAddGrand && isAddAge && isAddLicence1 && isAddLicence2;
						if(isCanCommit){
							findViewById(R.id.tvCommit).setBackgroundResource(R.drawable.caradd_btn_bg1);
						}else{
							findViewById(R.id.tvCommit).setBackgroundResource(R.drawable.caradd_btn_bg2);
						}
					}
				});
			}
		});
		rgGear =(RadioGroup) findViewById(R.id.rgCarGear);
		// The click runs before the change listener is attached, so it only checks the first
		// button in the UI, and gear keeps its default of 1 from the field.
		rgGear.getChildAt(0).performClick();
		rgGear.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other checked id leaves gear unchanged.
				switch (checkedId) {
				case R.id.rb1:
					gear = 1;
					break;
				case R.id.rb2:
					gear = 2;
					break;
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Album pick: from KITKAT on, the returned uri is turned into a file path through FileUtil
		// and rebuilt as a file uri before cropping. A null uri or a cancelled pick does nothing.
		case PHeadViewDialog.TAKEPALBUM:// 相册
			if(resultCode == RESULT_OK){
				Uri uri = data.getData();
				if(uri != null){
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						String realPathFromURI = FileUtil.getInstance().getPath(this, uri);
						uri = Uri.fromFile(new File(realPathFromURI));
					}
					// The crop uses the arguments 3, 2, 300, 200, and its result arrives in the
					// CAR_CROPCODE case.
					BitmapUtil.cropImageFromURI(this, uri, 3, 2, 300,200, CAR_CROPCODE);
				}
			}
			break;
		// Camera: the photo is read from Cons.SAVEPATH and cropped. When the capture is cancelled,
		// the file at that path is deleted if it exists.
		case PHeadViewDialog.TAKEPTHOTO:// 照相
			if(resultCode == RESULT_OK){
				if(!TextUtils.isEmpty(Cons.SAVEPATH)){
					BitmapUtil.cropImageFromURI(CarAddActivity.this, Uri.fromFile(new File(Cons.SAVEPATH)), 3, 2, 300,200, CAR_CROPCODE);
				}
			}else{
				File file = new File(Cons.SAVEPATH);
				if(file.exists()){
					file.delete();
				}
			}
			break;
		case CAR_CROPCODE:
			// The cropped bitmap is read from the "data" extra and passed through compressBitmap
			// with 200. It is then applied to the slot stored by onClick, so current_iv_position
			// must still hold that slot when this result arrives.
			if(data != null){
	            Bundle extras = data.getExtras();
	            Bitmap cropBm = (Bitmap) extras.get("data");
	            Bitmap compressBitmap = BitmapUtil.getInstance().compressBitmap(cropBm, 200);
	            setPicToView(compressBitmap, current_iv_position);
	        }
			break;
		}
	}
	
	private void setPicToView(String filePath, int pos) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Bitmap thumbBitmap = null;
		switch (pos) {
		case 0:
			thumbBitmap = BitmapUtil.getInstance().decodeSampledBitmapFromBitmap(filePath, ivFont.getWidth(), ivFont.getHeight());
			ImageLoader.getInstance().displayImage("file://" + filePath, ivFont);
			// JPEG quality 40 keeps the Base64 string sent to the server small.
			thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
			ivFont.setTag(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
			isAddFont = true;
			break;
		case 1:
			thumbBitmap = BitmapUtil.getInstance().decodeSampledBitmapFromBitmap(filePath, ivSide.getWidth(), ivSide.getHeight());
			ImageLoader.getInstance().displayImage("file://" + filePath, ivSide);
			thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
			ivSide.setTag(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
			isAddSide = true;
			break;
		case 2:
			thumbBitmap = BitmapUtil.getInstance().decodeSampledBitmapFromBitmap(filePath, ivDrive.getWidth(), ivDrive.getHeight());
			ImageLoader.getInstance().displayImage("file://" + filePath, ivDrive);
			thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
			ivDrive.setTag(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
			isAddDriver = true;
			break;
		case 3:
			thumbBitmap = BitmapUtil.getInstance().decodeSampledBitmapFromBitmap(filePath, ivRoom.getWidth(), ivRoom.getHeight());
			ImageLoader.getInstance().displayImage("file://" + filePath, ivRoom);
			thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
			ivRoom.setTag(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
			isAddRoom = true;
			break;
		case 4:
			thumbBitmap = BitmapUtil.getInstance().decodeSampledBitmapFromBitmap(filePath, ivLicence1.getWidth(), ivLicence1.getHeight());
			ImageLoader.getInstance().displayImage("file://" + filePath, ivLicence1);
			thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
			ivLicence1.setTag(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
			isAddLicence1 = true;
			break;
		case 5:
			thumbBitmap = BitmapUtil.getInstance().decodeSampledBitmapFromBitmap(filePath, ivLicence2.getWidth(), ivLicence2.getHeight());
			ImageLoader.getInstance().displayImage("file://" + filePath, ivLicence2);
			thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
			ivLicence2.setTag(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
			isAddLicence2 = true;
			break;
		}
		// The slot is cleared even for an index outside 0 to 5, and in that case no flag changes.
		// Both button states are then recomputed, because a new picture can complete either page.
		current_iv_position = -1;
		isCanNext = isAddFont && isAddSide && isAddDriver && isAddRoom;
		if(isCanNext){
			findViewById(R.id.tvNext).setBackgroundResource(R.drawable.caradd_btn_bg1);
		}else{
			findViewById(R.id.tvNext).setBackgroundResource(R.drawable.caradd_btn_bg2);
		}
		isCanCommit = isAddNo && isAddGrand && isAddAge && isAddLicence1 && isAddLicence2;
		if(isCanCommit){
			findViewById(R.id.tvCommit).setBackgroundResource(R.drawable.caradd_btn_bg1);
		}else{
			findViewById(R.id.tvCommit).setBackgroundResource(R.drawable.caradd_btn_bg2);
		}
		// Drops the photo-source dialog reference; showGetPhotoWayDialog creates a new one for
		// each tap.
		dialog = null;
		if(baos != null) 	{
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Bitmap version, used by the crop branch. It shows the bitmap directly and stores its JPEG-40
	 * Base64 string on the slot's tag. Choosing again for the same slot overwrites the tag and the
	 * image.
	 */
	private void setPicToView(Bitmap thumbBitmap, int pos) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		switch (pos) {
		case 0:
			ivFont.setImageBitmap(thumbBitmap);
			thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
			ivFont.setTag(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
			isAddFont = true;
			break;
		case 1:
			ivSide.setImageBitmap(thumbBitmap);
			thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
			ivSide.setTag(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
			isAddSide = true;
			break;
		case 2:
			ivDrive.setImageBitmap(thumbBitmap);
			thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
			ivDrive.setTag(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
			isAddDriver = true;
			break;
		case 3:
			ivRoom.setImageBitmap(thumbBitmap);
			thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
			ivRoom.setTag(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
			isAddRoom = true;
			break;
		case 4:
			ivLicence1.setImageBitmap(thumbBitmap);
			thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
			ivLicence1.setTag(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
			isAddLicence1 = true;
			break;
		case 5:
			ivLicence2.setImageBitmap(thumbBitmap);
			thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
			ivLicence2.setTag(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
			isAddLicence2 = true;
			break;
		}
		current_iv_position = -1;
		isCanNext = isAddFont && isAddSide && isAddDriver && isAddRoom;
		if(isCanNext){
			findViewById(R.id.tvNext).setBackgroundResource(R.drawable.caradd_btn_bg1);
		}else{
			findViewById(R.id.tvNext).setBackgroundResource(R.drawable.caradd_btn_bg2);
		}
		isCanCommit = isAddNo && isAddGrand && isAddAge && isAddLicence1 && isAddLicence2;
		if(isCanCommit){
			findViewById(R.id.tvCommit).setBackgroundResource(R.drawable.caradd_btn_bg1);
		}else{
			findViewById(R.id.tvCommit).setBackgroundResource(R.drawable.caradd_btn_bg2);
		}
		dialog = null;
		if(baos != null) 	{
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivCarFont:
			showGetPhotoWayDialog();
			current_iv_position = 0;
			break;
		case R.id.ivCarSide:
			showGetPhotoWayDialog();
			current_iv_position =1;
			break;
		case R.id.ivCarDriver:
			showGetPhotoWayDialog();
			current_iv_position =2;
			break;
		case R.id.ivCarRoom:
			showGetPhotoWayDialog();
			current_iv_position =3;
			break;
		// Moves to the second page only when all four car photos are in, with exit and enter
		// animations. Otherwise it shows a toast that pictures are missing.
		case R.id.tvNext:
			if(isCanNext){
				findViewById(R.id.ll_parent1).startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_exit));
				findViewById(R.id.ll_parent1).setVisibility(View.GONE);
				findViewById(R.id.ll_parent2).startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_enter));
				findViewById(R.id.ll_parent2).setVisibility(View.VISIBLE);
			}else{
				MsgUtil.toast(this, "还有图片未添加哦...");
			}
			break;
		// Returns to the first page with reverse animations. Values entered on the second page
		// stay in place.
		case R.id.back_view1:
			findViewById(R.id.ll_parent1).startAnimation(AnimationUtils.loadAnimation(this, R.anim.back_enter));
			findViewById(R.id.ll_parent1).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_parent2).startAnimation(AnimationUtils.loadAnimation(this, R.anim.back_exit));
			findViewById(R.id.ll_parent2).setVisibility(View.GONE);
			break;
		case R.id.ivLicence1:
			showGetPhotoWayDialog();
			current_iv_position =4;
			break;
		case R.id.ivLicence2:
			showGetPhotoWayDialog();
			current_iv_position =5;
			break;
		// Submits only when isCanCommit is true; otherwise it shows a toast asking for complete
		// information.
		case R.id.tvCommit:
			if(isCanCommit){
				sendRequest();
			}else{
				MsgUtil.toast(this, "请将信息填写完整...");
			}
			break;
		}
	}

	/**
	 * Gathers the six Base64 strings from the view tags. They are checked in slot order, and only
	 * the first missing one is reported. A slot whose tag was never set reads as null, which
	 * TextUtils.isEmpty treats as empty.
	 */
	private void sendRequest() {
		String font_car_pic = (String) ivFont.getTag();
		String side_car_pic = (String) ivSide.getTag();
		String driver_door_pic = (String) ivDrive.getTag();
		String car_room_pic = (String) ivRoom.getTag();
		String font_driver_car = (String) ivLicence1.getTag();
		String nav_driver_car = (String) ivLicence2.getTag();
		
		if(TextUtils.isEmpty(font_car_pic)){
			MsgUtil.toast(ctx, "车辆正面图片未添加");
		}else if(TextUtils.isEmpty(side_car_pic)){
			MsgUtil.toast(ctx, "车辆侧面图片未添加");
		}else if(TextUtils.isEmpty(driver_door_pic)){
			MsgUtil.toast(ctx, "车辆驾驶舱图片未添加");
		}else if(TextUtils.isEmpty(car_room_pic)){
			MsgUtil.toast(ctx, "车辆内部图片未添加");
		}else if(TextUtils.isEmpty(font_driver_car)){
			MsgUtil.toast(ctx, "行车证正面图片未添加");
		}else if(TextUtils.isEmpty(nav_driver_car)){
			MsgUtil.toast(ctx, "行车证副面图片未添加");
		}else{
			// The request is tagged with COMMON_CODE, and this activity receives the callback, so
			// onHttpSuccess handles it in the matching case.
			TxRequest request = new TxRequest(ctx, TxRequest.COMMON_CODE, this);
			RequestParams params = new RequestParams();
			// The coach id comes from the cached login through InfCache.
			params.put("coach_id", InfCache.init(ctx).getUserId());
			params.put("font_car_pic", font_car_pic);
			params.put("side_car_pic", side_car_pic);
			params.put("driver_door_pic", driver_door_pic);
			params.put("car_room_pic", car_room_pic);
			params.put("font_driver_car", font_driver_car);
			params.put("nav_driver_car", nav_driver_car);
			params.put("car_num", etCarNo.getText().toString());
			params.put("gear", gear);
			params.put("brand", etCarGrand.getText().toString());
			// Sends only the number before "年", for example "5年" becomes "5". An empty age would
			// send an empty string, but isCanCommit blocks that case.
			params.put("car_age", etCarAge.getText().toString().split("年")[0]);
			// Posts to wsCoachPersonnal/addTrafficManager and passes R.string.account_hint_text
			// along with the parameters.
			request.start("wsCoachPersonnal/addTrafficManager", R.string.account_hint_text, params);
		}
		
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case TxRequest.COMMON_CODE:
			if(data.getCode() == 200){
				MsgUtil.toast(ctx, "添加成功");
				finish();
			}else{
				MsgUtil.toast(ctx, (String)data.getData());
			}
			break;
		}
	}

	@Override
	public void onHttpError(int backCode) {
		
	}
	
	/**
	 * Builds and shows a fresh PHeadViewDialog each time. Its album and camera choices come back
	 * as TAKEPALBUM and TAKEPTHOTO in onActivityResult.
	 */
	private void showGetPhotoWayDialog() {
		dialog = new PHeadViewDialog(this);
		dialog.show();
	}


}
