package ee.milarel.rehvikalkulaator;

import android.app.Application;
import android.os.Bundle;

/**
 * The app's Application. It keeps the tab being shown and the tabs' choices for as long as the
 * app lives, so they outlive the fragments and the activity. An empty currentFragment means no
 * tab is being restored.
 */
public class MainApp extends Application {

	private static MainApp instance;
	public String currentFragment = "";
	private Bundle bundle = new Bundle();

	public static MainApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}
}
