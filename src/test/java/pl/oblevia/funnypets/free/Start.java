package pl.oblevia.funnypets.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import imagehost.ImageHost;

import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric, its host, against the image host stand-in, and prints what the
 * user sees until the splash screen hands on or stays. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		// The host is stopped in finally so that the port is freed even when the launch fails.
		ImageHost host = new ImageHost(Files.createTempDirectory("image-host"), Launch.HOST_PORT);
		try {
			System.out.println("Launching " + RuntimeEnvironment.getApplication().getPackageName());
			Activity splash = Launch.launch(text -> System.out.println("Progress text: \"" + text + "\""));
			System.out.println("Launched " + splash.getClass().getName());
			System.out.println("Toast: " + Launch.awaitToast());
			// One second past the toast covers SplashActivity's wait after a successful download.
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			Intent next = shadowOf(splash).getNextStartedActivity();
			// A null intent means the splash stayed, as it does after a failed download.
			System.out.println("Screen reached: " + (next == null ? splash.getClass().getName() : next.getComponent().getClassName()));
		} finally {
			host.stop();
		}
	}
}
