package mikey.photopip.pipphotoframe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric (README: "Start"): the manifest's launcher activity, then,
 * after the splash's 4 s, the screen it opens; each screen is written as a PNG to target/screens.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent()
				.getClassName()).asSubclass(Activity.class), intent).setup().get();
		int n = 1;
		while (screen != null) {
			idle();
			File png = new File(System.getProperty("screens.dir"), n++ + "-"
					+ screen.getClass().getSimpleName() + ".png");
			png.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(png);
			draw(screen.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("screen: " + png);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			screen = opened(screen);
		}
	}
}
