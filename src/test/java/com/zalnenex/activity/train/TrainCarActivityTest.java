/*
 * Robolectric tests of the train-car screen and the class screen it leads to, run against the
 * StubServer that TestEnv provides. Each test logs in as coach 1002 through TestEnv.login and
 * opens TrainCarActivity, either on a page index or with an order passed in the intent. It then
 * clicks views, waits for the lists the server fills using the OrderScreens helpers, and reads the
 * server's store back with stored(). The activity and service controllers live in fields so that
 * tearDown can destroy whatever a test started. Each test leaves the push server with no clients,
 * which the next test relies on.
 */
package com.zalnenex.activity.train;

import static com.zalnenex.activity.study.OrderScreens.addOrder;
import static com.zalnenex.activity.study.OrderScreens.day;
import static com.zalnenex.activity.study.OrderScreens.dayList;
import static com.zalnenex.activity.study.OrderScreens.dayPage;
import static com.zalnenex.activity.study.OrderScreens.hasRow;
import static com.zalnenex.activity.study.OrderScreens.list;
import static com.zalnenex.activity.study.OrderScreens.openClass;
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
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cloud.SpeechSynthesizer;
import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;
import com.zalnenex.activity.begin.TrainBeginClassActivity;
import com.zalnenex.activity.home.Client;
import com.zalnenex.activity.train.fragment.TrainForClassFragment;
import com.zalnenex.activity.train.fragment.TrainNearbyFragment;
import com.zalnenex.activity.train.adapter.TrainSpecifySingleListAdapter;
import com.zalnenex.activity.train.fragment.TrainSpecifySingleFragment;
import com.zalnenex.event.OrderEvent;
import com.zalnenex.http.response.OrderVO;
import com.zalnenex.http.response.SpecifySingleVO;
import com.zalnenex.preference.InfCache;
import com.zalnenex.service.PushService;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;
import stub.server.StubServer;

