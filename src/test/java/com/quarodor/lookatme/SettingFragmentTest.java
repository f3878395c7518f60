/*
 * Drives the settings screen of a started main activity through its views and checks what each tap
 * reaches: the volume tap changes both the stored setting and the sound service's music player,
 * and the parent-mode tap leads to a password activity that refuses a wrong entry. Every test must
 * call openSettings first, since it lays down media, game data and a registered user and then
 * starts the main activity. Every activity started through start is kept in mStarted, so tearDown
 * can finish it and release its shared DataProvider before the services stop.
 */
package com.quarodor.lookatme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.EditText;
import android.widget.TextView;

import com.quarodor.lookatme.common.PasswordActivity;
import com.quarodor.lookatme.common.util.Settings;
import com.quarodor.lookatme.host.Host;
import com.samsung.lookatme.R;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kr.co.quarodor.lookatme.data.core.DataProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
	/**
	 * Set by openSettings; the volume test reads the stored setting through it.
	 */
	private MainActivity mActivity;
	private final List<Activity> mStarted = new ArrayList<Activity>();

	@After
	public void tearDown() {
		// Each started activity may hold a shared DataProvider, so each one is released on its
		// own.
		for (Activity a : mStarted) {
			a.finish();
			DataProvider.releaseSharedInstance(a);
		}
		Host.stopServices();
	}

	/**
	 * The intent may be null for a plain launch; the activity is recorded so tearDown can finish
	 * it.
	 */
	private <T extends Activity> T start(Class<T> cls, Intent intent) {
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		mStarted.add(a);
		return a;
	}

	/** The main screen after the intro, then the settings. */
	private SettingFragment openSettings() {
		Host.media();
		Host.layDownGameData();
		Host.registeredUser("1234", 0);
		mActivity = start(MainActivity.class, null);
		// Lets the intro's timed steps pass, as MainScreen.start does, so the settings button is
		// on screen when it is tapped.
		Host.run(300);
		Host.idle(6000);
		Host.run(300);
		mActivity.findViewById(R.id.image_setting).performClick();
		Host.run(300);
		// The settings fragment sits in R.id.fragment1 after the tap; any other fragment there
		// fails this cast.
		return (SettingFragment) mActivity.getFragmentManager().findFragmentById(R.id.fragment1);
	}

	@Test
	public void volumeChangeIsStoredAndApplied() throws Exception {
		openSettings().getView().findViewById(R.id.image_max1).performClick();
		Host.run(300);
		assertEquals(100, Settings.getVolume(mActivity, 0));
		// The music player of the sound service (type 0) now plays at full gain.
		Object music = Array.get(field(Host.services.get(0).get(), "mPlayer"), 0);
		MediaPlayer mp = (MediaPlayer) field(music, "mp");
		// The stored volume of 100 is expected to give a left gain of exactly 1.0, since the delta
		// is 0.
		assertEquals(1f, shadowOf(mp).getLeftVolume(), 0f);
	}

	@Test
	public void parentModeAsksForThePasswordAndRefusesAWrongOne() {
		openSettings().getView().findViewById(R.id.text_parent).performClick();
		// Robolectric only records the started intent, so the test builds the parent-mode activity
		// from it itself.
		Intent parent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(com.quarodor.lookatme.parentmode.MainActivity.class.getName(), parent.getComponent().getClassName());
		com.quarodor.lookatme.parentmode.MainActivity pm = start(com.quarodor.lookatme.parentmode.MainActivity.class, parent);
		Intent ask = shadowOf(pm).getNextStartedActivityForResult().intent;
		PasswordActivity pa = start(PasswordActivity.class, ask);
		Host.run(100);
		((EditText) pa.findViewById(R.id.editText1)).setText("4321");
		pa.findViewById(R.id.button1).performClick();
		// The wrong password "4321" leaves this message shown and the activity open.
		assertEquals("Wrong Password. Try Again.", ((TextView) pa.findViewById(R.id.textView2)).getText().toString());
		assertFalse(pa.isFinishing());
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
