/*
 * Drives program 4 end to end under Robolectric with the GameShell and Host helpers. A test starts
 * the game activity, goes through the camera screen with photo(), runs play() once per round, then
 * reads what DataProvider stored under today's daily-mission key. photo() has to come first,
 * because the rounds only start once the camera screen has handed its result back to MainActivity.
 * One test confirms its own shot and plays ten right rounds; the other swaps the shot for a sample
 * and plays one wrong round.
 */
package com.quarodor.lookatme.program4;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import com.quarodor.lookatme.common.util.Settings;
import com.quarodor.lookatme.host.GameShell;
import com.quarodor.lookatme.host.Host;

import java.io.File;
import java.util.List;

import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.http.GameWhoResultItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Indexed by the round's getCorrect(). A wrong pick takes index 1 - correct, so correct 0
	 * clicks btn_char2 and correct 1 clicks btn_char1.
	 */
	private static final int[] CHOICES = { R.id.btn_char1, R.id.btn_char2, R.id.btn_char3, R.id.btn_char4, R.id.btn_char5, R.id.btn_char6 };
	/**
	 * Read once per test instance; every stored answer and result checked below is looked up under
	 * this key.
	 */
	private final String key = Settings.getDailyMissionKey();

	@After
	public void tearDown() {
		// GameShell keeps static state, such as requestCode, that later tests read, so it is torn
		// down after every test.
		GameShell.tearDown();
	}

	/** Starts the game and takes the photo; returns the camera screen in its confirm mode. */
	private static Activity photo(Activity a) {
		GameShell.click(a, R.id.button_start);
		Activity camera = GameShell.launched(a);
		// The camera screen is expected to be launched for a result with request code 1.
		assertEquals(1, GameShell.requestCode);
		GameShell.click(camera, R.id.image_camera);
		assertEquals(View.VISIBLE, camera.findViewById(R.id.image_confirm).getVisibility());
		return camera;
	}

	/** Countdown, the face at its spot, the circle; then a pick among the faces. */
	private static void play(MainActivity a, boolean right) {
		final GameFragment game = (GameFragment) a.getFragmentManager().findFragmentById(R.id.fragment1);
		// The timed idle below has to begin only once the fragment holds its bitmaps; otherwise
		// the countdown could outrun the loading.
		GameShell.until(() -> game.mBitmaps != null);
		// 6000 ms of idle time in total, written as two spans; it has to carry the round to the
		// point where the mission layout is visible.
		Host.idle(4000 + 2000);
		assertEquals(View.VISIBLE, a.findViewById(R.id.mission_layout).getVisibility());
		int correct = a.getGameDataList().current().getCorrect();
		GameShell.click(a, CHOICES[right ? correct : 1 - correct]);
	}

	@Test
	public void tenRightRoundsOnThePhotoToTheFinishScreen() {
		MainActivity a = (MainActivity) GameShell.start(4, false);
		// start(4, ...) is expected to leave request code 6 behind.
		assertEquals(6, GameShell.requestCode);
		Activity camera = photo(a);
		GameShell.click(camera, R.id.image_confirm);
		// Only after the camera's result reaches MainActivity does the first round begin.
		GameShell.returned(camera, a);
		for (int round = 0; round < 10; round++) {
			play(a, true);
			// button1 moves on after each answer; after the tenth it leads to the finish screen.
			GameShell.click(a, R.id.button1);
		}
		// +400 is ten right rounds at 40 points each, which matches the per-answer score checked
		// below.
		assertTrue(Host.screen(a), Host.screen(a).contains("MissionFinishFragment [+400"));

		DataProvider dp = DataProvider.getSharedInstance(a);
		List<GameWhoResultItem> answers = dp.getGameWhoAdapter().getAllAnswers(key);
		assertEquals(10, answers.size());
		for (GameWhoResultItem item : answers) {
			assertTrue(item.isSucceed());
			assertEquals(Long.valueOf(40), item.getScore());
		}
		assertTrue(dp.getGameWhoAdapter().getExistsPhoto(key).getFile().exists());
		// Ten rounds leave 20 photo rows of type 13, that is two per round.
		assertEquals(20, dp.getPhotoDao().queryForEq("photoType", 13).size());
		// two scored rounds in a row shorten the show time by a level
		assertEquals(12, Settings.getGameWhoSuggestionLevel(a));
		// State 0 is the result the daily mission records for game 4 once the ten rounds are done.
		assertEquals(Integer.valueOf(0), dp.getDailyMissionAdapter().getGameResultStateForId(key, 4));
	}

	@Test
	public void wrongFaceOnASampleIsScoredAsWrong() {
		MainActivity a = (MainActivity) GameShell.start(4, false);
		Activity camera = photo(a);
		// The path is saved before the sample is chosen, so the next check can show that the
		// shot's file is gone.
		File shot = GameData.sInfo.getFile();
		GameShell.click(camera, R.id.image_select_sample);
		GameShell.returned(camera, a);
		assertFalse(shot.exists());
		play(a, false);
		assertNotNull(a.findViewById(R.id.image_time_is_up));

		DataProvider dp = DataProvider.getSharedInstance(a);
		GameWhoResultItem item = dp.getGameWhoAdapter().getAllAnswers(key).get(0);
		assertFalse(item.isSucceed());
		assertEquals(Long.valueOf(0), item.getScore());
		// With a sample chosen, the stored photo points into a zip instead of a loose file.
		assertTrue(dp.getGameWhoAdapter().getExistsPhoto(key).isInZipFile());
		// After one wrong round the level reads 18, against 12 after ten right rounds.
		assertEquals(18, Settings.getGameWhoSuggestionLevel(a));
	}
}
