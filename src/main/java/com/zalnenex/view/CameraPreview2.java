/*
 * Shows a live camera preview on a SurfaceView and takes still photos, which are rotated and saved
 * as JPEG files. Surface callbacks drive the camera's lifecycle: surfaceCreated opens a
 * back-facing camera when none is open, applies parameters and starts the preview, and
 * surfaceDestroyed stops and releases the camera and clears the field. Every method shares the
 * camera field, and each public method does nothing while that field is null. A capture runs
 * takePicture, then optional autofocus, then the picture callback, which stops the preview, saves
 * the rotated image and passes the file path to the listener; start() must then be called to
 * resume the preview.
 */
package com.zalnenex.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalnenex.util.BitmapUtil;
import com.zalnenex.util.DateUtil;
import com.zalnenex.util.FileUtil;
import com.zalnenex.util.MsgUtil;
import com.zalnenex.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class CameraPreview2 extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraPreview2";
    /**
     * Null whenever no camera is held: before the surface exists, after it is destroyed, or after
     * a failed open. It is public, so outside code may also read or replace it.
     */
    public Camera camera;
    private SurfaceHolder holder;
    /**
     * Degrees the saved picture is rotated by. changeCameraDirection sets it to 270 when it opens
     * a front camera and to 90 for a back camera; surfaceCreated leaves it unchanged.
     */
    private int rotate = 90;

    /**
     * Called once for each captured picture with the absolute path of the saved JPEG, after the
     * preview has already been stopped.
     */
    public interface OnCameraStatusListener {
        void onCameraStopped(String str);
    }

    private OnCameraStatusListener listener;
    /**
     * Handles the JPEG bytes from Camera.takePicture. The preview is stopped first, even when no
     * listener is set, and a failure there is ignored so that saving still runs. Without a
     * listener nothing is decoded or saved.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            try {
                camera.stopPreview();
            } catch (Exception e) {
            }

            if (listener != null) {
                long dateTaken = DateUtil.getTimeInMillis();
                // The target file is resolved by FileUtil under the "cache" folder name and named
                // from the capture time, formatted to the second.
                File file = FileUtil.getInstance().getAPPFile(getContext(), "cache", "kmxc" + DateFormat.format("yyyy-MM-dd hh.mm.ss", dateTaken) + ".jpeg");
                //将bitmap按当前摄像头角度旋转
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                Matrix matrix = new Matrix();
                // The rotation is around the origin, but createBitmap with a matrix shifts the
                // result back into view, so a 90-degree turn of a 4000x3000 picture yields a
                // 3000x4000 bitmap.
                matrix.setRotate(CameraPreview2.this.rotate);
                Bitmap newBm = null;
                try {
                    newBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e) {
                    newBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                // The listener is notified only after this save call returns.
                BitmapUtil.saveImage2File(getContext(), newBm, file, dateTaken);
                listener.onCameraStopped(file.getAbsolutePath());
            }
        }
    };
    //预览界面宽高
    private int viewWidth = 0;
    /**
     * Together with viewWidth, holds the size last offered by the parent in onMeasure.
     */
    private int viewHeight = 0;

    public CameraPreview2(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 初始化SurfaceHolder
        holder = getHolder();
        // The view registers for its own surface callbacks, so the camera opens and closes with
        // the surface.
        holder.addCallback(this);
        // The push-buffers type is required for camera preview on old platform versions and is
        // ignored on newer ones.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e(TAG, "==surfaceCreated==");
        // Without camera hardware no camera is opened, so every later call finds the field null
        // and does nothing.
        if (!Utils.checkCameraHardware(getContext())) { // 设备无摄像头
            MsgUtil.toast(getContext(), "摄像头打开失败！");
            return;
        }

        // The camera opens only when none is held, so a repeated surfaceCreated while one is open
        // does not open it twice.
        if (camera == null) {
            camera = getCameraInstance();
            if (camera == null) {
                return;
            }
            try {
                // The preview display must be set before startPreview, and parameters are applied
                // between the two so the preview starts with the chosen sizes. An IOException here
                // skips both updating and starting, which leaves the camera open with no preview.
                camera.setPreviewDisplay(holder);
                //设置相机参数
                updateCameraParameters();
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e(TAG, "==surfaceDestroyed==");

        // The early return covers a camera that never opened. Clearing the field lets the next
        // surfaceCreated open a new camera, and that open again prefers a back-facing one.
        if (camera == null) {
            return;
        }
        camera.stopPreview();
        camera.release();
        camera = null;
    }

     //获取后置摄像头
    private Camera getCameraInstance() {
        // Returns the first back-facing camera that opens. If one fails, the loop tries any
        // further back cameras, with a toast for each failure. If none opened, index 0 is tried
        // whatever its facing. Any other error, including one from reading camera info, gives null
        // after a toast, so callers must check the result.
        Camera c = null;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            final int numCameras = Camera.getNumberOfCameras();
            for (int i = 0; i < numCameras; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    try {
                        c = Camera.open(i);
                        break;
                    } catch (RuntimeException e) {
                        MsgUtil.toast(getContext(), "摄像头打开失败！");
                    }
                }
            }

            //未能打开后置摄像头时，打开默认设备
            if (c == null) {
                try {
                    c = Camera.open(0);
                } catch (Exception e) {
                    MsgUtil.toast(getContext(), "摄像头打开失败！");
                }
            }
        } catch (Exception e) {
            MsgUtil.toast(getContext(), "摄像头打开失败！");
        }
        return c;
    }

    // 切换相机方向
    public void changeCameraDirection(int cameraPosition /* = 0->后置，1->前置 */) {
        Log.e(TAG, "==2=changeCameraDirection: cameraPosition" + cameraPosition);
        // Without an open camera (it failed to open, or the surface is gone) there is nothing to
        // switch.
        if (camera == null) {
            return;
        }

        Camera.CameraInfo info = new Camera.CameraInfo();
        final int numCameras = Camera.getNumberOfCameras();
        // Every camera matching the requested facing is opened in turn, each replacing the
        // previous one, so with two front cameras the one at the higher index stays open. When no
        // camera matches, the current camera and rotate stay as they were. Any cameraPosition
        // other than 1 selects the back camera.
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (cameraPosition == 1) {
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    rotate = 270;
                    // The old camera is stopped and released before the new one opens. If that
                    // open fails, the field stays null and the method returns, leaving no preview
                    // until surfaceCreated opens a camera again.
                    camera.stopPreview();//停掉原来摄像头的预览
                    camera.release();//释放资源
                    this.camera = null;//取消原来摄像头
                    try {
                        camera = Camera.open(i);//打开当前选中的摄像头
                    } catch (RuntimeException e) {
                        MsgUtil.toast(getContext(), "摄像头打开失败！");
                        return;
                    }
                    try {
                        // As in surfaceCreated, an IOException here skips updateCameraParameters,
                        // but startPreview still runs.
                        camera.setPreviewDisplay(holder);//通过surfaceview显示取景画面
                        //设置相机参数
                        updateCameraParameters();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    camera.startPreview();//开始预览
                }
            } else {
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    rotate = 90;
                    camera.stopPreview();//停掉原来摄像头的预览
                    camera.release();//释放资源
                    this.camera = null;//取消原来摄像头
                    try {
                        camera = Camera.open(i);//打开当前选中的摄像头
                    } catch (RuntimeException e) {
                        MsgUtil.toast(getContext(), "摄像头打开失败！");
                        return;
                    }
                    try {
                        camera.setPreviewDisplay(holder);//通过surfaceview显示取景画面
                        //设置相机参数
                        updateCameraParameters();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    camera.startPreview();//开始预览
                }
            }
        }
    }

    //拍摄图片
    public void takePicture(boolean isAutoFocus) {
        Log.e(TAG, "==2=takePicture: 1");

        if (camera != null) {
            Log.e(TAG, "==2=takePicture: 2");
            // With autofocus, the picture is taken only if focus succeeds; a failed focus is only
            // logged, so the listener gets no call and the caller may try again. Without
            // autofocus, the picture is taken at once.
            if (isAutoFocus) {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        if (success) {
                            Log.e(TAG, "==2=onAutoFocus: 执行成功");
                            // This uses the camera passed to the callback, which shadows the
                            // field.
                            camera.takePicture(null, null, pictureCallback);
                        } else {
                            Log.e(TAG, "==2=onAutoFocus: 执行失败");
                        }
                    }
                });
            } else {
                camera.takePicture(null, null, pictureCallback);
            }

        }
    }

    public void setOnCameraStatusListener(OnCameraStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Restarts the preview. This is needed after each picture because the picture callback stops
     * it.
     */
    public void start() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    /**
     * Pauses the preview but keeps the camera open; the camera is released only in
     * surfaceDestroyed.
     */
    public void stop() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    //设置相机参数
    private void updateCameraParameters() {
        // Screen-sized preview and picture sizes are tried first. If the camera rejects them, the
        // same Parameters object is refilled with sizes chosen from the supported lists and sent
        // again. A second failure only logs and shows a toast.
        if (this.camera != null) {
            Camera.Parameters p = camera.getParameters();
            setParameters(p, false);
            try {
                camera.setParameters(p);
            } catch (Exception e) {
                try {
                    Log.e(TAG, "==2=1=updateCameraParameters: 发生异常");
                    setParameters(p, true);
                    camera.setParameters(p);
                } catch (Exception e1) {
                    Log.e(TAG, "==2=2=updateCameraParameters: " + e1.getMessage());
                    MsgUtil.toast(getContext(), "摄像头打开失败！");
                }
            }
        }
    }

    /**
     * Only fills p; the caller sends it with camera.setParameters. Continuous-picture focus is set
     * here when supported, and auto focus further down only when continuous is missing.
     */
    private void setParameters(Camera.Parameters p, boolean isFindSupport) {
        // 设置连续对焦模式
        if (p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        //设置图片格式
        p.setPictureFormat(ImageFormat.JPEG);
        // When true, sizes come from the supported lists, capped at 1920x1080 for the preview and
        // 1600x1600 for the picture.
        if (isFindSupport) {
            // 设置预览尺寸
            Camera.Size pre_size = findPreviewSizeByScreen(p);
            p.setPreviewSize(pre_size.width, pre_size.height);
            Log.e(TAG, "==2=previewSize: " + pre_size.width);
            Log.e(TAG, "==2=previewSize: " + pre_size.height);
            // 设置分辨率
            Camera.Size size = findPictureSizeByScreen(p);
            Log.e(TAG, "==2=pictureSize: " + size.width);
            Log.e(TAG, "==2=pictureSize: " + size.height);
            p.setPictureSize(size.width, size.height);
        } else {
            // The screen height becomes the width and the screen width becomes the height, so a
            // portrait 1080x1920 screen requests 1920x1080. Nothing here checks that the camera
            // supports this size; the caller's retry covers a rejection.
            int preWidth = Utils.getScreenWH(getContext()).heightPixels;
            int preHeight = Utils.getScreenWH(getContext()).widthPixels;
            Log.e(TAG, "==2=heightPixels: " + preWidth);
            Log.e(TAG, "==2=widthPixels: " + preHeight);
            p.setPreviewSize(preWidth, preHeight);
            //设置分辨率
            p.setPictureSize(preWidth, preHeight);
        }

        // 设置自动聚焦模式，相机没有连续对焦而有自动聚焦时
        if (!p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                && p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            // This is reached only when continuous-picture focus is missing, so the two focus
            // modes never both apply. With neither mode supported, the default focus mode stays.
            p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        // 竖屏时旋转预览方向
        if (this.getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            // This is applied straight to the camera rather than through p, so it takes effect
            // even if the later setParameters call fails. In landscape, no orientation is set
            // here.
            camera.setDisplayOrientation(90);
        }
    }

    /***
     * 从支持的预览尺寸中选取不超过1920*1080的最大尺寸，
     * 没有可用尺寸时使用屏幕宽高
     */
    private Camera.Size findPreviewSizeByScreen(Camera.Parameters p) {
        List<Camera.Size> mPreviewSizes = p.getSupportedPreviewSizes();
        int heightPixels = Utils.getScreenWH(getContext()).heightPixels;
        int widthPixels = Utils.getScreenWH(getContext()).widthPixels;
        int size;
        if (mPreviewSizes != null && mPreviewSizes.size() > 0) {
            size = mPreviewSizes.size();
        } else {
            // A null or empty list falls back to the screen height as width and the screen width
            // as height.
            return this.camera.new Size(heightPixels, widthPixels);
        }

        int index = 0;
        int maxWidth = 0;
        int maxHeight = 0;
        // A size replaces the best so far only when both its width and its height are at least as
        // large, so the result depends on list order. After 1280x960, a later 1920x800 is not
        // taken because 800 is below 960. From 640x480, 1920x1080 and 1280x720 in that order, the
        // result is 1920x1080.
        while (index < size) {
            Log.e(TAG, "==2=supportedPreviewSizes : " + mPreviewSizes.get(index).width + "x" + mPreviewSizes.get(index).height);
            //上限定义1920*1080
            if (mPreviewSizes.get(index).width <= 1920 && mPreviewSizes.get(index).height <= 1080) {
                if (mPreviewSizes.get(index).width >= maxWidth && mPreviewSizes.get(index).height >= maxHeight) {
                    maxWidth = mPreviewSizes.get(index).width;
                    maxHeight = mPreviewSizes.get(index).height;
                }
            }
            index++;
        }

        // When no size fits within the limit, both maxima stay 0, and the screen fallback is
        // returned.
        if (maxWidth != 0 && maxHeight != 0) {
            // The result is normalized so the long side is the width; a 720x1280 pick comes back
            // as 1280x720.
            int longSide = Math.max(maxWidth, maxHeight);
            int shortSide = Math.min(maxWidth, maxHeight);
            return this.camera.new Size(longSide, shortSide);
        } else {
            return this.camera.new Size(heightPixels, widthPixels);
        }
    }

    /***
     * 从支持的图片尺寸中选取不超过1600*1600的最大尺寸，
     * 没有可用尺寸时使用屏幕宽高
     */
    private Camera.Size findPictureSizeByScreen(Camera.Parameters p) {
        List<Camera.Size> pictureSizes = p.getSupportedPictureSizes();
        int size;
        if (pictureSizes != null && pictureSizes.size() > 0) {
            size = pictureSizes.size();
        } else {
            return this.camera.new Size(Utils.getScreenWH(getContext()).heightPixels, Utils.getScreenWH(getContext()).widthPixels);
        }

        int index = 0;
        int maxWidth = 0;
        int maxHeight = 0;
        // Same selection as the preview search, but capped at 1600 on each side. From 1600x1200,
        // 2048x1536 and 1280x960, the result is 1600x1200.
        while (index < size) {
            Log.e(TAG, "==2=supportedPictureSizes : " + pictureSizes.get(index).width + "x" + pictureSizes.get(index).height);
            //上限定义1600*1600
            if (pictureSizes.get(index).width <= 1600 && pictureSizes.get(index).height <= 1600) {
                if (pictureSizes.get(index).width >= maxWidth && pictureSizes.get(index).height >= maxHeight) {
                    maxWidth = pictureSizes.get(index).width;
                    maxHeight = pictureSizes.get(index).height;
                }
            }
            index++;
        }

        if (maxWidth != 0 && maxHeight != 0) {
            // As with the preview, the result is long side first, with screen height by screen
            // width when nothing fits.
            int longSide = Math.max(maxWidth, maxHeight);
            int shortSide = Math.min(maxWidth, maxHeight);
            return this.camera.new Size(longSide, shortSide);
        } else {
            return this.camera.new Size(Utils.getScreenWH(getContext()).heightPixels, Utils.getScreenWH(getContext()).widthPixels);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Sizes are read from the specs whatever their mode, so under wrap_content or AT_MOST the
        // view still uses the full offered size. No fitting to the camera's aspect ratio happens
        // here.
        viewWidth = MeasureSpec.getSize(widthSpec);
        viewHeight = MeasureSpec.getSize(heightSpec);
        // The view takes exactly the size offered by its parent.
        super.onMeasure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));

    }

    //触发自动对焦
    public void setCameraFoucs() {
        // Triggers a single focus pass with no callback, so the caller is not told whether focus
        // succeeded.
        if (camera != null) {
            camera.autoFocus(null);
        }
    }
}
