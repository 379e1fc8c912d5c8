package com.zalnenex.activity.home;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnenex.view.MyDialog;

import org.robolectric.shadows.ShadowDialog;

/** Reading the course screens in tests: list rows as their adapters build them, texts, the dialog shown. */
final class CourseViews {

	private CourseViews() {
	}

	/** The rows of a list, without the header and footer views a pull-to-refresh list adds. */
	static int count(AdapterView<?> list) {
		if (list.getAdapter() == null) {
			return 0;
		}
		int extra = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() + ((ListView) list).getFooterViewsCount() : 0;
		return list.getAdapter().getCount() - extra;
	}

	/** Row pos as the list's adapter builds it. */
	static View row(AdapterView<?> list, int pos) {
		int first = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		return list.getAdapter().getView(first + pos, null, list);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The last MyDialog shown (request loading dialogs come and go beside it). */
	static Dialog myDialog() {
		Dialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof MyDialog && d.isShowing()) {
				found = d;
			}
		}
		return found;
	}
}
