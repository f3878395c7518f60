package com.quarodor.lookatme.host;

import android.app.Activity;

import com.quarodor.lookatme.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: the application, then the launcher activity, under Robolectric, printing what the screen
 * shows. With -Dlookatme.gamedata=true the placeholder game data is laid down first (README).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		Host.media();
		if (System.getProperty("lookatme.server") != null)
			kr.co.quarodor.lookatme.data.core.Settings.ServerSettings.serverUrl = System.getProperty("lookatme.server");
		if (Boolean.getBoolean("lookatme.gamedata"))
			Host.layDownGameData();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Activity activity = controller.get();
		Host.run(Long.getLong("lookatme.seconds", 3) * 1000);
		System.out.println(Host.screen(activity));
		Host.stopServices();
	}
}
