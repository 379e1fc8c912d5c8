/*
 * Robolectric tests that drive the coach's study-car screen and the class screen it opens against
 * the stub server, checking what the pages show and what the server stores. Each test seeds the
 * server, logs in as coach 1001 and opens the screen through open() or startLesson(). It then uses
 * waitFor to let the asynchronous loads land before reading list rows through the OrderScreens
 * helpers. The screens are kept in the study and lesson fields so tearDown can take them down.
 * Pushes and reload requests are sent as events on the default EventBus, which the pages listen
 * to.
 */
package com.zalnenex.activity.study;

import static com.zalnenex.activity.study.OrderScreens.addOrder;
import static com.zalnenex.activity.study.OrderScreens.day;
import static com.zalnenex.activity.study.OrderScreens.dayList;
import static com.zalnenex.activity.study.OrderScreens.dayPage;
import static com.zalnenex.activity.study.OrderScreens.hasRow;
import static com.zalnenex.activity.study.OrderScreens.openClass;
import static com.zalnenex.activity.study.OrderScreens.list;
import static com.zalnenex.activity.study.OrderScreens.page;
import static com.zalnenex.activity.study.OrderScreens.pullUp;
import static com.zalnenex.activity.study.OrderScreens.row;
import static com.zalnenex.activity.study.OrderScreens.rowCount;
import static com.zalnenex.activity.study.OrderScreens.rowText;
import static com.zalnenex.activity.study.OrderScreens.settle;
import static com.zalnenex.activity.study.OrderScreens.showTimer;
import static com.zalnenex.activity.study.OrderScreens.stored;
import static com.zalnenex.activity.study.OrderScreens.text;
import static com.zalnenex.activity.study.OrderScreens.waitFor;
import static com.zalnenex.activity.study.OrderScreens.waitForRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cloud.SpeechSynthesizer;
import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;
import com.zalnenex.activity.begin.StudyBeginClassActivity;
import com.zalnenex.activity.study.fragment.ForClassFragment;
import com.zalnenex.activity.study.fragment.NearbyFragment;
import com.zalnenex.activity.study.fragment.SpecifySingleFragment;
import com.zalnenex.event.OrderEvent;
import com.zalnenex.event.OrderPageRedirctEvent;
import com.zalnenex.event.RecieveRefrshEvent;
import com.zalnenex.http.response.OrderVO;
import com.zalnenex.http.response.SpecifySingleVO;
import com.zalnenex.preference.InfCache;
import com.zalnenex.view.ConfirmDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;
import stub.server.StubServer;

