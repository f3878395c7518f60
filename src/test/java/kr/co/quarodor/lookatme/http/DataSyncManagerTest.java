/*
 * Tests DataSyncManager against the local SyncServer under Robolectric. setUp swaps the server URL
 * for the local one, registers a user with password 1234 and turns sync on; tearDown stops the
 * server, restores the URL and releases every DataProvider the tests made. Helpers play the day up
 * to the goodbye screen, enter parent mode through its password screen, and run the app until the
 * menu is back and sync has stopped. The tests check the requests the server received and the send
 * state stored on the day, its games and its photos. They cover a successful upload, a refused one
 * resent later, receiving levels, and an intro with no server.
 */
package kr.co.quarodor.lookatme.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;

import com.quarodor.lookatme.MainActivity;
import com.quarodor.lookatme.MainScreen;
import com.quarodor.lookatme.common.PasswordActivity;
import com.quarodor.lookatme.host.GameShell;
import com.quarodor.lookatme.host.Host;
import com.samsung.lookatme.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.core.Settings;
import kr.co.quarodor.lookatme.data.model.base.HttpBaseModel;
import kr.co.quarodor.lookatme.data.model.http.DailyMission;
import kr.co.quarodor.lookatme.data.model.http.GameResult;
import kr.co.quarodor.lookatme.data.model.http.photo.Photo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import syncserver.SyncServer;

@RunWith(RobolectricTestRunner.class)
public class DataSyncManagerTest {
	private static final String KEY = "host-user"; // Host.registeredUser's access key
	/**
	 * Saved so tearDown can restore the URL that setUp replaces.
	 */
	private final String url = Settings.ServerSettings.serverUrl;
	/**
	 * This Settings is the app's common one, not the data.core Settings imported above; it gives
	 * the day key the games are stored under.
	 */
	private final String today = com.quarodor.lookatme.common.util.Settings.getDailyMissionKey();
	/**
	 * Every activity started here is collected so tearDown can release the DataProvider made for
	 * it.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();
	private DataProvider dp;

	@Before
	public void setUp() {
		Host.media();
		// The address returned by the local server replaces the server URL for this test.
		Settings.ServerSettings.serverUrl = SyncServer.start(0);
		Host.registeredUser("1234", 0);
		com.quarodor.lookatme.common.util.Settings.setSyncEnabled(Host.app(), true);
		dp = DataProvider.getSharedInstance(Host.app());
	}

	@After
	public void tearDown() {
		SyncServer.stop();
		Settings.ServerSettings.serverUrl = url;
		DataProvider.releaseSharedInstance(Host.app());
		for (Activity activity : activities)
			DataProvider.releaseSharedInstance(activity);
		GameShell.tearDown();
	}

	@Test
	public void receiveInParentModeSetsTheServersLevel() {
		// The server holds level 5 for game 0, and receiving in parent mode has to store it.
		SyncServer.setLevels(KEY, "[{\"gameId\":0,\"level\":5,\"revision_level\":1}]");
		Activity activity = parentMode();
		activity.findViewById(R.id.image_data_receive).performClick();
		backToTheMenu(activity);
		assertEquals(5, dp.getGameLevel(0).intValue());
	}

	@Test
	public void goodbyeSendsTheDayThenTheRewardCheckFollows() {
		Activity main = dayAtTheGoodbye();
		main.findViewById(R.id.image_button1).performClick();
		backToTheMenu(main);
		DailyMission dm = dp.getDailyMissionAdapter().getDailyMission(today);
		String received = SyncServer.received(KEY).toString();
		assertTrue(received, received.contains("daily_mission.php {info={\"accessKey\":\"host-user\",\"dailyMissionKey\":\"" + dm.getDailyMissionKeyString()));
		// n occurrences split the text into n + 1 pieces, so 7 means one result upload for each of
		// the seven games.
		assertEquals(received, 7, received.split("upload_mission_result.php").length - 1);
		// The bonus selfie, photo type 6, is uploaded under its file name.
		assertTrue(received, received.contains("upload_photo.php {accessKey=host-user, photo=" + dp.getPhotoDao().queryForEq("photoType", 6).get(0).getFile().getName() + " ("));
		// Send state 0 marks a row as sent.
		for (HttpBaseModel model : sent(dm))
			assertEquals(0, model.getSendState().intValue());
		// The reward check follows 400 ms after the upload ends.
		Host.run(400);
		assertTrue(Host.screen(main), Host.screen(main).contains("dialog: CharNewDialogFragment"));
	}

	@Test
	public void uploadRefusedAtTheGoodbyeIsSentFromParentMode() {
		Activity main = dayAtTheGoodbye();
		// While refused, the seven uploads are still tried, but every row is left at send state 1.
		SyncServer.refuse = true;
		main.findViewById(R.id.image_button1).performClick();
		backToTheMenu(main);
		String received = SyncServer.received(KEY).toString();
		assertEquals(received, 7, received.split("upload_mission_result.php").length - 1);
		DailyMission dm = dp.getDailyMissionAdapter().getDailyMission(today);
		for (HttpBaseModel model : sent(dm))
			assertEquals(1, model.getSendState().intValue());

		SyncServer.refuse = false;
		Activity activity = parentMode();
		// The forward button in parent mode resends the rows, which then reach state 0.
		activity.findViewById(R.id.image_data_forward).performClick();
		backToTheMenu(activity);
		for (HttpBaseModel model : sent(dm))
			assertEquals(0, model.getSendState().intValue());
	}

	@Test
	public void introWithoutTheServerShowsTheFailureDialog() {
		SyncServer.stop();
		Host.layDownGameData();
		Activity activity = start(MainActivity.class, null);
		// Polls in 100 ms steps, at most 100 times, until a dialog appears.
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++)
			Host.run(100);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(Host.screen(activity), dialog != null && dialog.isShowing());
		assertEquals("작업도중 오류가 발생하였습니다", shadowOf(dialog).getMessage().toString());
		// Its neutral button closes the dialog, and the intro is then expected to leave within 50
		// steps.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		for (int i = 0; i < 50 && Host.screen(activity).contains("IntroFragment"); i++)
			Host.run(100);
		assertFalse(Host.screen(activity), Host.screen(activity).contains("IntroFragment"));
	}

	/**
	 * Today's six games done and the day started from the main screen: the bonus game is played with
	 * one selfie, and the goodbye screen follows.
	 */
	private Activity dayAtTheGoodbye() {
		// Marks today's six games done, which leads the day through the bonus game to the goodbye
		// screen.
		for (int id = 0; id < 6; id++) {
			GameResult game = dp.getDailyMissionAdapter().getGameResultForId(today, id);
			game.setResultState(0);
			dp.updateObject(game);
		}
		Host.layDownGameData();
		// GameShell.Gallery answers for the MediaStore authority during this test.
		Robolectric.setupContentProvider(GameShell.Gallery.class, MediaStore.AUTHORITY);
		MainScreen.rewardsSeen();
		dp = DataProvider.getSharedInstance(Host.app());
		Activity main = MainScreen.start().get();
		activities.add(main);
		main.findViewById(R.id.image_button).performClick();
		Host.idle(500);
		Activity bonus = GameShell.launched(main);
		GameShell.click(bonus, R.id.btn_start);
		GameShell.until(() -> Host.screen(bonus).contains("TakePictureFragment"));
		Host.idle(1000);
		GameShell.click(bonus, R.id.imageView1);
		GameShell.click(bonus, R.id.btn_confirm);
		// The bonus activity finishes by itself once the selfie is confirmed, and its result goes
		// back to the main screen.
		GameShell.until(bonus::isFinishing);
		GameShell.returned(bonus, main);
		assertTrue(Host.screen(main), Host.screen(main).contains("screen: TodayByeByeFragment"));
		return main;
	}

