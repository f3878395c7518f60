package com.quarodor.lookatme.common;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

import com.quarodor.lookatme.host.GameShell;
import com.quarodor.lookatme.host.Host;

import kr.co.quarodor.lookatme.data.core.DataProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Starts a game as GameManager does (registered user, game data laid down) and plays it by its views. */
public class ProgramShell {
	public static int requestCode;

	/** The game's activity past MissionStartFragment's start button and, when shown, the how-to screen. */
	public static ActivityController<Activity> start(int gameId, boolean howTo) {
		BaseActivity shell = GameShell.runGame(gameId, howTo);
		DataProvider.releaseSharedInstance(shell);
		ActivityController<Activity> c = launched(shell);
		Host.run(200);
		click(c.get(), R.id.button_start);
		if (howTo) {
			click(c.get(), R.id.button_close);
		}
		return c;
	}

	/** Sets up the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	public static ActivityController<Activity> launched(Activity parent) {
		ShadowActivity.IntentForResult next = shadowOf(parent).getNextStartedActivityForResult();
		requestCode = next.requestCode;
		try {
			return Robolectric.buildActivity((Class<Activity>) Class.forName(next.intent.getComponent().getClassName()), next.intent).setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Hands a finished activity's result to its parent. */
	public static void returned(Activity child, Activity parent) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		Host.run(200);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(Host.screen(a), v);
		v.performClick();
		Host.run(100);
	}

	public static Fragment screen(Activity a) {
		return a.getFragmentManager().findFragmentById(R.id.fragment1);
	}

	public static DataProvider dp() {
		return DataProvider.getSharedInstance(Host.app());
	}

	public static void stop(ActivityController<?> c) {
		if (c != null) {
			c.pause().stop().destroy();
		}
		DataProvider.releaseSharedInstance(Host.app());
		Host.stopServices();
	}
}
