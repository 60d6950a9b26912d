/*
 * Robolectric tests for the car-make tab. They cover picking make, model and engine through the
 * picker dialogs, the summer and winter size rows that follow, the shop links on those rows, and
 * keeping the choices across tab switches. A @Before hook clears RehviOtsija's static instance so
 * that every test loads the data itself. The helpers reuse tap, pick and text from the other test
 * classes and read rows back as joined label text.
 */
package ee.milarel.rehvikalkulaator;

import static ee.milarel.rehvikalkulaator.ActionsActivityTest.tap;
import static ee.milarel.rehvikalkulaator.RehvFragmentTest.pick;
import static ee.milarel.rehvikalkulaator.RehvFragmentTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MarkFragmentTest {

	/** Each test loads the data anew, as a new app does. */
	@Before
	public void forgetLoadedData() throws Exception {
		Field instance = RehviOtsija.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Field.set takes null as the target object when the field is static.
		instance.set(null, null);
	}

	/**
	 * Always starts on tab 2 and picks top-down, because each picker is enabled only once the one
	 * above it has a value.
	 */
	private static Activity choose(String make, String model, String engine) throws Exception {
		Activity activity = StartApp.launch(2);
		pick(activity, R.id.spinner1, "Mark", make);
		pick(activity, R.id.spinner2, "Mudel", model);
		pick(activity, R.id.spinner3, "Mootor", engine);
		return activity;
	}

	/**
	 * Builds one string per child row, in display order, so that the array comparisons also check
	 * the order of the rows.
	 */
	private static String[] rows(Activity activity, int holderId) {
		LinearLayout holder = (LinearLayout) activity.findViewById(holderId);
		String[] rows = new String[holder.getChildCount()];
		for (int i = 0; i < rows.length; i++) {
			View row = holder.getChildAt(i);
			rows[i] = text(row, R.id.result_title1) + " " + text(row, R.id.result_title2) + " "
					+ text(row, R.id.result_title3);
		}
		return rows;
	}

	private static void assertEnabled(Activity activity, boolean model, boolean engine) {
		assertEquals(model, activity.findViewById(R.id.spinner2).isEnabled());
		assertEquals(engine, activity.findViewById(R.id.spinner3).isEnabled());
	}

	@Test
	public void formShowsOnceTheDataIsLoaded() throws Exception {
		// The test starts on tab 1 so that switching to tab 2 happens after launch.
		Activity activity = StartApp.launch(1);
		activity.findViewById(R.id.menu2).performClick();
		((FragmentActivity) activity).getSupportFragmentManager().executePendingTransactions();
		// The fragment has been added but nothing has settled yet, so the loading text textView6
		// is shown and the make picker is hidden.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textView6).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.spinner1).getVisibility());
		// After settling, the data is loaded and the form replaces the loading text. Model and
		// engine stay disabled until a make is chosen.
		StartApp.settle();
		assertEquals(View.GONE, activity.findViewById(R.id.textView6).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.spinner1).getVisibility());
		assertEnabled(activity, false, false);
	}

	@Test
	public void engineListsItsSummerAndWinterSizes() throws Exception {
		Activity activity = choose("Volkswagen", "Golf VII", "2.0 TDI");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textView4).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textView5).getVisibility());
		// This engine has two summer sizes and one winter size.
		assertArrayEquals(new String[] { "205/55 R16 91V", "225/45 R17 94W" }, rows(activity, R.id.resultHolderSuvi));
		assertArrayEquals(new String[] { "205/55 R16 91H" }, rows(activity, R.id.resultHolderTalv));
		LinearLayout suvi = (LinearLayout) activity.findViewById(R.id.resultHolderSuvi);
		// Rows alternate between bg_hall and bg_valge, starting with bg_hall.
		assertEquals(R.drawable.bg_hall, shadowOf(suvi.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.bg_valge, shadowOf(suvi.getChildAt(1).getBackground()).getCreatedFromResId());

		tap(activity, R.id.spinner1);
		ListView makes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		String[] shown = new String[makes.getCount()];
		for (int i = 0; i < shown.length; i++) {
			shown[i] = (String) makes.getItemAtPosition(i);
		}
		// The list starts with the > entry, which means no make, and the makes follow in sorted
		// order.
		assertArrayEquals(new String[] { ">", "Skoda", "Toyota", "Volkswagen" }, shown);
	}

	@Test
	public void noMakeDisablesThePickersBelow() throws Exception {
		Activity activity = choose("Toyota", "RAV4 XA50", "2.0");
		assertEnabled(activity, true, true);
		// Choosing > for the make disables both pickers below and resets the model label to >.
		pick(activity, R.id.spinner1, "Mark", ">");
		assertEnabled(activity, false, false);
		assertEquals(">", text(activity.findViewById(R.id.spinner2), R.id.korgusValue));
	}

	@Test
	public void offerOpensTheShopForTheRowsSizeAndSeason() throws Exception {
		Activity activity = choose("Skoda", "Superb III", "2.0 TSI");
		((LinearLayout) activity.findViewById(R.id.resultHolderSuvi)).getChildAt(0).findViewById(R.id.viewOffer).performClick();
		Intent summer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, summer.getAction());
		assertEquals("http://www.tyreshop.example/pood/kategooria/type/suverehv/filter/laius:235;korgus:45;diameeter:R18;/",
				summer.getDataString());
		((LinearLayout) activity.findViewById(R.id.resultHolderTalv)).getChildAt(0).findViewById(R.id.viewOffer).performClick();
		assertEquals("http://www.tyreshop.example/pood/kategooria/type/talverehv/filter/laius:215;korgus:55;diameeter:R17;/",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void choicesComeBackAfterATabSwitch() throws Exception {
		Activity activity = StartApp.launch(2);
		pick(activity, R.id.spinner1, "Mark", "Toyota");
		// Switching away and back builds the fragment again, so the make label and the enabled
		// state must come from the kept choices.
		tap(activity, R.id.menu1);
		tap(activity, R.id.menu2);
		assertEquals("Toyota", text(activity.findViewById(R.id.spinner1), R.id.laiusValue));
		assertEnabled(activity, true, false);

		pick(activity, R.id.spinner2, "Mudel", "Corolla E210");
		pick(activity, R.id.spinner3, "Mootor", "2.0 Hybrid");
		// The second round trip goes through the e-shop tab, and the result rows must be rebuilt
		// as well as the labels.
		tap(activity, R.id.menu3);
		tap(activity, R.id.menu2);
		assertEquals("Corolla E210", text(activity.findViewById(R.id.spinner2), R.id.korgusValue));
		assertEquals("2.0 Hybrid", text(activity.findViewById(R.id.spinner3), R.id.diagValue));
		assertEnabled(activity, true, true);
		assertArrayEquals(new String[] { "225/45 R17 91W" }, rows(activity, R.id.resultHolderSuvi));
		assertArrayEquals(new String[] { "205/55 R16 94", "225/45 R17 94H" }, rows(activity, R.id.resultHolderTalv));
	}

	@Test
	public void tyreLabelDropsAMissingSpeedIndex() throws Exception {
		Activity activity = StartApp.launch(2);
		// Reads the data directly, without the dialogs, to check Rehv.toString. A speed index is
		// printed after a slash, as in 195/65R15 91/V. A size without one stops at the load index,
		// as in 195/65R15 95.
		HashMap<String, ArrayList<Rehv>> tyres = RehviOtsija.getInstance(activity.getResources()).getTyres("Volkswagen", "Golf VII", "1.2 TSI");
		assertEquals("195/65R15 91/V", tyres.get("summer").get(0).toString());
		assertEquals("195/65R15 95", tyres.get("winter").get(0).toString());
	}
}
