/*
 * Opens the hidden preference activity the way a user does, changes one preference per test
 * through the preference fragment's list and dialogs, and checks where the change takes effect:
 * the main screen's ruby count, the level and how-to screen of game 1, and the language and
 * database after a restart. setUp prepares a registered user with today's rewards already seen,
 * then starts the main screen. Every activity that is opened, including each main screen from
 * startMain, goes into opened, so tearDown can finish it and release its shared DataProvider.
 */
package com.quarodor.lookatme.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quarodor.lookatme.MainActivity;
import com.quarodor.lookatme.MainScreen;
import com.quarodor.lookatme.host.Host;
import com.samsung.lookatme.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.quarodor.lookatme.data.core.DataProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The hidden preferences, opened from the main screen as the user does. */
@RunWith(RobolectricTestRunner.class)
public class MyPreferenceActivityTest {
	private final List<Activity> opened = new ArrayList<Activity>();
	private ActivityController<MainActivity> main;
	/**
	 * The intent that the main screen started for a result; restart hands the preference result
	 * back under it.
	 */
	private Intent request;
	private MyPreferenceActivity prefs;

	@Before
	public void setUp() {
		Host.media();
		Host.layDownGameData();
		Host.registeredUser("1234", 0);
		MainScreen.rewardsSeen();
		main = startMain();
	}

	@After
	public void tearDown() {
		Host.stopServices();
		for (Activity a : opened) {
			a.finish();
			DataProvider.releaseSharedInstance(a);
		}
	}

	private ActivityController<MainActivity> startMain() {
		ActivityController<MainActivity> c = MainScreen.start();
		opened.add(c.get());
		return c;
	}

	/** Taps the avatar until the hidden button shows, opens the preferences and the given header. */
	private PreferenceFragment open(int header) {
		// Exactly five taps are needed: the asserts check that four leave the button invisible and
		// the fifth shows it.
		View hidden = main.get().findViewById(R.id.image_hidden);
		View button = main.get().findViewById(R.id.button1);
		for (int i = 0; i < 4; i++)
			hidden.performClick();
		assertEquals(View.INVISIBLE, button.getVisibility());
		hidden.performClick();
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		// Robolectric only records the request, so the preference activity is built from the
		// recorded intent.
		request = shadowOf(main.get()).getNextStartedActivityForResult().intent;
		prefs = Robolectric.buildActivity(MyPreferenceActivity.class, request).setup().get();
		opened.add(prefs);
		// The header index picks the preference page; the page is taken as the first fragment the
		// manager holds.
		prefs.getListView().performItemClick(null, header, header);
		Host.run(100);
		return (PreferenceFragment) prefs.getFragmentManager().getFragments().get(0);
	}

	private static void click(PreferenceFragment f, String key) {
		ListView list = (ListView) f.getView().findViewById(android.R.id.list);
		// Matches the row by object identity with the found preference; a key with no row clicks
		// nothing, but the app still runs for 50 ms.
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) == f.findPreference(key))
				list.performItemClick(null, i, i);
		Host.run(50);
	}

	private static void enter(PreferenceFragment f, String key, String value) {
		click(f, key);
		// The click has opened the edit-text dialog; the value is typed into it, then the positive
		// button commits it.
		EditTextPreference p = (EditTextPreference) f.findPreference(key);
		p.getEditText().setText(value);
		((AlertDialog) p.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.run(50);
	}

	/** The preferences close with OK and the main screen closes the app; the app starts again. */
	private List<String> restart() {
		// The OK path must already have finished the preferences; its result code goes to the main
		// screen, which must then finish itself.
		assertTrue(prefs.isFinishing());
		shadowOf(main.get()).receiveResult(request, shadowOf(prefs).getResultCode(), null);
		assertTrue(main.get().isFinishing());
		// The old main screen is fully destroyed and the services stopped before a new one starts,
		// so the new start reads the saved settings; the new screen's texts are returned.
		main.pause().stop().destroy();
		Host.stopServices();
		main = startMain();
		return Host.textList(main.get().getWindow().getDecorView());
	}

	private Activity startGame1() {
		Activity game = Robolectric.buildActivity(com.quarodor.lookatme.program1.MainActivity.class).setup().get();
		opened.add(game);
		Host.run(300);
		return game;
	}

	@Test
	public void rubyCountIsSetAndReadBackByTheMainScreen() {
		enter(open(0), "RUBY_COUNT", "25");
		prefs.finish();
		// Pausing and resuming the main screen makes it read the ruby count again, now 25.
		main.pause().resume();
		assertEquals("25", ((TextView) main.get().findViewById(R.id.text_ruby_count)).getText().toString());
	}

	@Test
	public void levelIsSetAndUsedByTheGame() {
		PreferenceFragment f = open(1);
		click(f, "g1");
		ListPreference level = (ListPreference) f.findPreference("g1");
		((AlertDialog) level.getDialog()).getListView().performItemClick(null, 4, 4);
		Host.run(50);
		Activity game = startGame1();
		assertEquals("Level 5", ((TextView) game.findViewById(R.id.textView_level)).getText().toString());
	}

	@Test
	public void howToScreenSwitchedOffIsSkipped() {
		// One click switches the how-to screen off, so game 1's start button leads past both the
		// how-to and the start fragments.
		click(open(2), "P1_HOWTO_SCREEN");
		Activity game = startGame1();
		game.findViewById(R.id.button_start).performClick();
		Host.run(300);
		String screen = Host.screen(game);
		assertFalse(screen, screen.contains("MissionHowToFragment") || screen.contains("MissionStartFragment"));
	}

	@Test
	public void languageIsAppliedOnTheNextStart() {
		// The text is absent before the change, so its presence after the restart comes from the
		// language setting.
		assertFalse(Host.textList(main.get().getWindow().getDecorView()).contains("위"));
		enter(open(0), "Language", "2");
		assertTrue(restart().contains("위"));
	}

	@Test
	public void databaseIsResetToATestUser() {
		click(open(4), "TEST1");
		// The reset asks for confirmation; its positive button resets the database, and the
		// restarted main screen shows the test user's text.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.run(50);
		assertTrue(restart().contains("테스트"));
	}
}
