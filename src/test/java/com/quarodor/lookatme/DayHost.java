package com.quarodor.lookatme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.quarodor.lookatme.common.util.Settings;
import com.quarodor.lookatme.host.Host;
import com.samsung.lookatme.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.http.DailyMission;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The day's screens under the host: the main screen, the activities it starts and their results. */
public class DayHost {
	private static final List<Activity> opened = new ArrayList<Activity>();
	private static final List<Object[]> callers = new ArrayList<Object[]>();
	/** Request code of the last activity started through next. */
	public static int requestCode;

	/** A registered user with the game data, on the main screen past the intro and the day's reward dialogs. */
	public static MainActivity mainScreen() {
		Host.media();
		Host.layDownGameData();
		Host.registeredUser("1234", 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		opened.add(main);
		Host.idle(20000);
		return main;
	}

	/** Starts the activity that from asked for last, as the system would. */
	public static Activity next(Activity from) {
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		try {
			Class<?> cls = Class.forName(started.intent.getComponent().getClassName());
			@SuppressWarnings({ "unchecked", "rawtypes" })
			Activity a = (Activity) Robolectric.buildActivity((Class) cls, started.intent).setup().get();
			opened.add(a);
			callers.add(new Object[] { a, from, started.intent });
			requestCode = started.requestCode;
			Host.idle(500);
			return a;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Hands a finished activity's result to the one that started it. */
	public static void back(Activity a) {
		for (Object[] c : callers)
			if (c[0] == a)
				shadowOf((Activity) c[1]).receiveResult((Intent) c[2], shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		Host.idle(500);
	}

	/** A downward fling over the screen. */
	public static void swipeDown(Activity a) {
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 250, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 200, 400, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200, 450, 0));
		Host.idle(100);
	}

	/** Types a password into a password screen and presses its button. */
	public static void password(Activity a, String password) {
		((EditText) a.findViewById(R.id.editText1)).setText(password);
		a.findViewById(R.id.button1).performClick();
		Host.idle(100);
	}

	/** Skips a game as the parent does: swipe down, password, then the finish screen's button if one shows. */
	public static void skip(Activity game) {
		swipeDown(game);
		Activity pw = next(game);
		password(pw, "1234");
		back(pw);
		if (!game.isFinishing())
			game.findViewById(R.id.button1).performClick();
		back(game);
	}

	public static DataProvider data(Activity a) {
		return DataProvider.getSharedInstance(a);
	}

	public static DailyMission mission(Activity a) {
		return data(a).getDailyMissionAdapter().getDailyMission(Settings.getDailyMissionKey());
	}

	public static int state(Activity a, int gameId) {
		return data(a).getDailyMissionAdapter().getGameResultForId(Settings.getDailyMissionKey(), gameId).getResultState();
	}

	public static void tearDown() {
		for (Activity a : opened)
			DataProvider.releaseSharedInstance(a);
		DataProvider.releaseSharedInstance(Host.app());
		opened.clear();
		callers.clear();
		Host.stopServices();
	}
}
