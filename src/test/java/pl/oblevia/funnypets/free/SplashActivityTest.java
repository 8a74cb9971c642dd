/*
 * Tests the splash screen's download step against a local image host whose files live under
 * hostRoot; each test gets a fresh host, stopped afterwards. Static helpers read centre pixels and
 * step the main looper past the one-second hand-over to the menu, and are shared with
 * MenuAndAnimationTest. The tests cover a full download with progress text, choosing the
 * background by screen size, skipping the download when every file is present, dropping an error
 * answer or a truncated file, and resuming after the host goes away.
 */
package pl.oblevia.funnypets.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import imagehost.ImageHost;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashActivityTest {
	/**
	 * Downloads land in this application's files dir, which fillFiles and missingFiles inspect.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private Path hostRoot;
	private ImageHost host;

	@Before
	public void startHost() throws Exception {
		hostRoot = Files.createTempDirectory("image-host");
		host = new ImageHost(hostRoot, Launch.HOST_PORT);
	}

	@After
	public void stopHost() {
		host.stop();
	}

	static int centerPixel(Bitmap bitmap) {
		// The host draws its oval from a quarter to three quarters of the height and from an
		// eighth to seven eighths of the width, so the centre always lies inside it rather than on
		// the white edge.
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	static int backgroundPixel(View view) {
		// Throws ClassCastException if the background is not a BitmapDrawable.
		return centerPixel(((BitmapDrawable) view.getBackground()).getBitmap());
	}

	/**
	 * Runs the main looper past SplashActivity's one-second wait and returns what it started. Part
	 * of the wait may have passed while the activity was set up, which moves the clock by frames.
	 */
	static Intent menuStartedAfterOneSecond(Activity splash) {
		ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
		// Nothing started after 900 ms but the menu started by 1000 ms places the hand-over near
		// one second.
		assertNull(shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MenuActitivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		return next;
	}

	/** Puts an empty file under every name of Consts.filesToDownload into the app's files. */
	private void fillFiles() throws Exception {
		for (String name : Consts.filesToDownload) {
			new File(app.getFilesDir(), name).createNewFile();
		}
	}

	private List<String> missingFiles() {
		List<String> missing = new ArrayList<String>();
		for (String name : Consts.filesToDownload) {
			if (!new File(app.getFilesDir(), name).exists()) {
				missing.add("480x800/" + name);
			}
		}
		return missing;
	}

	@Test
	public void launchDownloadsEveryFileWithProgressThenOpensTheMenu() throws Exception {
		List<String> texts = new ArrayList<String>();
		Activity splash = Launch.launch(texts::add);

		assertTrue(splash instanceof SplashActivity);
		assertEquals("Downloading finished successfully", Launch.awaitToast());
		List<String> expected = new ArrayList<String>();
		for (int files = 1; files <= 95; files++) {
			// Integer division gives one text per file: 1 file gives 1%, 47 give 49%, 95 give
			// 100%; this assumes 95 names to download.
			expected.add(files * 100 / 95 + "%");
		}
		// A final empty text is expected after the last percentage.
		expected.add("");
		assertEquals(expected, texts);
		for (String name : Consts.filesToDownload) {
			// Each local file must equal its host copy byte for byte.
			assertArrayEquals(name, Files.readAllBytes(hostRoot.resolve("480x800").resolve(name)),
					Files.readAllBytes(new File(app.getFilesDir(), name).toPath()));
		}
		menuStartedAfterOneSecond(splash);
	}

	@Test
	public void backgroundComesFromTheAssetForTheScreenSize() throws Exception {
		// Each row pairs Robolectric qualifiers with the expected resolution folder, which also
		// names the start asset.
		String[][] cases = {
				{ "w320dp-h470dp-mdpi", "480x800" }, // 320x470 px matches nothing
				{ "w360dp-h592dp-xhdpi", "720x1280" }, // 720x1184 px is listed
				{ "w400dp-h592dp-xhdpi", "800x1280" }, // 800x1184 px plus the 96 px bar
				{ "w960dp-h540dp-land-mdpi", "540x960" } }; // 960x540 px read as 540x960
		// With every file present no download starts, so each setup only picks the background.
		fillFiles();
		for (String[] screen : cases) {
			// Set before the activity is built, so its configuration carries this screen.
			RuntimeEnvironment.setQualifiers(screen[0]);
			Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

			assertEquals(screen[0], screen[1], Consts.getResFolder(splash));
			Bitmap asset = BitmapFactory.decodeStream(app.getAssets().open("start/start_" + screen[1] + ".jpg"));
			assertEquals(screen[0], centerPixel(asset), backgroundPixel(splash.findViewById(R.id.rlSplashActivity)));
		}
	}

	@Test
	public void nothingMissingOpensTheMenuWithoutAsking() throws Exception {
		fillFiles();
		Activity splash = Launch.launch(text -> {});

		menuStartedAfterOneSecond(splash);
		assertNull(ShadowToast.getTextOfLatestToast());
		// An empty list means not a single request reached the host.
		assertEquals(new ArrayList<String>(), host.requests);
	}

	@Test
	public void errorAnswerOrFileCutShortIsNotKept() throws Exception {
		Path fifthOnHost = hostRoot.resolve("480x800").resolve("5.jpg");
		File fifthFrame = new File(app.getFilesDir(), "5.jpg");
		byte[] frame = Files.readAllBytes(fifthOnHost);
		// Without the file the host answers 404 for 5.jpg.
		Files.delete(fifthOnHost);
		Launch.launch(text -> {});
		assertEquals("Download problem", Launch.awaitToast());
		assertFalse("404 answer saved", fifthFrame.exists());

		Files.write(fifthOnHost, frame);
		// A cut name gets half its bytes before the connection closes.
		host.cut.add("480x800/5.jpg");
		// Clears the first toast; otherwise awaitToast would return it at once.
		ShadowToast.reset();
		Launch.launch(text -> {});
		assertEquals("Download problem", Launch.awaitToast());
		assertFalse("half of the file kept", fifthFrame.exists());
		// A complete file survives while the broken one is removed.
		assertTrue(new File(app.getFilesDir(), "4.jpg").exists());
	}

	@Test
	public void unreachableHostKeepsWhatArrivedAndTheNextStartFetchesOnlyTheRest() throws Exception {
		File fifthFrame = new File(app.getFilesDir(), "5.jpg");
		ImageHost firstHost = host;
		// Spins until 5.jpg exists locally, then stops the first host so the download fails
		// part-way; the 60 s limit keeps a stalled launch from hanging the thread.
		Thread stopper = new Thread(() -> {
			for (long end = System.currentTimeMillis() + 60000; !fifthFrame.exists() && System.currentTimeMillis() < end;) {
				Thread.onSpinWait();
			}
			firstHost.stop();
		});
		stopper.start();
		Activity splash = Launch.launch(text -> {});

		assertEquals("Download problem", Launch.awaitToast());
		stopper.join();
		// Two seconds is twice the splash wait, so no menu after it shows that a failed download
		// keeps the splash screen.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
		List<String> missing = missingFiles();
		// At most 90 missing means at least five files were kept.
		assertTrue(missing.toString(), !missing.isEmpty() && missing.size() <= 90);

		// Reassigned so that stopHost stops this host; the thread has already stopped the first.
		host = new ImageHost(hostRoot, Launch.HOST_PORT);
		ShadowToast.reset();
		Launch.launch(text -> {});
		assertEquals("Downloading finished successfully", Launch.awaitToast());
		// The second launch requests exactly the absent files, and in the same order missingFiles
		// lists them.
		assertEquals(missing, host.requests);
		assertEquals(new ArrayList<String>(), missingFiles());

		// pathExists is expected to find a directory made under the files dir and to report absent
		// paths as missing.
		assertTrue(new File(app.getFilesDir(), "sounds/cat").mkdirs());
		assertTrue(ImageManager.pathExists(app, "sounds/cat"));
		assertFalse(ImageManager.pathExists(app, "sounds/dog"));
		assertFalse(ImageManager.pathExists(app, "images/cat"));
	}
}
