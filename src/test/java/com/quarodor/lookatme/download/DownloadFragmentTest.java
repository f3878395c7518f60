/*
 * Starts the main activity against a fresh download table, a content server and game-data files
 * prepared by Host, then checks the game-data download screen: a full download into empty game
 * data, a new fetch of only a truncated file, a failure for an archive that does not unpack,
 * closing the app with No, and a cancel in mid-download. Each test calls launch and then answers
 * the "MyDialog" prompt. waitFor runs the main looper and services against a 30 s deadline, while
 * runToTheIntro lets Host.run carry the downloads. tearDown cancels the downloader, waits for the
 * service's worker and drains the looper before destroying the activity.
 */
package com.quarodor.lookatme.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.DownloadManager;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarodor.lookatme.IntroFragment;
import com.quarodor.lookatme.MainActivity;
import com.quarodor.lookatme.host.Host;
import com.samsung.lookatme.R;

import contentserver.ContentServer;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DownloadFragmentTest {
	/**
	 * JUnit deletes this folder after each test, so every test serves from an empty root.
	 */
	@Rule
	public TemporaryFolder server = new TemporaryFolder();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		Host.media();
		// A fresh table before and after each test keeps one test's download rows from reaching
		// the next.
		Host.newDownloadTable();
	}

	@After
	public void tearDown() throws Exception {
		// The downloader's cancel flag is set before the services are stopped and the worker is
		// joined.
		GameDataItemDownloader.setCancel(true);
		stopDownloadService();
		// a main-thread event left queued would keep EventBus from posting to the main thread again
		ShadowLooper.idleMainLooper();
		// Set by launch, so every test must call launch or this throws a NullPointerException.
		controller.pause().stop().destroy();
		ContentServer.stop();
		System.clearProperty(Host.CDN);
		Host.newDownloadTable();
	}

	@Test
	public void downloadFromEmptyGameDataGoesOnToTheIntro() throws Exception {
		Host.serveGameData(server.getRoot());
		launch();
		answer(R.id.imageView_ok);
		runToTheIntro(300000);
		// From empty game data, 26 requests are made, and afterwards the download check finds
		// nothing left to fetch.
		assertEquals(26, dm().getRequestCount());
		List<GameDataItemDownloader> left = new ArrayList<GameDataItemDownloader>();
		GameDataItemDownloader.checkDownloadList(activity, null, left);
		assertTrue(left.isEmpty());
		assertTrue(new File(Host.gameData(), "guide_image_en/guide_center_img_01.png").isFile());
	}

	@Test
	public void onlyAFileOfWrongSizeIsFetchedAgain() throws Exception {
		Host.layDownGameData();
		Host.serveGameData(server.getRoot());
		File level3 = new File(Host.gameData(), "let's line them up/Level03.zip");
		File level2 = new File(Host.gameData(), "let's line them up/Level02.zip");
		long size = level3.length();
		long level2Modified = level2.lastModified();
		RandomAccessFile raf = new RandomAccessFile(level3, "rw");
		// Level03 is cut 1000 bytes short so that its size no longer matches, while Level02's
		// modification time is kept to show that it is not fetched again.
		raf.setLength(size - 1000);
		raf.close();
		launch();
		answer(R.id.imageView_ok);
		final TextView message = (TextView) activity.findViewById(R.id.message);
		waitFor(() -> message.getText().toString().equals("download Level03.zip"));
		ProgressBar all = (ProgressBar) activity.findViewById(R.id.progress1);
		ProgressBar file = (ProgressBar) activity.findViewById(R.id.progress2);
		// The overall bar stands at 28 of 29 while Level03 downloads; the file bar's maximum is
		// the size in KiB by integer division, so a 2,048,000-byte file gives 2000.
		assertEquals("28/29", all.getProgress() + "/" + all.getMax());
		assertEquals(size / 1024, file.getMax());
		runToTheIntro(60000);
		assertEquals(1, dm().getRequestCount());
		assertTrue(shadowOf(dm().getRequest(0)).getUri().toString().endsWith("/Level03.zip"));
		assertEquals(size, level3.length());
		assertEquals(level2Modified, level2.lastModified());
	}

	@Test
	public void anArchiveThatDoesNotUnpackIsAFailure() throws Exception {
		Host.layDownGameData();
		File guide = new File(Host.gameData(), "guide_image_en.zip");
		RandomAccessFile raf = new RandomAccessFile(guide, "rw");
		// Overwriting with zeros of the same length keeps the size right but makes unpacking fail,
		// so the result is a failure dialog rather than a new fetch.
		raf.write(new byte[(int) guide.length()]);
		raf.close();
		launch();
		answer(R.id.imageView_ok);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("download failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(Host.screen(activity), Host.screen(activity).contains("screen: DownloadFragment"));
	}

	@Test
	public void noClosesTheApp() {
		launch();
		answer(R.id.imageView_cancel);
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
		// After No, no service may be started.
		assertNull(shadowOf(Host.app()).getNextStartedService());
	}

	@Test
	public void cancelStopsTheDownloadAndTheNextLaunchDownloadsAgain() throws Exception {
		launch();
		answer(R.id.imageView_ok);
		waitFor(() -> dm().getRequestCount() == 1);
		// a restarted service finds the running request under the id stored for its item
		final TextView message = (TextView) activity.findViewById(R.id.message);
		waitFor(() -> message.getText().toString().startsWith("download "));
		DownloadManager manager = (DownloadManager) Host.app().getSystemService(Context.DOWNLOAD_SERVICE);
		// The running item's stored lastId is 0, the id of this first request.
		assertEquals(0, GameDataItemDownloader.findDownloadingItem(activity, manager).getItem().lastId);
		activity.findViewById(R.id.button1).performClick();
		assertTrue(activity.isFinishing());
		stopDownloadService();
		// Cancelling removes request 0 and leaves no request 1.
		assertEquals(0, dm().getRequestCount());
		assertNull(dm().getRequest(1));

		controller.pause().stop().destroy();
		launch();
		answer(R.id.imageView_ok);
		// The second launch downloads again under the next id, 1; after a short wait the activity
		// must still be open.
		waitFor(() -> dm().getRequest(1) != null);
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertFalse(activity.isFinishing());
		assertNotNull(dm().getRequest(1));
	}

	private void launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Runs the app for 300 ms so the download prompt is showing when answer looks it up.
		Host.run(300);
	}

	private void answer(int button) {
		DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("MyDialog");
		dialog.getDialog().findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Runs the app with the host's downloads until the intro shows. */
	private void runToTheIntro(long millis) {
		final List<Fragment> shown = new ArrayList<Fragment>();
		// Records every resumed fragment; the loop below returns once an IntroFragment is among
		// them and otherwise fails with the screen's dump when the time runs out.
		activity.getFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentResumed(FragmentManager fm, Fragment f) {
				shown.add(f);
			}
		}, false);
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			Host.run(200);
			for (Fragment f : shown)
				if (f instanceof IntroFragment)
					return;
		}
		fail(Host.screen(activity));
	}

	private ShadowDownloadManager dm() {
		return shadowOf((DownloadManager) Host.app().getSystemService(Context.DOWNLOAD_SERVICE));
	}

	/** Runs the app's main looper and services, but no download, until done. */
	private void waitFor(BooleanSupplier done) throws InterruptedException {
		// The deadline is 30 s of wall time; the assert message dumps the screen if it passes.
		for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean();) {
			assertTrue(Host.screen(activity), System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Host.startServices();
			Thread.sleep(20);
		}
	}

	/** Destroys the services and waits for DownloadService's worker to end. */
	private static void stopDownloadService() throws InterruptedException {
		Host.stopServices();
		// Android's IntentService names its worker thread after the service, so this joins
		// DownloadService's worker for up to 10 s.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("IntentService[DownloadService]"))
				t.join(10000);
	}
}
