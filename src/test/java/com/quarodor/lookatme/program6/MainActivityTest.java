/*
 * Plays program 6 under Robolectric: a pose is shown, then a photo is taken for the left side and
 * another for the right, and a winner is chosen. shoot() waits, presses the shutter and feeds one
 * preview frame, which opens the confirm screen. The left photo is retaken once through the replay
 * dialog before it is kept. The test then checks the two stored answers and that the two photo
 * files exist and differ.
 */
package com.quarodor.lookatme.program6;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.quarodor.lookatme.common.util.Settings;
import com.quarodor.lookatme.common.view.CameraPreview;
import com.quarodor.lookatme.host.GameShell;
import com.quarodor.lookatme.host.Host;

import java.io.File;
import java.util.List;

import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.http.GameFollowResultItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final String key = Settings.getDailyMissionKey();

	@After
	public void tearDown() {
		GameShell.tearDown();
	}

	/** A second to strike the pose, the shutter, the next preview frame; returns the confirm screen. */
	private static Activity shoot(Activity camera) throws InterruptedException {
		// One second of scheduler time lets the pose be struck before the shutter.
		Host.idle(1000);
		// Also on the wall clock, whose second names the photo file.
		Thread.sleep(1000);
		GameShell.click(camera, R.id.imageButton1);
		// The preview frame is what delivers the picture; only then is the confirm screen
		// launched.
		GameShell.frame((CameraPreview) camera.findViewById(R.id.surfaceView1));
		return GameShell.launched(camera);
	}

	@Test
	public void twoPhotosOneRetakenThenAWinner() throws InterruptedException {
		Activity a = GameShell.start(5, false);
		// start(5, ...) is expected to leave request code 7.
		assertEquals(7, GameShell.requestCode);
		GameShell.click(a, R.id.button_start);
		final ImageView pose = (ImageView) a.findViewById(R.id.image_pose);
		// The pose counts as loaded once the ImageView holds a BitmapDrawable.
		GameShell.until(() -> pose.getDrawable() instanceof BitmapDrawable);
		GameShell.click(a, R.id.button1);

		GameShell.click(a, R.id.buttonLeft);
		Activity camera = GameShell.launched(a);
		Activity confirm = shoot(camera);
		// The confirm screen receives the photo file in its "file" extra, so the test can check
		// later that it was deleted.
		File first = (File) confirm.getIntent().getSerializableExtra("file");
		GameShell.click(confirm, R.id.btn_replay);
		// A replay has to be confirmed in the dialog tagged "Dialog"; the OK button deletes the
		// shot and goes back to the camera.
		GameShell.clickDialog(confirm, "Dialog", R.id.imageView_ok);
		GameShell.returned(confirm, camera);
		assertFalse(first.exists());
		// After a retake the shutter is enabled again for the second shot.
		assertTrue(camera.findViewById(R.id.imageButton1).isEnabled());
		confirm = shoot(camera);
		GameShell.click(confirm, R.id.btn_confirm);
		GameShell.returned(confirm, camera);
		GameShell.returned(camera, a);

		GameShell.click(a, R.id.buttonRight);
		camera = GameShell.launched(a);
		// The right side's camera is launched with request code 2.
		assertEquals(2, GameShell.requestCode);
		confirm = shoot(camera);
		GameShell.click(confirm, R.id.btn_confirm);
		GameShell.returned(confirm, camera);
		GameShell.returned(camera, a);
		// With both photos in, the winner choice is shown, and buttonLeft picks the left photo.
		assertTrue(Host.screen(a), Host.screen(a).contains("Choose the winner!"));
		GameShell.click(a, R.id.buttonLeft);
		assertTrue(Host.screen(a), Host.screen(a).contains("MissionFinishFragment [+400"));

		DataProvider dp = DataProvider.getSharedInstance(a);
		List<GameFollowResultItem> answers = dp.getGameFollowAdapter().getAllAnswers(key);
		assertEquals(2, answers.size());
		// The first answer is the parent photo; the second carries the 400 points.
		assertTrue(answers.get(0).isParentPhoto());
		assertEquals(Long.valueOf(400), answers.get(1).getScore());
		File parent = dp.getPhotoDao().queryForEq("photoType", 14).get(0).getFile();
		File child = dp.getPhotoDao().queryForEq("photoType", 15).get(0).getFile();
		assertTrue(parent.exists() && child.exists() && !parent.equals(child));
		assertEquals(Integer.valueOf(0), dp.getDailyMissionAdapter().getGameResultStateForId(key, 5));
	}
}
