// The start: plays the host's part (Android, here Robolectric) for one run of the app. It starts
// the backend stand-in on the sample folder stubs/www, launches the manifest's launcher activity as
// Android would, lets the 2 s splash pass and prints the screen that shows then.
// Run it with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
package com.example.bsk_location;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The server serves stubs/www for the whole run and is stopped in finally, even when a
		// launch throws.
		BackendServer backend = BackendServer.start(new File("stubs/www"));
		try {
			// External storage reports as mounted for any code that asks.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			Application app = RuntimeEnvironment.getApplication();
			// The intent is the one Android resolves from the manifest's launcher entry for this
			// package.
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity splash = launch(launch);
			// For 2500 ms of real time the main looper is run every 50 ms, so the 2 s splash's
			// delayed posts and work posted from other threads are handled before anything is
			// printed.
			long end = System.currentTimeMillis() + 2500;
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			// Only the latest toast is printed, and only when some toast was shown.
			if (ShadowToast.getTextOfLatestToast() != null) {
				System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				StringBuilder texts = new StringBuilder();
				// The dialog's visible texts are gathered from its decor view in the same way as a
				// screen's.
				collectTexts(dialog.getWindow().getDecorView(), texts);
				System.out.println("Dialog:" + texts);
			}
			Intent next = shadowOf(app).getNextStartedActivity();
			// The next screen is launched only when the splash is finishing, so an activity
			// started while the splash stays open is not printed as the new screen.
			if (next != null && splash.isFinishing()) {
				launch(next);
			}
		} finally {
			backend.stop();
		}
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		// The class named by the intent's component is loaded and taken through its full startup
		// by setup; a class that is not an Activity fails in asSubclass.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		StringBuilder texts = new StringBuilder();
		collectTexts(activity.getWindow().getDecorView(), texts);
		System.out.println("Screen: " + type.getSimpleName() + texts);
		return activity;
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// Walks the views depth first: a shown TextView with text adds " [text]" and is not
		// descended into, and other groups are walked child by child, so texts appear in layout
		// order; buttons count as TextViews.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
