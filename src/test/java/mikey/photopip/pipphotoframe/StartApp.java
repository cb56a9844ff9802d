package mikey.photopip.pipphotoframe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;

/**
 * Starts the app under Robolectric (README: "Start"): the manifest's launcher activity, then,
 * after the splash's 4 s, the screen it opens; each screen is written as a PNG to target/screens.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity screen = launcher();
		int n = 1;
		while (screen != null) {
			idle();
			File png = new File(System.getProperty("screens.dir"), n++ + "-"
					+ screen.getClass().getSimpleName() + ".png");
			save(draw(screen.getWindow().getDecorView()), png);
			System.out.println("screen: " + png);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			screen = opened(screen);
		}
	}
}
