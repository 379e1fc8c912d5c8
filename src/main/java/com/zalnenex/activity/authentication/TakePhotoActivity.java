/*
 * Captures a credential photo with the camera, or crops a supplied image, and returns the saved
 * crop's file path. With no extras it opens in capture mode: the preview is shown, a border is
 * sized from the screen width, and onCameraStopped later switches to the crop layout with the
 * decoded shot. With the isCrop extra it goes straight to the crop layout, showing the given image
 * rotated by the degree BitmapUtil reads. The confirm button takes the picture while the capture
 * layout is visible, and otherwise clips the image and finishes with a "path" result. Close and
 * back either cancel or go from the crop view back to the live preview.
 */
package com.zalnenex.activity.authentication;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.util.BitmapUtil;
import com.zalnenex.util.ScreenUtil;
import com.zalnenex.view.CameraPreview2;
import com.zalnenex.view.ICImageBorderView;
import com.zalnenex.view.ICImageLayout;

/**
 * 拍照Activity
 */
public class TakePhotoActivity extends BaseActivity implements CameraPreview2.OnCameraStatusListener, View.OnClickListener {

    private static final String TAG = "TakePhotoActivity";
    RelativeLayout mRelativeLayout;
    CameraPreview2 cameraPreview;
    ICImageBorderView mICImageBorderView;
    RelativeLayout takePhotoLayout;
    ICImageLayout mICImageLayout;
    TextView tvSure;
    ImageView ivClose;
    /**
     * Set only from the launch extras. In crop mode, close always cancels instead of returning to
     * the camera.
     */
    private boolean isCrop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        onBeforeSetContentLayout();
        setContentView(R.layout.activity_take_photo);
        initUI();
    }

    private void initUI() {
        cameraPreview = (CameraPreview2) findViewById(R.id.cameraPreview2);
        mICImageBorderView = (ICImageBorderView) findViewById(R.id.mICImageBorderView);
        takePhotoLayout = (RelativeLayout) findViewById(R.id.take_photo_layout);
        mICImageLayout = (ICImageLayout) findViewById(R.id.mICImageLayout);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.mRelativeLayout);
        tvSure = (TextView) findViewById(R.id.tvSure);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        cameraPreview.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Log.e(TAG, "==2=bundle != null");
            isCrop = bundle.getBoolean("isCrop", false);
            if (isCrop) {
                setVisibleOrGone(false);
                String imgPath = bundle.getString("imgPath");
                int degree = BitmapUtil.readPicDegree(imgPath);
                Log.e("TAG", "==2=degree=" + degree);
                // The decode bound is twice the crop frame. With 300dp equal to 900px on a 3x
                // display, the width bound is 1800px.
                Bitmap bitmap = BitmapUtil.getInstance().decodeSampledBitmapFromBitmap(imgPath, ScreenUtil.dp2px(context, 300) * 2, ScreenUtil.dp2px(context, 174.4186f) * 2);
                Bitmap rotatedBitmap = null;
                if (degree != 0) {

                    Matrix m = new Matrix();

                    m.postRotate(degree);
                    // A rotated copy is built from the decoded bitmap, and the original is
                    // recycled once the copy exists.
                    rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), m, true);

                    if (bitmap != null && !bitmap.isRecycled())
                        bitmap.recycle();

                } else {
                    rotatedBitmap = bitmap;
                }
                mICImageLayout.setImageBitmap(rotatedBitmap);
            }
        } else {
            cameraPreview.setOnCameraStatusListener(this);
            DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
            int mScreenWidth = mDisplayMetrics.widthPixels;
            // Centres a 300dp-wide border. A 1080px screen with a 900px frame gives (1080-900)/2 =
            // 90px on each side.
            int mHorizontalPadding = (mScreenWidth - ScreenUtil.dp2px(context, 300)) / 2;
            mICImageBorderView.setHorizontalPadding(mHorizontalPadding);
            setVisibleOrGone(true);
        }
    }

    private void onBeforeSetContentLayout() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onCameraStopped(String path) {
        Log.e(TAG, "==2=onCameraStopped: 拍照成功返回");

        // Switching to the crop layout also stops the preview, so the camera is idle while the
        // user crops.
        setVisibleOrGone(false);
        int degree = BitmapUtil.readPicDegree(path);
        Log.e("TAG", "==2=degree=" + degree);
        // A fresh shot is decoded at three times the frame size and is not rotated, unlike a
        // supplied image.
        Bitmap bitmap = BitmapUtil.getInstance().decodeSampledBitmapFromBitmap(path, ScreenUtil.dp2px(context, 300) * 3, ScreenUtil.dp2px(context, 174.4186f) * 3);
        mICImageLayout.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cameraPreview2:
                if (cameraPreview.getVisibility() == View.VISIBLE) {
                    cameraPreview.setCameraFoucs();
                }
                break;
            case R.id.tvSure:
                Bitmap mBitmap = null;
                if (isCrop){
                    mBitmap = mICImageLayout.clip();
                }else{
                    if (takePhotoLayout.getVisibility() == View.VISIBLE) {
                        Log.e(TAG, "==2=onClick: 执行");
                        // The first confirm in capture mode only triggers the shot. The activity
                        // stays open, and the result arrives in onCameraStopped.
                        cameraPreview.takePicture(true);
                        return;
                    } else {
                        mBitmap = mICImageLayout.clip();
                    }
                }
                // The activity sets the result and finishes only when clip returns a bitmap. A
                // null clip leaves the screen open.
                if (mBitmap != null) {
                    String path = BitmapUtil.saveImage2File(this, mBitmap);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", path);
                    setResult(RESULT_OK, bundle);
                }
                break;
            case R.id.iv_close:
                if (isCrop){
                    setResultNoData(RESULT_CANCELED);
                }else{
                    if (takePhotoLayout.getVisibility() == View.VISIBLE) {
                        cameraPreview.stop();
                        setResultNoData(RESULT_CANCELED);
                    } else {
                        // In capture mode, closing the crop view returns to the live preview and
                        // restarts the camera instead of leaving.
                        setVisibleOrGone(true);
                        cameraPreview.start();
                    }
                }
                break;
        }
    }

    /**
     * Puts the bundle into the result Intent and finishes. The caller reads the "path" extra under
     * request 1002.
     */
    public void setResult(int resultCode, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        setResult(resultCode, intent);
        finish();
    }

    public void setResultNoData(int resultCode) {
        setResult(resultCode);
        finish();
    }

    /**
     * true shows the capture layout, false shows the crop layout and stops the preview behind it.
     */
    private void setVisibleOrGone(boolean isShow) {
        if (isShow) {
            takePhotoLayout.setVisibility(View.VISIBLE);
            mRelativeLayout.setVisibility(View.GONE);
        } else {
            takePhotoLayout.setVisibility(View.GONE);
            mRelativeLayout.setVisibility(View.VISIBLE);
            cameraPreview.stop();
        }
    }

    @Override
    public void onBackPressed() {
        // Routes back through the close handling, so back either cancels or returns from cropping
        // to the camera.
        onClick(findViewById(R.id.iv_close));
    }
}
