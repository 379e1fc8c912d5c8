/*
 * Drives the car-adding screen end to end against the stub server, logged in as coach 1001. The
 * helpers tap a photo slot, pick camera or album in its dialog, and answer each started-for-result
 * intent in the order the screen starts them: camera or album first, then crop. fill completes
 * both panels. The tests then commit and check the stored row in the server store, and read it
 * back through the list and detail screens. The same photo flow also covers what the screen
 * refuses.
 */
package com.zalnenex.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;
import com.zalnenex.activity.person.bean.Car;
import com.zalnenex.cons.Cons;
import com.zalnenex.view.wheelview.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CarAddActivityTest {

	/**
	 * The four car photo slots of the first panel; index 0 is the front slot, which fill loads
	 * from the album, while the other three come from the camera.
	 */
	private static final int[] CAR_SLOTS = { R.id.ivCarFont, R.id.ivCarSide, R.id.ivCarDriver, R.id.ivCarRoom };

	private StubServer server;
	private Application app;

	@Before
	public void setUp() {
		// Each test gets the stub server and its store before opening a screen, so the car rows it
		// checks are the ones this server holds.
		server = TestEnv.server();
		app = RuntimeEnvironment.getApplication();
		// Logs in as coach 1001 before any screen opens; the committed row's coach_id is asserted
		// against this id.
		TestEnv.login(app, "1001", "1");
	}

	/**
	 * setup() runs the activity through create, start and resume, so its views exist and its first
	 * requests are under way when this returns.
	 */
	private static CarAddActivity open() {
		return Robolectric.buildActivity(CarAddActivity.class,
				new Intent("com.zalnenex.activity.person.caraddctivity")).setup().get();
	}

	/** The host's crop screen answers with the cropped picture, 60x40 in colour. */
	private static void crop(CarAddActivity a, Uri expected, int colour) {
		// Takes the next intent the screen started for a result, which must be the crop request,
		// and fails if the screen asked to crop a different Uri.
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(expected, crop.intent.getData());
		// Only pictures made here are 60 wide, which is what cropped() looks for; the colour tells
		// the slots apart later.
		Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		picture.eraseColor(colour);
		// The result is sent back against the request's own intent, so the screen receives the
		// request code it started the crop with.
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
	}

	/** Taps a photo slot, takes a picture with the camera and crops it. */
	private static void takePhoto(CarAddActivity a, int slot) {
		a.findViewById(slot).performClick();
		// tv1 in the slot's dialog starts the camera.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv1).performClick();
		IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera answers OK with no data, so the screen must crop its own file at
		// Cons.SAVEPATH, which the next line asserts.
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop(a, Uri.fromFile(new File(Cons.SAVEPATH)), Color.BLUE);
	}

	/** Fills both panels, the front photo from the album and the others from the camera, age 4 years, manual. */
	private void fill(CarAddActivity a, String plate) throws Exception {
		// Registers the in-memory media provider under the "media" authority, so the album's
		// content Uri resolves to the file written below.
		Robolectric.buildContentProvider(ChooseImageActivityTest.MediaProvider.class).create("media");
		File file = new File(app.getExternalFilesDir(null), "front.png");
		FileOutputStream out = new FileOutputStream(file);
		// Writes a real 90x60 PNG so the path exists; the screen gets its picture from the 60x40
		// crop answer, not from this file.
		Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		// The provider answers with a content Uri ending in the row's 1-based number.
		Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		a.findViewById(R.id.ivCarFont).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv2).performClick();
		IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ChooseImageActivity.class.getName(), album.intent.getComponent().getClassName());
		// The album result carries both the content Uri and the path; the crop check below shows
		// the screen crops the file by its path.
		shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().setData(picked).putExtra("imgPath", file.getAbsolutePath()));
		crop(a, Uri.fromFile(file), Color.RED);
		// Starts at 1 because the front slot was filled from the album above.
		for (int i = 1; i < CAR_SLOTS.length; i++) {
			takePhoto(a, CAR_SLOTS[i]);
		}
		// tvNext moves on only when all four car photos are set, so the second panel being visible
		// proves they were accepted.
		a.findViewById(R.id.tvNext).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_parent2).getVisibility());

		takePhoto(a, R.id.ivLicence1);
		takePhoto(a, R.id.ivLicence2);
		((EditText) a.findViewById(R.id.etCarNo)).setText(plate);
		((EditText) a.findViewById(R.id.etCarGrand)).setText("雪佛兰科鲁兹");
		// In the age dialog, wheel item 3 comes out as "4年" and car_age "4", as the first test
		// asserts.
		a.findViewById(R.id.etCarAge).performClick();
		Dialog ages = ShadowDialog.getLatestDialog();
		((WheelView) ages.findViewById(R.id.wv_birth_year)).setCurrentItem(3);
		ages.findViewById(R.id.btn_myinfo_sure).performClick();
		// rb2 is stored as gear "2" on the server.
		a.findViewById(R.id.rb2).performClick();
	}

	/** Whether the view shows a picture as cropped here (60 wide), not its placeholder. */
	private static boolean cropped(View v) {
		Drawable d = ((ImageView) v).getDrawable();
		// A placeholder or any other drawable fails this check; only a bitmap 60 wide, as crop()
		// makes, passes.
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 60;
	}

	@Test
	public void addsACarWithItsPhotosAndTheListAndDetailShowIt() throws Exception {
		CarAddActivity a = open();
		fill(a, "京D13579");
		assertEquals("4年", CarListActivityTest.text(a.getWindow().getDecorView(), R.id.etCarAge));
		a.findViewById(R.id.tvCommit).performClick();
		// The commit is asynchronous, so the test waits until the screen finishes itself on
		// success.
		TestEnv.waitFor(a::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

		JsonObject car = server.store().find("coach_cars", "car_num", "京D13579");
		assertEquals("1001", car.get("coach_id").getAsString());
		assertEquals("雪佛兰科鲁兹", car.get("brand").getAsString());
		assertEquals("2", car.get("gear").getAsString());
		assertEquals("4", car.get("car_age").getAsString());
		// Six photos: the four car slots plus the two licence slots.
		assertEquals(6, car.getAsJsonObject("photos").size());
		byte[] front = Base64.getDecoder().decode(car.getAsJsonObject("photos").get("font_car_pic").getAsString());
		// 0xFF 0xD8 is the JPEG start marker, so the front photo is uploaded JPEG-encoded.
		assertEquals((byte) 0xFF, front[0]);
		assertEquals((byte) 0xD8, front[1]);

		CarListActivity list = CarListActivityTest.open();
		// Coach 1001 already has two cars, so the new one is third, at index 2.
		TestEnv.waitFor(() -> CarListActivityTest.cars(list).size() == 3);
		Car added = CarListActivityTest.cars(list).get(2);
		assertEquals("京D13579", added.getCar_num());
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// its row shows its front photo
		TestEnv.waitFor(() -> {
			// getChildAt counts only visible children, so the adapter position (headers + 2) is
			// shifted by the first visible position.
			View row = rows.getChildAt(rows.getHeaderViewsCount() + 2 - rows.getFirstVisiblePosition());
			return row != null && cropped(row.findViewById(R.id.ivCar));
		});
		CarDetailActivity d = Robolectric.buildActivity(CarDetailActivity.class,
				new Intent("com.zalnenex.activity.person.car_detailctivity").putExtra("bean", added)).setup().get();
		// the four car photos come back from the server as they were cropped: 60x40, the front one red
		TestEnv.waitFor(() -> cropped(d.findViewById(R.id.ivCar1)) && cropped(d.findViewById(R.id.ivCar2))
				&& cropped(d.findViewById(R.id.ivCar3)) && cropped(d.findViewById(R.id.ivCar4)));
		ImageView photo = d.findViewById(R.id.ivCar1);
		// (30, 20) is the centre of the 60x40 crop; mostly red with little blue means the album's
		// red front photo reached slot 1, not a blue camera one.
		int pixel = ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(30, 20);
		assertTrue(Color.red(pixel) > 240 && Color.blue(pixel) < 16);
		assertEquals("车    龄:  4年", CarListActivityTest.text(d.getWindow().getDecorView(), R.id.car_detail4));
	}

	@Test
	public void missingPhotosOrFieldsAreRefusedAndSoIsABlankPlate() throws Exception {
		CarAddActivity a = open();
		// With no photos, tvNext shows a toast and the second panel stays gone.
		a.findViewById(R.id.tvNext).performClick();
		assertEquals("还有图片未添加哦...", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.ll_parent2).getVisibility());
		for (int slot : CAR_SLOTS) {
			takePhoto(a, slot);
		}
		a.findViewById(R.id.tvNext).performClick();
		// Photos alone are not enough: committing with empty fields is refused on the screen with
		// a toast.
		a.findViewById(R.id.tvCommit).performClick();
		assertEquals("请将信息填写完整...", ShadowToast.getTextOfLatestToast());

		// a plate of spaces passes the screen; the server refuses it and the screen stays
		fill(a, "   ");
		a.findViewById(R.id.tvCommit).performClick();
		TestEnv.waitFor(() -> "车牌号不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		// After the refusal coach_cars still holds three rows, and the screen stays open on its
		// second panel.
		assertEquals(3, server.store().table("coach_cars").size());
		assertTrue(a.findViewById(R.id.ll_parent2).isShown());
	}
}
