/*
 * Plays program 5 through MainActivity under Robolectric and checks what DataProvider stored for
 * today's daily mission. play() waits for the faces to load in the grid, lets a fixed 5300 ms of
 * the round pass, and then confirms one of two sides, picked from the round's correct side. One
 * test plays ten right rounds and closes the finish screen. The other plays one wrong round and
 * checks that the screen captured for that round is stored at the size of the game fragment.
 */
package com.quarodor.lookatme.program5;

import static org.junit.Assert.*;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.GridLayout;

import com.quarodor.lookatme.common.util.Settings;
import com.quarodor.lookatme.host.GameShell;
import com.quarodor.lookatme.host.Host;

import java.util.List;

import kr.co.quarodor.lookatme.data.common.CODE;
import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.http.GameSituationResultItem;
import kr.co.quarodor.lookatme.data.model.http.photo.Photo;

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

	/** Waits for the faces, lets the plus blink and the grids flash, then picks a side. */
	private static void play(MainActivity a, boolean right) {
		final GridLayout grid = (GridLayout) a.findViewById(R.id.gridLayout1);
		// The first grid cell gets a background only when the faces are in place, so timing starts
		// from there.
		GameShell.until(() -> grid.getChildAt(0).getBackground() != null);
		Host.idle(5300);
		int side = a.getGameDataList().current().getCorrectSide();
		// Right with side 0: 0 == 0, so btn_confirm1. Wrong with side 0: 0 == 1 is false, so
		// btn_confirm2. For side 1 the buttons swap.
		GameShell.click(a, side == (right ? 0 : 1) ? R.id.btn_confirm1 : R.id.btn_confirm2);
		// Gives the answer 2000 ms to be scored and shown before the caller acts.
		Host.idle(2000);
	}

	@Test
	public void tenRightRoundsToTheFinishScreen() {
		MainActivity a = (MainActivity) GameShell.start(3, true);
		// start(3, ...) is expected to leave request code 5.
		assertEquals(5, GameShell.requestCode);
		GameShell.click(a, R.id.button_start);
		GameShell.click(a, R.id.btn_start);
		for (int round = 0; round < 10; round++) {
			play(a, true);
			GameShell.click(a, R.id.button1);
		}
		assertTrue(Host.screen(a), Host.screen(a).contains("MissionFinishFragment [+400"));
		// button1 on the finish screen ends the activity.
		GameShell.click(a, R.id.button1);
		assertTrue(a.isFinishing());

		DataProvider dp = DataProvider.getSharedInstance(a);
		List<GameSituationResultItem> answers = dp.getGameSituationAdapter().getAllAnswers(key);
		assertEquals(10, answers.size());
		for (GameSituationResultItem item : answers) {
			assertTrue(item.isSucceed());
			assertEquals(Long.valueOf(40), item.getScore());
		}
		assertEquals(Integer.valueOf(0), dp.getDailyMissionAdapter().getGameResultStateForId(key, 3));
	}

	@Test
	public void wrongSideIsScoredAsWrong() {
		MainActivity a = (MainActivity) GameShell.start(3, false);
		GameShell.click(a, R.id.button_start);
		play(a, false);
		assertNotNull(a.findViewById(R.id.image_time_is_up));

		GameSituationResultItem item = DataProvider.getSharedInstance(a).getGameSituationAdapter().getAllAnswers(key).get(0);
		assertFalse(item.isSucceed());
		assertEquals(Long.valueOf(0), item.getScore());
		// The stored answer is the other of the two sides, 1 - correct.
		assertEquals(1 - item.getCorrect(), item.getAnswer().intValue());

		// the screen captured when the grids were shown is written where the photo row says
		View screen = a.findViewById(R.id.fragment1);
		BitmapFactory.Options size = new BitmapFactory.Options();
		// With inJustDecodeBounds only outWidth and outHeight are filled in and no bitmap is kept.
		size.inJustDecodeBounds = true;
		for (Photo photo : DataProvider.getSharedInstance(a).getHelper().getRuntimeExceptionDao(Photo.class).queryForAll())
			if (photo.getPhotoType() == CODE.PhotoType.SITUATION) {
				assertTrue(photo.getFile().exists());
				// Every SITUATION photo is decoded into the same options, so the size check below
				// sees the last one decoded.
				BitmapFactory.decodeFile(photo.getFilePath(), size);
			}
		// Both sizes are compared as "WxH" strings, so a failure shows the whole size in its
		// message.
		assertEquals(screen.getWidth() + "x" + screen.getHeight(), size.outWidth + "x" + size.outHeight);
	}
}
