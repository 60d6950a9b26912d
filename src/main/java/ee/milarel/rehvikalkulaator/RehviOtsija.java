/*
 * Loads tyre fitment records from a semicolon-separated asset into one in-memory list and answers
 * lookups on it. The single instance comes from getInstance, which stores the Resources before the
 * private constructor starts a background AsyncTask that reads the file; done turns true in
 * onPostExecute once reading ends. The query methods scan the whole list on each call, narrowing
 * by car, then model, then engine, and calls made before isDone returns true see a partly filled
 * list.
 */
package ee.milarel.rehvikalkulaator;

import android.content.res.Resources;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class RehviOtsija {
	
	private boolean done=false;
	private static RehviOtsija instance = null;
	/**
	 * Static because the constructor's background task reads it; each getInstance call overwrites
	 * it.
	 */
	private static Resources resources;
	/**
	 * The Unicode replacement character, which the UTF-8 reader inserts for undecodable bytes; it
	 * is swapped for a space in car, model and engine names.
	 */
	char replacementChar = '\uFFFD';
	ArrayList<Rehv> list = new ArrayList<Rehv>();
	
	private RehviOtsija() {
		if (list.size() == 0) {
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					BufferedReader in = null;
					try {
						in = new BufferedReader(
								new InputStreamReader(resources.getAssets()
										.open("data_15_01.csv"), "UTF8"));

						String line = "";
						boolean first=true;
						while ((line = in.readLine()) != null) {
							// skip the header row
							if(first){
								first=false;
								continue;
							}

							// The -1 limit keeps trailing empty columns, so a row ending in empty
							// fields still has indexes 0 to 16.
							String[] els = line.split(";", -1);
							Rehv r = new Rehv();
							r.setSeason(els[0]);
							r.setCar(els[1].replaceAll(replacementChar
									+ "", " "));
							r.setModel(els[2].replaceAll(replacementChar
									+ "", " "));
							// One row can list several comma-separated engines, and each becomes
							// its own choice in getEngineByCarAndModel.
							String engines[] = els[3].split(",");
							for (int i = 0; i < engines.length; i++) {
								engines[i] = engines[i].replaceAll(
										replacementChar + "", " ");
							}
							r.setEngine(engines);
							// These flags are true only on an exact marker match; any other text,
							// empty included, gives false.
							r.setIs_base(els[4].equals("B"));
							r.setP_lt(els[5]);
							r.setWidth(els[6]);
							r.setSeries(els[7]);
							r.setZr(els[8].equals("ZR"));
							r.setR(els[9].equals("R"));
							r.setRim(els[10]);
							r.setLi(els[11]);
							r.setSi(els[12]);
							r.setAxle(els[13]);
							r.setRf_xl_c(els[14]);
							r.setPr(els[15]);
							r.setX4(els[16]);
							list.add(r);
						}

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					// Runs on the main thread after doInBackground returns, also when reading
					// failed, so done means finished rather than successful.
					done=true;
				}

			}.execute();
		}
	}

	public static RehviOtsija getInstance(Resources resource) {
		// Set before construction because the background task reads the static field.
		resources = resource;
		if (instance == null) {
			instance = new RehviOtsija();
		}
		return instance;
	}

	public HashSet<String> getCars() {
		// The set drops duplicates, since many rows share a car; order is not kept.
		HashSet<String> names = new HashSet<String>();
		for (int i = 0; i < list.size(); i++) {
			Rehv r = list.get(i);
			names.add(r.getCar());
		}
		return names;
	}

	public HashSet<String> getModelsByCar(String car) {
		HashSet<String> names = new HashSet<String>();
		for (int i = 0; i < list.size(); i++) {
			Rehv r = list.get(i);
			if (r.getCar().equals(car)) {
				names.add(r.getModel());
			}
		}
		return names;
	}

	public HashSet<String> getEngineByCarAndModel(String car, String model) {
		HashSet<String> names = new HashSet<String>();
		for (int i = 0; i < list.size(); i++) {
			Rehv r = list.get(i);
			if (r.getModel().equals(model) && r.getCar().equals(car)) {
				for (String s : r.getEngine()) {
					names.add(s);
				}
			}
		}
		return names;
	}

	public HashMap<String, ArrayList<Rehv>> getTyres(String car, String model,
			String engine) {
		// Both lists are returned under the keys summer and winter, either possibly empty; rows
		// whose season is neither value go to the summer list.
		HashMap<String, ArrayList<Rehv>> map = new HashMap<String, ArrayList<Rehv>>();
		ArrayList<Rehv> listSummer = new ArrayList<Rehv>();
		ArrayList<Rehv> listWinter = new ArrayList<Rehv>();
		for (int i = 0; i < list.size(); i++) {
			Rehv r = list.get(i);
			if (r.getModel().equals(model) && r.getCar().equals(car)) {
				for (String s : r.getEngine()) {
					if (s.equals(engine)) {
						if (r.getSeason().equals("Sommer")) {
							listSummer.add(r);
						} else if (r.getSeason().equals("Winter")) {
							listWinter.add(r);
						}else{
							listSummer.add(r);
						}
					}
				}
			}
		}
		map.put("summer", listSummer);
		map.put("winter", listWinter);
		return map;
	}
	
	public boolean isDone(){
		return done;
	}
}
