/*
 * Starts the launcher activity with no game data laid down, runs it half a second under Host, and
 * checks the printed screen for the download prompt.
 */
package com.quarodor.lookatme.host;

import static org.junit.Assert.assertTrue;

import com.quarodor.lookatme.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@After
	public void tearDown() {
		Host.stopServices();
	}

	@Test
	public void startWithoutGameDataAsksForTheDownload() {
		Host.media();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.run(500);
		String screen = Host.screen(activity);
		// Host.screen writes "screen: " and the simple class name for each visible fragment that
		// is not a dialog, so this matches the fragment on show.
		assertTrue(screen, screen.contains("screen: DownloadFragment"));
		assertTrue(screen, screen.contains("GameData download?"));
	}
}
