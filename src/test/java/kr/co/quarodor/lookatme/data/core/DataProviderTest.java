/*
 * Tests DataProvider on a plain Application under Robolectric. setUp gets the shared instance and
 * creates a "test-key" user only on a first launch, and tearDown releases the instance so the next
 * test gets a new one. The tests cover stored user settings, photos read from a zip, daily-mission
 * game states and skips, ruby exchanges, character cards and user events. The daily-mission calls
 * are all keyed by today's yyMMdd string.
 */
package kr.co.quarodor.lookatme.data.core;

import static org.junit.Assert.*;

import android.app.Application;


import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kr.co.quarodor.lookatme.data.model.CharacterCard;
import kr.co.quarodor.lookatme.data.model.UserEvent;
import kr.co.quarodor.lookatme.data.model.http.GameResult;
import kr.co.quarodor.lookatme.data.model.http.photo.Photo;
import kr.co.quarodor.lookatme.data.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataProviderTest {
	private Application app;
	private DataProvider dp;
	/**
	 * Util's yyMMdd form of the current date, used as the key of today's daily mission.
	 */
	private String today = Util.dateToString_yyMMdd(new Date());

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		dp = DataProvider.getSharedInstance(app);
		// A user is created only on a first launch, so setUp never makes a second one.
		if (dp.isFirstAppLaunchDev())
			dp.createNewUser("test-key");
	}

	@After
	public void tearDown() {
		// Releasing the shared instance makes the next getSharedInstance build a new one.
		DataProvider.releaseSharedInstance(app);
	}

	@Test
	public void newUserIsStoredAndReadBack() {
		dp.setPassword("1234");
		dp.setUserName("Mina");
		dp.setUserSex(1);
		dp.setTheme(2);
		// Releasing and getting the instance again shows that the values were stored and not just
		// held in the old object.
		DataProvider.releaseSharedInstance(app);
		dp = DataProvider.getSharedInstance(app);
		assertFalse(dp.isFirstAppLaunch());
		assertEquals("1234", dp.getPassword());
		assertEquals("Mina", dp.getUserName());
		assertEquals(Integer.valueOf(1), dp.getUserSex());
		assertEquals(Integer.valueOf(2), dp.getTheme());
		assertEquals("test-key", dp.getCurrentUser().getAccessKey());
	}

	@Test
	public void aPhotoInsideAnArchiveIsReadFromIt() throws Exception {
		File zip = new File(app.getCacheDir(), "photos.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// The entry name matches setFilePath below; with inZipFile set, getInputStream reads
			// that entry from the archive at zipFilePath.
			out.putNextEntry(new ZipEntry("F1/a.jpg"));
			out.write(new byte[] { 1, 2, 3 });
		}
		Photo photo = new Photo();
		photo.setInZipFile(true);
		photo.setZipFilePath(zip.getPath());
		photo.setFilePath("F1/a.jpg");
		try (InputStream in = photo.getInputStream(app)) {
			assertArrayEquals(new byte[] { 1, 2, 3 }, in.readAllBytes());
		}
	}

	@Test
	public void dailyMissionGamesChangeStateAndScore() {
		DataProvider.DailyMissionAdapter adapter = dp.getDailyMissionAdapter();
		// A day holds seven games, and none of them has been touched yet.
		assertEquals(7, adapter.getAllGames(today).size());
		assertEquals(7, adapter.getUntouchedGames(today).size());

		adapter.addGameSkipTime(today, 1, new Date());
		assertEquals(1, adapter.getSkipedGames(today).size());

		long before = dp.getUserTotalScore();
		adapter.addGameStartTime(today, 1, new Date());
		// Answering maxQuestionCount questions completes game 1. It ends in state 0, adds to the
		// total score and is no longer counted as skipped.
		for (int i = 0; i < Settings.GameCapturing.maxQuestionCount; i++)
			dp.getGameCapturingAdapter().addAnswer(today, new Date(), new Date(), true, null, null);
		GameResult game = adapter.getGameResultForId(today, 1);
		assertEquals(Integer.valueOf(0), game.getResultState());
		assertTrue(dp.getUserTotalScore() > before);
		assertEquals(0, adapter.getSkipedGames(today).size());
	}

	@Test
	public void rubiesExchangeForCouponAndScore() {
		DataProvider.RubyAdapter rubies = dp.getRubyAdapter();
		long start = rubies.getRubyCount();
		// Asking for 20 more rubies than the user holds is refused.
		assertFalse(rubies.exchangeRubyForCoupon(today, start + 20L, 1));
		rubies.addRubyOnlyTest(50L);
		assertTrue(rubies.exchangeRubyForCoupon(today, 20L, 1));
		// start + 50 added - 20 spent = start + 30.
		assertEquals(start + 30L, rubies.getRubyCount().longValue());
		assertEquals(Integer.valueOf(1), dp.getDailyMissionAdapter().getDailyMission(today).getCoupon());
		// The second coupon on the same day is refused, even with enough rubies.
		assertFalse("one coupon a day", rubies.exchangeRubyForCoupon(today, 20L, 2));

		long score = dp.getUserTotalScore();
		assertTrue(rubies.exchangeRubyForTotalScore(today, 30L, 500L));
		assertEquals(score + 500L, dp.getUserTotalScore().longValue());
		// After the 30 for the score, start rubies are left, so start + 1 is refused and the count
		// stays at start.
		assertFalse(rubies.exchangeRubyForTotalScore(today, start + 1L, 100L));
		assertEquals(start, rubies.getRubyCount().longValue());
	}

	@Test
	public void exchangeKeepsTheRubiesOfTheDayItSettles() {
		// Exactly 24 hours back, formatted the same way as today.
		String yesterday = Util.dateToString_yyMMdd(new Date(System.currentTimeMillis() - 24L * 60 * 60 * 1000));
		for (int id = 0; id < 6; id++) {
			GameResult game = dp.getDailyMissionAdapter().getGameResultForId(yesterday, id);
			game.setResultState(0);
			dp.updateObject(game);
		}
		DataProvider.RubyAdapter rubies = dp.getRubyAdapter();
		rubies.addRubyOnlyTest(50L);
		long start = rubies.getRubyCount();
		// today's exchange closes yesterday, whose six finished games pay 2 rubies
		assertTrue(rubies.exchangeRubyForTotalScore(today, 30L, 500L));
		// start already includes the 50 added; yesterday's closing adds 2 and the exchange takes
		// 30, so start + 2 - 30.
		assertEquals(start + 2L - 30L, rubies.getRubyCount().longValue());
	}

	@Test
	public void characterCardsAreCreatedAndCurrentIsSet() {
		DataProvider.CharacterCardAdapter cards = dp.getCharacterCardAdapter();
		// With no theme set, creating the default cards gives the user no sticker.
		cards.createDefaultCharacterCard();
		assertNull("no card without a theme", dp.getCurrentUser().getSticker());
		dp.setTheme(1);
		cards.createDefaultCharacterCard();
		List<CharacterCard> all = cards.getUserCharacterCards();
		assertTrue(all.size() >= 15);
		CharacterCard current = cards.getCurrentCharacterCard();
		assertNotNull(current);
		assertTrue(current.isSelectionEnabled());
		// The last card is locked, so making it current is ignored and the earlier current card
		// stays.
		CharacterCard locked = all.get(all.size() - 1);
		assertFalse(locked.isSelectionEnabled());
		cards.setCurrentCharacterCard(locked);
		assertEquals(current.getStickerNum(), cards.getCurrentCharacterCard().getStickerNum());
	}

	@Test
	public void userEventsAreAddedAndChecked() {
		// A new user has one unchecked event of type 0, worth 1000.
		List<UserEvent> reg = dp.getUserEventAdapter().getUncheckedUserEvents(0);
		assertEquals(1, reg.size());
		assertEquals(Long.valueOf(1000L), reg.get(0).getValue1());
		// Checking attendance adds one unchecked event of type 2.
		dp.checkAttendence(today);
		List<UserEvent> attendance = dp.getUserEventAdapter().getUncheckedUserEvents(2);
		assertEquals(1, attendance.size());
		dp.getUserEventAdapter().setCheckUserEvents(reg.get(0));
		assertTrue(dp.getUserEventAdapter().getUncheckedUserEvents(0).isEmpty());
		// A null type returns unchecked events of any type; only the attendance event is still
		// unchecked.
		assertEquals(1, dp.getUserEventAdapter().getUncheckedUserEvents(null).size());
	}
}
