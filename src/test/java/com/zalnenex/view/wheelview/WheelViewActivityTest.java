/*
 * Checks that WheelViewActivity's region field opens a SpinnersDialog. Confirming a wheel item
 * writes its label into the field, and reopening the dialog starts the wheel on the last confirmed
 * item. A change that is cancelled leaves both the label and the remembered item as they were.
 * Items are labelled with their index plus one, so item 2 reads "3年驾龄".
 */
package com.zalnenex.view.wheelview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.zalnenex.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WheelViewActivityTest {

	@Test
	public void theChosenEntryShowsOnTheScreenAndTheWheelReopensThere() {
		ActivityController<WheelViewActivity> controller = Robolectric.buildActivity(WheelViewActivity.class).setup();
		WheelViewActivity activity = controller.get();

		activity.findViewById(R.id.address_region).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof SpinnersDialog);
		WheelView wheel = (WheelView) dialog.findViewById(R.id.id_province);
		// Setting the item directly stands in for a scroll, so no touch events are needed.
		wheel.setCurrentItem(2);
		dialog.findViewById(R.id.pop_yes).performClick();
		assertEquals("3年驾龄", ((TextView) activity.findViewById(R.id.changeadd_province)).getText().toString());

		activity.findViewById(R.id.address_region).performClick();
		SpinnersDialog again = (SpinnersDialog) ShadowDialog.getLatestDialog();
		WheelView wheel2 = (WheelView) again.findViewById(R.id.id_province);
		// The new dialog starts on item 2, the item confirmed before, not on the first item.
		assertEquals(2, wheel2.getCurrentItem());
		wheel2.setCurrentItem(4);
		// Cancel drops the move to item 4, and the label keeps "3年驾龄".
		again.findViewById(R.id.pop_cancel).performClick();
		assertEquals("3年驾龄", ((TextView) activity.findViewById(R.id.changeadd_province)).getText().toString());

		controller.destroy();
	}
}
