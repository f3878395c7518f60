/*
 * Drives the day's mission from the main screen under Robolectric: each test starts from
 * DayHost.mainScreen, presses the mission button and follows the activities GameShell reports as
 * launched, checking screen text, request codes, rubies and stored states. One test skips a whole
 * day in batch mode, two check a coupon's ruby cost, and one picks a game from the list shown
 * without batch mode. DayHost.tearDown after each test releases the shared DataProvider so the
 * next one starts fresh.
 */
package com.quarodor.lookatme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.view.View;

import com.quarodor.lookatme.common.util.Settings;
import com.quarodor.lookatme.host.GameShell;
import com.quarodor.lookatme.host.Host;
import com.samsung.lookatme.R;

import java.util.HashSet;
import java.util.Set;

import kr.co.quarodor.lookatme.data.common.CODE;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DayMissionTest {
	/** The activity of each game id, as the day runs them. */
	private static final String[] PROGRAMS = { "program1", "program2", "program3", "program5", "program4", "program6", "program7" };

	@After
	public void tearDown() {
		DayHost.tearDown();
	}

	/** The started activity is the one of the game its request code names (id + 2). */
	private static void assertMapped(Activity game) {
		// The request code is the game id plus 2, so code 5 picks PROGRAMS[3], "program5", and the
		// bonus code 8 picks PROGRAMS[6], "program7".
		assertEquals("com.quarodor.lookatme." + PROGRAMS[GameShell.requestCode - 2] + ".MainActivity", game.getClass().getName());
	}

	private static long rubies(Activity a) {
		return DayHost.data(a).getRubyAdapter().getRubyCount();
	}

	private static int coupon(Activity a) {
		return DayHost.data(a).getDailyMissionAdapter().getDailyMission(Settings.getDailyMissionKey()).getCoupon();
	}

	@Test
	public void dayInBatchModeRunsEveryGameThenSaysGoodbye() {
		MainActivity main = DayHost.mainScreen();
		main.findViewById(R.id.image_button).performClick();
		Host.idle(500);
		Set<Integer> games = new HashSet<Integer>();
		// The first pass runs six distinct games; the set proves there are no repeats, and code 8,
		// game id 6, is held back as the bonus.
		for (int i = 0; i < 6; i++) {
			Activity game = GameShell.launched(main);
			assertMapped(game);
			games.add(GameShell.requestCode);
			DayHost.skip(game, main);
		}
		assertEquals(6, games.size());
		assertFalse(games.contains(8));

		// After the skips the skip-mission screen lists the skipped games by name, and its button
		// starts a second pass over six games.
		Activity skipScreen = GameShell.launched(main);
		assertEquals(MainFragment2.ACTIVITY_SKIP_MISSION, GameShell.requestCode);
		String names = Host.textList(skipScreen.getWindow().getDecorView()).toString();
		assertTrue(names, names.contains("Let's Line Them Up") && names.contains("Follow Me"));
		skipScreen.findViewById(R.id.image_button).performClick();
		GameShell.returned(skipScreen, main);
		for (int i = 0; i < 6; i++) {
			Activity game = GameShell.launched(main);
			assertMapped(game);
			DayHost.skip(game, main);
		}

		String screen = Host.screen(main);
		assertTrue(screen, screen.contains("screen: TodayMissionFinishFragment"));
		Host.idle(2500);
		main.findViewById(R.id.image_button2).performClick();
		Host.idle(500);
		Activity bonus = GameShell.launched(main);
		assertEquals(8, GameShell.requestCode);
		assertMapped(bonus);
		DayHost.skip(bonus, main);
		screen = Host.screen(main);
		assertTrue(screen, screen.contains("screen: TodayByeByeFragment"));
		// All seven games, ids 0 to 6 with the bonus, end as GIVEUP because each was skipped.
		for (int id = 0; id < 7; id++)
			assertEquals(CODE.GameResultState.GIVEUP, DayHost.state(main, id));

		// with sync off the loading screen only waits out its five seconds
		main.findViewById(R.id.image_button1).performClick();
		Host.idle(500);
		screen = Host.screen(main);
		assertTrue(screen, screen.contains("screen: LoadingFragment"));
		Host.idle(5000);
		screen = Host.screen(main);
		assertTrue(screen, screen.contains("screen: MainFragment2"));
		main.findViewById(R.id.image_button).performClick();
		Host.idle(500);
		screen = Host.screen(main);
		assertTrue(screen, screen.contains("screen: TodayEndFragment"));
	}

	@Test
	public void couponBoughtTakesItsRubies() {
		MainActivity main = DayHost.mainScreen();
		// Sets the balance to exactly 25 whatever the user started with, so buying the first
		// coupon for 20 leaves 5.
		DayHost.data(main).getRubyAdapter().addRubyOnlyTest(25 - rubies(main));
		main.findViewById(R.id.image_button).performClick();
		Host.idle(100);
		Dialog select = ((DialogFragment) main.getFragmentManager().findFragmentByTag("CouponSelectDialogFragment")).getDialog();
		// At 25 rubies only the first coupon is offered.
		assertEquals(View.GONE, select.findViewById(R.id.check_coupon2).getVisibility());
		select.findViewById(R.id.check_coupon1).performClick();
		select.findViewById(R.id.image_button2).performClick();
		Host.idle(100);
		String screen = Host.screen(main);
		assertTrue(screen, screen.contains("dialog: CouponInfoDialogFragment [-20]"));
		assertEquals(5, rubies(main));
		assertEquals(1, coupon(main));
		Host.idle(2000);
		// The game still starts once the coupon dialog's wait is over.
		assertNotNull(shadowOf(main).getNextStartedActivityForResult());
	}

	@Test
	public void couponRefusedForTooFewRubies() {
		MainActivity main = DayHost.mainScreen();
		// With exactly 20 rubies no coupon dialog shows; rubies and coupon stay as they were and
		// the game starts at once.
		DayHost.data(main).getRubyAdapter().addRubyOnlyTest(20 - rubies(main));
		main.findViewById(R.id.image_button).performClick();
		Host.idle(100);
		String screen = Host.screen(main);
		assertFalse(screen, screen.contains("Coupon"));
		assertNotNull(shadowOf(main).getNextStartedActivityForResult());
		assertEquals(20, rubies(main));
		assertEquals(0, coupon(main));
	}

	@Test
	public void withoutBatchModeTheListRunsThePickedGame() {
		MainActivity main = DayHost.mainScreen();
		Settings.setBatchMode(main, false);
		main.findViewById(R.id.image_button).performClick();
		Host.idle(100);
		ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// One item per game, seven in all; each reads as the game type, a dash and its result
		// state, and the picked item shows state 2.
		assertEquals(7, list.getItems().length);
		list.clickOnItem(3);
		Activity game = GameShell.launched(main);
		assertMapped(game);
		assertEquals(CODE.GameType.toString(GameShell.requestCode - 2) + " - " + CODE.GameResultState.toString(2), list.getItems()[3].toString());
	}
}
