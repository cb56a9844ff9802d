/*
 * Checks the splash delay before the home screen: nothing is started after 3.9 s, StartPip is
 * started and the splash is finishing at 4 s, and the home screen that opens has its three
 * buttons.
 */
package mikey.photopip.pipphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppStartTest extends AppTestBase {

	@Test
	public void splashOpensHomeAfterFourSeconds() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// idleFor moves the main looper's clock forward and runs whatever falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
		assertEquals(null, shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(splash).peekNextStartedActivity();
		assertEquals(StartPip.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// opened builds StartPip from the started intent, as Android would.
		Activity home = opened(splash);
		assertNotNull(home.findViewById(R.id.btn_editorPip));
		assertNotNull(home.findViewById(R.id.btn_classic));
		assertNotNull(home.findViewById(R.id.btn_myImage));
	}
}