/** A tall screen, so that the rows the tests look at are all laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class TrainCarActivityTest {

	/** Order 4002 of the open orders, 1.11 km north of the coach located in the tests. */
	private static final String ORDER = "{\"id\":\"4002\",\"student_name\":\"吴芳\",\"total_hours\":\"0\",\"category\":\"3\","
			+ "\"car_type\":\"C2\",\"order_type\":\"2\",\"start_time\":\"1767250800000\",\"end_time\":\"1767258000000\","
			+ "\"order_hours\":\"2\",\"training_field\":\"null\",\"order_money\":\"200\",\"address\":\"北京市海淀区中关村大街\","
			+ "\"xy\":\"[39.9837,116.3165]\",\"is_pick\":\"0\",\"remark\":\"新手上路陪练\"}";

	/**
	 * The application context is used both to resolve the screens' intents and to reach InfCache.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * These controllers stay null when a test never opens that screen, and tearDown checks for
	 * that.
	 */
	private ActivityController<TrainCarActivity> train;
	private ActivityController<TrainBeginClassActivity> lesson;
	private ServiceController<PushService> push;

	@After
	public void tearDown() {
		// Teardown runs in reverse order of opening: the class screen, then the train-car screen
		// it came from, then the push service. After the service is gone, teardown waits for the
		// stub push server to report no clients. A later test's wait for exactly one client then
		// counts only its own service.
		settle();
		if (lesson != null) {
			lesson.pause().stop().destroy();
		}
		if (train != null) {
			train.pause().stop().destroy();
		}
		if (push != null) {
			push.destroy();
			TestEnv.waitFor(() -> TestEnv.server().push().clients() == 0);
		}
	}

	/** The train-car screen as HomeActivity opens it. */
	private TrainCarActivity open(int index) {
		// The extra "index" goes with the implicit action, and the assertion checks that the
		// manifest maps this action to TrainCarActivity, so the test opens the screen the way the
		// app does. The tests pass 0, 1 or 2 for the page they go on to use.
		Intent intent = new Intent("activity.coach.traincaractivity").putExtra("index", index);
		assertEquals(TrainCarActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		train = Robolectric.buildActivity(TrainCarActivity.class, intent).setup();
		return train.get();
	}

	/** The train-car screen as HomeActivity's train button opens it with the order it shows. */
	private TrainCarActivity openWithTheOrder() {
		// The order comes from ORDER, parsed by Gson into an OrderVO and passed as the "orderVo"
		// extra.
		train = Robolectric.buildActivity(TrainCarActivity.class, new Intent("activity.coach.traincaractivity")
				.putExtra("orderVo", new Gson().fromJson(ORDER, OrderVO.class))).setup();
		return train.get();
	}

	private TrainBeginClassActivity startLesson(Intent intent) {
		// The same manifest check is made for the class screen, whose intent comes from openClass.
		assertEquals(TrainBeginClassActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		lesson = Robolectric.buildActivity(TrainBeginClassActivity.class, intent).setup();
		return lesson.get();
	}

	@Test
	public void aPushedOrderAndAnAssignedOneAcceptedStandInTheWaitingList() {
		StubServer server = TestEnv.server();
		TestEnv.login(app, "1002", "2");
		shadowOf(Looper.getMainLooper()).idle();
		// The coach sits 0.01 degrees of latitude south of the order's xy of 39.9837,116.3165. At
		// about 111.2 km per degree, that is the 1.11 km the nearby page shows below.
		InfCache.init(app).setLat(39.9737);
		InfCache.init(app).setLon(116.3165);
		TrainCarActivity screen = open(0);
		View nearby = page(screen, TrainNearbyFragment.class).getView();
		// Only a created service is needed. The wait for one client makes sure it is connected
		// before the order goes out.
		push = Robolectric.buildService(PushService.class).create();
		waitFor(() -> server.push().clients() == 1);

		// order 4002 of the open orders, pushed 1.11 km north of the coach
		InputStream stdin = System.in;
		// Client.main reads the order as one line on standard input. The real standard input comes
		// back in finally, even if main throws.
		System.setIn(new ByteArrayInputStream((ORDER + "\n").getBytes(StandardCharsets.UTF_8)));
		try {
			Client.main(new String[0]);
		} finally {
			System.setIn(stdin);
		}
		// The scroll view stays GONE until an order is shown, as the later tests check.
		waitFor(() -> nearby.findViewById(R.id.train_scroll_view).getVisibility() == View.VISIBLE);
		assertEquals("吴芳", text(nearby, R.id.name_view));
		assertEquals("距离我1.11公里", text(nearby, R.id.jl_view));
		assertEquals("200元", text(nearby, R.id.price_view));

		// tomorrow's page has its first (empty) load before the accept reloads it
		View tomorrowPage = dayPage(page(screen, TrainForClassFragment.class), 1).getView();
		// Waiting here means the accept happens after the empty first load has been shown. The
		// wait below can then only be met by the reloaded list.
		waitFor(() -> tomorrowPage.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
		nearby.findViewById(R.id.accept_view).performClick();
		ListView tomorrow = dayList(page(screen, TrainForClassFragment.class), 1);
		// The accept has to do two things: move the pager to item 2 and put the student in
		// tomorrow's first row.
		waitFor(() -> screen.pager.getCurrentItem() == 2 && "吴芳".equals(rowText(tomorrow, 0, R.id.name_view)));
		assertEquals("1002", stored(server, "4002", "coach_id"));
		assertEquals(1, rowCount(tomorrow));

		// the seed's order 3009 assigned to the coach, tomorrow 09:00: accepted, it comes first
		ListView assigned = list(page(screen, TrainSpecifySingleFragment.class));
		waitFor(() -> row(assigned, 0) != null);
		assertEquals("订单ID：3009         状态：已支付", rowText(assigned, 0, R.id.order_no_view));
		row(assigned, 0).findViewById(R.id.accepte_view).performClick();
		// Waiting for the name in row 1 as well as the count means both rows are bound before
		// their text is read.
		waitFor(() -> rowCount(tomorrow) == 2 && rowText(tomorrow, 1, R.id.name_view) != null);
		assertEquals("4", stored(server, "3009", "state"));
		// The rows are ordered by start time: 3009 at 09:00 comes before 4002 at 15:00. Only the
		// end of the text is compared because the date in front of it changes.
		assertTrue(rowText(tomorrow, 0, R.id.date_view).endsWith(" 09:00 - 11:00"));
		assertTrue(rowText(tomorrow, 1, R.id.date_view).endsWith(" 15:00 - 17:00"));
		assertEquals("练车", text(screen.getWindow().getDecorView(), R.id.title_view));
	}

	@Test
	public void theOrderFromTheHomeScreenIsTheOneAcceptedAndDoesNotComeBackWhenBuiltAgain() {
		StubServer server = TestEnv.server();
		TestEnv.login(app, "1002", "2");
		TrainCarActivity screen = openWithTheOrder();
		View nearby = page(screen, TrainNearbyFragment.class).getView();
		// No wait is needed here, because the order arrives with the intent and is shown during
		// setup.
		assertEquals("吴芳", text(nearby, R.id.name_view));
		// pushes this page does not show leave the order it shows to be accepted
		EventBus.getDefault().post(new OrderEvent(null));
		EventBus.getDefault().post(new OrderEvent(new Gson().fromJson("{\"id\":\"4001\",\"order_type\":\"1\"}", OrderVO.class)));
		EventBus.getDefault().post(new OrderEvent(new Gson().fromJson("{\"id\":\"4003\",\"order_type\":\"2\",\"end\":\"2\"}", OrderVO.class)));
		assertEquals("吴芳", text(nearby, R.id.name_view));
		nearby.findViewById(R.id.accept_view).performClick();
		waitFor(() -> screen.pager.getCurrentItem() == 2);
		assertEquals("1002", stored(server, "4002", "coach_id"));

		// built again (as after a rotation): the old day pages hear no more events, the order does not come back
		settle();
		Object adapter = page(screen, TrainForClassFragment.class).pager.getAdapter();
		train.recreate();
		assertFalse(EventBus.getDefault().isRegistered(adapter));
		// The rebuilt activity keeps the intent that still carries 4002, yet the accepted order
		// must not show again.
		assertEquals(View.GONE, page(train.get(), TrainNearbyFragment.class).getView().findViewById(R.id.train_scroll_view).getVisibility());
	}

	@Test
	public void anEndedOrderDoesNotComeBackAndListsAnsweredAfterTheirPageIsGoneAreLeftAlone() {
		StubServer server = TestEnv.server();
		TestEnv.login(app, "1002", "2");
		// a slow server: the lists answer only after the screen is built again (as after a rotation)
		synchronized (server.store()) {
			TrainCarActivity screen = openWithTheOrder();
			// An end event carrying the shown order's own id hides the page at once, as the next
			// assertion checks without waiting.
			EventBus.getDefault().post(new OrderEvent(new Gson().fromJson("{\"id\":\"4002\",\"order_type\":\"2\",\"end\":\"2\"}", OrderVO.class)));
			assertEquals(View.GONE, page(screen, TrainNearbyFragment.class).getView().findViewById(R.id.train_scroll_view).getVisibility());
			train.recreate();
		}
		// Once the lock is released, the delayed answers arrive. The rebuilt page must still hide
		// the ended order.
		settle();
		assertEquals(View.GONE, page(train.get(), TrainNearbyFragment.class).getView().findViewById(R.id.train_scroll_view).getVisibility());
	}

	@Test
	public void aPullOfTheAssignedListThatFailsEndsAndTheNextAsksForThatPageAgain() {
		StubServer server = TestEnv.server();
		// ten more orders like the seed's 3009 assigned to the coach
		for (int i = 0; i < 10; i++) {
			JsonObject o = server.store().find("orders", "id", "3009").deepCopy();
			o.addProperty("id", "32" + i);
			server.store().table("orders").add(o);
		}
		TestEnv.login(app, "1002", "2");
		PullToRefreshListView pull = (PullToRefreshListView) page(open(1), TrainSpecifySingleFragment.class).getView()
				.findViewById(R.id.pull_refresh_list);
		ListView assigned = pull.getRefreshableView();
		// Waiting for row 1 as well means the rows are laid out, not only counted.
		waitFor(() -> rowCount(assigned) == 10 && row(assigned, 1) != null);

		// a page the server refuses ends the pull, and the next pull asks for that page again
		InfCache.init(app).setUserId("1999");
		pullUp(pull);
		waitFor(() -> "教练不存在".equals(ShadowToast.getTextOfLatestToast()) && !pull.isRefreshing());
		InfCache.init(app).setUserId("1002");
		pullUp(pull);
		// Row 11 appears only if the retried pull asks for the same second page. A page number
		// that had moved on would skip it.
		waitFor(() -> rowCount(assigned) == 11);
	}

	@Test
	public void aRecycledAssignedRowShowsNoHoursForAnOrderWithoutThem() {
		TestEnv.login(app, "1002", "2");
		// Both orders share this prefix and differ only in total_hours: "7200000" (2 × 3,600,000,
		// two hours in milliseconds) and the string "null".
		String order = "{\"id\":\"3009\",\"student_name\":\"吴芳\",\"start_time\":\"1767250800000\",\"end_time\":\"1767258000000\","
				+ "\"order_hours\":\"2\",\"car_type\":\"C2\",\"order_money\":\"200\",\"address\":\"null\",\"state\":\"3\",\"total_hours\":";
		TrainSpecifySingleListAdapter adapter = new TrainSpecifySingleListAdapter(app, Arrays.asList(
				new Gson().fromJson(order + "\"7200000\"}", SpecifySingleVO.class), new Gson().fromJson(order + "\"null\"}", SpecifySingleVO.class)));
		View row = adapter.getView(0, null, null);
		assertEquals("2小时", text(row, R.id.hour_view));
		// Row 0's view is passed back in as the recycled view for position 1. The "2小时" it held
		// has to be cleared to "".
		assertEquals("", text(adapter.getView(1, row, null), R.id.hour_view));
	}

	@Test
	public void aClassRunsFromItsWaitingRowAndEndsWithAnEvaluation() {
		StubServer server = TestEnv.server();
		// The order starts 30 minutes from now, and day(start) picks the day page that lists it.
		LocalDateTime start = LocalDateTime.now().plusMinutes(30);
		addOrder(server, "3300", "1002", "2005", 2, 4, start, 1);
		TestEnv.login(app, "1002", "2");
		TrainCarActivity screen = open(2);
		ListView day = dayList(page(screen, TrainForClassFragment.class), day(start));
		int position = waitForRow(day, "3300");

		// openClass gives the intent that the row opens, and its action is checked against the
		// class screen's.
		Intent intent = openClass(screen, day, position);
		assertEquals("activity.coach.trainbeginclassactivity", intent.getAction());
		TrainBeginClassActivity first = startLesson(intent);
		assertEquals("周杰", text(first.getWindow().getDecorView(), R.id.name_view));
		// Pressing begin has to be recorded on the server (state "6") and shown in the waiting row
		// as "正在上课".
		first.findViewById(R.id.begin_time_view).performClick();
		waitFor(() -> "正在上课".equals(rowText(day, position, R.id.class_view)));
		assertEquals("6", stored(server, "3300", "state"));
		// the timer counts the minutes the screen was off too
		showTimer(first);
		// With the window hidden and then 10 minutes idled away, the timer must read "00:10:0x".
		// The elapsed time therefore comes from the begin time, not from ticks counted while the
		// screen was visible.
		first.findViewById(R.id.time_view).dispatchWindowVisibilityChanged(View.GONE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		showTimer(first);
		assertTrue(text(first.getWindow().getDecorView(), R.id.time_view).startsWith("00:10:0"));
		// The first class screen is destroyed here because startLesson below overwrites the field,
		// and tearDown would then destroy only the second one.
		lesson.pause().stop().destroy();

		// back on the class three seconds before its hour is up
		server.store().find("orders", "id", "3300").addProperty("begin_time", System.currentTimeMillis() - 3597000);
		TrainBeginClassActivity again = startLesson(openClass(screen, day, position));
		// The timer layout shows only once the screen has loaded the class with its begin time
		// from the server.
		waitFor(() -> again.findViewById(R.id.time_layout).getVisibility() == View.VISIBLE);
		showTimer(again);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("课程时间已完毕", SpeechSynthesizer.getSynthesizer().getSpokenText());

		((EditText) again.findViewById(R.id.evaluate_view)).setText("跟车距离掌握得好，变道前要多看后视镜");
		again.findViewById(R.id.commit_view).performClick();
		waitFor(again::isFinishing);
		// Committing the evaluation must set state "11" on the server, finish the screen, and drop
		// the row from the day list.
		assertEquals("11", stored(server, "3300", "state"));
		assertFalse(hasRow(day, "3300"));
	}

	@Test
	public void aClassWhoseHourIsLongUpOpensOnTheEvaluationAndEndsAtItsHour() {
		StubServer server = TestEnv.server();
		LocalDateTime start = LocalDateTime.now().plusMinutes(30);
		addOrder(server, "3301", "1002", "2005", 2, 6, start, 1);
		// The class began two hours ago, an hour past its end, so the screen opens straight on the
		// evaluation.
		long begin = System.currentTimeMillis() - 2 * 3600000;
		server.store().find("orders", "id", "3301").addProperty("begin_time", begin);
		TestEnv.login(app, "1002", "2");
		TrainCarActivity screen = open(2);
		ListView day = dayList(page(screen, TrainForClassFragment.class), day(start));
		TrainBeginClassActivity again = startLesson(openClass(screen, day, waitForRow(day, "3301")));
		waitFor(() -> again.findViewById(R.id.evaluate_view).getVisibility() == View.VISIBLE);

		((EditText) again.findViewById(R.id.evaluate_view)).setText("会车让行做得好，起步还要更平稳些");
		again.findViewById(R.id.commit_view).performClick();
		waitFor(again::isFinishing);
		assertEquals("11", stored(server, "3301", "state"));
		// The recorded finish time is the begin time plus one hour (begin + 3,600,000), not the
		// time of the commit.
		assertEquals(String.valueOf(begin + 3600000), stored(server, "3301", "finish_time"));
	}
}
