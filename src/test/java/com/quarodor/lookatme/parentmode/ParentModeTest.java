/*
 * Drives parent mode through MainActivity and PasswordActivity under Robolectric, for a user
 * registered with password 1234 before each test. Activities are built through start, so tearDown
 * can finish them and release their DataProvider instances. The password screen is answered by
 * hand: it is started with the intent MainActivity asked for, and its result code is fed back. The
 * tests cover changing the password, the reset after wrong guesses, the progress graph from stored
 * games, and the gallery's list, detail view and delete.
 */
package com.quarodor.lookatme.parentmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Annotation;
import com.github.mikephil.charting.data.Entry;
import com.quarodor.lookatme.common.PasswordActivity;
import com.quarodor.lookatme.common.util.DataFileUtil;
import com.quarodor.lookatme.host.Host;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ParentModeTest {
	private MainActivity mActivity;
	private final List<Activity> mStarted = new ArrayList<Activity>();

	@Before
	public void setUp() {
		Host.media();
		// Host.registeredUser stores the user, checks off pending user events and releases the
		// shared DataProvider before any activity opens it.
		Host.registeredUser("1234", 0);
	}

	@After
	public void tearDown() {
		for (Activity a : mStarted) {
			a.finish();
			DataProvider.releaseSharedInstance(a);
		}
		Host.stopServices();
	}

	private <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup takes the activity through create, start and resume, so its views can be found at
		// once.
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		mStarted.add(a);
		return a;
	}

	private static void type(Activity a, String text) {
		((EditText) a.findViewById(R.id.editText1)).setText(text);
		a.findViewById(R.id.button1).performClick();
		Host.run(50);
	}

	/** The password screen that parent mode starts, answered; returns its result code. */
	private int answerPassword(String password) {
		// mActivity must have just asked for a result; the shadow's queue holds the intent it
		// started.
		Intent ask = shadowOf(mActivity).getNextStartedActivityForResult().intent;
		PasswordActivity pa = start(PasswordActivity.class, ask);
		type(pa, password);
		// The code read from the password activity after typing is handed back as the system would
		// return it, with no data intent.
		shadowOf(mActivity).receiveResult(ask, shadowOf(pa).getResultCode(), null);
		Host.run(100);
		return shadowOf(pa).getResultCode();
	}

	/** Parent mode as the settings start it, past the password. */
	private void enter() {
		mActivity = start(MainActivity.class, null);
		answerPassword("1234");
	}

	private void click(int id) {
		mActivity.findViewById(id).performClick();
		Host.run(100);
	}

	@Test
	public void passwordChangedAndTheNewOneAccepted() {
		enter();
		click(R.id.image_password);
		// the old password first: another one is not taken
		type(mActivity, "5678");
		assertTrue(Host.screen(mActivity), Host.screen(mActivity).contains("screen: PasswordFragment [Wrong Password. Try Again., OK]"));
		// The old password, then the new one twice.
		type(mActivity, "1234");
		type(mActivity, "5678");
		type(mActivity, "5678");
		ShadowDialog.getLatestDialog().findViewById(R.id.imageView_ok).performClick();
		Host.run(100);
		assertTrue(Host.screen(mActivity).contains("screen: MainFragment"));

		mActivity = start(MainActivity.class, null);
		assertEquals(Activity.RESULT_OK, answerPassword("5678"));
		assertFalse(mActivity.isFinishing());
	}

	@Test
	public void theResetAfterWrongGuessesAsksForTheOldPassword() {
		mActivity = start(MainActivity.class, null);
		PasswordActivity pa = start(PasswordActivity.class, shadowOf(mActivity).getNextStartedActivityForResult().intent);
		for (int i = 0; i < 5; i++)
			type(pa, "0000");
		pa.findViewById(R.id.image_reset).performClick();
		Host.run(50);
		// 9999 is not the old password, so typing it twice changes nothing: the activity stays
		// open and the stored password is still 1234.
		type(pa, "9999");
		type(pa, "9999");
		assertFalse(pa.isFinishing());
		assertEquals("1234", DataProvider.getSharedInstance(pa).getPassword());
	}

	@Test
	public void progressShowsTheDaysAndAGraphOfTheResults() throws Exception {
		DataProvider dp = DataProvider.getSharedInstance(Host.app());
		play(dp, "2014-07-01", 3);
		// Level 2 from the next game on, as the level preference sets it.
		User user = dp.getCurrentUser();
		// Level 2 set between the two days, so the second day's point gets the label Lv. 2.
		user.setLevelForGame(1, 2);
		dp.updateObject(user);
		play(dp, "2014-07-03", 5);
		DataProvider.releaseSharedInstance(Host.app());
		enter();
		click(R.id.image_progress);
		// Two separate day keys were played, so the days count reads 2.
		assertEquals("2", ((TextView) mActivity.findViewById(R.id.text_days)).getText().toString());
		click(R.id.button2);
		// Game 1 scores 80 a success, out of 400.
		LineChart chart = (LineChart) mActivity.findViewById(R.id.lineChart1);
		List<Float> points = new ArrayList<Float>();
		for (Entry e : chart.getData().getDataSets().get(0).getYVals())
			points.add(e.getVal());
		// Three successes give 3 × 80 = 240 of 400, shown as 60; five give 400 of 400, shown as
		// 100.
		assertEquals(Arrays.asList(60f, 100f), points);
		// Each level is labelled at its last point.
		List<String> labels = new ArrayList<String>();
		for (Annotation a : chart.getAnnotation())
			labels.add(a.getText() + "@" + a.getEntry().getXIndex());
		// Each label is "text@x index": level 1 on point 0, level 2 on point 1.
		assertEquals(Arrays.asList("Lv. 1@0", "Lv. 2@1"), labels);
	}

	/** One game of snap-it (game 1) as the game stores it: a start, then five answers. */
	private static void play(DataProvider dp, String key, int succeeded) throws Exception {
		java.util.Date time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(key + " 10:00");
		dp.getDailyMissionAdapter().addGameStartTime(key, 1, time);
		// The first succeeded answers are successes and the rest failures; with 3 this gives true,
		// true, true, false, false.
		for (int i = 0; i < 5; i++)
			dp.getGameCapturingAdapter().addAnswer(key, time, time, i < succeeded, null, null);
	}

	@Test
	public void savedPhotoListedOpenedAndDeleted() {
		// Picture 1 is written as an 8×8 bitmap before parent mode opens, so the gallery finds
		// exactly one file.
		File photo = DataFileUtil.getPictureFilename(1);
		DataFileUtil.writeBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), photo, DataFileUtil.PictureType.NormalPicture);
		enter();
		click(R.id.image_gallery);
		Host.run(300);
		GridView grid = (GridView) mActivity.findViewById(R.id.gridView1);
		assertEquals(photo, grid.getItemAtPosition(0));
		assertEquals(1, grid.getCount());

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent open = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(photo, open.getSerializableExtra("file"));
		GalleryDetailActivity detail = start(GalleryDetailActivity.class, open);
		Host.run(300);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
		assertTrue(((ImageView) pager.getChildAt(0)).getDrawable() != null);

		// Trash mode on, the photo chosen, then deleted: the grid empties and the file is gone
		// from disk.
		click(R.id.image_trash);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		click(R.id.image_delete);
		assertEquals(0, grid.getCount());
		assertFalse(photo.exists());
	}
}
