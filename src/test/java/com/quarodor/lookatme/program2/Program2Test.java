/*
 * Plays program 2's capture game on a landscape screen, feeding the OpenCV camera view hand-made
 * preview frames through its shadowed Camera. face builds grey NV21 frames with a photo's face
 * scaled into the area of the character picture's mask, mapping the mask's view coordinates to
 * frame pixels. The tests check that five held faces win every round with their photos stored,
 * that no face times out after 60 seconds, and that time spent paused is not counted.
 */
package com.quarodor.lookatme.program2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.View;
import android.widget.FrameLayout;

import com.quarodor.lookatme.common.MissionFinishFragment;
import com.quarodor.lookatme.common.MissionResultFragment;
import com.quarodor.lookatme.common.ProgramShell;
import com.quarodor.lookatme.common.util.Settings;
import com.quarodor.lookatme.host.Host;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.http.GameCapturingResultItem;
import kr.co.quarodor.lookatme.data.model.http.photo.Photo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.CameraBridgeViewBase;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A landscape screen twice the frame's width, so view and frame pixels differ. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h400dp-land-xhdpi")
public class Program2Test {
	private ActivityController<Activity> c;

	@After
	public void tearDown() {
		ProgramShell.stop(c);
	}

	/** Preview frames (NV21, 640x480, grey) with messi5.jpg's face scaled into the character picture's area, a little larger each time. */
	private static void face(Activity a) throws Exception {
		CameraBridgeViewBase view = (CameraBridgeViewBase) a.findViewById(R.id.fd_activity_surface_view);
		View mask = a.findViewById(R.id.imageView_mask);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mask.getLayoutParams();
		// View pixels per frame pixel: a view 1280 wide gives 2, so a mask margin of 200 lands at
		// frame column 100.
		float scale = view.getWidth() / 640f;
		int x = Math.round(lp.leftMargin / scale), y = Math.round(lp.topMargin / scale);
		int w = (int) (mask.getWidth() / scale), h = (int) (mask.getHeight() / scale);
		BufferedImage messi = ImageIO.read(new File("/usr/share/doc/opencv-doc/examples/data/messi5.jpg"));
		Field f = CameraBridgeViewBase.class.getDeclaredField("mCamera");
		f.setAccessible(true);
		// the face is at (243,62) 83x83: squares of these sides around it fill the area
		for (int side : new int[] { 90, 100, 110, 118, 130 }) {
			// 640 × 480 Y bytes, then half as many interleaved chroma bytes, 460800 in all; 128
			// everywhere gives mid-grey with neutral colour.
			byte[] nv21 = new byte[640 * 480 * 3 / 2];
			Arrays.fill(nv21, (byte) 128);
			for (int j = 0; j < h; j++) {
				for (int i = 0; i < w; i++) {
					// The face's centre is about (243 + 83/2, 62 + 83/2) = (284, 103); the area's
					// w columns are spread over side source columns starting at the centre minus
					// side/2.
					int rgb = messi.getRGB(284 - side / 2 + i * side / w, 103 - side / 2 + j * side / h);
					// Only the Y plane is written, as the 299/587/114 per-mille luma of each RGB
					// pixel.
					nv21[(y + j) * 640 + x + i] = (byte) ((299 * (rgb >> 16 & 255) + 587 * (rgb >> 8 & 255) + 114 * (rgb & 255)) / 1000);
				}
			}
			// mCamera is read from the view by reflection, and its shadow hands the frame to the
			// preview callback.
			shadowOf((Camera) f.get(view)).invokePreviewCallback(nv21);
		}
	}

	private static List<GameCapturingResultItem> answers() {
		return ProgramShell.dp().getGameCapturingAdapter().getAllAnswers(Settings.getDailyMissionKey());
	}

	@Test
	public void aFaceHeldInThePictureWinsEachRound() throws Exception {
		c = ProgramShell.start(1, false);
		Activity a = c.get();
		for (int r = 0; r < 5; r++) {
			Host.run(200);
			if (r == 0) {
				// On the first round only, the activity is paused and resumed before its frames.
				c.pause().resume();
				Host.run(200);
			}
			face(a);
			Host.run(400);
			if (r < 4) {
				// Rounds 0 to 3 end on the result screen, left with button1; the fifth ends on the
				// finish screen.
				assertTrue(Host.screen(a), ProgramShell.screen(a) instanceof MissionResultFragment);
				assertEquals(View.VISIBLE, a.findViewById(R.id.imageView1).getVisibility());
				ProgramShell.click(a, R.id.button1);
			}
		}
		assertTrue(Host.screen(a), ProgramShell.screen(a) instanceof MissionFinishFragment);
		DataProvider dp = ProgramShell.dp();
		// Five rounds at 80 each give 400 for game 1.
		assertEquals(400, dp.getDailyMissionAdapter().getGameResultForId(Settings.getDailyMissionKey(), 1).getUserScore().longValue());
		for (GameCapturingResultItem answer : answers()) {
			assertTrue(answer.isSucceed());
			assertEquals(80, answer.getScore().longValue());
			// Photo types 8 and 9 each hold one non-empty file per answer.
			for (int type = 8; type <= 9; type++) {
				List<Photo> photos = answer.getPhotos(dp.getPhotoDao(), type);
				assertEquals(1, photos.size());
				assertTrue(new File(photos.get(0).getFilePath()).length() > 0);
			}
		}
		ProgramShell.click(a, R.id.button1);
		assertTrue(a.isFinishing());
	}

	@Test
	public void noFaceTimesOut() {
		c = ProgramShell.start(1, false);
		Activity a = c.get();
		// 60 s of looper time with no frame ends the round as time up, scored 0.
		Host.idle(60000);
		assertTrue(Host.screen(a), ProgramShell.screen(a) instanceof MissionResultFragment);
		assertEquals(View.VISIBLE, a.findViewById(R.id.image_time_is_up).getVisibility());
		GameCapturingResultItem answer = answers().get(0);
		assertFalse(answer.isSucceed());
		assertEquals(0, answer.getScore().longValue());
	}

	/** The game's package is instrumented, so its wall clock follows the looper's. */
	@Test
	@Config(instrumentedPackages = "com.quarodor.lookatme.program2")
	public void aPauseKeepsTheTimeAlreadyPlayed() {
		c = ProgramShell.start(1, false);
		Activity a = c.get();
		Host.idle(40000);
		c.pause();
		Host.idle(10000);
		c.resume();
		Host.idle(19000);
		// Played time is 40 s + 19 s = 59 s, so no result yet; counting the 10 s pause would give
		// 69 s.
		assertFalse(Host.screen(a), ProgramShell.screen(a) instanceof MissionResultFragment);
		Host.idle(1500);
		// 1.5 s more makes 60.5 s played, past the limit.
		assertTrue(Host.screen(a), ProgramShell.screen(a) instanceof MissionResultFragment);
	}
}
