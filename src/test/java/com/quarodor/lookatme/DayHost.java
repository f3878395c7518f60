package com.quarodor.lookatme;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.quarodor.lookatme.common.util.Settings;
import com.quarodor.lookatme.host.GameShell;
import com.quarodor.lookatme.host.Host;
import com.samsung.lookatme.R;

import kr.co.quarodor.lookatme.data.core.DataProvider;

/** The day's mission under the host: the main screen, the parent's swipe and passwords, the stored states. */
public class DayHost {
	private static MainActivity main;

	/** A registered user with the game data, on the main screen with today's rewards seen. */
	public static MainActivity mainScreen() {
		Host.media();
		Host.layDownGameData();
		Host.registeredUser("1234", 0);
		MainScreen.rewardsSeen();
		main = MainScreen.start().get();
		return main;
	}

	/** A downward fling over the screen. */
	public static void swipeDown(Activity a) {
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 250, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 200, 400, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200, 450, 0));
		Host.idle(0);
	}

	/** Types a password into a password screen and presses its button. */
	public static void password(Activity a, String password) {
		((EditText) a.findViewById(R.id.editText1)).setText(password);
		GameShell.click(a, R.id.button1);
	}

	/** Skips a game as the parent does: swipe down, password, then the finish screen's button if one shows. */
	public static void skip(Activity game, Activity parent) {
		swipeDown(game);
		Activity pw = GameShell.launched(game);
		password(pw, "1234");
		GameShell.returned(pw, game);
		if (!game.isFinishing())
			GameShell.click(game, R.id.button1);
		GameShell.returned(game, parent);
	}

	public static DataProvider data(Activity a) {
		return DataProvider.getSharedInstance(a);
	}

	public static int state(Activity a, int gameId) {
		return data(a).getDailyMissionAdapter().getGameResultForId(Settings.getDailyMissionKey(), gameId).getResultState();
	}

	public static void tearDown() {
		GameShell.tearDown();
		if (main != null)
			DataProvider.releaseSharedInstance(main);
		main = null;
	}
}
