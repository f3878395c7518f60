package com.quarodor.lookatme.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;

import com.quarodor.lookatme.GameManager;
import com.quarodor.lookatme.common.BaseActivity;
import com.quarodor.lookatme.common.BaseFragment;
import com.quarodor.lookatme.common.util.Settings;
import com.quarodor.lookatme.common.view.CameraPreview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import kr.co.quarodor.lookatme.data.core.DataProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The shell's and the device's part for the game tests: starts a game as GameManager does, hands results, camera frames and gallery rows on. */
public class GameShell {
	public static int requestCode;
	private static final List<Activity> activities = new ArrayList<Activity>();

	/** The media store as it takes a row from an app of this target SDK: with its file path. */
	public static class Gallery extends ContentProvider {
		public static int rows;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return ContentUris.withAppendedId(uri, ++rows);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A registered user and the game data in place; the game started from a shell fragment with request code id + 2. */
	public static Activity start(int gameId, boolean howTo) {
		return launched(runGame(gameId, howTo));
	}

	/** Does what start does up to GameManager.runGame; returns the shell whose fragment started the game. */
	public static BaseActivity runGame(int gameId, boolean howTo) {
		Host.media();
		Gallery.rows = 0;
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		Host.registeredUser("1234", 0);
		Host.layDownGameData();
		Settings.setHowToScreenVisible(Host.app(), gameId, howTo);
		BaseActivity shell = Robolectric.buildActivity(BaseActivity.class).setup().get();
		activities.add(shell);
		BaseFragment fragment = new BaseFragment();
		shell.replaceFragment(android.R.id.content, fragment);
		Host.idle(0);
		DataProvider dp = DataProvider.getSharedInstance(shell);
		new GameManager(shell).runGame(fragment, dp.getDailyMissionAdapter().getGameResultForId(Settings.getDailyMissionKey(), gameId), 2);
		return shell;
	}

	/** Sets up the activity that the given one started last. */
	public static Activity launched(Activity parent) {
		ShadowActivity.IntentForResult next = shadowOf(parent).getNextStartedActivityForResult();
		requestCode = next.requestCode;
		try {
			Class<? extends Activity> cls = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, next.intent).setup().get();
			activities.add(activity);
			Host.idle(0);
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Hands a finished activity's result to the one that started it. */
	public static void returned(Activity child, Activity parent) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		Host.idle(0);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		Host.idle(0);
	}

	public static void clickDialog(Activity activity, String tag, int id) {
		((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(id).performClick();
		Host.idle(0);
	}

	/** Runs the app until the condition holds (work on other threads included), at most 10 s. */
	public static void until(BooleanSupplier condition) {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
			Host.run(20);
		assertTrue(condition.getAsBoolean());
	}

	public static void frame(CameraPreview preview) {
		frame(preview.getCamera());
		Host.idle(0);
	}

	/** The camera hands the preview callback one grey NV21 frame of its preview size. */
	public static void frame(Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(nv21, (byte) 0x80);
		shadowOf(camera).invokePreviewCallback(nv21);
	}

	/** Releases the data providers of the started activities and stops the services. */
	public static void tearDown() {
		for (Activity activity : activities)
			DataProvider.releaseSharedInstance(activity);
		activities.clear();
		DataProvider.releaseSharedInstance(Host.app());
		Host.stopServices();
	}
}