/** A tall screen, so that the rows the tests look at are all laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class StudyCarActivityTest {

	/**
	 * The test application, used to log in, to resolve intents through its package manager and to
	 * reach InfCache.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by open(); stays null in a test that never opens the study-car screen, which tearDown
	 * checks.
	 */
	private ActivityController<StudyCarActivity> study;
	/**
	 * Set by startLesson() and overwritten when a test starts a second lesson, so only the latest
	 * one is torn down here.
	 */
	private ActivityController<StudyBeginClassActivity> lesson;

	@After
	public void tearDown() {
		// Pending work is run before the controllers go through pause, stop and destroy.
		settle();
		if (lesson != null) {
			// The class screen is taken down before the study-car screen it was opened from.
			lesson.pause().stop().destroy();
		}
		if (study != null) {
			study.pause().stop().destroy();
		}
	}

	/** The study-car screen as HomeActivity opens it. */
	private StudyCarActivity open(Bundle extras) {
		// setup() drives the activity through create, start and resume, so the pager and its
		// fragments exist when this returns.
		study = Robolectric.buildActivity(StudyCarActivity.class, new Intent("activity.coach.studycaractivity").putExtras(extras)).setup();
		return study.get();
	}

	/**
	 * The "index" extra picks the pager page the screen starts on; index(2) opens the waiting
	 * page, as the first test checks through pager.getCurrentItem().
	 */
	private static Bundle index(int page) {
		Bundle b = new Bundle();
		b.putInt("index", page);
		return b;
	}

	@Test
	public void opensOnTheGivenPageAndListsTheCoachsWaitingOrdersByDay() {
		TestEnv.server();
		TestEnv.login(app, "1001", "1");
		// Checks that the manifest maps the action to StudyCarActivity before the activity is
		// built directly.
		assertEquals(StudyCarActivity.class.getName(), app.getPackageManager()
				.resolveActivity(new Intent("activity.coach.studycaractivity"), 0).activityInfo.name);

		StudyCarActivity screen = open(index(2));
		ForClassFragment waiting = page(screen, ForClassFragment.class);
		ListView today = dayList(waiting, 0);
		ListView tomorrow = dayList(waiting, 1);
		View dayAfter = dayPage(waiting, 2).getView();
		// The three day pages load on their own, so the test waits until today has a second row,
		// tomorrow a first one and the day after shows its empty view.
		waitFor(() -> rowText(today, 1, R.id.name_view) != null && rowText(tomorrow, 0, R.id.name_view) != null
				&& dayAfter.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);

		assertEquals(2, screen.pager.getCurrentItem());
		assertEquals("学车", text(screen.getWindow().getDecorView(), R.id.title_view));
		// today: the class running (10:00) before the one waiting (14:00); tomorrow one; the day after none
		assertEquals(2, rowCount(today));
		assertEquals("陈静", rowText(today, 0, R.id.name_view));
		assertEquals("正在上课", rowText(today, 0, R.id.class_view));
		assertEquals("赵磊", rowText(today, 1, R.id.name_view));
		assertEquals("开始上课", rowText(today, 1, R.id.class_view));
		assertEquals("科目三", rowText(today, 1, R.id.category_view));
		assertEquals(1, rowCount(tomorrow));
		assertEquals("孙丽", rowText(tomorrow, 0, R.id.name_view));
		// A day with no orders hides its list and shows only the no-data view.
		assertEquals(View.GONE, dayAfter.findViewById(R.id.pull_refresh_list).getVisibility());
	}

	@Test
	public void aNearbyOrderShowsItsDistanceAndAcceptingItTurnsToTheWaitingPageWhereItStands() {
		StubServer server = TestEnv.server();
		TestEnv.login(app, "1001", "1");
		// The coach needs a location for the nearby page to work out a distance.
		locateCoach();
		// order 4001 of the open orders, as the push brought it to the home screen
		OrderVO order = new Gson().fromJson("{\"id\":\"4001\",\"student_name\":\"陈静\",\"total_hours\":\"12\",\"category\":\"2\","
				+ "\"car_type\":\"C1\",\"order_type\":\"1\",\"start_time\":\"1767229200000\",\"end_time\":\"1767236400000\","
				+ "\"order_hours\":\"2\",\"training_field\":\"东方驾校训练场\",\"order_money\":\"120\",\"address\":\"北京市朝阳区东风路18号\","
				+ "\"xy\":\"[39.9187,116.3975]\",\"is_pick\":\"1\"}", OrderVO.class);
		Bundle extras = new Bundle();
		// The order passed as "orderVo" opens the screen on page 0 with the nearby page showing
		// that order.
		extras.putSerializable("orderVo", order);
		StudyCarActivity screen = open(extras);
		View nearby = page(screen, NearbyFragment.class).getView();

		assertEquals(0, screen.pager.getCurrentItem());
		assertEquals(View.VISIBLE, nearby.findViewById(R.id.scroll_view).getVisibility());
		assertEquals("陈静", text(nearby, R.id.name_view));
		assertEquals("科目二", text(nearby, R.id.kemu_view));
		// The coach sits 0.01 degrees of latitude south of the order at the same longitude, and
		// 0.01 degrees of latitude is about 1.11 km.
		assertEquals("距离我1.11公里", text(nearby, R.id.jl_view));
		assertEquals(View.VISIBLE, nearby.findViewById(R.id.pick_view).getVisibility());
		// pushes this page does not show leave the order it shows to be accepted
		EventBus.getDefault().post(new OrderEvent(null));
		EventBus.getDefault().post(new OrderEvent(new Gson().fromJson("{\"id\":\"4002\",\"order_type\":\"2\"}", OrderVO.class)));
		EventBus.getDefault().post(new OrderEvent(new Gson().fromJson("{\"id\":\"4003\",\"order_type\":\"1\",\"end\":\"1\"}", OrderVO.class)));
		assertEquals("陈静", text(nearby, R.id.name_view));

		// tomorrow's page has its first load before the accept reloads it
		ListView tomorrow = dayList(page(screen, ForClassFragment.class), 1);
		// Waiting for the first load here lets the later wait tell the reload after the accept
		// from the initial load.
		waitFor(() -> rowText(tomorrow, 0, R.id.name_view) != null);
		nearby.findViewById(R.id.accept_view).performClick();
		// The accept both turns the pager to page 2 and reloads tomorrow's list, so the test waits
		// for the second row as well.
		waitFor(() -> screen.pager.getCurrentItem() == 2 && rowText(tomorrow, 1, R.id.name_view) != null);

		assertEquals("1001", stored(server, "4001", "coach_id"));
		// State 4 is what the stub store holds for an accepted order, here and in the
		// assigned-orders test.
		assertEquals("4", stored(server, "4001", "state"));
		assertEquals(View.GONE, nearby.findViewById(R.id.scroll_view).getVisibility());
		// both at 09:00: the seed's order, then the one just accepted
		assertEquals(2, rowCount(tomorrow));
		assertEquals("孙丽", rowText(tomorrow, 0, R.id.name_view));
		assertEquals("陈静", rowText(tomorrow, 1, R.id.name_view));
		// built again (as after a rotation), the page does not bring the accepted order back
		settle();
		// recreate() rebuilds the activity and its fragments, so the restored nearby page must not
		// show the accepted order again.
		study.recreate();
		assertEquals(View.GONE, page(study.get(), NearbyFragment.class).getView().findViewById(R.id.scroll_view).getVisibility());
	}

	@Test
	public void assignedOrdersPageAndAnAcceptedOneMovesToTheWaitingListWhileARejectionIsConfirmedFirst() {
		StubServer server = TestEnv.server();
		// ten more orders assigned to the coach for the day after tomorrow, after the seed's two
		for (int i = 0; i < 10; i++) {
			// Copies of order 3008, ids 310 to 319, at 11:00 to 12:00, give twelve assigned
			// orders, one more page than the first ten.
			JsonObject o = server.store().find("orders", "id", "3008").deepCopy();
			o.addProperty("id", "31" + i);
			o.addProperty("start_time", "11:00");
			o.addProperty("end_time", "12:00");
			server.store().table("orders").add(o);
		}
		TestEnv.login(app, "1001", "1");
		locateCoach();
		StudyCarActivity screen = open(index(1));
		PullToRefreshListView pull = (PullToRefreshListView) page(screen, SpecifySingleFragment.class).getView()
				.findViewById(R.id.pull_refresh_list);
		ListView assigned = list(page(screen, SpecifySingleFragment.class));
		// The first page holds ten rows, so the remaining two need a pull from the end.
		waitFor(() -> rowCount(assigned) == 10 && row(assigned, 1) != null);

		assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, pull.getMode());
		// a page the server refuses ends the pull, and the next pull asks for that page again
		InfCache.init(app).setUserId("1999");
		pullUp(pull);
		waitFor(() -> "教练不存在".equals(ShadowToast.getTextOfLatestToast()) && !pull.isRefreshing());
		InfCache.init(app).setUserId("1001");
		pullUp(pull);
		waitFor(() -> rowCount(assigned) == 12);
		// Once the last page is in, pulling is turned off.
		assertEquals(PullToRefreshBase.Mode.DISABLED, pull.getMode());
		// Scrolling back to the top lays out rows 0 and 1 again for the checks that follow.
		assigned.setSelection(0);
		waitFor(() -> rowText(assigned, 1, R.id.order_no_view) != null);

		// accepting the first (order 3007, tomorrow 15:00) reloads the waiting lists
		assertEquals("订单ID：3007         状态：已支付", rowText(assigned, 0, R.id.order_no_view));
		assertEquals("距离我1.11公里", rowText(assigned, 0, R.id.jl_view));
		row(assigned, 0).findViewById(R.id.accepte_view).performClick();
		ListView tomorrow = dayList(page(screen, ForClassFragment.class), 1);
		waitFor(() -> "陈静".equals(rowText(tomorrow, 1, R.id.name_view)));
		assertEquals("4", stored(server, "3007", "state"));
		assertEquals("状态：已抢单", rowText(assigned, 0, R.id.status_view));
		assertEquals(View.GONE, row(assigned, 0).findViewById(R.id.accepte_view).getVisibility());
		assertTrue(ShadowToast.showedToast("接单成功，已加入待上课"));

		// rejecting the second asks first
		row(assigned, 1).findViewById(R.id.refresh_view).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm instanceof ConfirmDialog);
		assertEquals("您确定要拒绝吗?", text(confirm.getWindow().getDecorView(), R.id.msg_view));
		// Opening the dialog alone sends nothing: the order is still in state 3.
		settle();
		assertEquals("3", stored(server, "3008", "state"));
		// The exit_app_cancle button is what goes ahead with the rejection here, after which the
		// server holds state 5.
		confirm.findViewById(R.id.exit_app_cancle).performClick();
		waitFor(() -> "状态：已拒绝".equals(rowText(assigned, 1, R.id.status_view)));
		assertEquals("5", stored(server, "3008", "state"));
	}

	@Test
	public void aDayOfElevenClassesPagesOnAfterAFailedPullAndReloadsFromItsFirstPageAlsoWhenBuiltAgain() {
		StubServer server = TestEnv.server();
		// Eleven hourly classes from 06:00 the day after tomorrow, ids 3310 to 3320, one more than
		// a page of ten.
		LocalDateTime start = LocalDate.now().plusDays(2).atTime(6, 0);
		for (int i = 0; i < 11; i++) {
			addOrder(server, "33" + (10 + i), "1001", "2004", 1, 4, start.plusHours(i), 1);
		}
		TestEnv.login(app, "1001", "1");
		StudyCarActivity screen = open(index(2));
		PullToRefreshListView pull = (PullToRefreshListView) dayPage(page(screen, ForClassFragment.class), 2).getView()
				.findViewById(R.id.pull_refresh_list);
		ListView day = pull.getRefreshableView();
		// Only the first ten rows load until the list is pulled.
		waitFor(() -> rowCount(day) == 10 && row(day, 1) != null);

		// a page the server refuses ends the pull, and the next pull asks for it again
		InfCache.init(app).setUserId("1999");
		pullUp(pull);
		// No toast is checked here; the wait only needs the failed pull to finish.
		waitFor(() -> !pull.isRefreshing());
		InfCache.init(app).setUserId("1001");
		pullUp(pull);
		waitFor(() -> rowCount(day) == 11);
		// reloaded after an accepted order, the day starts again from its first page
		EventBus.getDefault().post(new OrderPageRedirctEvent());
		waitFor(() -> rowCount(day) == 10);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, pull.getMode());

		// built again (as after a rotation): the old pages hear no more events, the restored ones reload
		settle();
		// The old pager adapter is kept so the test can check that recreation unregisters it from
		// the event bus.
		Object adapter = page(screen, ForClassFragment.class).pager.getAdapter();
		study.recreate();
		assertFalse(EventBus.getDefault().isRegistered(adapter));
		ListView again = dayList(page(study.get(), ForClassFragment.class), 2);
		waitFor(() -> rowCount(again) == 10);
		// An order an hour before the first class falls within the first page of ten, so it shows
		// up once the restored page reloads on the event.
		addOrder(server, "3309", "1001", "2004", 1, 4, start.minusHours(1), 1);
		EventBus.getDefault().post(new RecieveRefrshEvent(1));
		waitFor(() -> hasRow(again, "3309"));
	}

	@Test
	public void aClassRunsFromItsWaitingRowByTheServersClockAndEndsWithAnEvaluation() {
		StubServer server = TestEnv.server();
		// Thirty minutes ahead may be tomorrow, so the day page is taken from day(start) rather
		// than fixed.
		LocalDateTime start = LocalDateTime.now().plusMinutes(30);
		addOrder(server, "3200", "1001", "2004", 1, 4, start, 1);
		TestEnv.login(app, "1001", "1");
		StudyCarActivity screen = open(index(2));
		ListView day = dayList(page(screen, ForClassFragment.class), day(start));
		// waitForRow waits for the order's row and gives its position, which the class screen gets
		// back as an extra.
		int position = waitForRow(day, "3200");

		Intent intent = openClass(screen, day, position);
		assertEquals("activity.coach.studybBeginclassactivity", intent.getAction());
		assertEquals(day(start), intent.getIntExtra("pageIndex", -1));
		assertEquals(position, intent.getIntExtra("position", -1));
		StudyBeginClassActivity first = startLesson(intent);
		assertEquals("孙丽", text(first.getWindow().getDecorView(), R.id.name_view));
		first.findViewById(R.id.begin_time_view).performClick();
		waitFor(() -> "正在上课".equals(rowText(day, position, R.id.class_view)));
		// Starting the class moves the order to state 6 on the server and marks the row as
		// running.
		assertEquals("6", stored(server, "3200", "state"));
		assertEquals("正在上课中", text(first.getWindow().getDecorView(), R.id.begin_time_view));
		assertEquals(View.VISIBLE, first.findViewById(R.id.time_layout).getVisibility());
		// The first class screen is taken down here, so only the second one is left for tearDown.
		lesson.pause().stop().destroy();

		// back on the class three seconds before its hour is up: the timer resumes from the server's clock
		long begin = System.currentTimeMillis() - 3597000;
		server.store().find("orders", "id", "3200").addProperty("begin_time", begin);
		StudyBeginClassActivity again = startLesson(openClass(screen, day, position));
		View window = again.getWindow().getDecorView();
		waitFor(() -> again.findViewById(R.id.time_layout).getVisibility() == View.VISIBLE);
		showTimer(again);
		// With three seconds left on an hour, the timer reads 00:59:57 or close to it, hence only
		// the prefix is checked.
		assertTrue(text(window, R.id.time_view), text(window, R.id.time_view).startsWith("00:59:5"));
		// Five more seconds pass the end of the hour, which speaks the end message and shows the
		// evaluation field.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("课程时间已完毕", SpeechSynthesizer.getSynthesizer().getSpokenText());
		assertEquals(View.VISIBLE, again.findViewById(R.id.evaluate_view).getVisibility());

		EditText evaluation = (EditText) again.findViewById(R.id.evaluate_view);
		// This text, with its surrounding spaces, is refused on the screen with a length toast
		// before anything is sent.
		evaluation.setText("  很好，进步快  ");
		again.findViewById(R.id.commit_view).performClick();
		assertEquals("评价内容长度不正确", ShadowToast.getTextOfLatestToast());
		// refused by the server (the class is no longer running there), the commit is reported as failed
		server.store().find("orders", "id", "3200").addProperty("state", 4);
		evaluation.setText("倒车入库掌握得很好，下次练侧方停车");
		again.findViewById(R.id.commit_view).performClick();
		waitFor(() -> "确认失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
		// Back in state 6, the same commit succeeds and the screen finishes.
		server.store().find("orders", "id", "3200").addProperty("state", 6);
		again.findViewById(R.id.commit_view).performClick();
		waitFor(again::isFinishing);

		assertEquals("11", stored(server, "3200", "state"));
		// the class ends its hour after it began, in ms as the server keeps times
		assertEquals(String.valueOf(begin + 3600000), stored(server, "3200", "finish_time"));
		assertEquals("倒车入库掌握得很好，下次练侧方停车",
				server.store().find("class_evaluations", "order_id", "3200").get("content").getAsString());
		// A finished class is no longer listed among the waiting ones.
		assertFalse(hasRow(day, "3200"));
	}

	@Test
	public void anEndedOrderCannotStartItsClassAgain() {
		StubServer server = TestEnv.server();
		// The order is stored in state 11, two hours ago, and the class screen gets it through the
		// "vo" extra.
		JsonObject ended = addOrder(server, "3201", "1001", "2004", 1, 11, LocalDateTime.now().minusHours(2), 1);
		SpecifySingleVO vo = new SpecifySingleVO();
		vo.setId("3201");
		vo.setStudent_name("孙丽");
		vo.setCategory("3");
		vo.setTotal_hours("0");
		vo.setCar_type("C1");
		vo.setAddress(ended.get("address").getAsString());
		vo.setOrder_hours("1");
		// Start and end are two hours and one hour back, so the class is over by its own times
		// too.
		vo.setStart_time(String.valueOf(System.currentTimeMillis() - 7200000));
		vo.setEnd_time(String.valueOf(System.currentTimeMillis() - 3600000));
		TestEnv.login(app, "1001", "1");
		StudyBeginClassActivity screen = startLesson(new Intent("activity.coach.studybBeginclassactivity").putExtra("vo", vo));
		waitFor(() -> "该课程已结束".equals(ShadowToast.getTextOfLatestToast()));

		// The begin button is made unclickable and the stored state stays at 11.
		assertFalse(screen.findViewById(R.id.begin_time_view).isClickable());
		assertEquals("11", stored(server, "3201", "state"));
	}

	/** The coach 1.11 km south of the seed's assigned order 3007 (after the fix the application asked for). */
	private void locateCoach() {
		// Queued main-thread work runs before the coordinates are written.
		shadowOf(Looper.getMainLooper()).idle();
		InfCache.init(app).setLat(39.9087);
		InfCache.init(app).setLon(116.3975);
	}

	private StudyBeginClassActivity startLesson(Intent intent) {
		// Checks that the manifest maps the intent's action to StudyBeginClassActivity before it
		// is built directly.
		assertEquals(StudyBeginClassActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		lesson = Robolectric.buildActivity(StudyBeginClassActivity.class, intent).setup();
		return lesson.get();
	}
}
