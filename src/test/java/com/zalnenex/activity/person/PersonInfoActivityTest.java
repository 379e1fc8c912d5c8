/*
 * Covers the coach's profile screen, which reads the profile through the cached mobile number,
 * shows each field, and saves every change to the server at once. Name and motto are edited in
 * PersonEditInfoActivity and returned as a result; sex, birth date, driving years and teaching
 * years are chosen in wheel dialogs. Saved values are checked on the coach row taken from the
 * store, which the server updates in place, after waiting for the loading dialogs of the save and
 * of the profile read that follows it to close. The head picture tests follow the album or the
 * camera, the crop request and the upload.
 */
package com.zalnenex.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;
import com.zalnenex.cons.Cons;
import com.zalnenex.preference.InfCache;
import com.zalnenex.view.wheelview.WheelView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;
	private Store store;
	/**
	 * The store's own row for coach 1001; the tests read saved values from this object without
	 * looking it up again.
	 */
	private JsonObject coach;

	@Before
	public void signIn() {
		server = TestEnv.server();
		store = server.store();
		coach = store.coachById("1001");
		TestEnv.login(app, "1001", "1");
		// The profile is looked up by the mobile number kept through InfCache, not by the coach
		// id.
		InfCache.init(app).setMobile("13800000001");
	}

	/** The profile screen opened by its action, once it shows the stored profile. */
	private static PersonInfoActivity open() {
		PersonInfoActivity activity = Robolectric.buildActivity(PersonInfoActivity.class,
				new Intent("activity.coach.personinfoactivity")).setup().get();
		// The name stays empty until the profile arrives, so a non-empty name means the profile
		// has been read.
		TestEnv.waitFor(() -> !text(activity, R.id.tvName).isEmpty());
		return activity;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The edit screen started as the profile screen starts it, value typed and done tapped. */
	private static PersonEditInfoActivity edit(Intent started, int field, String value) {
		// Built from the intent the profile screen started, so its extras reach the editor exactly
		// as they were sent.
		PersonEditInfoActivity edit = Robolectric.buildActivity(PersonEditInfoActivity.class, started).setup().get();
		((EditText) edit.findViewById(field)).setText(value);
		// right_view is the done button; on valid input the editor finishes with a result intent.
		edit.findViewById(R.id.right_view).performClick();
		return edit;
	}

	/** In the wheel dialog just shown, turns the wheel to index and confirms. */
	private static void choose(int wheel, int index) {
		// The wheel dialog is the latest dialog shown; btn_myinfo_sure confirms the wheel's
		// current item.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(wheel)).setCurrentItem(index);
		dialog.findViewById(R.id.btn_myinfo_sure).performClick();
	}

	/** Once the save and the profile read after it have come back (their loading dialogs closed), the stored field. */
	private void assertSaved(String key, String value) {
		// Both the save and the profile read after it show a loading dialog, so none showing means
		// both answers are in.
		TestEnv.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		assertEquals(value, coach.get(key).getAsString());
	}

	/** A picture file of w x h pixels at path. */
	private static void picture(String path, int w, int h) throws Exception {
		// Creates the parent folders, then writes a blank ARGB image of that size as a JPEG at
		// quality 90.
		new File(path).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(path);
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	@Test
	public void showsTheProfileAndSavesEachEditedField() {
		PersonInfoActivity activity = open();
		assertEquals("王建国", text(activity, R.id.tvName));
		assertEquals("男", text(activity, R.id.tvSex));
		assertEquals("1980-05-12", text(activity, R.id.tvBirth));
		assertEquals("15年", text(activity, R.id.tvDrivingYear));
		assertEquals("8年", text(activity, R.id.tvTeachYear));

		activity.findViewById(R.id.person_name).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("王建国", started.getStringExtra("name"));
		PersonEditInfoActivity edit = edit(started, R.id.etName, "王建业");
		// Delivers the editor's result to the profile screen as if the editor had returned, which
		// makes it save the name.
		shadowOf(activity).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertSaved("real_name", "王建业");

		activity.findViewById(R.id.person_sex).performClick();
		// The sex dialog reuses the wv_birth_year wheel; index 1 is stored as sex 0.
		choose(R.id.wv_birth_year, 1);
		assertSaved("sex", "0");

		// from the stored 1980-05-12: 1985, February, the 28th
		activity.findViewById(R.id.person_birth).performClick();
		Dialog birth = ShadowDialog.getLatestDialog();
		((WheelView) birth.findViewById(R.id.wv_birth_year)).setCurrentItem(1985 - 1940);
		((WheelView) birth.findViewById(R.id.wv_birth_month)).setCurrentItem(1);
		choose(R.id.wv_birth_day, 27);
		assertSaved("birthday", "1985-02-28");

		activity.findViewById(R.id.person_driving_year).performClick();
		// The driving-years wheel starts at 1, so index 19 is saved as 20; the teaching wheel
		// works the same way, 9 giving 10.
		choose(R.id.wv_birth_year, 19);
		assertSaved("driver_age", "20");

		activity.findViewById(R.id.person_teach_year).performClick();
		choose(R.id.wv_birth_year, 9);
		assertSaved("training_age", "10");

		activity.findViewById(R.id.person_motto).performClick();
		started = shadowOf(activity).getNextStartedActivity();
		edit = edit(started, R.id.etMotto, "安全第一，耐心教学");
		shadowOf(activity).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertSaved("desc", "安全第一，耐心教学");

		// each change left the others (and the fields no one edited) as they were
		assertEquals("王建业", coach.get("real_name").getAsString());
		// user_type is edited by none of the saves, so each save must keep the fields it does not
		// send.
		assertEquals("1", coach.get("user_type").getAsString());
		PersonInfoActivity again = open();
		assertEquals("王建业", text(again, R.id.tvName));
		assertEquals("女", text(again, R.id.tvSex));
		assertEquals("1985-02-28", text(again, R.id.tvBirth));
		assertEquals("20年", text(again, R.id.tvDrivingYear));
		assertEquals("10年", text(again, R.id.tvTeachYear));
		assertEquals("安全第一，耐心教学", text(again, R.id.tvMotto));
	}

	@Test
	public void pickedFieldsAreSavedAlsoWhenTheProfileWasNotRead() {
		// a number the server does not know: the profile is refused
		InfCache.init(app).setMobile("13900000000");
		PersonInfoActivity activity = Robolectric.buildActivity(PersonInfoActivity.class,
				new Intent("activity.coach.personinfoactivity")).setup().get();
		TestEnv.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		// With no profile read, the fields stay empty.
		assertEquals("", text(activity, R.id.tvSex));

		activity.findViewById(R.id.person_sex).performClick();
		choose(R.id.wv_birth_year, 1);
		assertSaved("sex", "0");
		activity.findViewById(R.id.person_birth).performClick();
		choose(R.id.wv_birth_day, 27);
		// No stored birth date exists to start from, so whatever date the screen shows must be the
		// one saved.
		assertSaved("birthday", text(activity, R.id.tvBirth));
		activity.findViewById(R.id.person_driving_year).performClick();
		choose(R.id.wv_birth_year, 19);
		assertSaved("driver_age", "20");
		activity.findViewById(R.id.person_teach_year).performClick();
		choose(R.id.wv_birth_year, 9);
		assertSaved("training_age", "10");
	}

	@Test
	public void theNameEditorTakesOnlyChineseOrLetters() {
		// Started directly with type 2, the editor works on the name field.
		Intent started = new Intent(app, PersonEditInfoActivity.class).putExtra("type", 2);
		PersonEditInfoActivity edit = edit(started, R.id.etName, "Tom3");
		// A digit in the name is refused with a toast, and the editor stays open.
		assertEquals("姓名只能为字母或者中文！", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());

		((EditText) edit.findViewById(R.id.etName)).setText("Tom");
		edit.findViewById(R.id.right_view).performClick();
		assertTrue(edit.isFinishing());
		assertEquals("Tom", shadowOf(edit).getResultIntent().getStringExtra("name"));
	}

	/** A picture, not the default head. */
	private static boolean shown(Drawable drawable) {
		// A picture is a BitmapDrawable not created from the default head resource.
		return drawable instanceof BitmapDrawable && shadowOf(drawable).getCreatedFromResId() != R.drawable.person_default_logo2;
	}

	@Test
	public void aPicturePickedFromTheAlbumIsCroppedUploadedAndShown() throws Exception {
		// Registers ChooseImageActivityTest.MediaProvider under the authority media, so that
		// MediaStore queries reach it.
		Robolectric.buildContentProvider(ChooseImageActivityTest.MediaProvider.class).create("media");
		String path = new File(app.getExternalFilesDir(null), "DCIM/Camera/a.jpg").getAbsolutePath();
		picture(path, 80, 60);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, path);
		// Inserting the path into the media table is what makes the chooser's grid list the
		// picture.
		app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		PersonInfoActivity activity = open();

		activity.findViewById(R.id.person_head).performClick();
		// tv2 chooses the album; the camera test below uses tv1.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv2).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		ChooseImageActivity chooser = Robolectric.buildActivity(ChooseImageActivity.class, pick).setup().get();
		GridView grid = chooser.findViewById(R.id.id_gridView);
		TestEnv.waitFor(() -> grid.getAdapter().getCount() == 1);
		// Clicking the first item makes the chooser finish with the picked picture as its result.
		grid.performItemClick(null, 0, 0);
		shadowOf(activity).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

		// the host's crop activity writes the square it was asked for where it was told
		Intent crop = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(path, crop.getData().getPath());
		// The crop asks for a square of outputX pixels; the test writes that square at
		// EXTRA_OUTPUT, as a crop activity would.
		int size = crop.getIntExtra("outputX", 0);
		picture(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), size, size);
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());

		ImageView head = activity.findViewById(R.id.ivHead);
		Drawable cropped = head.getDrawable();
		// The cropped file is shown at once, before the upload has finished.
		assertTrue(shown(cropped));
		// the profile read again shows the picture loaded from its new address
		TestEnv.waitFor(() -> head.getDrawable() != cropped && shown(head.getDrawable()));
		// The address is built from the coach id 1001 with the suffix _1.
		String address = server.baseUrl() + "/sktPicture/head/1001_1.jpg";
		assertEquals(address, coach.get("user_picture").getAsString());
		// ImageLoader's disc cache holds the file it downloaded from that address.
		assertTrue(ImageLoader.getInstance().getDiscCache().get(address).exists());
		// the server keeps the picture sent
		byte[] kept = Base64.getDecoder().decode(store.find("pictures", "url", address).get("data").getAsString());
		assertNotNull(ImageIO.read(new ByteArrayInputStream(kept)));
	}

	@Test
	public void aPhotoFromTheCameraGoesToTheCropAndACancelledCropUploadsNothing() throws Exception {
		PersonInfoActivity activity = open();
		activity.findViewById(R.id.person_head).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv1).performClick();
		Intent camera = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera is told to write its photo to Cons.SAVEPATH.
		assertEquals(Cons.SAVEPATH, photo.getPath());
		picture(photo.getPath(), 80, 60);
		// The camera returns no data; the photo is read from the path it was given.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

		Intent crop = shadowOf(activity).getNextStartedActivity();
		assertEquals(photo.getPath(), crop.getData().getPath());
		shadowOf(activity).receiveResult(crop, Activity.RESULT_CANCELED, null);
		assertEquals("取消头像设置", ShadowToast.getTextOfLatestToast());
		// A cancelled crop uploads nothing, so user_picture stays empty.
		assertEquals("", coach.get("user_picture").getAsString());
	}
}
