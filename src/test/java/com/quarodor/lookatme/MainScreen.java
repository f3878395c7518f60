package com.quarodor.lookatme;

import com.quarodor.lookatme.common.util.Settings;
import com.quarodor.lookatme.host.Host;

import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.UserEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The main screen for the treasure and preference tests, with today's reward dialogs already seen. */
public class MainScreen {
	/** The registered user's attendance, default card and the reward events they give, as if seen today. */
	public static void rewardsSeen() {
		DataProvider dp = DataProvider.getSharedInstance(Host.app());
		dp.checkAttendence(Settings.getDailyMissionKey());
		dp.getCharacterCardAdapter().createDefaultCharacterCard();
		for (int type = 1; type <= 3; type++)
			for (UserEvent event : dp.getUserEventAdapter().getUncheckedUserEvents(type))
				dp.getUserEventAdapter().setCheckUserEvents(event);
		DataProvider.releaseSharedInstance(Host.app());
	}

	/** Starts the app and runs it past the intro. */
	public static ActivityController<MainActivity> start() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		Host.run(300);
		Host.idle(6000);
		Host.run(300);
		return c;
	}
}
