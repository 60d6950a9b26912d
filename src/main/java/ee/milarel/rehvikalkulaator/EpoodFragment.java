/*
 * Shows one button that, when tapped, hands the shop address to whichever app handles a view
 * request, and tells the host activity which tab is showing each time it resumes.
 */
package ee.milarel.rehvikalkulaator;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The e-shop tab: one button that opens the shop's front page in the browser.
 */
public class EpoodFragment extends Fragment {

	public static EpoodFragment newInstance() {
		return new EpoodFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_epood, container, false);
		// Declared final so the anonymous click listener below can capture it.
		final String url = "http://www.rehvipood.example/pood/";
		rootView.findViewById(R.id.viewOffer).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(browserIntent);
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		// The host must be an ActionsActivity, or the cast fails on resume.
		super.onResume();
		((ActionsActivity) getActivity()).setCurrentFragment(ActionsActivity.FRAGMENT_EPOOD);
	}
}
