/*
 * Shows and submits a coach's certification data: preferred city, driving school, role
 * (identityType 1 or 2) and four credential photos. initUI reads the cached profile from InfCache
 * to choose among three modes: editable in user state "3", read-only in state "1", and otherwise a
 * status dialog that closes the page. It also fills the photo slots from cached URLs. Tapping a
 * slot either opens the photo-source dialog and records the slot in inOperationView, or previews
 * the cached URLs. A picked image comes back under request 1001, goes to TakePhotoActivity for
 * cropping, and returns under 1002 as a file path stored in the slot's tag.
 * sendRequestForCheckIdentity checks those four tags, encodes them as Base64 and posts them with
 * the form fields.
 */
package com.zalnenex.activity.authentication;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.http.CoacherIdentityCheckRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.interface_callback.NoParameterInterface;
import com.zalnenex.modle.citys.City;
import com.zalnenex.modle.citys.Province;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.BitmapUtil;
import com.zalnenex.util.ImgUtil;
import com.zalnenex.util.InitCityAreaTask;
import com.zalnenex.util.MsgUtil;
import com.zalnenex.util.StringUtils;
import com.zalnenex.view.CityPickerDialog;
import com.zalnenex.view.DialogCoachAuthenticationState;
import com.zalnenex.view.GetPhotoWayDialog;
import com.loopj.android.http.RequestParams;
import com.velbetix.demo.image.ImagePagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 教练认证
 */
