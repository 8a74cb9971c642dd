package pl.oblevia.funnypets.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the app as the launcher would, and runs its main looper; shared by Start and the tests. */
class Launch {
	/**
	 * The tests and Start all bind ImageHost to this port. Only one host can hold it at a time, so
	 * each host must be stopped before the next one is created.
	 */
	static final int HOST_PORT = 80;

	/**
	 * Starts the package's launch activity. Each text the splash screen's progress view shows from
	 * the end of onCreate on goes to onProgressText.
	 */
	@SuppressWarnings("unchecked")
	static Activity launch(Consumer<String> onProgressText) throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// getLaunchIntentForPackage gives null when the package has no launcher activity; this
		// line then throws a NullPointerException.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Application.ActivityLifecycleCallbacks watcher = new Application.ActivityLifecycleCallbacks() {
			// This runs after onCreate returns, so texts set during onCreate are not passed on.
			public void onActivityPostCreated(Activity activity, Bundle state) {
				((TextView) activity.findViewById(R.id.txvDownloadProgress)).addTextChangedListener(new TextWatcher() {
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					public void afterTextChanged(Editable s) {
						onProgressText.accept(s.toString());
					}
				});
			}
			public void onActivityCreated(Activity activity, Bundle state) {}
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
			public void onActivityDestroyed(Activity activity) {}
		};
		// The watcher is removed in finally so that later activities in the same test (the menu, a
		// second launch) get no extra listener. The menu would also fail on findViewById.
		app.registerActivityLifecycleCallbacks(watcher);
		try {
			return Robolectric.buildActivity(launcher, launch).setup().get();
		} finally {
			app.unregisterActivityLifecycleCallbacks(watcher);
		}
	}

	/** Runs the main looper until a toast shows, as the download's end does; a minute at the most. */
	static String awaitToast() throws InterruptedException {
		// Sleeping lets the download thread work. Idling runs what it posts to the main looper,
		// such as progress and the toast. A toast already left from earlier ends the loop at once,
		// which is why the tests reset ShadowToast.
		for (long end = System.currentTimeMillis() + 60000; ShadowToast.getTextOfLatestToast() == null
				&& System.currentTimeMillis() < end; Thread.sleep(5)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		// This is null if no toast came within the minute.
		return ShadowToast.getTextOfLatestToast();
	}
}
