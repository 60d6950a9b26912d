/*
 * Robolectric tests for the tab host: which tab a launch shows with or without the selected_tab
 * extra, and how the three tab buttons swap the fragment and mark themselves. They also check that
 * Back finishes the activity and empties MainApp's currentFragment. Every step goes through
 * StartApp.launch or tap, and both settle the main looper before anything is asserted.
 */
package ee.milarel.rehvikalkulaator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionsActivityTest {

	/**
	 * Returns whatever fragment sits in R.id.container. If the container is empty it returns null,
	 * and the instanceof checks then fail.
	 */
	static Fragment shown(Activity activity) {
		return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/**
	 * The other test classes share this helper. Settling after the click lets the fragment
	 * transaction and any scheduled work finish before the caller asserts.
	 */
	static void tap(Activity activity, int id) throws InterruptedException {
		activity.findViewById(id).performClick();
		StartApp.settle();
	}

	/**
	 * Compares drawable resource ids. The chosen menu must have sel_button_bg and its selected
	 * icon, and each of the other two menus must have button_bg.
	 */
	private static void assertMarked(Activity activity, int menu, int menuImg, int icon) {
		assertEquals(R.drawable.sel_button_bg,
				shadowOf(activity.findViewById(menu).getBackground()).getCreatedFromResId());
		assertEquals(icon, shadowOf(((ImageView) activity.findViewById(menuImg)).getDrawable()).getCreatedFromResId());
		for (int other : new int[] { R.id.menu1, R.id.menu2, R.id.menu3 }) {
			if (other != menu) {
				assertEquals(R.drawable.button_bg,
						shadowOf(activity.findViewById(other).getBackground()).getCreatedFromResId());
			}
		}
	}

	@Test
	public void startOpensTheTabOfTheExtraOrTyreSizes() throws Exception {
		assertTrue(shown(StartApp.launch(2)) instanceof MarkFragment);
		// No extra is given, yet tab 2 is still marked, because the tab chosen by the previous
		// launch is kept in MainApp.
		assertMarked(StartApp.launch(null), R.id.menu2, R.id.menuImg2, R.drawable.ikoon_2_sel);
		// Back clears the kept tab, so the next plain launch falls back to the tyre-size tab.
		StartApp.launch(null).onBackPressed();
		Activity activity = StartApp.launch(null);
		assertTrue(shown(activity) instanceof RehvFragment);
		assertMarked(activity, R.id.menu1, R.id.menuImg1, R.drawable.ikoon_1_sel);
	}

	@Test
	public void tabBarSwitchesAndBackForgetsTheTab() throws Exception {
		Activity activity = StartApp.launch(null);
		tap(activity, R.id.menu3);
		assertTrue(shown(activity) instanceof EpoodFragment);
		assertMarked(activity, R.id.menu3, R.id.menuImg3, R.drawable.ikoon_3_sel);
		tap(activity, R.id.menu1);
		assertTrue(shown(activity) instanceof RehvFragment);
		assertMarked(activity, R.id.menu1, R.id.menuImg1, R.drawable.ikoon_1_sel);

		activity.onBackPressed();
		// Back finishes the activity and leaves the kept tab empty. An explicit extra of 3 still
		// opens the e-shop tab.
		assertTrue(activity.isFinishing());
		assertEquals("", MainApp.getInstance().currentFragment);
		assertTrue(shown(StartApp.launch(3)) instanceof EpoodFragment);
	}

	@Test
	public void eshopButtonOpensTheShop() throws Exception {
		Activity activity = StartApp.launch(null);
		tap(activity, R.id.menu3);
		tap(activity, R.id.viewOffer);
		// The shadow records the started intent instead of opening a browser.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.rehvipood.example/pood/", intent.getDataString());
	}
}