public class CoachAuthenticationActivity extends BaseActivity implements View.OnClickListener,
        HttpCallback {

    private LinearLayout coachor_ll;
    private LinearLayout ladderPlayer_ll;
    private TextView coachor_label1_tv;
    private TextView coachor_label2_tv;
    private TextView ladderPlayer_label1_tv;
    private TextView ladderPlayer_label2_tv;
    private TextView right_text_view;
    private TextView coach_tishi_tv;
    /**
     * Filled lazily by InitCityAreaTask on the first city tap, then reused, so later taps open the
     * picker without reloading.
     */
    private ArrayList<Province> provinces = new ArrayList<Province>();

    /**
     * 身份类型：教练(1)/陪练(2)
     */
    private int identityType = 1;
    /**
     * 常住城市选择
     */
    private LinearLayout selectCity_ll;
    private TextView city_tv;

    /**
     * 最终显示到布局的View
     */
    private LinearLayout inOperationView;

    /**
     * 图片获取方式选择
     */
    private GetPhotoWayDialog photoWayDialog;
    /**
     * 身份证/驾驶证/证件
     */
    private LinearLayout identityCard_ll, drivingLicence_ll, drivingLicenseZ_ll, drivingLicenseF_ll;
    /***
     * 证件1/证件2
     */
    private TextView credentials1_tv, credentials2_tv;

    /**
     * 所在驾校
     */
    private EditText drivingSchool_et;
    /**
     * 常住城市code
     */
    private String cityCode = "340100";
    private TextView myStyle_tv;
    private ImageView rightArrows_iv;
    /**
     * Four cached picture URLs in slot order: 0 ID card, 1 driving licence, then the two remaining
     * slots. Only initUI fills it, and imageBrower passes the whole array to the pager.
     */
    private String[] urls;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coachauthentication);
        // Must be allocated before initUI, which writes cached URLs into it.
        urls = new String[4];
        initUI();
        //标题
        TextView title_view = (TextView) findViewById(R.id.title_view);
        title_view.setText("教练认证");
    }

    private void initUI() {
        right_text_view = (TextView) findViewById(R.id.right_text_view);
        selectCity_ll = (LinearLayout) findViewById(R.id.selectCity_ll);
        city_tv = (TextView) findViewById(R.id.city_tv);

        coachor_ll = (LinearLayout) findViewById(R.id.coachor_ll);
        ladderPlayer_ll = (LinearLayout) findViewById(R.id.ladderPlayer_ll);
        coachor_label1_tv = (TextView) findViewById(R.id.coachor_label1_tv);
        coachor_label2_tv = (TextView) findViewById(R.id.coachor_label2_tv);
        ladderPlayer_label1_tv = (TextView) findViewById(R.id.ladderPlayer_label1_tv);
        ladderPlayer_label2_tv = (TextView) findViewById(R.id.ladderPlayer_label2_tv);
        coach_tishi_tv = (TextView) findViewById(R.id.coach_tishi);
        identityCard_ll = (LinearLayout) findViewById(R.id.identityCard_ll);
        drivingLicence_ll = (LinearLayout) findViewById(R.id.drivingLicence_ll);
        drivingLicenseZ_ll = (LinearLayout) findViewById(R.id.drivingLicenseZ_ll);
        drivingLicenseF_ll = (LinearLayout) findViewById(R.id.drivingLicenseF_ll);
        credentials1_tv = (TextView) findViewById(R.id.credentials1_tv);
        credentials2_tv = (TextView) findViewById(R.id.credentials2_tv);
        drivingSchool_et = (EditText) findViewById(R.id.drivingSchool_et);
        rightArrows_iv = (ImageView) findViewById(R.id.rightArrows_iv);
        myStyle_tv = (TextView) findViewById(R.id.myStyle_tv);

        // Only state "1" gets the congratulatory tip. Every other state, including a null state,
        // gets the prompt to submit materials.
        if (InfCache.init(this).getUserState() != null && InfCache.init(this).getUserState().equals("1")) {
            coach_tishi_tv.setText("恭喜您，成为星途驾培平台教练。");
        } else {
            coach_tishi_tv.setText("提交认证资料，完成认证后才可以接收平台的业务订单。");
        }

        // The submit button, role choice and city picker are wired only in state "3". State "1" is
        // read-only, and any other state shows the status dialog, whose dismissal finishes the
        // activity.
        if (InfCache.init(this).getUserState() != null && InfCache.init(this).getUserState().equals("3")) {
            right_text_view.setText("提交资料");
            right_text_view.setOnClickListener(this);
            coachor_ll.setOnClickListener(this);
            ladderPlayer_ll.setOnClickListener(this);
            selectCity_ll.setOnClickListener(this);
        } else if (InfCache.init(this).getUserState() != null && InfCache.init(this).getUserState().equals("1")) {
            myStyle_tv.setText("教练认证资料:");
            rightArrows_iv.setVisibility(View.GONE);
        } else {
            myStyle_tv.setText("教练认证资料:");
            rightArrows_iv.setVisibility(View.GONE);
            showDialog();
        }

        // Outside state "3", a single missing cached picture re-enables submit but not the role or
        // city controls. Such a submission therefore sends identityType 1 and the cached or
        // default city code.
        if (!"3".equals(InfCache.init(this).getUserState()) && (InfCache.init(this).getCard_picture() == null ||
                InfCache.init(this).getDriver_picture() == null || InfCache.init(this).getFont_car_picture() == null ||
                InfCache.init(this).getBack_car_picture() == null)) {
            MsgUtil.toast(this, "完善您的资料信息");
            right_text_view.setText("提交资料");
            right_text_view.setOnClickListener(this);
        }
        // A cached non-empty school name locks the field, so a submission resends that same name.
        if (!TextUtils.isEmpty(InfCache.init(this).getDriver_school_name())) {
            drivingSchool_et.setText(InfCache.init(this).getDriver_school_name());
            drivingSchool_et.setEnabled(false);
        }

        // Cached URLs only fill the preview array and the slot image and leave the slot tag unset.
        // Submitting still needs a photo picked in this session for every slot.
        if (InfCache.init(this).getCard_picture() != null) {
            urls[0] = InfCache.init(this).getCard_picture();
            createImageView(identityCard_ll, InfCache.init(this).getCard_picture());
        }

        if (InfCache.init(this).getDriver_picture() != null) {
            urls[1] = InfCache.init(this).getDriver_picture();
            createImageView(drivingLicence_ll, InfCache.init(this).getDriver_picture());
        }

        if (InfCache.init(this).getFont_car_picture() != null) {
            urls[2] = InfCache.init(this).getFont_car_picture();
            createImageView(drivingLicenseZ_ll, InfCache.init(this).getFont_car_picture());
        }
        if (InfCache.init(this).getBack_car_picture() != null) {
            urls[3] = InfCache.init(this).getBack_car_picture();
            createImageView(drivingLicenseF_ll, InfCache.init(this).getBack_car_picture());
        }

        if (InfCache.init(this).getAddress() != null) {
            city_tv.setText(InfCache.init(this).getAddress());
        }

        // Without a cached area code, the initial cityCode value is what gets sent.
        if (InfCache.init(this).getAreaCode() != null) {
            cityCode = InfCache.init(this).getAreaCode();
        }

        // The slots are clickable in every state. imageViewDispose decides whether a tap picks a
        // new photo or previews the cached ones.
        identityCard_ll.setOnClickListener(this);
        drivingLicence_ll.setOnClickListener(this);
        drivingLicenseZ_ll.setOnClickListener(this);
        drivingLicenseF_ll.setOnClickListener(this);

    }

    private void showDialog() {
        DialogCoachAuthenticationState mDialogCoachAuthenticationState = new DialogCoachAuthenticationState(this);
        // Any dismissal ends the page, both on entry in an unhandled state and after a successful
        // submit.
        mDialogCoachAuthenticationState.setOnDismissListener(new DialogInterface.OnDismissListener() {   //对话框消失时的事件监听
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        mDialogCoachAuthenticationState.show();
    }

    /**
     * @Description: 身份认证
     */
    public void sendRequestForCheckIdentity() {
        // Checks run in order and stop at the first failure with a toast. The photo checks read
        // tags set only in onActivityResult for request 1002.
        if (StringUtils.isBlank(cityCode)) {
            MsgUtil.toast(ctx, "请选择常住城市");
            return;
        }

        if (StringUtils.isBlank(drivingSchool_et.getText().toString())) {
            MsgUtil.toast(ctx, "请填写所在驾校");
            return;
        }

        if (StringUtils.isBlank((String) identityCard_ll.getTag())) {
            MsgUtil.toast(ctx, "尚有证件图片未添加");
            return;
        }

        if (StringUtils.isBlank((String) drivingLicence_ll.getTag())) {
            MsgUtil.toast(ctx, "尚有证件图片未添加");
            return;
        }

        if (StringUtils.isBlank((String) drivingLicenseZ_ll.getTag())) {
            MsgUtil.toast(ctx, "尚有证件图片未添加");
            return;
        }

        if (StringUtils.isBlank((String) drivingLicenseF_ll.getTag())) {
            MsgUtil.toast(ctx, "尚有证件图片未添加");
            return;
        }

        // Each tag is a local file path. If any encoding returns null, the method stops before a
        // request is built.
        String card_picture = BitmapUtil.getInstance().imgToBase64((String) identityCard_ll.getTag());
        String driver_picture = BitmapUtil.getInstance().imgToBase64((String) drivingLicence_ll.getTag());
        String font_car_picture = BitmapUtil.getInstance().imgToBase64((String) drivingLicenseZ_ll.getTag());
        String back_car_picture = BitmapUtil.getInstance().imgToBase64((String) drivingLicenseF_ll.getTag());

        if (card_picture == null || driver_picture == null || font_car_picture == null || back_car_picture == null) {
            MsgUtil.toast(ctx, "图片处理失败");
            return;
        }

        // 2004 is the code that onHttpSuccess switches on to recognise this submission.
        CoacherIdentityCheckRequest request = new CoacherIdentityCheckRequest(this, 2004, this);

        RequestParams params = new RequestParams();
        params.put("coach_id", InfCache.init(this).getUserId());
        params.put("area_code", cityCode);
        params.put("driver_school_name", drivingSchool_et.getText().toString());
        // This is 1 unless the last role tap was on ladderPlayer_ll.
        params.put("user_type", identityType);
        params.put("card_picture", card_picture);
        params.put("driver_picture", driver_picture);
        params.put("font_car_picture", font_car_picture);
        params.put("back_car_picture", back_car_picture);

        request.start("wsCoachTwo/submitAuthent", R.string.account_hint_text, params);
    }

    /**
     * @Description: 加载常住地址城市代码
     */
    private void loadCityCode() {
        CoacherIdentityCheckRequest request = new CoacherIdentityCheckRequest(this, 2059, this);

        RequestParams params = new RequestParams();

        request.start("wsCoachTwo/allCity", 0, params);
    }

    @Override
    public void onHttpSuccess(int backCode, UIResponse data) {
        // Only the submission code 2004 is handled. Other success codes and every error are
        // ignored.
        switch (backCode) {
            case 2004: // 身份认证
                showDialog();
                // Hiding the button removes the way to submit again while the closing dialog is
                // shown.
                right_text_view.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpError(int backCode) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectCity_ll:
                // An empty list means the areas have not been loaded yet. resetCityList loads them
                // and then opens the picker itself.
                if (provinces.size() > 0) {
                    showAddressDialog();
                } else {
                    resetCityList(true);
                }
                break;
            case R.id.identityCard_ll:
                imageViewDispose(0, identityCard_ll);
                break;
            case R.id.drivingLicence_ll:
                imageViewDispose(1, drivingLicence_ll);
                break;
            case R.id.drivingLicenseZ_ll:
                imageViewDispose(2, drivingLicenseZ_ll);
                break;
            case R.id.drivingLicenseF_ll:
                imageViewDispose(3, drivingLicenseF_ll);
                break;
            case R.id.right_text_view:
                sendRequestForCheckIdentity();
                break;
            // The tapped option is styled last, so the identityType it records is the one kept.
            case R.id.coachor_ll:
                reset_ladderPlayer_ll(R.drawable.shape_black_corners, 0xff959595);
                reset_coachor_ll(R.drawable.shape_yellow_corners, 0xffff8800);
                break;
            case R.id.ladderPlayer_ll:
                reset_coachor_ll(R.drawable.shape_black_corners, 0xff959595);
                reset_ladderPlayer_ll(R.drawable.shape_yellow_corners, 0xffff8800);
                break;
            default:
                break;
        }
    }

    /**
     * reset city list data
     */
    private void resetCityList(final boolean isShowDialog) {
        // The task works on the shared provinces list. The picker is opened from the callback, so
        // it sees the loaded data.
        new InitCityAreaTask(CoachAuthenticationActivity.this, provinces, new NoParameterInterface() {
            @Override
            public void callBack() {
                showAddressDialog();

            }
        }
        ).execute(0);
    }

    /***
     * reset coachor_ll
     */
    private void reset_coachor_ll(int drawable, int color) {
        coachor_ll.setBackgroundResource(drawable);
        coachor_label1_tv.setTextColor(color);
        coachor_label2_tv.setTextColor(color);
        // This runs whether the call highlights or dims the option. That is why onClick styles the
        // tapped option last.
        identityType = 1;
    }

    /***
     * reset ladderPlayer_ll
     */
    private void reset_ladderPlayer_ll(int drawable, int color) {
        ladderPlayer_ll.setBackgroundResource(drawable);
        ladderPlayer_label1_tv.setTextColor(color);
        ladderPlayer_label2_tv.setTextColor(color);
        identityType = 2;
    }

    /**
     * index is the urls index of the tapped slot. Picking is allowed in state "3" or while any
     * cached picture is missing. Otherwise the tap previews the cached images, and in that branch
     * all four cached pictures are present.
     */
    private void imageViewDispose(int index, LinearLayout linearLayout) {
        if (InfCache.init(this).getUserState() != null && InfCache.init(this).getUserState().equals("3")) {
            showGetPhotoWayDialog();
            // Records which slot the later 1002 result should fill. It is read only in
            // onActivityResult and createImageView.
            inOperationView = linearLayout;
        } else if (!"3".equals(InfCache.init(this).getUserState()) && (InfCache.init(this).getCard_picture() == null ||
                InfCache.init(this).getDriver_picture() == null || InfCache.init(this).getFont_car_picture() == null ||
                InfCache.init(this).getBack_car_picture() == null)) {
            showGetPhotoWayDialog();
            inOperationView = linearLayout;
        } else {
            // The preview opens at the tapped slot's position in urls.
            imageBrower(index);
        }

    }

    private void showGetPhotoWayDialog() {
        photoWayDialog = new GetPhotoWayDialog(this, new GetPhotoWayDialog.OnSelectListener() {

            @Override
            public void onSelect() {
            }
        });
        photoWayDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("TAG", "==2=resultCode=" + resultCode);
        // Any non-OK result, for either request code, only shows a cancel toast and leaves the
        // slot unchanged.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1001:
                    if (data != null) {
                        String imgPath = data.getStringExtra("imgPath");
                        if (!StringUtils.isBlank(imgPath)) {
                            Bundle bundle = new Bundle();
                            // isCrop makes TakePhotoActivity skip the camera and crop the given
                            // file, replying under 1002.
                            bundle.putBoolean("isCrop", true);
                            bundle.putString("imgPath", imgPath);
                            startActivityForResult(TakePhotoActivity.class, 1002, bundle);
                        } else {
                            MsgUtil.toast(ctx, "图片选取失败");
                        }
                    } else {
                        MsgUtil.toast(ctx, "图片选取失败");
                    }
                    break;
                case 1002:
                    if (data != null) {
                        // The "path" extra is the cropped file saved by TakePhotoActivity.
                        // inOperationView must already point at the tapped slot.
                        String path = data.getStringExtra("path");
                        createImageView(path);
                        // This tag is what sendRequestForCheckIdentity validates and encodes, so
                        // the slot now counts as filled.
                        inOperationView.setTag(path);
                    } else {
                        MsgUtil.toast(ctx, "设置失败");
                    }
                    break;
                default:
                    break;
            }
        } else {
            MsgUtil.toast(ctx, "取消设置");
        }
    }

    /**
     * 跳转到Activity(带返回)
     */
    public void startActivityForResult(Class<?> clz, int requestCode, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 省市级联选择Dialog(获取地址dialog)
     */
    private void showAddressDialog() {
        CityPickerDialog dialog = new CityPickerDialog(this, provinces, null, null, null, new CityPickerDialog.onCityPickedListener() {
            @Override
            public void onPicked(Province province, City district) {
                StringBuilder cityBuilder = new StringBuilder();
                // Province and district names are joined with no separator, and a null part adds
                // an empty string. For example, names "A" and "B" show as "AB".
                cityBuilder.append(province != null ? province.getAreaName() : "").append(
                        district != null ? district.getAreaName() : "");
                city_tv.setText(cityBuilder);
                // The district's area id becomes the area_code sent on submit; without one the
                // earlier code stays.
                if (district != null) {
                    cityCode = district.getAreaId();
                }
            }
        });
        dialog.show();
    }

    /**
     * Replaces whatever the recorded slot holds with one full-size image of the local file. Any
     * cached URL image there is dropped.
     */
    private void createImageView(String path) {
        ImageView iv = new ImageView(this);
        iv.setAdjustViewBounds(true);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        BitmapUtil.getInstance().setImageToView(iv, path, identityCard_ll);
        inOperationView.removeAllViews();
        inOperationView.addView(iv);
    }

    /**
     * Loads a remote URL through Universal Image Loader with a default placeholder drawable,
     * replacing the slot's previous content.
     */
    private void createImageView(LinearLayout linearLayout, String url) {
        ImageView iv = new ImageView(this);
        iv.setAdjustViewBounds(true);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ImageLoader.getInstance().displayImage(url, iv, ImgUtil.getOptions(R.drawable.person_default_logo2));
        linearLayout.removeAllViews();
        linearLayout.addView(iv);
    }

    private void imageBrower(int position) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        // Slots with no cached URL stay null in the array passed to the pager.
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        Log.e("ImagePagerActivity.EXTRA_IMAGE_INDEX", position + "");
        startActivity(intent);
    }

}
