/*
 * Drives the photo screen with two back-facing shadow cameras registered. The test builds the
 * activity, starts the preview by hand, presses the shutter, fires the focus callback and then
 * confirms the shot. Along the way it checks that only the first back camera was opened and that
 * the screen swaps from the shooting layout to the confirm layout. It ends by checking that the
 * returned file holds a picture with the frame's aspect ratio.
 */
package com.zalnenex.activity.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import com.zalnenex.activity.R;
import com.zalnenex.view.CameraPreview2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class TakePhotoActivityTest {

	@Test
	public void takesAPictureAndReturnsTheFramedPart() {
		// the device has two back cameras
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		// Both ids get the same back-facing info, so the opened camera id shows which of two equal
		// candidates the screen picks; id 0 is expected.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, back);

		TakePhotoActivity a = Robolectric.buildActivity(TakePhotoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TakePhotoActivity.class)).setup().get();
		CameraPreview2 preview = a.findViewById(R.id.cameraPreview2);
		// with no camera open yet there is nothing to switch
		preview.changeCameraDirection(0);
		// Calling surfaceCreated directly is what opens the camera and starts the preview here;
		// preview.camera is only read after this line.
		preview.surfaceCreated(preview.getHolder());
		assertTrue(shadowOf(preview.camera).isPreviewing());
		// only the first back camera is opened
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());

		// the shutter waits for the focus; then the shot shows in the frame for confirming
		a.findViewById(R.id.tvSure).performClick();
		// The shutter click only asks for focus; the picture is taken once this shadow callback
		// reports success, so every assertion below depends on it.
		shadowOf(preview.camera).invokeAutoFocusCallback(true, preview.camera);
		assertEquals(View.GONE, a.findViewById(R.id.take_photo_layout).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.mRelativeLayout).getVisibility());
		// The preview is stopped once the shot is shown, so the camera is not previewing while the
		// user decides.
		assertFalse(shadowOf(preview.camera).isPreviewing());

		// Idling the main looper runs work posted after the shot before tvSure is clicked again;
		// this second click confirms the shot instead of taking a new one.
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.tvSure).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// the picture saved is the part inside the card-shaped frame
		Bitmap saved = BitmapFactory.decodeFile(shadowOf(a).getResultIntent().getStringExtra("path"));
		// The expected ratio 300 / 174.4186 is about 1.72; the 0.02 tolerance accepts 1.70 to
		// 1.74, which allows for the crop being rounded to whole pixels.
		assertEquals(300 / 174.4186, saved.getWidth() / (double) saved.getHeight(), 0.02);
	}
}
