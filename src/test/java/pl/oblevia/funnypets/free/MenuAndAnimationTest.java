/*
 * Checks the menu screen and the animation screen against the files a launch downloads from a
 * local image host. Before each test, openMenu launches the app, waits for the download's success
 * toast, lets the splash screen hand over and builds the menu from the intent it started. The
 * tests then compare centre pixels of downloaded images with centre pixels of view backgrounds,
 * since each frame is a centred oval in its own colour, and step the main looper by hand to follow
 * the animation's timing.
 */
package pl.oblevia.funnypets.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.oblevia.funnypets.free.SplashActivityTest.backgroundPixel;
import static pl.oblevia.funnypets.free.SplashActivityTest.centerPixel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;

import imagehost.ImageHost;

import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuAndAnimationTest {
	private Activity menu;

	/** The app as a user reaches its menu: launched, the files downloaded from the image host. */
	@Before
	public void openMenu() throws Exception {
		// The host is made before the try so that the finally stops it, even when an assertion
		// fails, which frees the port for the next test's host; the tests below read only local
		// files.
		ImageHost host = new ImageHost(Files.createTempDirectory("image-host"), Launch.HOST_PORT);
		try {
			Activity splash = Launch.launch(text -> {});
			assertEquals("Downloading finished successfully", Launch.awaitToast());
			Intent menuIntent = SplashActivityTest.menuStartedAfterOneSecond(splash);
			// Robolectric records a started intent without starting it, so the menu is built here
			// from the intent the splash screen started.
			menu = Robolectric.buildActivity(MenuActitivity.class, menuIntent).setup().get();
		} finally {
			host.stop();
		}
	}

	/**
	 * Reads the downloaded copy from the app's files, so it needs openMenu's download to have
	 * finished.
	 */
	private int framePixel(String name) throws Exception {
		return centerPixel(BitmapFactory.decodeStream(menu.openFileInput(name)));
	}

	@Test
	public void menuShowsItsBackgroundAndEachButtonStartsItsAnimation() throws Exception {
		// Each row holds the button id, the first and last frame numbers, the sound file and the
		// frame time in ms; 1000.0 / 12 is about 83.3 ms, twelve frames a second.
		Object[][] buttons = {
				{ R.id.btnCatGuitar, 1, 13, "dzwiek1.mp3", 1000.0 / 12 },
				{ R.id.btnCatDancer, 14, 47, "dzwiek2.mp3", 1000.0 / 12 },
				{ R.id.btnCatHawaiian, 48, 61, "dzwiek3.mp3", 1000.0 / 12 },
				{ R.id.btnBabyDancer, 62, 74, "dzwiek4.mp3", 100.0 },
				{ R.id.btnPigPlayer, 75, 81, "dzwiek5.mp3", 200.0 },
				{ R.id.btnPigPirate, 82, 88, "dzwiek6.mp3", 200.0 } };

		assertEquals(framePixel("menu.jpg"), backgroundPixel(menu.findViewById(R.id.llMenuActivity)));
		for (Object[] button : buttons) {
			// getNextStartedActivity takes the intent off the queue, so each pass reads only the
			// intent from its own click.
			menu.findViewById((Integer) button[0]).performClick();
			Intent intent = shadowOf(menu).getNextStartedActivity();
			String sound = (String) button[3];
			assertEquals(sound, AnimationActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(sound, button[1], intent.getIntExtra("min_frame", -1));
			assertEquals(sound, button[2], intent.getIntExtra("max_frame", -1));
			assertEquals(sound, intent.getStringExtra("sound_name"));
			// The delta absorbs rounding, because 1000.0 / 12 has no exact double.
			assertEquals(sound, (Double) button[4], intent.getDoubleExtra("frame_time", -1), 1e-9);
		}
	}

	@Test
	public void animationLoopsItsFramesUntilTheSoundEndsAndStopsWithTheActivity() throws Exception {
		// Every sound now reports a length of 2000 ms and no preparation delay, so ten frames of
		// 200 ms fill it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		View pigPlayer = menu.findViewById(R.id.btnPigPlayer); // frames 75 to 81, 200 ms each
		pigPlayer.performClick();
		ActivityController<AnimationActivity> played = Robolectric.buildActivity(AnimationActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup();
		View screen = played.get().findViewById(R.id.llAnimationActivity);

		for (int shown = 0; shown < 10; shown++) {
			// Frames cycle through 75 to 81: shown 7 gives 75 + 0 = 75 again, and shown 9 gives
			// 77.
			assertEquals("frame " + shown, framePixel(75 + shown % 7 + ".jpg"), backgroundPixel(screen));
			assertFalse(played.get().isFinishing());
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		}
		// After ten steps 2000 ms have passed, the sound's length, so the activity must be
		// finishing.
		assertTrue(played.get().isFinishing());

		pigPlayer.performClick();
		ActivityController<AnimationActivity> stopped = Robolectric.buildActivity(AnimationActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup();
		// One frame's time passes before the pause, so the frozen frame is one the loop has
		// actually reached.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		stopped.pause().stop();
		screen = stopped.get().findViewById(R.id.llAnimationActivity);
		int lastShown = backgroundPixel(screen);
		// Three seconds runs past the sound's two-second end, so an unchanged background and no
		// finish show that stopping halted both.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(lastShown, backgroundPixel(screen));
		assertFalse("the sound went on to its end", stopped.get().isFinishing());

		// With the sound gone, the animation is still expected to open on its first frame, 75.
		menu.deleteFile("dzwiek5.mp3");
		pigPlayer.performClick();
		ActivityController<AnimationActivity> silent = Robolectric.buildActivity(AnimationActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup();
		assertEquals(framePixel("75.jpg"), backgroundPixel(silent.get().findViewById(R.id.llAnimationActivity)));
		silent.pause().stop().destroy();
	}
}
