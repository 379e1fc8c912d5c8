/*
 * Tests the coach's car list against the stub server, and provides the helpers open, cars and text
 * that the other screens' tests reuse. The single test first checks that each screen's action
 * resolves through the manifest to its activity. It then loads coach 1001's two cars and opens a
 * car's detail from a row. Last, it deletes a car through the confirm dialog, cancelling once
 * before confirming.
 */
package com.zalnenex.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;
import com.zalnenex.activity.person.bean.Car;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CarListActivityTest {

	/** The car list as the personal centre opens it. */
	static CarListActivity open() {
		// Uses the action the personal centre fires; the test below checks that it resolves to
		// CarListActivity.
		return Robolectric.buildActivity(CarListActivity.class,
				new Intent("com.zalnenex.activity.person.carlistactivity")).setup().get();
	}

	/** The cars the list shows, top to bottom. */
	static List<Car> cars(CarListActivity a) {
		// The adapter can still be null before the first load, which the loop's condition turns
		// into an empty list.
		ListAdapter adapter = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView().getAdapter();
		List<Car> out = new ArrayList<Car>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Items that are not Car, such as header rows, are skipped, so index 0 is the top car.
			if (adapter.getItem(i) instanceof Car) {
				out.add((Car) adapter.getItem(i));
			}
		}
		return out;
	}

	static String text(View v, int id) {
		// Throws if the id is missing or is not a TextView.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheCoachsCarsOpensADetailAndDeletesACarAfterConfirming() {
		StubServer server = TestEnv.server();
		Application app = RuntimeEnvironment.getApplication();
		TestEnv.login(app, "1001", "1");
		// each screen answers the action its callers fire
		String[][] screens = { { "com.zalnenex.activity.person.carlistactivity", "CarListActivity" },
				{ "com.zalnenex.activity.person.caraddctivity", "CarAddActivity" },
				{ "com.zalnenex.activity.person.car_detailctivity", "CarDetailActivity" },
				{ "activity.coach.mygroundactivity", "MyGroundActivity" },
				{ "com.zalnenex.activity.person.myevaluateactivity", "MyEvaluateActivity" } };
		// A wrong or missing manifest entry fails here, before any screen is opened.
		for (String[] screen : screens) {
			assertEquals("com.zalnenex.activity.person." + screen[1],
					app.getPackageManager().resolveActivity(new Intent(screen[0]), 0).activityInfo.name);
		}
		CarListActivity a = open();
		// The list loads asynchronously; coach 1001 has two cars on the server.
		TestEnv.waitFor(() -> cars(a).size() == 2);
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// The adapter's positions include the header, so the first car sits at
		// getHeaderViewsCount(); getView builds a fresh row with its listeners.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("车牌号:  京A12345", text(row, R.id.tvCarNo));
		assertEquals("档    位:  手动挡", text(row, R.id.tvCarGear));

		// a row opens the car's detail
		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals("1", ((Car) detail.getSerializableExtra("bean")).getId());
		// The detail screen is built from the very intent the list started.
		CarDetailActivity d = Robolectric.buildActivity(CarDetailActivity.class, detail).setup().get();
		// The brand line fills in asynchronously, so the test waits for it before checking the
		// other lines.
		TestEnv.waitFor(() -> text(d.getWindow().getDecorView(), R.id.car_detail2).equals("品    牌:  大众捷达"));
		assertEquals("京A12345", text(d.getWindow().getDecorView(), R.id.title_view));
		assertEquals("档    位:  手动挡", text(d.getWindow().getDecorView(), R.id.car_detail3));
		assertEquals("车    龄:  3年", text(d.getWindow().getDecorView(), R.id.car_detail4));

		// delete the first car: cancelling keeps it, confirming removes it here and on the server
		row.findViewById(R.id.ivDelete).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确认删除？", ((TextView) dialog.findViewById(R.id.dialog_warn)).getText().toString());
		// Cancelling leaves both cars in the list.
		dialog.findViewById(R.id.layout_btn_cancel).performClick();
		assertEquals(2, cars(a).size());
		row.findViewById(R.id.ivDelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_btn_yes).performClick();
		// Deletion is asynchronous; after it, the other car moves to the top and row id 1 is gone
		// from the server store.
		TestEnv.waitFor(() -> cars(a).size() == 1);
		assertEquals("京B67890", cars(a).get(0).getCar_num());
		assertNull(server.store().find("coach_cars", "id", "1"));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
	}
}
