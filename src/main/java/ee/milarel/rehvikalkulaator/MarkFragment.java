/*
 * Drives a three-step lookup in which the user picks a mark, then a mudel, then a mootor from
 * dialogs, and then lists matching tyres split into summer and winter groups. The form stays
 * hidden until the shared RehviOtsija reports it is done, which is checked every 100 ms. Each pick
 * resets the later picks to the placeholder ">", enables the next selector and installs its click
 * listener, so the selectors are filled in order. After every choice the three picks are written
 * into the hosting ActionsActivity's bundle, and they are read back when the view is recreated,
 * restoring the form and, if all three are set, the results.
 */
package ee.milarel.rehvikalkulaator;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class MarkFragment extends Fragment {

	private LayoutInflater inflater;
	RelativeLayout mark;

	RelativeLayout mudel;
	RelativeLayout mootor;

	String[] markArr;
	String[] mudelArr;
	String[] mootorArr;

	/**
	 * ">" is the placeholder meaning no choice; it is also the first entry of every dialog list,
	 * so choosing it clears that step.
	 */
	String markS = ">";
	String mudelS = ">";
	String mootorS = ">";

	Dialog markD;
	Dialog mudelD;
	Dialog mootorD;

	LinearLayout resultHolderSuvi;
	LinearLayout resultHolderTalv;

	DialogHelper dialog;

	View rootView;

	RehviOtsija otsija;
	
	int height;
	int width;
	int diagonal;

	public static MarkFragment newInstance() {
		return new MarkFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		dialog = new DialogHelper();

		// Shared lookup object whose data may still be loading; waitForForm waits for it before
		// the form is used.
		otsija = RehviOtsija.getInstance(getResources());

		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.fragment_mark, container, false);

		mark = (RelativeLayout) rootView.findViewById(R.id.spinner1);
		mudel = (RelativeLayout) rootView.findViewById(R.id.spinner2);
		mootor = (RelativeLayout) rootView.findViewById(R.id.spinner3);

		// Only the mark selector starts enabled; the later ones are enabled as earlier picks are
		// made.
		mudel.setEnabled(false);
		mootor.setEnabled(false);

		resultHolderSuvi = (LinearLayout) rootView
				.findViewById(R.id.resultHolderSuvi);
		resultHolderTalv = (LinearLayout) rootView
				.findViewById(R.id.resultHolderTalv);

		// The view is returned at once with the form still hidden; showing it and restoring saved
		// picks happen once the data is ready.
		waitForForm();
		
		return rootView;

	}

	private void showForm() {
		mark.setVisibility(View.VISIBLE);
		mudel.setVisibility(View.VISIBLE);
		mootor.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.textView6).setVisibility(View.GONE);
	}
	
	// Polls until the tyre data has been loaded, then shows the form
	private void waitForForm() {
		if (otsija.isDone()) {
			showForm();
			// getTemp installs its own listeners when it restores a saved pick, so the mark
			// listener is set here only when nothing was restored.
			if (!getTemp()) {
				setListener(1);
			}
		} else {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					waitForForm();
				}
			}, 100);
		}
	}

	/**
	 * fn chooses the selector that gets a listener: 1 for mark, 2 for mudel, 3 for mootor. Calling
	 * it again for the same step replaces that selector's listener.
	 */
	private void setListener(int fn) {
		switch (fn) {
		case 1:
			mark.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The option list is rebuilt on each click, with the placeholder at index 0.
					markArr = setToArr(otsija.getCars(), ">");
					markD = dialog.startSingleSelectDialog(getActivity(),
							"Mark", markArr);
					ListView list = (ListView) markD
							.findViewById(R.id.listView1);
					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Picking any mark, even the same one again, clears mudel and mootor
							// and their labels, so a lower pick never outlives a change above it.
							markS = markArr[position];
							mudelS = ">";
							mootorS = ">";
							((TextView) mark.findViewById(R.id.laiusValue))
									.setText(markS);
							((TextView) mudel.findViewById(R.id.korgusValue))
									.setText(">");
							((TextView) mootor.findViewById(R.id.diagValue))
									.setText(">");
							markD.dismiss();
							// Only a real mark unlocks mudel; mootor stays locked until a mudel is
							// picked.
							if (!markS.equals(">")) {
								mudel.setEnabled(true);
								mootor.setEnabled(false);
								setListener(2);
							} else {
								mudel.setEnabled(false);
								mootor.setEnabled(false);
							}
							// Saved after every choice, including a clear, so a later restore
							// reflects the latest state.
							putTemp();
						}
					});
				}
			});
			break;
		case 2:
			mudel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Models are looked up for markS as it is at click time, not as it was when
					// the listener was installed.
					mudelArr = setToArr(otsija.getModelsByCar(markS), ">");
					mudelD = dialog.startSingleSelectDialog(
							getActivity(), "Mudel", mudelArr);
					ListView list = (ListView) mudelD
							.findViewById(R.id.listView1);
					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							mudelS = mudelArr[position];
							mootorS = ">";
							((TextView) mudel.findViewById(R.id.korgusValue))
									.setText(mudelS);
							((TextView) mootor.findViewById(R.id.diagValue))
									.setText(">");
							mudelD.dismiss();
							if (!mudelS.equals(">")) {
								mootor.setEnabled(true);
								setListener(3);
							} else {
								mootor.setEnabled(false);
							}
							putTemp();
						}
					});

				}
			});
			break;
		case 3:
			mootor.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mootorArr = setToArr(
							otsija.getEngineByCarAndModel(markS, mudelS), ">");
					mootorD = dialog.startSingleSelectDialog(
							getActivity(), "Mootor", mootorArr);
					ListView list = (ListView) mootorD
							.findViewById(R.id.listView1);
					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							mootorS = mootorArr[position];
							((TextView) mootor.findViewById(R.id.diagValue))
									.setText(mootorS);
							mootorD.dismiss();
							// Results are built only for a real mootor; choosing the placeholder
							// only updates the label.
							if (!mootorS.equals(">")) {
								showResults();
							}
							putTemp();
						}
					});

				}
			});
			break;
		}

	}

	private void showResults() {

		rootView.findViewById(R.id.separator1).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.textView3).setVisibility(View.VISIBLE);

		// Old rows are removed first so a repeated search does not stack rows on top of earlier
		// ones.
		if (resultHolderSuvi.getChildCount() > 0) {
			resultHolderSuvi.removeAllViews();
		}
		if (resultHolderTalv.getChildCount() > 0) {
			resultHolderTalv.removeAllViews();
		}
		
		// The map is read under the keys "summer" and "winter"; each group's heading and separator
		// are shown only when that group has rows.
		HashMap<String, ArrayList<Rehv>> results = otsija.getTyres(markS, mudelS, mootorS);

		ArrayList<Rehv> suvi = results.get("summer");
		ArrayList<Rehv> talv = results.get("winter");

		if (suvi.size() > 0) {
			rootView.findViewById(R.id.textView4).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.separator3).setVisibility(View.VISIBLE);
		} else {
			rootView.findViewById(R.id.textView4).setVisibility(View.GONE);
			rootView.findViewById(R.id.separator3).setVisibility(View.GONE);
		}
		if (talv.size() > 0) {
			rootView.findViewById(R.id.textView5).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.separator4).setVisibility(View.VISIBLE);
		} else {
			rootView.findViewById(R.id.textView5).setVisibility(View.GONE);
			rootView.findViewById(R.id.separator4).setVisibility(View.GONE);
		}
		
		int counter = 0;
		// Each row shows width/series, "R" plus rim, and getLi() followed by getSi(); for width
		// 205, series 55 and rim 16 the first two read "205/55" and "R16".
		for (final Rehv r : suvi) {
			View v = inflater.inflate(R.layout.row_result_mark, null);
			((TextView)v.findViewById(R.id.result_title1)).setText(r.getWidth()+"/"+r.getSeries());
			((TextView)v.findViewById(R.id.result_title2)).setText("R"+r.getRim());
			((TextView)v.findViewById(R.id.result_title3)).setText(r.getLi()+(r.getSi().equals("")?"":r.getSi()));
			// The offer button opens a web page in a browser, with this tyre's width, series and
			// rim placed into the summer filter path.
			final String url = "http://www.tyreshop.example/pood/kategooria/type/suverehv/filter/laius:"+r.getWidth()+";korgus:"+r.getSeries()+";diameeter:R"+r.getRim()+";/";
			v.findViewById(R.id.viewOffer).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);
				}
			});
			
			// Rows alternate backgrounds: counters 0, 2, 4 get bg_hall and 1, 3 get bg_valge.
			if ((counter % 2) == 0) {
				v.setBackgroundResource(R.drawable.bg_hall);
			} else {
				v.setBackgroundResource(R.drawable.bg_valge);
			}
			counter++;
			resultHolderSuvi.addView(v);
		}
		
		// The counter restarts so the winter list also begins with bg_hall.
		counter = 0;
		for (final Rehv r : talv) {
			View v = inflater.inflate(R.layout.row_result_mark, null);
			((TextView)v.findViewById(R.id.result_title1)).setText(r.getWidth()+"/"+r.getSeries());
			((TextView)v.findViewById(R.id.result_title2)).setText("R"+r.getRim());
			((TextView)v.findViewById(R.id.result_title3)).setText(r.getLi()+(r.getSi().equals("")?"":r.getSi()));
			// Built like the summer link, but with the winter category in the path.
			final String url = "http://www.tyreshop.example/pood/kategooria/type/talverehv/filter/laius:"+r.getWidth()+";korgus:"+r.getSeries()+";diameeter:R"+r.getRim()+";/";
			v.findViewById(R.id.viewOffer).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);
				}
			});
			
			if ((counter % 2) == 0) {
				v.setBackgroundResource(R.drawable.bg_hall);
			} else {
				v.setBackgroundResource(R.drawable.bg_valge);
			}
			counter++;
			resultHolderTalv.addView(v);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// Tells the activity which fragment is now shown.
		super.onResume();
		((ActionsActivity) getActivity()).setCurrentFragment(ActionsActivity.FRAGMENT_MARK);
	}

	// Sorted copy of the set with the given element prepended
	private String[] setToArr(HashSet<String> set, String first) {
		// For {"Opel", "Audi"} and first ">" this returns [">", "Audi", "Opel"]; an empty set
		// yields just [">"].
		String[] res = new String[set.size()];
		int i = 0;
		for (String s : set) {
			res[i++] = s;
		}
		// Sorting happens before the placeholder is added, so the placeholder stays at index 0
		// whatever its sort order would be.
		Arrays.sort(res);
		String[] res2 = new String[res.length + 1];
		res2[0] = first;
		for (i = 1; i <= res.length; i++) {
			res2[i] = res[i - 1];
		}
		return res2;
	}
	
	/**
	 * Returns true when at least a mark was restored. It checks the deepest saved pick first and
	 * treats every level above it as set, so listeners and enabled states are set up to that level
	 * and the one after it.
	 */
	private boolean getTemp() {
		if (getActivity() != null && ((ActionsActivity)getActivity()).getBundle() != null) {
			Bundle bundle = ((ActionsActivity)getActivity()).getBundle();
			markS = bundle.getString("markS");
			mudelS = bundle.getString("mudelS");
			mootorS = bundle.getString("mootorS");
			// A null value, as from a bundle without these keys, falls through to the next check
			// just as the placeholder does.
			if (mootorS!=null&&!mootorS.equals(">")) {
				setListener(1);
				setListener(2);
				setListener(3);
				mark.setEnabled(true);
				mudel.setEnabled(true);
				mootor.setEnabled(true);
				((TextView)mark.findViewById(R.id.laiusValue)).setText(markS);
				((TextView)mudel.findViewById(R.id.korgusValue)).setText(mudelS);
				((TextView)mootor.findViewById(R.id.diagValue)).setText(mootorS);
				// With all three picks present the result list is rebuilt straight away.
				showResults();
				return true;
			} else if (mudelS!=null&&!mudelS.equals(">")) {
				setListener(1);
				setListener(2);
				setListener(3);
				mark.setEnabled(true);
				mudel.setEnabled(true);
				mootor.setEnabled(true);
				((TextView)mark.findViewById(R.id.laiusValue)).setText(markS);
				((TextView)mudel.findViewById(R.id.korgusValue)).setText(mudelS);
				((TextView)mootor.findViewById(R.id.diagValue)).setText(">");
				return true;
			} else if (markS!=null&&!markS.equals(">")) {
				setListener(1);
				setListener(2);
				mark.setEnabled(true);
				mudel.setEnabled(true);
				mootor.setEnabled(false);
				((TextView)mark.findViewById(R.id.laiusValue)).setText(markS);
				((TextView)mudel.findViewById(R.id.korgusValue)).setText(">");
				((TextView)mootor.findViewById(R.id.diagValue)).setText(">");
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Writes all three picks into the activity's bundle and hands it back with setBundle.
	 */
	private void putTemp() {
		Bundle bundle = ((ActionsActivity)getActivity()).getBundle();
		
		bundle.putString("markS", markS);
		bundle.putString("mudelS", mudelS);
		bundle.putString("mootorS", mootorS);
		
		((ActionsActivity)getActivity()).setBundle(bundle);
	}

}
