package com.quarodor.lookatme.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarodor.lookatme.common.util.Theme;
import com.quarodor.lookatme.download.DownloadFactory;

import contentserver.ContentServer;
import contentserver.GameDataMaker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.UserEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part under Robolectric, for the start and the tests: what the device would do. It starts
 * the services the app asks for, completes DownloadManager requests from the content server's stand-in
 * (the URL's host replaced by the setting {@value #CDN}), gives the media player a duration for any
 * source, and prints what the screen shows.
 */
public class Host {
	/** System property: host:port that stands for the content server's host in download URLs. */
	public static final String CDN = "lookatme.cdn";

	public static final List<ServiceController<?>> services = new ArrayList<ServiceController<?>>();
	private static final Set<DownloadManager.Request> fetched = Collections.newSetFromMap(new WeakHashMap<DownloadManager.Request, Boolean>());
	private static int startId;

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Media of any source plays for one second. At its end a looping player starts over, and any other
	 * completes. The shadow's own end would leave one more pending event at every loop of a looping
	 * player; here the start over drops the extra one, so a loop costs one event.
	 */
	public static void media() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
			info.events.clear();
			info.scheduleEventAtOffset(1000, (mp, shadow) -> {
				shadow.doStop();
				if (mp.isLooping()) {
					shadow.setCurrentPosition(0);
					shadow.doStart();
				} else {
					shadow.invokeCompletionListener();
				}
			});
			return info;
		});
	}

	/** A user who has finished the first-run setup, as MainActivity's steps leave it. */
	public static void registeredUser(String password, int theme) {
		DataProvider dp = DataProvider.getSharedInstance(app());
		if (dp.isFirstAppLaunchDev())
			dp.createNewUser("host-user");
		dp.setPassword(password);
		dp.setTheme(theme);
		Theme.setTheme(theme);
		dp.setUserName("Mina");
		dp.setUserSex(1);
		for (UserEvent event : dp.getUserEventAdapter().getUncheckedUserEvents(0))
			dp.getUserEventAdapter().setCheckUserEvents(event);
		DataProvider.releaseSharedInstance(app());
	}

	public static File gameData() {
		return app().getExternalFilesDir("GameData");
	}

	/** Puts the placeholder game data in place, as after a finished download. */
	public static void layDownGameData() {
		newDownloadTable();
		GameDataMaker.layDown(gameData());
	}

	/** The download table's helper lives as long as the process, with the file paths of the test that opened it. */
	public static void newDownloadTable() {
		try {
			Field helper = DownloadFactory.class.getDeclaredField("mInstance");
			helper.setAccessible(true);
			if (helper.get(null) != null)
				((SQLiteOpenHelper) helper.get(null)).close();
			helper.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Serves the placeholder game data on this machine and points the setting at it. */
	public static void serveGameData(File dir) {
		newDownloadTable();
		GameDataMaker.writeServerFiles(dir);
		System.setProperty(CDN, "127.0.0.1:" + ContentServer.start(dir, 0));
	}

	/**
	 * Stops each service the app stopped and hands each start since the last call to its service, as
	 * the device does: one running instance per service class, created at its first start.
	 */
	public static void startServices() {
		Intent intent;
		while ((intent = shadowOf(app()).getNextStoppedService()) != null) {
			ServiceController<?> sc = running(intent);
			if (sc != null) {
				sc.destroy();
				services.remove(sc);
			}
		}
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			ServiceController<?> sc = running(intent);
			if (sc == null) {
				try {
					Class<?> cls = Class.forName(intent.getComponent().getClassName());
					@SuppressWarnings({ "unchecked", "rawtypes" })
					ServiceController<?> created = Robolectric.buildService((Class) cls, intent).create();
					services.add(sc = created);
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
			sc.withIntent(intent).startCommand(0, ++startId);
		}
	}

	private static ServiceController<?> running(Intent intent) {
		for (ServiceController<?> sc : services)
			if (sc.get().getClass().getName().equals(intent.getComponent().getClassName()))
				return sc;
		return null;
	}

	/** Fetches every new download request and marks it done; returns how many were fetched. */
	public static int runDownloads() {
		ShadowDownloadManager dm = shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));
		int done = 0;
		for (long id = 0, seen = 0; seen < dm.getRequestCount() && id < 10000; id++) {
			DownloadManager.Request request = dm.getRequest(id);
			if (request == null)
				continue;
			seen++;
			if (!fetched.add(request))
				continue;
			ShadowDownloadManager.ShadowRequest sr = shadowOf(request);
			Uri uri = sr.getUri();
			try {
				URL url = new URL("http://" + System.getProperty(CDN, uri.getAuthority()) + uri.getPath());
				File target = new File(sr.getDestination().getPath());
				long length = 0;
				try (InputStream in = url.openStream(); OutputStream out = new FileOutputStream(target)) {
					byte[] buffer = new byte[1 << 16];
					for (int n; (n = in.read(buffer)) > 0; length += n)
						out.write(buffer, 0, n);
				}
				sr.setBytesSoFar(length);
				sr.setTotalSize(length);
				sr.setStatus(DownloadManager.STATUS_SUCCESSFUL);
			} catch (Exception e) {
				sr.setStatus(DownloadManager.STATUS_FAILED);
			}
			done++;
		}
		return done;
	}

	/** Runs the main looper, the services and the downloads for about the given time. */
	public static void run(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			ShadowLooper.idleMainLooper();
			startServices();
			runDownloads();
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		} while (System.currentTimeMillis() < end);
		ShadowLooper.idleMainLooper();
	}

	/** Advances the app's clock, running what falls due. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
		startServices();
	}

	public static void stopServices() {
		for (ServiceController<?> sc : services)
			sc.destroy();
		services.clear();
	}

	/** The fragment on screen, its visible texts, and any dialog's texts. */
	public static String screen(Activity activity) {
		StringBuilder sb = new StringBuilder();
		sb.append("activity: ").append(activity.getClass().getName()).append('\n');
		for (Fragment f : activity.getFragmentManager().getFragments()) {
			if (f instanceof DialogFragment) {
				Dialog d = ((DialogFragment) f).getDialog();
				if (d != null && d.isShowing()) {
					sb.append("dialog: ").append(f.getClass().getSimpleName()).append(texts(d.getWindow().getDecorView())).append('\n');
				}
			} else if (f.isVisible()) {
				sb.append("screen: ").append(f.getClass().getSimpleName()).append(texts(f.getView())).append('\n');
			}
		}
		Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing() && d instanceof android.app.AlertDialog)
			sb.append("dialog: ").append(texts(d.getWindow().getDecorView())).append('\n');
		return sb.toString();
	}

	/** The texts of the shown TextViews under a view, in order. */
	public static List<String> textList(View v) {
		List<String> list = new ArrayList<String>();
		collect(v, list);
		return list;
	}

	private static String texts(View v) {
		return " " + textList(v);
	}

	private static void collect(View v, List<String> list) {
		if (v == null || v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			list.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), list);
	}
}
