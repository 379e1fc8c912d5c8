/*
 * Opens the coach's statistics start screen against the stub server. It checks that the screen
 * shows the online, order and class counts and the weather for the cached city, and that the next
 * button leads home.
 */
package com.zalnenex.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;
import com.zalnenex.preference.DataCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatisticsActivityTest {

	private static String text(StatisticsActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheCoachCountsAndTheWeatherThenOpensHome() {
		TestEnv.server();
		TestEnv.login(RuntimeEnvironment.getApplication(), "1001", "1");
		// The city is cached before the activity starts, so it is available when the screen looks
		// up the weather.
		DataCache.init(RuntimeEnvironment.getApplication()).setCityName("北京市##北京市");

		StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity.class,
				new Intent("activity.coach.statisticsactivity")).setup().get();
		// Waits until both a count and the weather text are filled, so none of the assertions
		// below reads an empty view.
		TestEnv.waitFor(() -> text(activity, R.id.online_person_count_view).length() > 0
				&& text(activity, R.id.home_head_weather).length() > 0);

		assertEquals("4", text(activity, R.id.online_person_count_view));
		assertEquals("3", text(activity, R.id.today_order_count_view));
		assertEquals("1", text(activity, R.id.today_class_count_view));
		assertEquals("晴", text(activity, R.id.home_head_weather));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.statistics_weather_layout).getVisibility());
		// A non-null drawable shows that a weather icon was set.
		assertNotEquals(null, ((ImageView) activity.findViewById(R.id.home_head_weather_icon)).getDrawable());

		activity.findViewById(R.id.next_view).performClick();
		assertEquals("activity.coach.homeactivity2", shadowOf(activity).getNextStartedActivity().getAction());
	}
}
