/*
 * Tests the album picker against an in-memory media provider. Pictures are written into folders
 * under the external files dir and registered with the provider. The picker groups them by folder
 * and opens on the folder with the most pictures. Choosing another folder in the popup and tapping
 * a picture returns its path and content Uri. MediaProvider is also used by CarAddActivityTest to
 * back its album pick.
 */
package com.zalnenex.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;
import com.zalnenex.activity.person.bean.ImageFolder;
import com.zalnenex.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChooseImageActivityTest {

	/** The device's media store: insert keeps an image row, query lists the rows (_id, _data). */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Row ids are 1-based positions in this list, so id n is paths.get(n - 1); rows are never
		 * removed.
		 */
		private final List<String> paths = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			paths.add(values.getAsString(MediaStore.Images.Media.DATA));
			// For example, the third insert returns EXTERNAL_CONTENT_URI with /3 appended.
			return ContentUris.withAppendedId(uri, paths.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Columns follow the projection: _ID gets the row number and every other requested
			// column gets the path.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (int i = 0; i < paths.size(); i++) {
				// A Uri whose last segment is "media", as the external images Uri's is, lists
				// every row; one ending in a number returns only that row, so ".../3" gives just
				// the third path.
				if (uri.getLastPathSegment().equals("media") || uri.getLastPathSegment().equals("" + (i + 1))) {
					Object[] row = new Object[projection.length];
					for (int c = 0; c < projection.length; c++) {
						row[c] = projection[c].equals(MediaStore.Images.Media._ID) ? (Object) (i + 1) : paths.get(i);
					}
					cursor.addRow(row);
				}
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Every Uri reports the same image type.
			return "image/png";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Deleting or updating changes nothing and reports no rows affected.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Writes an 8x8 PNG into dir under the external files dir, registers its path with the media
	 * store and returns the path.
	 */
	private static String addPicture(Application app, String dir, String name) throws Exception {
		File folder = new File(app.getExternalFilesDir(null), dir);
		folder.mkdirs();
		File file = new File(folder, name);
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return file.getAbsolutePath();
	}

	@Test
	public void picksAPictureFromAnotherFolderAndReturnsItsUriAndPath() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A fresh provider is created under the "media" authority, so its rows start empty and ids
		// count from 1.
		Robolectric.buildContentProvider(MediaProvider.class).create("media");
		addPicture(app, "DCIM/Camera", "a.png");
		addPicture(app, "DCIM/Camera", "b.png");
		String download = addPicture(app, "Download", "c.png");

		Activity activity = Robolectric.buildActivity(ChooseImageActivity.class,
				new Intent(app, ChooseImageActivity.class)).setup().get();
		GridView grid = activity.findViewById(R.id.id_gridView);
		// The picker scans the media store asynchronously, so the test waits for the grid to fill.
		TestEnv.waitFor(() -> grid.getAdapter().getCount() > 0);
		// the folder with the most pictures comes first
		assertEquals("Camera", ((TextView) activity.findViewById(R.id.id_choose_dir)).getText().toString());
		assertEquals("2张", ((TextView) activity.findViewById(R.id.id_total_count)).getText().toString());

		activity.findViewById(R.id.id_choose_dir).performClick();
		ListView dirs = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.id_list_dir);
		assertEquals(2, dirs.getAdapter().getCount());
		// The popup's folder order is not assumed; the test finds Download's row by name.
		int downloadRow = "Download".equals(((ImageFolder) dirs.getAdapter().getItem(0)).getName()) ? 0 : 1;
		dirs.performItemClick(null, downloadRow, downloadRow);
		assertEquals("1张", ((TextView) activity.findViewById(R.id.id_total_count)).getText().toString());

		grid.performItemClick(null, 0, 0);
		// Tapping a picture finishes the picker with RESULT_OK and the picture in the result.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent data = shadowOf(activity).getResultIntent();
		assertEquals(download, data.getStringExtra("imgPath"));
		// c.png was the third insert, so its Uri ends in 3.
		assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 3), data.getData());
		// the Uri leads back to the same file, as the car screen reads it
		assertEquals(download, FileUtil.getInstance().getPath(activity, data.getData()));
	}
}
