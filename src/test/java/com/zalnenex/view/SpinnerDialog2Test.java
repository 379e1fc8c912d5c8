/*
 * Checks SpinnerDialog2's driving-age wheel by sending it real touch events. The test opens the
 * dialog on an item, drags it two rows, taps it back one row, and confirms. The value reported to
 * the choose listener is the wheel's item index plus one, followed by "年驾龄". The looper is idled
 * for a second after each gesture so the wheel's settling animation can finish before its item is
 * read.
 */
package com.zalnenex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zalnenex.activity.R;
import com.zalnenex.view.wheelview.WheelView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpinnerDialog2Test {

	private static void touch(WheelView wheel, long down, long at, int action, float y) {
		// Every event shares the gesture's down time and the wheel's horizontal centre. Only the y
		// position and the event time change.
		wheel.dispatchTouchEvent(MotionEvent.obtain(down, at, action, wheel.getWidth() / 2f, y, 0));
	}

	@Test
	public void dragAndTapOnTheWheelChooseTheValueThatConfirmReports() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// as the profile screen opens it for a driving age of "5年"
		SpinnerDialog2 dialog = new SpinnerDialog2(activity, 0);
		// Item 4 stands for "5年", because the label is the index plus one.
		dialog.setYear(4);
		dialog.show();
		String[] chosen = new String[1];
		dialog.setChooseListener(value -> chosen[0] = value);
		shadowOf(Looper.getMainLooper()).idle();
		WheelView wheel = dialog.findViewById(R.id.wv_birth_year);
		assertEquals(4, wheel.getCurrentItem());

		// drag up by a little over two rows, hold still and lift: the wheel settles two rows on
		float center = wheel.getHeight() / 2f;
		// Taking a fifth of the wheel's height as one row assumes five rows are visible.
		float row = wheel.getHeight() / 5f;
		long t = SystemClock.uptimeMillis();
		touch(wheel, t, t, MotionEvent.ACTION_DOWN, center);
		touch(wheel, t, t + 100, MotionEvent.ACTION_MOVE, center - row);
		touch(wheel, t, t + 200, MotionEvent.ACTION_MOVE, center - 2.3f * row);
		// Holding still from 200 ms to 900 ms leaves no fling speed at the lift, so the wheel
		// rounds the 2.3-row drag to 2 and settles on item 4 + 2 = 6.
		touch(wheel, t, t + 900, MotionEvent.ACTION_MOVE, center - 2.3f * row);
		touch(wheel, t, t + 1000, MotionEvent.ACTION_UP, center - 2.3f * row);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(6, wheel.getCurrentItem());

		// a tap on the row above the middle turns the wheel back to it
		t = SystemClock.uptimeMillis();
		// A tap one row above the centre turns the wheel to the item shown there, 6 − 1 = 5.
		touch(wheel, t, t, MotionEvent.ACTION_DOWN, center - row);
		touch(wheel, t, t + 50, MotionEvent.ACTION_UP, center - row);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(5, wheel.getCurrentItem());

		dialog.findViewById(R.id.btn_myinfo_sure).performClick();
		// Confirming reports item 5 as "6年驾龄" and closes the dialog.
		assertEquals("6年驾龄", chosen[0]);
		assertFalse(dialog.isShowing());
	}
}
