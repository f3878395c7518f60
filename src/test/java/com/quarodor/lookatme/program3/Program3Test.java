/*
 * Plays program 3's expression game with FileImageDecoder shadowing ImageDecoder, so images set
 * from files decode. shoot waits out the face guide's delay, takes one photo from a GameShell
 * frame and returns the guide's margins and size. The test takes a photo, retries and retakes it,
 * checks the guide stood in the same place both times, and checks the single stored answer and its
 * two photo types.
 */
package com.quarodor.lookatme.program3;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quarodor.lookatme.common.MissionFinishFragment;
import com.quarodor.lookatme.common.ProgramShell;
import com.quarodor.lookatme.common.util.Settings;
import com.quarodor.lookatme.common.view.CameraPreview;
import com.quarodor.lookatme.host.GameShell;
import com.quarodor.lookatme.host.Host;

import java.io.File;
import java.util.List;

import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.http.GameExpressionResultItem;
import kr.co.quarodor.lookatme.data.model.http.photo.Photo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FileImageDecoder.class)
public class Program3Test {
	private ActivityController<Activity> c;

	@After
	public void tearDown() {
		ProgramShell.stop(c);
	}

	/** The face guide shown after its delay, then a photo from one preview frame. */
	private static String shoot(Activity a) {
		// 5000 ms of looper time passes the face guide's delay.
		Host.idle(5000);
		View face = a.findViewById(R.id.image_face);
		assertEquals(View.VISIBLE, face.getVisibility());
		// Read before the photo, so the string records where the guide stood while shooting.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) face.getLayoutParams();
		ProgramShell.click(a, R.id.image_camera);
		GameShell.frame(((CameraPreview) a.findViewById(R.id.surfaceView1)).getCamera());
		Host.run(200);
		assertEquals(View.VISIBLE, a.findViewById(R.id.button_ok).getVisibility());
		// Gives a string such as "120,80 200x240"; equal strings mean the retake used the same
		// guide.
		return lp.leftMargin + "," + lp.topMargin + " " + lp.width + "x" + lp.height;
	}

	@Test
	public void theFaceIsCopiedRetakenAndComposed() {
		c = ProgramShell.start(2, false);
		Activity a = c.get();
		// Up to 50 × 100 ms for the illustration to load before it is tapped.
		for (int i = 0; i < 50 && ((ImageView) a.findViewById(R.id.image_illust)).getDrawable() == null; i++) {
			Host.run(100);
		}
		ProgramShell.click(a, R.id.image_illust);
		String guide = shoot(a);
		ProgramShell.click(a, R.id.button_retry);
		// The retry asks for confirmation; after OK the photo is dropped and button_ok is gone
		// again.
		ShadowDialog.getLatestDialog().findViewById(R.id.imageView_ok).performClick();
		Host.run(100);
		assertEquals(View.GONE, a.findViewById(R.id.button_ok).getVisibility());
		assertEquals(guide, shoot(a));
		ProgramShell.click(a, R.id.button_ok);
		// 2000 ms after OK the game ends on the finish screen.
		Host.idle(2000);
		assertTrue(Host.screen(a), ProgramShell.screen(a) instanceof MissionFinishFragment);
		DataProvider dp = ProgramShell.dp();
		List<GameExpressionResultItem> answers = dp.getGameExpressionAdapter().getAllAnswers(Settings.getDailyMissionKey());
		assertEquals(1, answers.size());
		assertEquals(1, answers.get(0).getCount().intValue());
		// One answer with a count of 1, scored 400; photo types 10 and 11 must be non-empty files.
		assertEquals(400, answers.get(0).getScore().longValue());
		for (int type = 10; type <= 11; type++) {
			List<Photo> photos = answers.get(0).getPhotos(dp.getPhotoDao(), type);
			assertTrue(new File(photos.get(0).getFilePath()).length() > 0);
		}
		ProgramShell.click(a, R.id.button1);
		assertTrue(a.isFinishing());
	}
}
