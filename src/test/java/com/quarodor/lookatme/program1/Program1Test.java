/*
 * Plays program 1's ordering game. shoot drives TakePictureActivity with GameShell camera frames
 * for a question that shows FaceFragment, and order taps the four sources in a chosen frame order,
 * then confirms. One test plays four questions in the right order to the finish and checks the
 * stored scores and photos. The other answers wrong once, retries right, and checks both stored
 * answers.
 */
package com.quarodor.lookatme.program1;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quarodor.lookatme.common.MissionFinishFragment;
import com.quarodor.lookatme.common.MissionResultFragment;
import com.quarodor.lookatme.common.ProgramShell;
import com.quarodor.lookatme.common.util.Settings;
import com.quarodor.lookatme.common.view.CameraPreview;
import com.quarodor.lookatme.host.GameShell;
import com.quarodor.lookatme.host.Host;

import java.io.InputStream;
import java.util.List;

import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.http.GameOrderingResultItem;
import kr.co.quarodor.lookatme.data.model.http.GameOrderingResultItemAnswer;
import kr.co.quarodor.lookatme.data.model.http.photo.Photo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Program1Test {
	/**
	 * Index i holds the view of source position i; order finds the position through the current
	 * question's answer list.
	 */
	private static final int[] SOURCES = { R.id.sourceView1, R.id.sourceView2, R.id.sourceView3, R.id.sourceView4 };
	private ActivityController<Activity> c;

	@After
	public void tearDown() {
		ProgramShell.stop(c);
	}

	/** A custom question's four photos, taken with TakePictureActivity. */
	private static void shoot(MainActivity a) {
		// Any other screen skips the shooting and goes straight to ordering.
		if (!(ProgramShell.screen(a) instanceof FaceFragment))
			return;
		ProgramShell.click(a, R.id.imageView1);
		ActivityController<Activity> t = ProgramShell.launched(a);
		assertEquals(1, ProgramShell.requestCode);
		ProgramShell.click(t.get(), R.id.imageButton1);
		CameraPreview preview = (CameraPreview) t.get().findViewById(R.id.surfaceView1);
		// At most 50 frames, 100 ms of Host.run apart, stopping as soon as the camera activity is
		// finishing.
		for (int i = 0; i < 50 && !t.get().isFinishing(); i++) {
			GameShell.frame(preview.getCamera());
			Host.run(100);
		}
		ProgramShell.returned(t.get(), a);
		// The camera activity is torn down here, after its result is handed back.
		t.pause().stop().destroy();
	}

	/** Taps the sources into the slots in the given order of frames and confirms once. */
	private static void order(MainActivity a, int... frames) {
		GameData d = a.getGameDataList().current();
		// Waits up to 50 × 100 ms for the first source's bitmap before any tap.
		for (int i = 0; i < 50 && ((SourceImageView) a.findViewById(R.id.sourceView1)).getBitmap() == null; i++) {
			Host.run(100);
		}
		for (int frame : frames) {
			// The current question's mAnswer gives the source position that shows the frame, so
			// frames 0, 1, 2, 3 tap the sources in the right order.
			ProgramShell.click(a, SOURCES[d.mAnswer.get(frame)]);
		}
		ProgramShell.click(a, R.id.button1);
	}

	private static List<GameOrderingResultItem> questions() {
		return ProgramShell.dp().getGameOrderingAdapter().getAllQuestions(Settings.getDailyMissionKey());
	}

	@Test
	public void fourQuestionsPlayedToTheFinish() throws Exception {
		c = ProgramShell.start(0, true);
		MainActivity a = (MainActivity) c.get();
		for (int q = 0; q < 4; q++) {
			shoot(a);
			order(a, 0, 1, 2, 3);
			assertEquals(a.getString(R.string.the_correct_answer), ((TextView) a.findViewById(R.id.textView1)).getText().toString());
			// A second click on the same button leaves the answer screen.
			ProgramShell.click(a, R.id.button1);
			if (q < 3) {
				assertTrue(Host.screen(a), ProgramShell.screen(a) instanceof MissionResultFragment);
				ProgramShell.click(a, R.id.button1);
			}
		}
		assertTrue(Host.screen(a), ProgramShell.screen(a) instanceof MissionFinishFragment);
		DataProvider dp = ProgramShell.dp();
		// Four questions at 100 each give a game score of 400.
		assertEquals(400, dp.getDailyMissionAdapter().getGameResultForId(Settings.getDailyMissionKey(), 0).getUserScore().longValue());
		int exists = 0;
		for (GameOrderingResultItem question : questions()) {
			assertTrue(question.isClosed());
			assertEquals(100, question.getScore().longValue());
			// Two of the four questions must count as existing ones.
			exists += question.isExistsQuestion() ? 1 : 0;
			List<Photo> photos = question.getPhotos(dp.getPhotoDao(), 0);
			// Each question holds four photos of type 0, and each must open as a stream.
			assertEquals(4, photos.size());
			for (Photo photo : photos) {
				InputStream in = photo.getInputStream(a);
				assertNotNull(photo.getFilePath(), in);
				in.close();
			}
		}
		assertEquals(2, exists);
		ProgramShell.click(a, R.id.button1);
		assertTrue(a.isFinishing());
	}

	@Test
	public void aWrongOrderIsScoredAndRetried() {
		c = ProgramShell.start(0, false);
		MainActivity a = (MainActivity) c.get();
		shoot(a);
		// Frames 1, 2, 3, 0 in that order score 0.
		order(a, 1, 2, 3, 0);
		assertEquals(0, a.getGameDataList().current().getScore());
		assertEquals(a.getString(R.string.not_the_correct_answer), ((TextView) a.findViewById(R.id.textView1)).getText().toString());
		assertEquals(View.VISIBLE, ((TargetImageView) a.findViewById(R.id.imageView5)).getChildAt(2).getVisibility());
		ProgramShell.click(a, R.id.button1);
		assertTrue(Host.screen(a), ProgramShell.screen(a) instanceof RetryFragment);
		ProgramShell.click(a, R.id.button1);
		// Frames 1 and 0 swapped, the rest in place: the retry scores 50.
		order(a, 1, 0, 2, 3);
		ProgramShell.click(a, R.id.button1);
		assertTrue(Host.screen(a), ProgramShell.screen(a) instanceof MissionResultFragment);
		List<GameOrderingResultItemAnswer> answers = questions().get(0).getAnswersList();
		// Both tries are kept, 0 then 50, and the question is closed after the second.
		assertEquals(2, answers.size());
		assertEquals(0, answers.get(0).getScore().longValue());
		assertEquals(50, answers.get(1).getScore().longValue());
		assertTrue(questions().get(0).isClosed());
		assertEquals(50, a.getGameDataList().current().getScore());
	}
}
