/*
 * Checks two ways out of a game run by GameShell: a downward swipe followed by the password skips
 * the game through its finish screen, and backing out with the exit password finishes the game and
 * the main screen together. In both cases the game's state for today is recorded as SKIPED.
 * DayHost.tearDown releases what each test started.
 */
package com.quarodor.lookatme.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.quarodor.lookatme.DayHost;
import com.quarodor.lookatme.MainActivity;
import com.quarodor.lookatme.host.GameShell;
import com.quarodor.lookatme.host.Host;
import com.samsung.lookatme.R;

import kr.co.quarodor.lookatme.data.common.CODE;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MissionShellTest {
	@After
	public void tearDown() {
		DayHost.tearDown();
	}

	@Test
	public void swipeAndPasswordSkipTheGame() {
		Activity game = GameShell.start(0, false);
		DayHost.swipeDown(game);
		Activity pw = GameShell.launched(game);
		DayHost.password(pw, "0000");
		// "0000" is refused; only "1234", the password the registered user was given, lets the
		// game be skipped.
		assertTrue(Host.screen(pw), Host.screen(pw).contains("Wrong Password"));
		DayHost.password(pw, "1234");
		GameShell.returned(pw, game);
		assertTrue(Host.screen(game), Host.screen(game).contains("screen: MissionFinishFragment"));
		game.findViewById(R.id.button1).performClick();
		Host.idle(100);
		assertTrue(game.isFinishing());
		// The skipped game returns result code 1 to its shell.
		assertEquals(1, shadowOf(game).getResultCode());
		assertEquals(CODE.GameResultState.SKIPED, DayHost.state(game, 0));
	}

	@Test
	public void exitPasswordClosesTheChain() {
		MainActivity main = DayHost.mainScreen();
		main.findViewById(R.id.image_button).performClick();
		Host.idle(500);
		Activity game = GameShell.launched(main);
		// Request codes are the game id plus 2, as in GameShell.runGame, so subtracting 2 gives
		// the game's id.
		int gameId = GameShell.requestCode - 2;
		game.onBackPressed();
		Host.idle(100);
		Activity exit = GameShell.launched(game);
		DayHost.password(exit, "1234");
		assertTrue(exit.isFinishing());
		GameShell.returned(exit, game);
		// The exit password's FINISH_ALL result travels up from the exit screen to the game, and
		// from the game to the main screen, which then finishes too.
		assertEquals(BaseActivity.FINISH_ALL, shadowOf(game).getResultCode());
		GameShell.returned(game, main);
		assertTrue(main.isFinishing());
		assertEquals(CODE.GameResultState.SKIPED, DayHost.state(main, gameId));
	}
}
