/*
 * Tests the treasure screen of the main activity: choosing a character card, being refused a
 * locked card, and exchanging rubies for score. setUp gives every test media, game data, a
 * registered user and today's reward events already checked, so no reward dialog covers the main
 * screen. Tests that need points or rubies call scoreAndRubies before open, because open starts
 * the main activity, which then reads the changed data. Each click helper runs the app for 100 ms
 * after the tap, so the next lookup sees the screen that the tap brought up.
 */
package com.quarodor.lookatme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarodor.lookatme.common.util.Settings;
import com.quarodor.lookatme.host.Host;
import com.samsung.lookatme.R;

import java.util.Date;

import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The treasure screen: character cards and the ruby exchange, reached from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class TreasureFragmentTest {
	/**
	 * Set by open; tearDown finishes and releases it, so every test must call open.
	 */
	private Activity main;

	@Before
	public void setUp() {
		Host.media();
		Host.layDownGameData();
		Host.registeredUser("1234", 0);
		MainScreen.rewardsSeen();
	}

	@After
	public void tearDown() {
		Host.stopServices();
		main.finish();
		DataProvider.releaseSharedInstance(main);
	}

	/** 1000 more points and the day closed, which opens card 2 (seen); and 10 rubies. */
	private static void scoreAndRubies() {
		DataProvider dp = DataProvider.getSharedInstance(Host.app());
		User user = dp.getCurrentUser();
		user.addTotalEtcScore(1000L);
		dp.updateObject(user);
		dp.getDailyMissionAdapter().setEndTime(Settings.getDailyMissionKey(), new Date());
		dp.getRubyAdapter().addRubyOnlyTest(10L);
		DataProvider.releaseSharedInstance(Host.app());
		MainScreen.rewardsSeen();
	}

	/**
	 * Starts the main screen, opens the treasure screen and then the given tab, image_char or
	 * image_ruby.
	 */
	private void open(int treasure) {
		main = MainScreen.start().get();
		click(R.id.image_treasure);
		click(treasure);
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		Host.run(100);
	}

	private void clickCard(int position) {
		GridView grid = (GridView) main.findViewById(R.id.gridView1);
		// getChildAt counts only the grid's laid-out children, so the position must be a visible
		// cell.
		grid.performItemClick(grid.getChildAt(position), position, 0);
		Host.run(100);
	}

	private static void clickInDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		Host.run(100);
	}

	/**
	 * Reads through the main activity's shared DataProvider, so it sees the rubies the screen
	 * itself changed.
	 */
	private long rubies() {
		return DataProvider.getSharedInstance(main).getRubyAdapter().getRubyCount();
	}

	@Test
	public void cardOpenedByScoreBecomesCurrentAndTheAvatar() {
		scoreAndRubies();
		open(R.id.image_char);
		// The card at position 1 is the one with sticker number 2, opened by the 1000 points from
		// scoreAndRubies.
		clickCard(1);
		assertEquals(2, DataProvider.getSharedInstance(main).getCharacterCardAdapter().getCurrentCharacterCard().getStickerNum().intValue());
		click(R.id.image_back);
		// The first back returns from the card list to the treasure screen; the second reaches the
		// main screen, whose avatar then shows card 2.
		assertTrue(Host.screen(main).contains("screen: TreasureFragment"));
		click(R.id.image_back);
		ImageView avatar = (ImageView) main.findViewById(R.id.image_avatar);
		assertEquals(R.drawable.menu_character_1_2, shadowOf(avatar.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void lockedCardIsRefused() {
		open(R.id.image_char);
		// Without scoreAndRubies the card at position 2 stays locked, so the not-enough-points
		// dialog shows and the current card stays the default card 1.
		clickCard(2);
		String screen = Host.screen(main);
		assertTrue(screen, screen.contains("dialog: MyDialog [" + main.getString(R.string.not_enough_points)));
		assertEquals(1, DataProvider.getSharedInstance(main).getCharacterCardAdapter().getCurrentCharacterCard().getStickerNum().intValue());
	}

	@Test
	public void exchangeTakesRubiesAndAddsScore() {
		scoreAndRubies();
		open(R.id.image_ruby);
		long before = rubies();
		click(R.id.image_change_100);
		clickInDialog(R.id.image_button);
		String screen = Host.screen(main);
		// The 100 exchange costs 4 rubies: the dialog shows -4, and both the stored count and the
		// shown count drop by 4.
		assertTrue(screen, screen.contains("dialog: RubyChangeVideoDialogFragment [-4]"));
		assertEquals(before - 4, rubies());
		assertEquals(String.valueOf(before - 4), ((TextView) main.findViewById(R.id.text_ruby_count)).getText().toString());
		// The expected total of 2100 includes the 1000 points that scoreAndRubies added.
		assertEquals(2100L, DataProvider.getSharedInstance(main).getUserTotalScore().longValue());
		// Runs the app for 2500 ms before the back tap, which must then return to the treasure
		// screen.
		Host.run(2500);
		click(R.id.image_back);
		assertTrue(Host.screen(main).contains("screen: TreasureFragment"));
	}

	@Test
	public void exchangeRefusedForTooFewRubies() {
		// No rubies were added here, so the 1000 exchange is refused and the ruby count stays as
		// it was.
		open(R.id.image_ruby);
		long before = rubies();
		click(R.id.image_change_1000);
		clickInDialog(R.id.image_button);
		String screen = Host.screen(main);
		assertTrue(screen, screen.contains("dialog: RubyChangeNotEnoughDialogFragment"));
		assertEquals(before, rubies());
	}
}
