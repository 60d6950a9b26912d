/*
 * Hosts three tab screens in one container and switches between them with three menu buttons,
 * highlighting the selected button and its icon. The current tab name lives in the MainApp
 * singleton, and fragments write it through setCurrentFragment; MarkFragment does so in onResume.
 * On a fresh start, the intent's selected_tab extra picks the first tab; otherwise the remembered
 * tab is restored. Each switch goes through setFragment, then getAnimationDirection, then
 * beginTransaction, with the first flag deciding whether the change is animated and stacked.
 * getBundle and setBundle expose a Bundle held by MainApp, which fragments use to keep their
 * choices across recreation.
 */
package ee.milarel.rehvikalkulaator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

public class ActionsActivity extends FragmentActivity {

	/**
	 * True until the first fragment transaction commits. While it is true, setFragment shows the
	 * requested tab even when it matches the remembered one, and beginTransaction skips both the
	 * animation and the back stack.
	 */
	boolean first = true;
	public static final String FRAGMENT_REHV = "FRAGMENT_REHV";
	public static final String FRAGMENT_MARK = "FRAGMENT_MARK";
	public static final String FRAGMENT_EPOOD = "FRAGMENT_EPOOD";

	Bundle bundle;

	/**
	 * Reads the Bundle from MainApp rather than from a field here, so every ActionsActivity
	 * instance and its fragments see the same saved selections.
	 */
	public Bundle getBundle() {
		return MainApp.getInstance().getBundle();
	}
	
	public void setBundle(Bundle bundle) {
		MainApp.getInstance().setBundle(bundle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_actions);
		
		// An empty remembered tab means a fresh start, so the intent extra picks the tab. Values 1
		// to 3 map to the three tabs, and any other value, including the -1 default, falls back to
		// the REHV tab.
		if (MainApp.getInstance().currentFragment.equals("")) {
			// Set fragment
			switch (getIntent().getIntExtra("selected_tab", -1)) {
			case 1:
				setFragment(FRAGMENT_REHV);
				break;
			case 2:
				setFragment(FRAGMENT_MARK);
				break;
			case 3:
				setFragment(FRAGMENT_EPOOD);
				break;
			default:
				setFragment(FRAGMENT_REHV);
				break;
			}
		} else {
			setFragment(MainApp.getInstance().currentFragment);
		}

		findViewById(R.id.menu1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setFragment(FRAGMENT_REHV);
			}
		});

		findViewById(R.id.menu2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setFragment(FRAGMENT_MARK);
			}
		});

		findViewById(R.id.menu3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setFragment(FRAGMENT_EPOOD);
			}
		});
	}

	/**
	 * Highlights the chosen menu button and icon, resets the other two, and swaps in a new
	 * instance of the matching fragment. A name that matches none of the three constants leaves
	 * the screen unchanged.
	 */
	private void setFragment(String newFragment) {
		Fragment fragment = null;
		if (first || MainApp.getInstance().currentFragment != newFragment) {
			if (FRAGMENT_REHV.equals(newFragment)) {
				findViewById(R.id.menu1).setBackgroundResource(R.drawable.sel_button_bg);
				((ImageView)findViewById(R.id.menuImg1)).setImageResource(R.drawable.ikoon_1_sel);
				findViewById(R.id.menu2).setBackgroundResource(R.drawable.button_bg);
				((ImageView)findViewById(R.id.menuImg2)).setImageResource(R.drawable.ikoon_2);
				findViewById(R.id.menu3).setBackgroundResource(R.drawable.button_bg);
				((ImageView)findViewById(R.id.menuImg3)).setImageResource(R.drawable.ikoon_3);
				fragment = RehvFragment.newInstance();
			} else if (FRAGMENT_MARK.equals(newFragment)) {
				findViewById(R.id.menu1).setBackgroundResource(R.drawable.button_bg);
				((ImageView)findViewById(R.id.menuImg1)).setImageResource(R.drawable.ikoon_1);
				findViewById(R.id.menu2).setBackgroundResource(R.drawable.sel_button_bg);
				((ImageView)findViewById(R.id.menuImg2)).setImageResource(R.drawable.ikoon_2_sel);
				findViewById(R.id.menu3).setBackgroundResource(R.drawable.button_bg);
				((ImageView)findViewById(R.id.menuImg3)).setImageResource(R.drawable.ikoon_3);
				fragment = MarkFragment.newInstance();
			} else if (FRAGMENT_EPOOD.equals(newFragment)) {
				findViewById(R.id.menu1).setBackgroundResource(R.drawable.button_bg);
				((ImageView)findViewById(R.id.menuImg1)).setImageResource(R.drawable.ikoon_1);
				findViewById(R.id.menu2).setBackgroundResource(R.drawable.button_bg);
				((ImageView)findViewById(R.id.menuImg2)).setImageResource(R.drawable.ikoon_2);
				findViewById(R.id.menu3).setBackgroundResource(R.drawable.sel_button_bg);
				((ImageView)findViewById(R.id.menuImg3)).setImageResource(R.drawable.ikoon_3_sel);
				fragment = EpoodFragment.newInstance();
			}
			if (fragment != null) {
				// The direction is computed from the tab still recorded as current, because that
				// record changes only after the new fragment resumes and calls setCurrentFragment.
				beginTransaction(R.id.container, fragment, getAnimationDirection(newFragment));
			}
		}
	}
	
	/**
	 * True means the new screen slides in from the right. Leaving REHV always gives true and
	 * leaving EPOOD always gives false. From MARK or an empty record, only a move to EPOOD gives
	 * true; for example, MARK to REHV gives false.
	 */
	private boolean getAnimationDirection(String newFragment) {
		boolean animDir = true;
		if (MainApp.getInstance().currentFragment.equals(FRAGMENT_REHV)) {
			animDir = true;
		} else if (MainApp.getInstance().currentFragment.equals(FRAGMENT_EPOOD)) {
			animDir = false;
		} else {
			if (newFragment.equals(FRAGMENT_EPOOD)) {
				animDir = true;
			} else {
				animDir = false;
			}
		}
		
		return animDir;
	}

	public void setCurrentFragment(String currentFragment) {
		MainApp.getInstance().currentFragment = currentFragment;
	}
	
	private void beginTransaction(int container, Fragment fragment, boolean inFromRight) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// On the first transaction the back stack is emptied, and the fragment is neither animated
		// nor added to the stack, so it becomes the base screen.
		if (first) {
			fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}

		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		if (!first) {
			if (inFromRight) {
				fragmentTransaction.setCustomAnimations(R.anim.in_from_right,
					R.anim.out_to_left);
			} else {
				fragmentTransaction.setCustomAnimations(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		}
		fragmentTransaction.replace(container, fragment);
		if (!first) {
			// Only later switches are pushed, but onBackPressed finishes the activity directly
			// instead of popping them.
			fragmentTransaction.addToBackStack(null);
		}
		fragmentTransaction.commit();
		first = false;
	}

	@Override
	public void onBackPressed() {
		// Clearing the record makes the next launch pick its tab from the intent's selected_tab
		// extra again.
		MainApp.getInstance().currentFragment = "";
		finish();
	}
}
