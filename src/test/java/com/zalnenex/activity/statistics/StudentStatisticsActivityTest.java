/*
 * Robolectric tests of the student statistics screen against the stub server's seeded students.
 * open() starts the server, logs in the given coach and builds the screen, and counts() joins the
 * thirteen count fields into one string in a fixed order. The tests compare that string for the
 * default range starting last month and for a start of January four years back, picked on the date
 * dialog's wheels. They also check the no-data view, which shows for coach 1002 and again for a
 * start of this month.
 */
package com.zalnenex.activity.statistics;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;
import com.zalnenex.view.wheelview.WheelView;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StudentStatisticsActivityTest {

	/**
	 * The server starts before the login and the build, so the screen's first request already
	 * reaches the seeded store.
	 */
	private static StudentStatisticsActivity open(String coachId) {
		TestEnv.server();
		TestEnv.login(RuntimeEnvironment.getApplication(), coachId, "1");
		return Robolectric.buildActivity(StudentStatisticsActivity.class,
				new Intent("activity.statistics.StudentStatisticsActivity")).setup().get();
	}

	/**
	 * Reads a TextView's current text as a String.
	 */
	private static String text(StudentStatisticsActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Age bars, hour bars, women, men, this month, total. */
	private static String counts(StudentStatisticsActivity a) {
		// The order matters: the expected strings list these fields in exactly this sequence.
		int[] ids = {R.id.tenStuCount_tv, R.id.twenStuCount_tv, R.id.thirdStuCount_tv, R.id.forStuCount_tv,
				R.id.fifStuCount_tv, R.id.oneHour_tv, R.id.towHour_tv, R.id.threeHour_tv, R.id.fourHour_tv,
				R.id.femNum_tv, R.id.manNum_tv, R.id.currentMonthNum_tv, R.id.total_tv};
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			s.append(text(a, id)).append(' ');
		}
		// trim removes only the trailing space; an empty field in the middle still leaves two
		// spaces in a row.
		return s.toString().trim();
	}

	@Test
	public void showsLastMonthsCountsThenReloadsForAnEarlierStartMonth() {
		StudentStatisticsActivity a = open("1001");
		// A non-empty total marks the first answer as shown.
		TestEnv.waitFor(() -> text(a, R.id.total_tv).length() > 0);

		// seeded: two students joined today (ages 19 and 24, 8 and 16 hours), two long ago
		assertEquals(View.GONE, a.findViewById(R.id.no_data_warn_ll).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.nianling_ly).getVisibility());
		// Traced: ages 19 and 24 fill the first two age bars, 8 and 16 hours the first two hour
		// bars, one woman and one man, and two this month and in total.
		assertEquals("1 1 0 0 0 1 1 0 0 1 1 2 2", counts(a));
		// The default start is one month before today, with the month shown as two digits.
		LocalDate lastMonth = LocalDate.now().minusMonths(1);
		assertEquals(String.valueOf(lastMonth.getYear()), text(a, R.id.startYear_tv));
		assertEquals(String.format("%02d", lastMonth.getMonthValue()), text(a, R.id.startMonth_tv));

		// January, four years back
		a.findViewById(R.id.date_ll).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.wv_birth_year)).setCurrentItem(4);
		dialog.findViewById(R.id.btn_myinfo_sure).performClick();
		// A total of 4 means the two older students are now counted as well.
		TestEnv.waitFor(() -> "4".equals(text(a, R.id.total_tv)));

		assertEquals("所选日期", text(a, R.id.periodOfTime_tv));
		assertEquals(String.valueOf(LocalDate.now().getYear() - 4), text(a, R.id.startYear_tv));
		assertEquals("01", text(a, R.id.startMonth_tv));
		// The older two add to the third and fifth age bars and to the hour bars, making two of
		// each sex and 4 in all, while this month's count stays 2.
		assertEquals("1 1 1 0 1 1 1 1 1 2 2 2 4", counts(a));
	}

	@Test
	public void aRangeWithoutStudentsShowsTheNoDataView() {
		// coach 1002's students joined more than three months ago
		StudentStatisticsActivity a = open("1002");
		// Taken right after the build as the loading dialog; its closing marks the first answer as
		// handled.
		Dialog loading = ShadowDialog.getLatestDialog();
		TestEnv.waitFor(() -> !loading.isShowing());

		assertEquals(View.VISIBLE, a.findViewById(R.id.no_data_warn_ll).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.xingbie_ly).getVisibility());
		// With no data the total stays an empty string rather than "0".
		assertEquals("", text(a, R.id.total_tv));

		// January four years back has them; this month again has none, and the notice comes back
		a.findViewById(R.id.date_ll).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.wv_birth_year)).setCurrentItem(4);
		dialog.findViewById(R.id.btn_myinfo_sure).performClick();
		TestEnv.waitFor(() -> "2".equals(text(a, R.id.total_tv)));
		assertEquals(View.GONE, a.findViewById(R.id.no_data_warn_ll).getVisibility());
		a.findViewById(R.id.date_ll).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		((WheelView) again.findViewById(R.id.wv_birth_year)).setCurrentItem(0);
		((WheelView) again.findViewById(R.id.wv_birth_month)).setCurrentItem(LocalDate.now().getMonthValue() - 1);
		again.findViewById(R.id.btn_myinfo_sure).performClick();
		// The notice coming back marks this month's answer as applied.
		TestEnv.waitFor(() -> a.findViewById(R.id.no_data_warn_ll).getVisibility() == View.VISIBLE);
		assertEquals(String.format("%02d", LocalDate.now().getMonthValue()), text(a, R.id.startMonth_tv));
		for (int id : new int[] {R.id.xingbie_ly, R.id.nianling_ly, R.id.xueshi_ly}) {
			assertEquals(View.GONE, a.findViewById(id).getVisibility());
		}
	}
}