	/** The day, its games and the photos, as stored now. */
	private List<HttpBaseModel> sent(DailyMission dm) {
		List<HttpBaseModel> list = new ArrayList<HttpBaseModel>();
		list.add(dm);
		list.addAll(dm.getAllGames());
		list.addAll(dp.getHelper().getRuntimeExceptionDao(Photo.class).queryForAll());
		// 9 counts the day, its games and the stored photo rows; refreshObject then reloads each
		// row so its send state comes from the database.
		assertEquals(9, list.size());
		for (HttpBaseModel model : list)
			dp.refreshObject(model);
		return list;
	}

	/** Starts an activity; tearDown releases the DataProvider the app made for it. */
	private Activity start(Class<? extends Activity> cls, Intent intent) {
		// setup() takes the activity through create, start and resume before it is used.
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		activities.add(activity);
		return activity;
	}

	/** Runs the app until LoadingFragment has left and the menu shows again. */
	private void backToTheMenu(Activity activity) {
		// The first step lets the loading screen appear before the loop waits for the menu.
		Host.run(100);
		for (int i = 0; i < 100 && !Host.screen(activity).contains("screen: MainFragment"); i++)
			Host.run(100);
		// The sync manager has to be idle once the menu is back.
		assertFalse(Host.screen(activity), DataSyncManager.getSharedInstance().isWorking());
		assertTrue(Host.screen(activity), Host.screen(activity).contains("screen: MainFragment"));
	}

	/** Parent mode's menu, after the password screen it starts with. */
	private Activity parentMode() {
		Activity activity = start(com.quarodor.lookatme.parentmode.MainActivity.class, null);
		// Parent mode opens by starting the password screen for a result; that same intent starts
		// PasswordActivity here.
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		Activity password = start(PasswordActivity.class, intent);
		((EditText) password.findViewById(R.id.editText1)).setText("1234");
		password.findViewById(R.id.button1).performClick();
		// The password screen's result code is handed back to parent mode by hand, which opens its
		// menu.
		shadowOf(activity).receiveResult(intent, shadowOf(password).getResultCode(), null);
		Host.run(100);
		return activity;
	}
}
