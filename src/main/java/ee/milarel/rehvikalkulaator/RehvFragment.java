/*
 * Compares two tyre sizes: six selector rows, three for the current tyre and three for the other,
 * each open a single-choice list dialog and write the picked value into their own text view. Every
 * pick, and any restored values on creation, flow into itemSelected. It saves all six texts to the
 * hosting ActionsActivity's bundle, parses them and, once all six are numbers, calls
 * calculateSuitable to build one result row. The bundle is the only state kept across fragment
 * recreation, so getTemp runs after the views are looked up in onCreateView.
 */
package ee.milarel.rehvikalkulaator;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RehvFragment extends Fragment {
	private LayoutInflater inflater;
	View rootView;
	RelativeLayout laius;
	RelativeLayout korgus;
	RelativeLayout diagonaal;
	
	RelativeLayout laius2;
	RelativeLayout korgus2;
	RelativeLayout diagonaal2;
	
	/**
	 * The first entry in each list is a placeholder; picking it puts text that Integer.parseInt
	 * rejects, so itemSelected stops before calculating.
	 */
	String[] widths = { ">", "135", "145", "155", "165", "175", "185", "195", "205","215","225", "235", "245", "255", "265", "275", "285", "295", "305", "315" };
	String[] heights = { ">", "25", "30", "35", "40", "45", "50", "55", "60","65","70", "75", "80", "85" };
	String[] diagonals = { ">", "12", "13", "14", "15", "16", "17", "18", "19","20","21", "22", "23", "24" };
	DialogHelper dialog;
	LinearLayout resultHolder;
	
	/**
	 * Parsed sizes of the current tyre (this set) and the other tyre (next set); itemSelected
	 * fills them and only calculateSuitable reads them.
	 */
	int width, height, diagonal;
	
	int width2, height2, diagonal2;
	/**
	 * Each dialog field is shared by the matching selector of both tyres and holds the dialog
	 * opened last, so its item listener can dismiss it.
	 */
	Dialog laiusD;
	Dialog korgusD;
	Dialog diagD;
	public static RehvFragment newInstance() {
		return new RehvFragment();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		dialog = new DialogHelper();
		
		
		// Kept so calculateSuitable can inflate result rows after onCreateView has returned.
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.fragment_rehv, container, false);
		laius = (RelativeLayout) rootView.findViewById(R.id.spinner1);
		korgus = (RelativeLayout) rootView.findViewById(R.id.spinner2);
		diagonaal = (RelativeLayout) rootView.findViewById(R.id.spinner3);
		
		laius2 = (RelativeLayout) rootView.findViewById(R.id.spinner12);
		korgus2 = (RelativeLayout) rootView.findViewById(R.id.spinner22);
		diagonaal2 = (RelativeLayout) rootView.findViewById(R.id.spinner32);
		resultHolder = (LinearLayout) rootView.findViewById(R.id.resultHolder);
		laius.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The list view lives inside the dialog from DialogHelper, so the listener can
				// only be attached once the dialog exists; the clicked position indexes the same
				// array given to the dialog.
				laiusD = dialog.startSingleSelectDialog(getActivity(), "Laius", widths);
				((ListView)laiusD.findViewById(R.id.listView1)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						((TextView)laius.findViewById(R.id.laiusValue)).setText(widths[position]);
						laiusD.dismiss();
						itemSelected();
					}
				});
			}
		});
		
		korgus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				korgusD = dialog.startSingleSelectDialog(getActivity(), "Kõrgus", heights);
				((ListView)korgusD.findViewById(R.id.listView1)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						((TextView)korgus.findViewById(R.id.korgusValue)).setText(heights[position]);
						korgusD.dismiss();
						itemSelected();
					}
				});
			}
		});
		
		diagonaal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				diagD = dialog.startSingleSelectDialog(getActivity(), "Diagonaal", diagonals);
				((ListView)diagD.findViewById(R.id.listView1)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						((TextView)diagonaal.findViewById(R.id.diagValue)).setText(diagonals[position]);
						diagD.dismiss();
						itemSelected();
					}
				});
			}
		});
		
		// The three selectors of the other tyre repeat the pattern above but write into their own
		// value views.
		laius2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				laiusD = dialog.startSingleSelectDialog(getActivity(), "Laius", widths);
				((ListView)laiusD.findViewById(R.id.listView1)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						((TextView)laius2.findViewById(R.id.laiusValue2)).setText(widths[position]);
						laiusD.dismiss();
						itemSelected();
					}
				});
			}
		});
		
		korgus2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				korgusD = dialog.startSingleSelectDialog(getActivity(), "Kõrgus", heights);
				((ListView)korgusD.findViewById(R.id.listView1)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						((TextView)korgus2.findViewById(R.id.korgusValue2)).setText(heights[position]);
						korgusD.dismiss();
						itemSelected();
					}
				});
			}
		});
		
		diagonaal2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				diagD = dialog.startSingleSelectDialog(getActivity(), "Diagonaal", diagonals);
				((ListView)diagD.findViewById(R.id.listView1)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						((TextView)diagonaal2.findViewById(R.id.diagValue2)).setText(diagonals[position]);
						diagD.dismiss();
						itemSelected();
					}
				});
			}
		});
		// Restoring runs last because it writes into the views found above and may calculate
		// straight away.
		getTemp();
		return rootView;
	}
	
	private void itemSelected() {
		// Saving comes first, so a choice is kept even while another field still holds the
		// placeholder; a parse failure lands in the empty catch, leaving the earlier result row on
		// screen, although the fields parsed before the failing one are already updated.
		try {
			putTemp();
			height = Integer.parseInt(((TextView)korgus.findViewById(R.id.korgusValue)).getText().toString()); 
			width = Integer.parseInt(((TextView)laius.findViewById(R.id.laiusValue)).getText().toString()); 
			diagonal = Integer.parseInt(((TextView)diagonaal.findViewById(R.id.diagValue)).getText().toString()); 
			height2 = Integer.parseInt(((TextView)korgus2.findViewById(R.id.korgusValue2)).getText().toString()); 
			width2 = Integer.parseInt(((TextView)laius2.findViewById(R.id.laiusValue2)).getText().toString()); 
			diagonal2 = Integer.parseInt(((TextView)diagonaal2.findViewById(R.id.diagValue2)).getText().toString());
			calculateSuitable();
		} catch (Exception e) {
			
		}
		
		
	}
	/**
	 * Shows the separator and heading, replaces any earlier row, and rates the other tyre's full
	 * height against the current one.
	 */
	private void calculateSuitable() {
		rootView.findViewById(R.id.separator1).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.textView3).setVisibility(View.VISIBLE);
		if(resultHolder.getChildCount()>0) {
			resultHolder.removeAllViews();
		}
		
		double help1, help2, th, tdifmm, tdifpr;
		int tdSpeed;
		
		//current tyre: full height in mm (two sidewalls plus rim diameter)
		
		help1 = (width*height)/100.0*2;
		// Example 205/55 R16: sidewalls 205*55/100.0*2 = 225.5 mm, rim 16*25.4 = 406.4 mm, so th =
		// 631.9 mm.
		help2 = diagonal*25.4;
		th = help1 + help2;
		
		//other tyre
		help1 = (width2*height2)/100.0*2;
		help2 = diagonal2*25.4;

		
		// For 215/55 R16 this gives 236.5 + 406.4 = 642.9 mm.
		final double oTh = roundTo(help1 + help2,1);
		
		// Against the example above the difference is 11.0 mm.
		tdifmm = roundTo(oTh-th,1);
		
		// 642.9*100/631.9 - 100 = 1.74..., rounded to 1.7 percent.
		tdifpr = roundTo(((oTh * 100) / th) - 100,1);
		// actual speed when the speedometer shows 90 km/h
		help1= (oTh / th);		
		// 90 * 642.9/631.9 = 91.57, rounded to 92; a taller other tyre gives a value above 90, a
		// shorter one below.
		tdSpeed = (int) roundTo(90*help1,0);
		
		View v = inflater.inflate(R.layout.row_result_rehv, null);
		((TextView) v.findViewById(R.id.result_title1)).setText(width2+"/"+height2+" R"+diagonal2);
		((TextView) v.findViewById(R.id.kiirus)).setText(tdSpeed+" km/h");
		
		((TextView) v.findViewById(R.id.erinevus)).setText(tdifmm+" mm / "+tdifpr+"%");
		((TextView) v.findViewById(R.id.taiskorgus)).setText(oTh+" mm");
		// The offer link filters a shop page by the other tyre's width, height and rim size; it is
		// final so the click listener can capture it.
		final String url = "http://www.rehvipood.example/pood/kategooria/filter/laius:"+width2+";korgus:"+height2+";diameeter:R"+diagonal2+";/";
		v.findViewById(R.id.viewOffer).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(browserIntent);
			}
		});
		
		// A difference from -3 to +2 percent inclusive takes the first branch; the 1.7 percent
		// example does, while 2.1 does not.
		if (tdifpr >= -3 && tdifpr <= 2 ) {
			((TextView) v.findViewById(R.id.result_success)).setText("SOBIB");
			((TextView) v.findViewById(R.id.result_success)).setTextColor(getResources().getColor(R.color.reff_roheline));
		} else {
			((TextView) v.findViewById(R.id.result_success)).setText("EI SOBI");
			((TextView) v.findViewById(R.id.result_success)).setTextColor(getResources().getColor(R.color.reff_punane));
		}
		v.setBackgroundResource(R.drawable.bg_hall);
		resultHolder.addView(v);
		
		
	}
	
	/**
	 * Scales by 10^digit, rounds to the nearest whole number and scales back; 1.7408 with digit 1
	 * becomes 17.408, then 17, then 1.7.
	 */
	private double roundTo(double value, double digit) {
		double helperd = Math.pow(10, digit);
		return Math.round(value * helperd) / helperd;
	}

	@Override
	public void onPause() 
	{
		super.onPause();
	}
	
	@Override
	public void onResume() {
		// Tells the host which fragment is showing; the cast means the fragment only works inside
		// ActionsActivity.
		super.onResume();
		((ActionsActivity)getActivity()).setCurrentFragment(ActionsActivity.FRAGMENT_REHV);
	}
	
	/**
	 * Copies any saved sizes from the activity bundle back into the six views; one non-null value
	 * is enough to try a calculation, which itemSelected abandons if any of the six still fails to
	 * parse.
	 */
	private void getTemp() {
		Bundle bundle = ((ActionsActivity)getActivity()).getBundle();
		String width = bundle.getString("width");
		String height = bundle.getString("height");
		String diagonal = bundle.getString("diagonal");
		
		String width2 = bundle.getString("width2");
		String height2 = bundle.getString("height2");
		String diagonal2 = bundle.getString("diagonal2");
		
		Boolean shouldCalculate = false;
		if (height != null) {
			((TextView) korgus.findViewById(R.id.korgusValue)).setText(height);
			shouldCalculate = true;
		}
		if (width != null) {
			((TextView) laius.findViewById(R.id.laiusValue)).setText(width);
			shouldCalculate = true;
		}
		if (diagonal != null) {
			((TextView) diagonaal.findViewById(R.id.diagValue)).setText(diagonal);
			shouldCalculate = true;
		}
		
		if (height2 != null) {
			((TextView) korgus2.findViewById(R.id.korgusValue2)).setText(height2);
			shouldCalculate = true;
		}
		if (width2 != null) {
			((TextView) laius2.findViewById(R.id.laiusValue2)).setText(width2);
			shouldCalculate = true;
		}
		if (diagonal2 != null) {
			((TextView) diagonaal2.findViewById(R.id.diagValue2)).setText(diagonal2);
			shouldCalculate = true;
		}
		if (shouldCalculate) {
			itemSelected();
		}
		
	}
	

	/**
	 * Stores all six view texts, placeholders included, under the keys getTemp reads back, then
	 * hands the bundle back through setBundle.
	 */
	private void putTemp() {
		Bundle bundle = ((ActionsActivity)getActivity()).getBundle();
		bundle.putString("width", ((TextView) laius.findViewById(R.id.laiusValue)).getText().toString());
		bundle.putString("height", ((TextView) korgus.findViewById(R.id.korgusValue)).getText().toString());
		bundle.putString("diagonal", ((TextView) diagonaal.findViewById(R.id.diagValue)).getText().toString());
		
		
		bundle.putString("width2", ((TextView) laius2.findViewById(R.id.laiusValue2)).getText().toString());
		bundle.putString("height2", ((TextView) korgus2.findViewById(R.id.korgusValue2)).getText().toString());
		bundle.putString("diagonal2", ((TextView) diagonaal2.findViewById(R.id.diagValue2)).getText().toString());
		
		((ActionsActivity)getActivity()).setBundle(bundle);
		
	}
}
