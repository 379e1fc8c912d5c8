/*
 * Drives the coach's course screens end to end against the stub server. It covers the
 * booked-course detail, which validates an order code, starts and ends a class or cancels it. It
 * covers the ended-course detail, which takes an evaluation and later shows it read-only, and the
 * day-grouped history list with its paging. Each test starts a fresh stub server, logs in coach
 * 1001, opens a screen through its intent action and waits on the UI or on the store's rows,
 * because answers arrive asynchronously. The static reload flags in Cons are set by the screens
 * and read back by the tests, so their values outlive a single test.
 */
package com.zalnenex.activity.home;

import static com.zalnenex.activity.home.CourseViews.count;
import static com.zalnenex.activity.home.CourseViews.myDialog;
import static com.zalnenex.activity.home.CourseViews.row;
import static com.zalnenex.activity.home.CourseViews.text;
import static com.zalnenex.activity.study.OrderScreens.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;
import com.zalnenex.activity.study.OrderScreens;
import com.zalnenex.cons.Cons;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyCourseDetailActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** A booked course as the timetable opens it. */
	private MyCourseDetailActivity3 openCourse(String id) {
		// Built with the same action and extras the timetable uses; state 4 is the booked state
		// that the start test later sees change to 6 and then to 11.
		Intent intent = new Intent("activity.coach.mycourse_detailactivity").putExtra("s_order", id)
				.putExtra("state", 4).putExtra("order_type", 1);
		// Resolving the action first proves the manifest maps it to this activity, so a wrong
		// mapping fails here and not as an odd screen later.
		assertEquals(MyCourseDetailActivity3.class.getName(),
				app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		MyCourseDetailActivity3 activity = Robolectric.buildActivity(MyCourseDetailActivity3.class, intent).setup().get();
		// The detail arrives asynchronously; a non-empty name shows the course response has been
		// applied, so callers can read the other fields at once.
		TestEnv.waitFor(() -> text(activity, R.id.name_view).length() > 0);
		return activity;
	}

	/** An ended course as the history list opens it. */
	private MyCourseDetailActivity2 openEnded(String id) {
		Intent intent = new Intent("activity.coach.mycourse_detailactivity2").putExtra("s_order", id)
				.putExtra("state", 11).putExtra("order_type", 1);
		assertEquals(MyCourseDetailActivity2.class.getName(),
				app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		// Unlike openCourse this does not wait for a name, because one caller opens an order the
		// server lacks and no name ever appears.
		return Robolectric.buildActivity(MyCourseDetailActivity2.class, intent).setup().get();
	}

	private static JsonObject course(StubServer server, String id) {
		// Reads the order row straight from the stub store, so assertions see what the screen sent
		// to the server rather than what it displays.
		return server.store().find("orders", "id", id);
	}

	@Test
	public void theRightOrderCodeLetsTheClassStartWhereTheCoachIsAndEndIntoTheEvaluation() {
		StubServer server = TestEnv.server();
		TestEnv.login(app, "1001", "1");
		MyCourseDetailActivity3 activity = openCourse("3004");
		assertEquals("赵磊", text(activity, R.id.name_view));
		assertEquals("科目三", text(activity, R.id.kemu_view));
		assertEquals("科目三：灯光模拟、起步和变更车道", text(activity, R.id.course_detail_plan));
		assertEquals("北京市", text(activity, R.id.course_detail_address));
		EditText code = activity.findViewById(R.id.order_detail_et);
		View start = activity.findViewById(R.id.order_detail_startclass);

		// A wrong code must fail with a toast and leave the start button disabled; for order 3004
		// only 5821 enables it.
		code.setText("1234");
		activity.findViewById(R.id.order_detail_validate).performClick();
		TestEnv.waitFor(() -> "验证失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(start.isEnabled());
		code.setText("5821");
		activity.findViewById(R.id.order_detail_validate).performClick();
		TestEnv.waitFor(start::isEnabled);

		// The first press starts the class: the title changes, and the store holds state 6 with
		// the training position taken from the address the screen found.
		start.performClick();
		TestEnv.waitFor(() -> "课程进行中".equals(text(activity, R.id.title_view)));
		assertEquals(6, course(server, "3004").get("state").getAsInt());
		assertEquals("北京市", course(server, "3004").get("training_position").getAsString());

		// A second press ends the class, but only after the confirm dialog. Confirming stores
		// state 11, finishes this screen and starts the evaluation screen with the same order and
		// state 11.
		start.performClick();
		assertEquals("确定结束本次课程？", text(myDialog().getWindow().getDecorView(), R.id.dialog_warn));
		myDialog().findViewById(R.id.layout_btn_yes).performClick();
		TestEnv.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent evaluation = shadowOf(activity).getNextStartedActivity();
		assertEquals("activity.coach.mycourse_detailactivity2", evaluation.getAction());
		assertEquals("3004", evaluation.getStringExtra("s_order"));
		assertEquals(11, evaluation.getIntExtra("state", 0));
		assertEquals(11, course(server, "3004").get("state").getAsInt());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leavingBeforeAnAddressCameStopsTheLocating() {
		TestEnv.server();
		TestEnv.login(app, "1001", "1");
		// fixes without an address yet
		System.setProperty("amap.location", "39.9087,116.3975,,,010");
		try {
			ActivityController<MyCourseDetailActivity3> course = Robolectric.buildActivity(MyCourseDetailActivity3.class,
					new Intent("activity.coach.mycourse_detailactivity").putExtra("s_order", "3004").putExtra("state", 4)).setup();
			TestEnv.waitFor(() -> text(course.get(), R.id.name_view).length() > 0);
			// The activity is torn down before any address arrives. Clearing the property and then
			// running six seconds of main-looper time lets any pending location work run, and the
			// still empty address shows none of it reached the destroyed screen.
			course.pause().stop().destroy();
			System.clearProperty("amap.location");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
			assertEquals("", text(course.get(), R.id.course_detail_address));
		} finally {
			// Cleared again in finally, so a failing assertion cannot leave the property set for
			// later tests.
			System.clearProperty("amap.location");
		}
	}

	@Test
	public void aCourseIsCancelledWithTheChosenReason() {
		StubServer server = TestEnv.server();
		TestEnv.login(app, "1001", "1");
		// Reset first because the flag is static and an earlier test may have set it; the final
		// assertion then proves that this cancel set it.
		Cons.COURSE_LIST_RELOAD = false;
		MyCourseDetailActivity3 activity = openCourse("3005");

		activity.findViewById(R.id.right_text_view).performClick();
		Dialog dialog = myDialog();
		// the reasons are dark on the dialog's white box
		for (int reason : new int[] {R.id.radioBtn1, R.id.radioBtn2, R.id.radioBtn3}) {
			assertEquals(0xFF333333, ((RadioButton) dialog.findViewById(reason)).getCurrentTextColor());
		}
		((RadioButton) dialog.findViewById(R.id.radioBtn3)).setChecked(true);
		// With the third reason checked, the stored cancel_reason must be that reason's text, and
		// the order must move to state 2.
		dialog.findViewById(R.id.layout_btn_yes).performClick();
		TestEnv.waitFor(activity::isFinishing);

		assertEquals(2, course(server, "3005").get("state").getAsInt());
		assertEquals("天气原因无法上课", course(server, "3005").get("cancel_reason").getAsString());
		assertTrue(Cons.COURSE_LIST_RELOAD);
	}

	@Test
	public void historyGroupsEndedCoursesByDayAndOpensTheEvaluation() {
		TestEnv.server();
		TestEnv.login(app, "1001", "1");
		Intent intent = new Intent("activity.coach.course_historyactivity");
		assertEquals(MyCourseHistoryActivity.class.getName(),
				app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		MyCourseHistoryActivity activity = Robolectric.buildActivity(MyCourseHistoryActivity.class, intent).setup().get();
		ListView days = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// Two groups are expected: today, holding the not yet evaluated order 3002, and yesterday,
		// holding an evaluated course.
		TestEnv.waitFor(() -> count(days) == 2);

		// today's course is not evaluated yet, yesterday's is
		ListView today = row(days, 0).findViewById(R.id.goods_listView);
		ListView yesterday = row(days, 1).findViewById(R.id.goods_listView);
		assertEquals("未评语", text(row(today, 0), R.id.item_mycourse_state));
		assertEquals(View.GONE, row(yesterday, 0).findViewById(R.id.item_mycourse_state).getVisibility());
		// Clicking the unevaluated row must open the evaluation screen for 3002 with order_type 1.
		today.performItemClick(null, 0, 0);
		Intent evaluation = shadowOf(activity).getNextStartedActivity();
		assertEquals("activity.coach.mycourse_detailactivity2", evaluation.getAction());
		assertEquals("3002", evaluation.getStringExtra("s_order"));
		assertEquals(1, evaluation.getIntExtra("order_type", 0));
	}

	@Test
	public void historyAsksForAFailedPageAgainAndAReloadPagesOnFromTheStart() {
		StubServer server = TestEnv.server();
		TestEnv.login(app, "1001", "1");
		// ten more days with an ended course, so that the twelve days take two pages
		for (int d = 2; d <= 11; d++) {
			// Copies of ended order 3001 get ids 3102 to 3111 and dates two to eleven days back.
			// With today and yesterday that makes twelve days, of which the first page shows ten.
			JsonObject ended = course(server, "3001").deepCopy();
			ended.addProperty("id", String.valueOf(3100 + d));
			ended.addProperty("date", server.store().today().minusDays(d).toString());
			server.store().table("orders").add(ended);
		}
		ActivityController<MyCourseHistoryActivity> history = Robolectric.buildActivity(MyCourseHistoryActivity.class).setup();
		PullToRefreshListView pull = history.get().findViewById(R.id.pull_refresh_list);
		ListView days = pull.getRefreshableView();
		// Ten groups means exactly the first page has loaded.
		TestEnv.waitFor(() -> count(days) == 10);

		// The shared CourseViews check covers a failed page being asked for again on the next
		// pull. The pull after it fetches the last two days, and DISABLED mode shows there is
		// nothing more to load.
		CourseViews.failedPageComesWithTheNextPull(server, pull);
		pullUp(pull);
		OrderScreens.waitFor(() -> pull.getMode() == PullToRefreshBase.Mode.DISABLED);
		// The lambda triggers a reload through the static flag plus a pause and resume, after
		// which paging must start again from the first page.
		CourseViews.reloadPagesOnAndAFailedOneLeavesNoRows(server, pull, () -> {
			Cons.COURSE_HISTORY_LIST_RELOAD = true;
			history.pause().resume();
		});
	}

	@Test
	public void withoutTheCoursesDetailTheContactButtonsSayThereIsNoNumber() {
		TestEnv.server();
		TestEnv.login(app, "1001", "1");
		// a course the server no longer has
		MyCourseDetailActivity2 activity = openEnded("3999");
		// The detail request for 3999 fails first. ShadowToast is reset before each click, so the
		// assertion sees that button's own toast about the empty phone number and not the earlier
		// one.
		TestEnv.waitFor(() -> "请求服务器失败！".equals(ShadowToast.getTextOfLatestToast()));
		for (int button : new int[] {R.id.course_detail_message, R.id.course_detail_phone}) {
			ShadowToast.reset();
			activity.findViewById(button).performClick();
			assertEquals("手机号码不能为空！", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void theEvaluationIsStoredAndShownReadOnlyAfterwards() {
		StubServer server = TestEnv.server();
		TestEnv.login(app, "1001", "1");
		MyCourseDetailActivity2 activity = openEnded("3002");
		GridView templates = activity.findViewById(R.id.gridview);
		// Six templates are offered while the course has no evaluation yet.
		TestEnv.waitFor(() -> count(templates) == 6);

		// Positions 0 and 2 are picked, and the store keeps their ids as the strings 1 and 3, in
		// that order, together with the typed text.
		templates.performItemClick(null, 0, 0);
		templates.performItemClick(null, 2, 2);
		((EditText) activity.findViewById(R.id.order_detail_et)).setText("侧方停车进步明显");
		activity.findViewById(R.id.order_detail_startclass).performClick();
		TestEnv.waitFor(() -> myDialog() != null);
		JsonObject stored = server.store().find("course_evaluations", "order_id", "3002");
		assertEquals("[\"1\",\"3\"]", stored.get("evaltlet_ids").toString());
		assertEquals("侧方停车进步明显", stored.get("evaluation_content").getAsString());
		// The dialog's button leads home, and the history reload flag is set so that the history
		// list refreshes.
		myDialog().findViewById(R.id.dialog_qupingjia).performClick();
		TestEnv.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals("activity.coach.homeactivity2", shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(Cons.COURSE_HISTORY_LIST_RELOAD);

		// Reopening the same order shows only the two chosen templates, with the second one being
		// the template picked at position 2. The text sits in a disabled field and the submit
		// button is hidden, so the evaluation is read-only.
		MyCourseDetailActivity2 again = openEnded("3002");
		GridView chosen = again.findViewById(R.id.gridview);
		TestEnv.waitFor(() -> count(chosen) == 2);
		assertEquals("动作规范", text(row(chosen, 1), R.id.item_content));
		assertEquals("侧方停车进步明显", text(again, R.id.order_detail_et));
		assertFalse(again.findViewById(R.id.order_detail_et).isEnabled());
		assertEquals(View.INVISIBLE, again.findViewById(R.id.order_detail_startclass).getVisibility());
	}
}
