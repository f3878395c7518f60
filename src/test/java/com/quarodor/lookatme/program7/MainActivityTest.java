/*
 * Plays program 7, the bonus selfie, once all six of the day's games are marked done. The test
 * registers a user and sets today's games 0 to 5 to state 0, then takes a selfie with shoot(),
 * retakes it through the replay dialog and confirms it. It checks the +200 bonus, the ruby dialog,
 * the self-finishing activity and what is left on disk and in the database.
 */
package com.quarodor.lookatme.program7;

import static org.junit.Assert.*;

import android.app.Activity;

import com.quarodor.lookatme.common.util.DataFileUtil;
import com.quarodor.lookatme.common.util.Settings;
import com.quarodor.lookatme.host.GameShell;
import com.quarodor.lookatme.host.Host;

import java.io.File;

import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.http.GameBonusResultItem;
import kr.co.quarodor.lookatme.data.model.http.GameResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final String key = Settings.getDailyMissionKey();

	@After
	public void tearDown() {
		GameShell.tearDown();
	}

	/**
	 * Lets one second of scheduler time pass before pressing imageView1, the shutter, for every
	 * shot.
	 */
	private static void shoot(Activity a) {
		Host.idle(1000);
		GameShell.click(a, R.id.imageView1);
	}

	@Test
	public void retakenSelfieAfterTheDaysGamesGivesTheRubyDialog() {
		Host.registeredUser("1234", 0);
		DataProvider dp = DataProvider.getSharedInstance(Host.app());
		// Ids 0 to 5 cover the six games of the day; with all of them at state 0 the bonus ends in
		// the ruby dialog.
		for (int id = 0; id < 6; id++) {
			GameResult game = dp.getDailyMissionAdapter().getGameResultForId(key, id);
			game.setResultState(0);
			dp.updateObject(game);
		}
		Activity a = GameShell.start(6, true);
		// start(6, ...) is expected to leave request code 8.
		assertEquals(8, GameShell.requestCode);
		GameShell.click(a, R.id.btn_start);
		// The guide comes with the loader's result from its worker thread.
		GameShell.until(() -> Host.screen(a).contains("TakePictureFragment [Take a selfie together with smiling faces]"));
		shoot(a);
		GameShell.click(a, R.id.btn_replay);
		GameShell.clickDialog(a, "Dialog", R.id.imageView_ok);
		shoot(a);
		GameShell.click(a, R.id.btn_confirm);
		assertTrue(Host.screen(a), Host.screen(a).contains("BonusFragment [Bonus extra points, +200"));

		// The ruby dialog shows up 2000 ms after the bonus screen.
		Host.idle(2000);
		assertTrue(Host.screen(a), Host.screen(a).contains("dialog: RubyDialog [+1]"));
		// No click is needed; the activity finishes on its own after the dialog.
		GameShell.until(a::isFinishing);

		dp = DataProvider.getSharedInstance(a);
		GameBonusResultItem item = dp.getGameBonusAdapter().getAllAnswers(key).get(0);
		assertEquals(Long.valueOf(200), item.getScore());
		File photo = dp.getPhotoDao().queryForEq("photoType", 6).get(0).getFile();
		assertTrue(photo.exists());
		// Only one file is left in the picture folder, because the retake removed the first shot.
		assertEquals(1, DataFileUtil.getPictureFilename(6).getParentFile().list().length);
		// Once the bonus is done, no user events of type 6 are left unchecked.
		assertTrue(dp.getUserEventAdapter().getUncheckedUserEvents(6).isEmpty());
	}
}
