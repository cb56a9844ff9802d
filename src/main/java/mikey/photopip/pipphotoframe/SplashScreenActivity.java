/*
 * Shows a splash layout and records in Utils.isUpHoneycomb whether the device runs Honeycomb or
 * later, which the grid screens read to pick an executor. After 4000 ms it opens StartPip and
 * finishes.
 */
package mikey.photopip.pipphotoframe;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import mikey.pipframe.bitmapUtils.Utils;

public class SplashScreenActivity extends Activity {

	Handler hl;
	Runnable rbl;

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Removing the pending runnable keeps StartPip from opening after the user leaves;
		// System.exit then ends the whole process.
		try {
			hl.removeCallbacks(rbl);
		} catch (Exception e) {
		}

		finish();
		System.exit(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.mainsplash_screen);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Utils.isUpHoneycomb=true;
		}
		hl = new Handler();
		rbl = new Runnable() {
			public void run() {
				Intent intent = new Intent(SplashScreenActivity.this,
						StartPip.class);
				SplashScreenActivity.this.startActivity(intent);
				SplashScreenActivity.this.finish();
			}
		};
		hl.postDelayed(rbl, 4000);

	}
}
