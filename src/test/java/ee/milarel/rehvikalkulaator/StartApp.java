package ee.milarel.rehvikalkulaator;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as a phone's launcher does, lets it settle and writes its window
 * to target/screen.png. Run it with: mvn test -Dtest=StartApp [-Dselected_tab=2]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		String tab = System.getProperty("selected_tab");
		Activity activity = launch(tab == null ? null : Integer.valueOf(tab));
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + file.getAbsolutePath());
	}

	/** The manifest's launcher intent, with "selected_tab" when given, started and settled. */
	static Activity launch(Integer selectedTab) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (selectedTab != null) {
			intent.putExtra("selected_tab", selectedTab);
		}
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		settle();
		return activity;
	}

	/** Runs the main looper until nothing more is scheduled, giving background work time to end. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 100 && !shadowOf(getMainLooper()).getNextScheduledTaskTime().isZero(); i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		shadowOf(getMainLooper()).idle();
	}
}
