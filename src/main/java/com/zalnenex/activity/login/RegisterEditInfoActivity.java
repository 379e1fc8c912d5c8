/*
 * Collects the registrant's name, ID number, licence number, role and three photos, validates
 * them, and forwards them to the audit screen. Each photo slot opens a chooser for gallery or
 * camera. The chosen image is resolved to a file path and sent to the system crop activity, and
 * the crop result is decoded, shown and Base64-encoded. The field flag records which slot started
 * this flow and must stay unchanged until the crop result arrives. The card strings and the head
 * bitmap are static so RegisterAuditActivity can read them.
 */
package com.zalnenex.activity.login;

import android.annotation.SuppressLint;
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
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.util.FileUtil;
import com.zalnenex.util.MsgUtil;
import com.zalnenex.util.SDCardUtil;
import com.zalnenex.util.StringUtils;
import com.zalnenex.view.SelectDialog;
import com.zalnenex.view.circleimg.CircularImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.regex.Pattern;

public class RegisterEditInfoActivity extends BaseActivity implements
		View.OnClickListener, SelectDialog.SelectListener {

	/**
	 * Request code given to every chooser dialog; onSelect acts only on it, whichever slot opened
	 * the dialog.
	 */
	public static final int HEAD_ICON_CODE = 8;

	/**
	 * Request codes for onActivityResult: gallery pick, camera capture, and the crop step that
	 * both of them lead to.
	 */
	public static final int PHOTO_FROM_SDCARD = 9;
	public static final int PHOTO_FROM_CAMERA = 10;
	public static final int PHOTO_CUT = 11;

	private SDCardUtil sdUtil;
	/**
	 * Holds the MediaStore row created before a camera launch so that doPhoto can read the capture
	 * when the camera returns; for gallery picks it is replaced by the returned uri.
	 */
	private Uri photoUri;
	/**
	 * Slot being edited: 1 head, 2 js card view, 3 xs card view. It is set by selectDialog and
	 * read by startPhotoZoom and showPhoto.
	 */
	private int flag;
	private CheckBox coachCheckBox, pCoachCheckBox; // 教练勾选框，陪驾勾选框
	private String headPicStr;
	/**
	 * Base64 text of the last cropped image for each card slot, read by RegisterAuditActivity.
	 */
	public static String jsCardPicStr;
	public static String xsCardPicStr;
	public static Bitmap headPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_register_edit_info);
		((TextView) findViewById(R.id.title_view)).setText("注册");
		findViewById(R.id.next_view).setOnClickListener(this);
		findViewById(R.id.head_view).setOnClickListener(this);
		findViewById(R.id.js_card_view).setOnClickListener(this);
		findViewById(R.id.xs_card_view).setOnClickListener(this);
		coachCheckBox = (CheckBox) findViewById(R.id.coachCheckBox);
		pCoachCheckBox = (CheckBox) findViewById(R.id.pCoachCheckBox);
		// Each listener sets the other box to the opposite state. When that box's own listener
		// fires, it sets this one to the value it already has, so the chain stops. After any
		// change exactly one box is checked, and the xs card background follows the coach box:
		// xs_card when it is checked, xc_card otherwise.
		coachCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						pCoachCheckBox.setChecked(!isChecked);
						if (isChecked) {
							findViewById(R.id.xs_card_view)
									.setBackgroundResource(R.drawable.xs_card);
						} else {
							findViewById(R.id.xs_card_view)
									.setBackgroundResource(R.drawable.xc_card);
						}
					}
				});
		pCoachCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						coachCheckBox.setChecked(!isChecked);
						if (isChecked) {
							findViewById(R.id.xs_card_view)
									.setBackgroundResource(R.drawable.xc_card);
						} else {
							findViewById(R.id.xs_card_view)
									.setBackgroundResource(R.drawable.xs_card);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_view:
			selectDialog(1);
			break;
		case R.id.js_card_view:
			selectDialog(2);
			break;
		case R.id.xs_card_view:
			selectDialog(3);
			break;
		case R.id.next_view:
			EditText realNameView = (EditText) findViewById(R.id.real_name_view);
			EditText person_no_view = (EditText) findViewById(R.id.person_no_view);
			EditText coach_no_view = (EditText) findViewById(R.id.coach_no_view);
			String realName = realNameView.getText().toString().trim();
			String personNo = person_no_view.getText().toString().trim();
			String coachNo = coach_no_view.getText().toString().trim();
			// Checks run in order and only the first failure is toasted. The ID pattern accepts 15
			// characters (14 digits plus a digit or letter) or 18 characters (17 digits plus one,
			// e.g. ending in X); anything else, such as 16 characters, is rejected.
			if (StringUtils.isEmpty(realName)) {
				MsgUtil.toast(ctx, "真实姓名不能为空");
			} else if (StringUtils.isEmpty(personNo)) {
				MsgUtil.toast(ctx, "身份证号码不能为空");
			} else if (!Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])")
					.matcher(personNo).matches()) {
				MsgUtil.toast(ctx, "身份证号输入不正确");
			} else if (StringUtils.isEmpty(coachNo)) {
				MsgUtil.toast(ctx, "准驾证号不能为空");
			} else if (StringUtils.isEmpty(headPicStr)) {
				MsgUtil.toast(ctx, "请先上传自己的头像");
			} else if (StringUtils.isBlank(jsCardPicStr)) {
				MsgUtil.toast(ctx, "请先上传身份证图片");
			} else if (StringUtils.isBlank(xsCardPicStr)) {
				// The missing-image message names the coach certificate only when the coach box is
				// checked.
				if (coachCheckBox.isChecked()) {
					MsgUtil.toast(ctx, "请先上传教练证图片");
				} else {
					MsgUtil.toast(ctx, "请先上传行车证图片");
				}
			} else {
				Intent intent = new Intent("activity.coach.registerauditactivity");
				// The incoming extras are reused, so keys set by the earlier screen travel on
				// alongside the ones added here.
				Bundle bundle = this.getIntent().getExtras();
				bundle.putString("realName", realName);
				bundle.putString("personNo", personNo);
				bundle.putString("coachNo", coachNo);
				bundle.putString("picStr", headPicStr);

				// Coach gives "1" and the other role "2"; because the listeners keep the boxes
				// opposite, "0" only remains if neither box was ever checked.
				int type = 0; // 无效身份
				if (coachCheckBox.isChecked()) {
					type = 1; // 教练
				}
				if (pCoachCheckBox.isChecked()) {
					type = 2;// 陪驾
				}
				bundle.putString("type", type + "");
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		}
	}

	// 选择
	private void selectDialog(int flag) {
		// Stored before the dialog opens because the result callbacks have no other way to know
		// which slot to fill.
		this.flag = flag;
		showSelectDialog(HEAD_ICON_CODE, new String[] { "从相册中选择", "拍照" });
	}

	private void showSelectDialog(int what, String items[]) {
		SelectDialog dialog = new SelectDialog(ctx, this, what);
		dialog.setItems(items);
		dialog.show();
	}

	@Override
	public void onSelect(int what, int index) {
		if (what == HEAD_ICON_CODE) {
			showImgSourcePicker(index);
		}
	}

	/**
	 * Index 0 launches a GET_CONTENT picker for images; any other index launches the camera, but
	 * only when sdUtil reports external storage.
	 */
	private void showImgSourcePicker(int index) { // 0=相册中选择 1=拍照
		if (sdUtil == null) {
			sdUtil = new SDCardUtil();
		}
		if (index == 0) {// 相册选择
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
			try {
				startActivityForResult(intent, PHOTO_FROM_SDCARD);
			} catch (ActivityNotFoundException ex) {
				MsgUtil.toast(ctx, "抱歉~找不到系统相册");
			}
		} else {
			if (sdUtil.isExsitSd()) { // 有SD卡
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 照相获取图片
																				// "android.media.action.IMAGE_CAPTURE"
				ContentValues values = new ContentValues();
				// An empty MediaStore image row is inserted and passed as EXTRA_OUTPUT so the
				// camera writes its photo there; doPhoto later reads this uri's file path.
				photoUri = this
						.getContentResolver()
						.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								values);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				try {
					startActivityForResult(intent, PHOTO_FROM_CAMERA); // 用户点击了从照相机获取图片
				} catch (ActivityNotFoundException ex) {
					MsgUtil.toast(ctx, "抱歉~找不到系统拍照应用");
				}
			} else { // 没有SD卡
				MsgUtil.toast(ctx, "啊哦~的手机还没有插入SD卡哦！");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, which leaves the slot's previous image and string as they
		// were.
		if (resultCode == RESULT_OK) { // -1
			switch (requestCode) {
			case PHOTO_FROM_SDCARD:
				doPhoto(PHOTO_FROM_SDCARD, data);
				break;
			case PHOTO_FROM_CAMERA:
				doPhoto(PHOTO_FROM_CAMERA, data);
				break;
			case PHOTO_CUT:
				showPhoto(data); // 显示图片
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 处理图片
	 * 
	 * @param requestCode
	 *            请求码：从相册选择或拍照
	 * @param data
	 */
	@SuppressLint("NewApi")
	private void doPhoto(int requestCode, Intent data) {
		try {
			// Only gallery results carry their uri in data; camera results reuse the photoUri set
			// in showImgSourcePicker.
			if (requestCode == PHOTO_FROM_SDCARD) {
				if (data == null) {
					MsgUtil.toast(ctx, "选择图片失败");
					return;
				}
				photoUri = data.getData();
				if (photoUri == null) {
					MsgUtil.toast(ctx, "选择图片失败");
					return;
				}
			}
			String[] proj = { MediaStore.Images.Media.DATA };
			String path = null;
			int column_index = 0;
			ContentResolver resolver = ctx.getContentResolver();
			Cursor cursor = null;
			// Media-provider document uris have ids like "image:42". The part after the colon, 42,
			// is the MediaStore _ID used to look up the DATA column (the file path) in the
			// external images table.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isMediaDocument(photoUri)) { // 判断号是否是4.4及以上版本
				String wholeID = DocumentsContract.getDocumentId(photoUri);
				String id = wholeID.split(":")[1];
				String sel = MediaStore.Images.Media._ID + "=?";
				cursor = resolver.query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj,
						sel, new String[] { id }, null);
				column_index = cursor.getColumnIndex(proj[0]);
			} else { // 号4.4以下正常使用的方法
				// Other uris are queried directly for their DATA column; getColumnIndexOrThrow
				// throws into the catch block if that column is absent.
				cursor = resolver.query(photoUri, proj, null, null, null);
				column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			}
			if (cursor != null) {
				// Only the first row is read, and a null path gives the failure toast instead of a
				// crop.
				cursor.moveToFirst();
				path = cursor.getString(column_index);
				cursor.close();
				if (path != null) {
					File file = new File(path);
					startPhotoZoom(Uri.fromFile(file));
				} else {
					MsgUtil.toast(ctx, "选择图片失败");
				}
			}
		} catch (Exception e) {
			// Any exception while resolving the path is reported with the same failure toast.
			e.printStackTrace();
			MsgUtil.toast(ctx, "选择图片失败");
		}
	}

	/**
	 * Matches only uris whose authority is the Android media documents provider.
	 */
	public static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri
				.getAuthority());
	}

	/**
	 * 切图完成后回调此方法,显示图片
	 */
	@SuppressLint("DefaultLocale")
	private void showPhoto(Intent data) {
		// Tries the file path of the returned uri first, then the bitmap in the "data" extra that
		// return-data requests.
		Bitmap photo = null;
		if (data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				photo = BitmapFactory.decodeFile(uri.getPath()); // 拿到图片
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
				MsgUtil.toast(ctx, "图片处理失败");
				return;
			}
			// The save call comes before getPicStr, which encodes the file at the temple/temp.jpg
			// path rather than the bitmap in hand.
			FileUtil.getInstance().saveBimapToSdCard(photo, ctx);
			// flag chooses which view and which string receive the image; only the head slot also
			// keeps the bitmap in headPhoto.
			switch (flag) {
			case 1: // 头像
				((CircularImage) findViewById(R.id.head_view))
						.setImageBitmap(photo);
				headPicStr = getPicStr();
				headPhoto = photo;
				System.out.println("===headPicStr======>>>" + headPicStr);
				break;
			case 2: // 驾驶证
				((ImageView) findViewById(R.id.js_card_view))
						.setImageBitmap(photo);
				jsCardPicStr = getPicStr();
				System.out.println("===jsCardPicStr======>>>" + jsCardPicStr);
				break;
			case 3: // 行驶证
				((ImageView) findViewById(R.id.xs_card_view))
						.setImageBitmap(photo);
				xsCardPicStr = getPicStr();
				System.out.println("===xsCardPicStr======>>>" + xsCardPicStr);
				break;
			}
		} else {
			MsgUtil.toast(ctx, "图片处理失败");
		}
	}

	// 字符串转 Hex
	public static String toHexString(String s) {
		// Appends each char's hex code without padding, so chars below 0x10 give a single digit:
		// "A\n" becomes "41" + "a" = "41a".
		String str = "";
		for (int i = 0; i < s.length(); i++) {
			int ch = s.charAt(i);
			String hex = Integer.toHexString(ch);
			str = str + hex;
		}
		return str;
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		// Asks the system crop action for a cropped image, with the aspect ratio and output size
		// chosen by flag.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例，outputX outputY 是裁剪图片后的宽高
		switch (flag) {
		// Head crops are square, at 300 by 300.
		case 1:
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			break;
		case 2:
		case 3:
			// Card crops use a 1.2:1 ratio, matching the 360 by 300 output (360 / 300 = 1.2).
			intent.putExtra("aspectX", 1.2);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 360);
			intent.putExtra("outputY", 300);
			break;
		}

		// return-data asks the crop activity to return the bitmap in the result extras, which is
		// the fallback path in showPhoto.
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, PHOTO_CUT);
	}

	private String getPicStr() {
		if (sdUtil == null) {
			sdUtil = new SDCardUtil();
		}
		// Reads the file in 1024-byte chunks into memory and returns it as Base64 with NO_WRAP, so
		// the string has no line breaks; any read error returns null.
		File tmpf = new File(sdUtil.getSdPath(ctx) + "/temple/temp.jpg");
		if (tmpf != null) {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			try {
				InputStream ins = new FileInputStream(tmpf);
				byte[] buf = new byte[1024];
				int len = -1;
				while ((len = ins.read(buf)) != -1) {
					os.write(buf, 0, len);
				}
				ins.close();
				return Base64.encodeToString(os.toByteArray(),
						Base64.NO_WRAP);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
