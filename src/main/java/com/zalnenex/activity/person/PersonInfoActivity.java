/*
 * Shows the signed-in user's profile and lets each field be edited. On creation it fetches the
 * profile over HTTP and fills the labels from it. Sex, birthday and the two year counts are edited
 * in dialogs, name and motto on a separate edit screen, and the head picture through a camera or
 * album pick followed by a crop. Every edit sets its label at once and sends a modify request in
 * which only that field carries a real value. All edits share one lazily created request object. A
 * successful modify triggers a new fetch, which replaces `vo`, the profile that the dialog edits
 * compare against.
 */
package com.zalnenex.activity.person;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.cons.Cons;
import com.zalnenex.http.ModifyMyInfoRequest;
import com.zalnenex.http.MyInfoRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.MyInfoVO;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.BitmapUtil;
import com.zalnenex.util.FileUtil;
import com.zalnenex.util.ImgUtil;
import com.zalnenex.util.MsgUtil;
import com.zalnenex.util.StringUtils;
import com.zalnenex.view.ChangeBirthDialog;
import com.zalnenex.view.PHeadViewDialog;
import com.zalnenex.view.SpinnerDialog2;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Acts as its own click listener for the profile rows and as the HTTP callback, so both fetch and
 * modify replies arrive in `onHttpSuccess`, told apart by backCode.
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener, HttpCallback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        initUI();
        sendPersonInfoRequest();
    }

    /**
     * Looks the profile up by the cached mobile number; backCode 13 routes the reply to the first
     * case of `onHttpSuccess`.
     */
    private void sendPersonInfoRequest() {
        MyInfoRequest request = new MyInfoRequest(this, 13, this);
        RequestParams p = new RequestParams();
        p.put("mobile_no", InfCache.init(this).getMobile());
        request.start("wsCoachPersonnal/myInfo", R.string.share_count_limit, p);
    }

    @Override
    public void onHttpSuccess(int backCode, UIResponse data) {
        switch (backCode) {
            case 13://查询信息
                // `vo` is replaced on every successful fetch, including fetches that follow a
                // modify, so later change checks compare against the latest server state.
                vo = new Gson().fromJson((String) data.getData(), MyInfoVO.class);
                Log.e("TAG", "==2=" + data.getData());
                // `isUpdateMyInfoVO` starts false and nothing here sets it, so the labels are
                // refilled after each fetch.
                if (!isUpdateMyInfoVO) {
                    initData(vo);
                }
                break;
            // A successful save re-fetches the profile so that `vo` and the labels match what the
            // server now holds.
            case ModifyMyInfoRequest.MODIFY_SUCCESS:
                sendPersonInfoRequest();
                break;
            default:
                break;
        }
    }

    /**
     * Errors are ignored, so a label edited locally keeps its new text whatever the outcome.
     */
    @Override
    public void onHttpError(int backCode) {
    }

    /**
     * Only non-empty fields overwrite a label, so a field that is blank on the server leaves the
     * label's current text in place.
     */
    private void initData(MyInfoVO vo) {
        if (vo != null) {
            if (!TextUtils.isEmpty(vo.getReal_name()))
                tvName.setText(vo.getReal_name());
            // Code "1" shows "男" and "0" shows "女"; any other value leaves the label as it is.
            if (!TextUtils.isEmpty(vo.getSex())) {
                if ("1".equals(vo.getSex()))
                    tvSex.setText("男");
                else if ("0".equals(vo.getSex()))
                    tvSex.setText("女");
            }
            if (!TextUtils.isEmpty(vo.getBirthday()))
                tvBirth.setText(vo.getBirthday());
            // An age of "0" counts as unset and is not shown; a value of "5", for example, shows
            // as "5年".
            if (!TextUtils.isEmpty(vo.getDriver_age())&&!"0".equals(vo.getDriver_age()))
                tvDriving.setText(vo.getDriver_age() + "年");
            if (!TextUtils.isEmpty(vo.getTraining_age())&&!"0".equals(vo.getTraining_age()))
                tvTeach.setText(vo.getTraining_age() + "年");
            if (!TextUtils.isEmpty(vo.getDesc()))
                tvMotto.setText(vo.getDesc());

            // Unlike the text fields, the picture is always handed to the loader, with options
            // built from the default head drawable.
            ImageLoader.getInstance().displayImage(vo.getUser_picture(), ivHead, ImgUtil.getOptions(R.drawable.person_default_logo2));
        }
    }

    /**
     * The clickable views are the whole rows; the values sit in separate TextViews, which are kept
     * in fields.
     */
    private void initUI() {
        ((TextView) findViewById(R.id.title_view)).setText("个人信息");

        findViewById(R.id.person_head).setOnClickListener(this);
        findViewById(R.id.person_name).setOnClickListener(this);
        findViewById(R.id.person_sex).setOnClickListener(this);
        findViewById(R.id.person_birth).setOnClickListener(this);
        findViewById(R.id.person_driving_year).setOnClickListener(this);
        findViewById(R.id.person_teach_year).setOnClickListener(this);
        findViewById(R.id.person_motto).setOnClickListener(this);

        tvName = (TextView) findViewById(R.id.tvName);
        tvSex = (TextView) findViewById(R.id.tvSex);
        tvBirth = (TextView) findViewById(R.id.tvBirth);
        tvDriving = (TextView) findViewById(R.id.tvDrivingYear);
        tvTeach = (TextView) findViewById(R.id.tvTeachYear);
        tvMotto = (TextView) findViewById(R.id.tvMotto);

        ivHead = (ImageView) findViewById(R.id.ivHead);
    }

    private ImageView ivHead;
    private TextView tvName, tvSex, tvBirth, tvDriving, tvTeach, tvMotto;
    /**
     * Last fetched profile, null until the first fetch succeeds; while it is null, every dialog
     * edit is sent.
     */
    private MyInfoVO vo;
    private boolean isUpdateMyInfoVO = false;

    /**
     * Created on first use and shared by every modify request, with MODIFY_SUCCESS as its
     * backCode.
     */
    private ModifyMyInfoRequest request;

    /**
     * Name and motto open PersonEditInfoActivity and finish in `onActivityResult`. Sex, birthday
     * and the two year counts build a new dialog on each click and send their change from the
     * dialog's listener.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        SpinnerDialog2 drivingDialog, teachDialog, sexDialog;
        ChangeBirthDialog mChangeBirthDialog;
        switch (v.getId()) {
            case R.id.person_head:
                // The head dialog is created once and reused on later clicks.
                if (dialog == null)
                    dialog = new PHeadViewDialog(PersonInfoActivity.this);
                dialog.show();
                break;
            case R.id.person_name:
                // Type 2 with request code 2 pairs with the requestCode 2 / resultCode 2 branch in
                // `onActivityResult`.
                intent = new Intent(this, PersonEditInfoActivity.class).putExtra("type", 2);
                if (!TextUtils.isEmpty(tvName.getText()))
                    intent.putExtra("name", tvName.getText());
                startActivityForResult(intent, 2);
                break;
            case R.id.person_sex:
                // The preselected position is 0 unless the label reads "女", which selects 1.
                sexDialog = new SpinnerDialog2(this, 3);
                if (!TextUtils.isEmpty(tvSex.getText()) && sexDialog != null) {
                    int position = 0;
                    if ("女".equals(tvSex.getText()))
                        position = 1;
                    sexDialog.setYear(position);
                }
                sexDialog.show();
                sexDialog.setChooseListener(new SpinnerDialog2.OnChooseListener() {

                    @Override
                    public void onClick(String value) {
                        tvSex.setText(value);
                        String sex = null;
                        if ("男".equals(value))
                            sex = "1";
                        else if ("女".equals(value))
                            sex = "0";
                        // The label is updated right away. A request goes out only when the mapped
                        // code differs from the fetched sex, or when no profile has been fetched.
                        if (vo == null || !sex.equals(vo.getSex())) {
                            if (request == null)
                                request = new ModifyMyInfoRequest(ctx, ModifyMyInfoRequest.MODIFY_SUCCESS, PersonInfoActivity.this);
                            RequestParams p = new RequestParams();
                            p.put("coach_id", InfCache.init(ctx).getUserId());
                            p.put("user_picture", "");
                            p.put("real_name", "");
                            // The mapped code is sent as an integer; the other fields hold the
                            // placeholders that every single-field modify here uses.
                            p.put("sex", Integer.valueOf(sex));
                            p.put("birthday", "");
                            p.put("training_age", 0);
                            p.put("driver_age", 0);
                            p.put("desc", "");
                            p.put("user_type", 0);
                            request.start("wsCoachPersonnal/modifymyInfo", R.string.share_count_limit, p);
                        }
                    }
                });
                break;
            case R.id.person_birth:
                mChangeBirthDialog = new ChangeBirthDialog(this);
                if (!TextUtils.isEmpty(tvBirth.getText()) && mChangeBirthDialog != null) {
                    // The label must hold three dash-separated integers; for example "1990-5-12"
                    // presets the dialog to 1990, 5 and 12.
                    String[] split = tvBirth.getText().toString().split("-");
                    mChangeBirthDialog.setDate(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
                }
                mChangeBirthDialog.show();
                mChangeBirthDialog.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {
                    @Override
                    public void onClick(String year, String month, String day) {
                        String date = year + "-" + month + "-" + day;
                        tvBirth.setText(date);
                        // This is an exact string comparison, so the same date in a different
                        // format counts as a change, and so does any date without a fetched profile.
                        if (vo == null || !date.equals(vo.getBirthday())) {
                            if (request == null)
                                request = new ModifyMyInfoRequest(ctx, ModifyMyInfoRequest.MODIFY_SUCCESS, PersonInfoActivity.this);
                            RequestParams p = new RequestParams();
                            p.put("coach_id", InfCache.init(ctx).getUserId());
                            p.put("user_picture", "");
                            p.put("real_name", "");
                            // Sex -1 here, like the empty strings and zeros, is the placeholder
                            // for fields that this edit does not change.
                            p.put("sex", -1);
                            p.put("birthday", date);
                            p.put("training_age", 0);
                            p.put("driver_age", 0);
                            p.put("desc", "");
                            p.put("user_type", 0);
                            request.start("wsCoachPersonnal/modifymyInfo", R.string.share_count_limit, p);
                        }
                    }
                });
                break;

            case R.id.person_driving_year:
                drivingDialog = new SpinnerDialog2(this, 0);
                if (!TextUtils.isEmpty(tvDriving.getText()) && drivingDialog != null) {
                    // The label "5年" splits to "5", and the dialog is positioned at years minus
                    // one, so here at 4.
                    String[] split = tvDriving.getText().toString().split("年");
                    drivingDialog.setYear(Integer.parseInt(split[0]) - 1);
                }
                drivingDialog.show();
                drivingDialog.setChooseListener(new SpinnerDialog2.OnChooseListener() {

                    @Override
                    public void onClick(String value) {
                        // The text before "年" is the number, e.g. "7年" gives "7"; it is compared
                        // as a string with the fetched driver age.
                        String years = value.split("年")[0];
                        tvDriving.setText(years + "年");
                        if (vo == null || !years.equals(vo.getDriver_age())) {
                            if (request == null)
                                request = new ModifyMyInfoRequest(ctx, ModifyMyInfoRequest.MODIFY_SUCCESS, PersonInfoActivity.this);
                            RequestParams p = new RequestParams();
                            p.put("coach_id", InfCache.init(ctx).getUserId());
                            p.put("user_picture", "");
                            p.put("real_name", "");
                            p.put("sex", -1);
                            p.put("birthday", "");
                            p.put("training_age", 0);
                            // `years` must be numeric here, since Integer.valueOf throws on any
                            // other text.
                            p.put("driver_age", Integer.valueOf(years));
                            p.put("desc", "");
                            p.put("user_type", 0);
                            request.start("wsCoachPersonnal/modifymyInfo", R.string.share_count_limit, p);
                        }
                    }
                });
                break;
            case R.id.person_teach_year:
                teachDialog = new SpinnerDialog2(this, 1);
                if (!TextUtils.isEmpty(tvTeach.getText()) && teachDialog != null) {
                    // Same position rule as for driving years: "3年" selects position 2.
                    String[] split = tvTeach.getText().toString().split("年");
                    teachDialog.setYear(Integer.parseInt(split[0]) - 1);
                }
                teachDialog.show();
                teachDialog.setChooseListener(new SpinnerDialog2.OnChooseListener() {

                    @Override
                    public void onClick(String value) {
                        // Same parsing as the driving dialog; the number is compared with the
                        // fetched training age.
                        String years = value.split("年")[0];
                        tvTeach.setText(years + "年");
                        if (vo == null || !years.equals(vo.getTraining_age())) {
                            if (request == null)
                                request = new ModifyMyInfoRequest(ctx, ModifyMyInfoRequest.MODIFY_SUCCESS, PersonInfoActivity.this);
                            RequestParams p = new RequestParams();
                            p.put("coach_id", InfCache.init(ctx).getUserId());
                            p.put("user_picture", "");
                            p.put("real_name", "");
                            p.put("sex", -1);
                            p.put("birthday", "");
                            p.put("training_age", Integer.valueOf(years));
                            p.put("driver_age", 0);
                            p.put("desc", "");
                            p.put("user_type", 0);
                            request.start("wsCoachPersonnal/modifymyInfo", R.string.share_count_limit, p);
                        }
                    }
                });
                break;
            case R.id.person_motto:
                // Type 1 with request code 1 pairs with the requestCode 1 / resultCode 1 branch in
                // `onActivityResult`.
                intent = new Intent(this, PersonEditInfoActivity.class).putExtra("type", 1);
                if (!TextUtils.isEmpty(tvMotto.getText()))
                    intent.putExtra("motto", tvMotto.getText());
                startActivityForResult(intent, 1);
                break;

            default:
                break;
        }
    }

    /**
     * Head picture chooser, created on the first head click.
     */
    private PHeadViewDialog dialog;
    /**
     * Request code for the crop step.
     */
    private static final int PERSON_CROPCODE = 3;

    /**
     * Picked album image, used as the crop source.
     */
    Uri sourceUri;
    /**
     * Crop output file; it is set just before a crop starts and cleared after the crop returns, so
     * it is non-null only while a crop is pending.
     */
    Uri cropUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and album results start a crop, and the crop result loads the bitmap and uploads
        // it. Edit-screen results are handled after the switch by their request and result code
        // pairs.
        switch (requestCode) {
            case PERSON_CROPCODE:
                // A crop result with no pending target is dropped without a message.
                if (cropUri == null) {
                    return;
                }
                if (resultCode == RESULT_CANCELED) {
                    MsgUtil.toast(context, "取消头像设置");
                    cropUri = null; // 清空原图的路径，
                    return;
                } else if (cropUri != null && resultCode == RESULT_OK) {
                    Bitmap cropBm = null;
                    try {
                        // If reading fails, `cropBm` stays null, nothing is shown or sent, and
                        // `cropUri` is still cleared below.
                        cropBm = MediaStore.Images.Media.getBitmap(getContentResolver(), cropUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (cropBm != null) {
                        // BitmapUtil shrinks the bitmap before it is displayed and uploaded.
                        cropBm = BitmapUtil.getInstance().compressBitmap(cropBm, 200);
                        setPicToView(cropBm); // 把图片显示在ImageView控件上
                    }
                    cropUri = null; // 清空原图的路径，
                }
                break;
            case PHeadViewDialog.TAKEPTHOTO:
                if (resultCode == RESULT_OK) {
                    // The camera wrote its photo to `Cons.SAVEPATH`; that file is the crop source,
                    // and the crop writes to temp.jpeg in the app cache.
                    if (!TextUtils.isEmpty(Cons.SAVEPATH)) {
                        File f = FileUtil.getInstance().getAPPFile(context, "cache", "temp.jpeg");
                        cropUri = Uri.fromFile(f);
                        // Crops at a 1:1 aspect to a 60 dp square (120 px at density 2.0). The
                        // result comes back as PERSON_CROPCODE and is written to cropUri.
                        BitmapUtil.cropImageFromURI(this, Uri.fromFile(new File(Cons.SAVEPATH)), 1, 1, dip2px(this, 60), dip2px(this, 60),
                                PERSON_CROPCODE, cropUri);
                    }
                } else {
                    // A cancelled or failed capture deletes any partial camera file before telling
                    // the user.
                    File file = new File(Cons.SAVEPATH);
                    if (file.exists())
                        file.delete();
                    MsgUtil.toast(context, "取消头像设置");
                }
                break;
            case PHeadViewDialog.TAKEPALBUM: {
                if (resultCode == RESULT_OK) {
                    // The album screen returns the chosen file path in the "imgPath" extra; a
                    // blank path does nothing.
                    String imgPath = data.getStringExtra("imgPath");
                    if (!StringUtils.isBlank(imgPath)) {
                        File file = new File(imgPath);
                        sourceUri = Uri.fromFile(file);
                        File f = FileUtil.getInstance().getAPPFile(context, "cache", "temp.jpeg");
                        BitmapUtil.galleryAddPic(context, f.getAbsolutePath());
                        cropUri = Uri.fromFile(f);
                        BitmapUtil.cropImageFromURI(this, sourceUri, 1, 1, dip2px(this, 60), dip2px(this, 60),
                                PERSON_CROPCODE, cropUri);
                    }
                } else {
                    MsgUtil.toast(context, "取消头像设置");
                }
                break;
            }
        }
        // Unlike the dialog edits, this sends without comparing against `vo`. A missing or empty
        // name clears the label and sends an empty real_name.
        if (requestCode == 2 && resultCode == 2) {
            String name = data.getStringExtra("name");
            if (!TextUtils.isEmpty(name))
                tvName.setText(name);
            else
                tvName.setText(name = "");
            if (request == null)
                request = new ModifyMyInfoRequest(this, ModifyMyInfoRequest.MODIFY_SUCCESS, this);
            RequestParams p = new RequestParams();
            p.put("coach_id", InfCache.init(this).getUserId());
            p.put("user_picture", "");
            p.put("real_name", name);
            p.put("sex", -1);
            p.put("birthday", "");
            p.put("training_age", 0);
            p.put("driver_age", 0);
            p.put("desc", "");
            p.put("user_type", 0);
            request.start("wsCoachPersonnal/modifymyInfo", R.string.share_count_limit, p);
        }
        // The motto follows the same rule as the name: a missing or empty value clears the label
        // and sends an empty desc.
        if (requestCode == 1 && resultCode == 1) {
            String motto = data.getStringExtra("motto");
            if (!TextUtils.isEmpty(motto))
                tvMotto.setText(motto);
            else
                tvMotto.setText(motto = "");
            if (request == null)
                request = new ModifyMyInfoRequest(this, ModifyMyInfoRequest.MODIFY_SUCCESS, this);
            RequestParams p = new RequestParams();
            p.put("coach_id", InfCache.init(this).getUserId());
            p.put("user_picture", "");
            p.put("real_name", "");
            p.put("sex", -1);
            p.put("birthday", "");
            p.put("training_age", 0);
            p.put("driver_age", 0);
            p.put("desc", motto);
            p.put("user_type", 0);
            request.start("wsCoachPersonnal/modifymyInfo", R.string.share_count_limit, p);
        }

        // The base class sees every result only after this activity has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel; for example, 60 dp at density
     * 2.625 gives 157.5 + 0.5 = 158.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param zoomBitmap
     */
    private void setPicToView(Bitmap zoomBitmap) {
        // 创建输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The picture is shown before the upload starts, so it stays on screen whatever the
        // response.
        ivHead.setImageBitmap(zoomBitmap);
        // 把bitmap以40%质量压缩到 output对象里
        zoomBitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        byte[] bytes = baos.toByteArray();

        // Base64.DEFAULT wraps the output with line breaks, and the wrapped text is sent as
        // user_picture.
        String encodeToString = Base64.encodeToString(bytes, Base64.DEFAULT);

        // The encoded string is empty only when compression wrote no bytes, and then no request is
        // sent.
        if (!"".equals(encodeToString)) {
            if (request == null)
                request = new ModifyMyInfoRequest(this, ModifyMyInfoRequest.MODIFY_SUCCESS, this);
            RequestParams p = new RequestParams();
            p.put("coach_id", InfCache.init(this).getUserId());
            p.put("user_picture", encodeToString);
            p.put("real_name", "");
            p.put("sex", -1);
            p.put("birthday", "");
            p.put("training_age", 0);
            p.put("driver_age", 0);
            p.put("desc", "");
            p.put("user_type", 0);
            request.start("wsCoachPersonnal/modifymyInfo", R.string.share_count_limit, p);
        }
        // Closing a ByteArrayOutputStream releases nothing; the try is needed only for the checked
        // exception.
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
