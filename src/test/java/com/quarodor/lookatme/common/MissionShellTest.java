package com.quarodor.lookatme.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.quarodor.lookatme.DayHost;
import com.quarodor.lookatme.MainActivity;
import com.quarodor.lookatme.host.Host;
import com.samsung.lookatme.R;

import kr.co.quarodor.lookatme.data.common.CODE;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MissionShellTest {
	@After
	public void tearDown() {
		DayHost.tearDown();
	}

	@Test
	public void swipeAndPasswordSkipTheGame() {
		Host.media();
		Host.layDownGameData();
		Host.registeredUser("1234", 0);
		Activity game = Robolectric.buildActivity(com.quarodor.lookatme.program1.MainActivity.class).setup().get();
		Host.idle(500);
		DayHost.swipeDown(game);
		Activity pw = DayHost.next(game);
		DayHost.password(pw, "0000");
		assertTrue(Host.screen(pw), Host.screen(pw).contains("Wrong Password"));
		DayHost.password(pw, "1234");
		DayHost.back(pw);
		assertTrue(Host.screen(game), Host.screen(game).contains("screen: MissionFinishFragment"));
		game.findViewById(R.id.button1).performClick();
		Host.idle(100);
		assertTrue(game.isFinishing());
		assertEquals(1, shadowOf(game).getResultCode());
		assertEquals(CODE.GameResultState.SKIPED, DayHost.state(game, 0));
	}

	@Test
	public void exitPasswordClosesTheChain() {
		MainActivity main = DayHost.mainScreen();
		main.findViewById(R.id.image_button).performClick();
		Host.idle(500);
		Activity game = DayHost.next(main);
		int gameId = DayHost.requestCode - 2;
		game.onBackPressed();
		Host.idle(100);
		Activity exit = DayHost.next(game);
		DayHost.password(exit, "1234");
		assertTrue(exit.isFinishing());
		DayHost.back(exit);
		assertEquals(BaseActivity.FINISH_ALL, shadowOf(game).getResultCode());
		DayHost.back(game);
		assertTrue(main.isFinishing());
		assertEquals(CODE.GameResultState.SKIPED, DayHost.state(main, gameId));
	}
}
