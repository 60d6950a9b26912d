/*
 * Robolectric tests for the tyre-size comparison tab. Six picks set width, profile and rim, first
 * for the current size and then for the other size. Exactly one result row must then show the
 * other size's overall height, the difference, the speedometer reading and whether it fits. The
 * tests also cover the row's shop link and keeping sizes and result across a tab switch. The pick
 * and text helpers defined here are shared with the make tab's tests.
 */
package ee.milarel.rehvikalkulaator;

import static ee.milarel.rehvikalkulaator.ActionsActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RehvFragmentTest {

	/** Taps the picker, then the item in the dialog that it opens. */
	static void pick(Activity activity, int picker, String title, String item) throws InterruptedException {
		tap(activity, picker);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Checking the dialog title confirms that the tap opened the picker for the intended
		// field.
		assertEquals(title, ((TextView) dialog.findViewById(R.id.Title)).getText().toString());
		ListView list = (ListView) dialog.findViewById(R.id.listView1);
		// Clicks every entry equal to item. If item is missing, nothing is clicked and no error is
		// raised here.
		for (int i = 0; i < list.getCount(); i++) {
			if (item.equals(list.getItemAtPosition(i))) {
				// performItemClick needs a row view, so one is built from the adapter for that
				// position.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		StartApp.settle();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * The sizes come in order: width, profile and rim of the current size, then of the other size.
	 * The titles repeat every three pickers through i % 3.
	 */
	private static Activity compare(String... sizes) throws Exception {
		Activity activity = StartApp.launch(1);
		int[] pickers = { R.id.spinner1, R.id.spinner2, R.id.spinner3, R.id.spinner12, R.id.spinner22, R.id.spinner32 };
		String[] titles = { "Laius", "Kõrgus", "Diagonaal" };
		for (int i = 0; i < 6; i++) {
			pick(activity, pickers[i], titles[i % 3], sizes[i]);
		}
		return activity;
	}

	private static View row(Activity activity) {
		LinearLayout holder = (LinearLayout) activity.findViewById(R.id.resultHolder);
		// Each call also asserts that the holder has exactly one row.
		assertEquals(1, holder.getChildCount());
		return holder.getChildAt(0);
	}

	@Test
	public void comparesTwoSizes() throws Exception {
		Activity activity = compare("205", "55", "16", "225", "45", "17");
		View row = row(activity);
		assertEquals("225/45 R17", text(row, R.id.result_title1));
		// 17 × 25.4 + 2 × 225 × 0.45 = 634.3 mm. The current size is 16 × 25.4 + 2 × 205 × 0.55 =
		// 631.9 mm, so the gap is 2.4 mm, about 0.4% of 631.9.
		assertEquals("634.3 mm", text(row, R.id.taiskorgus));
		assertEquals("2.4 mm / 0.4%", text(row, R.id.erinevus));
		assertEquals("90 km/h", text(row, R.id.kiirus));
		TextView success = (TextView) row.findViewById(R.id.result_success);
		assertEquals("SOBIB", success.getText().toString());
		assertEquals(activity.getResources().getColor(R.color.reff_roheline), success.getCurrentTextColor());

		// Setting the width to > keeps the last result: the same row view stays and keeps its old
		// title.
		pick(activity, R.id.spinner1, "Laius", ">");
		assertEquals(">", text(activity.findViewById(R.id.spinner1), R.id.laiusValue));
		assertEquals(row, row(activity));
		assertEquals("225/45 R17", text(row, R.id.result_title1));
	}

	@Test
	public void aLargerOtherTyreDoesNotFitAndShowsTheTrueSpeed() throws Exception {
		Activity activity = compare("205", "55", "16", "315", "45", "17");
		View row = row(activity);
		// The other size is 17 × 25.4 + 2 × 315 × 0.45 = 715.3 mm tall, and 90 × 715.3 / 631.9 ≈
		// 101.9, shown as 102.
		assertEquals("102 km/h", text(row, R.id.kiirus));
		TextView success = (TextView) row.findViewById(R.id.result_success);
		assertEquals("EI SOBI", success.getText().toString());
		assertEquals(activity.getResources().getColor(R.color.reff_punane), success.getCurrentTextColor());
	}

	@Test
	public void offerOpensTheShopForTheOtherSize() throws Exception {
		Activity activity = compare("205", "55", "16", "225", "45", "17");
		row(activity).findViewById(R.id.viewOffer).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// This link has no season segment, unlike the links from the make tab.
		assertEquals("http://www.rehvipood.example/pood/kategooria/filter/laius:225;korgus:45;diameeter:R17;/",
				intent.getDataString());
	}

	@Test
	public void sizesAndResultComeBackAfterATabSwitch() throws Exception {
		Activity activity = compare("205", "55", "16", "225", "45", "17");
		// Switching to the make tab and back builds this fragment again.
		tap(activity, R.id.menu2);
		tap(activity, R.id.menu1);
		String[] labels = { "205", "55", "16", "225", "45", "17" };
		int[] ids = { R.id.laiusValue, R.id.korgusValue, R.id.diagValue, R.id.laiusValue2, R.id.korgusValue2, R.id.diagValue2 };
		for (int i = 0; i < 6; i++) {
			// The labels are looked up inside the container, where the rebuilt fragment lives.
			assertEquals(labels[i], text(activity.findViewById(R.id.container), ids[i]));
		}
		assertEquals("2.4 mm / 0.4%", text(row(activity), R.id.erinevus));
	}
}
