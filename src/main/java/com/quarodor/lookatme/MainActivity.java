/*
 * Hosts every screen of the app in the single container R.id.fragment1 and picks which fragment
 * goes there from fragment callbacks. A fresh start shows DownloadFragment, and mDownloadCb then
 * leads to IntroFragment. The mCb chain then runs performFragment, which walks the setup steps
 * (password, theme, name, sex, pending events) until none is left, and then shows MainFragment2.
 * Fragments placed without an explicit callback report to the activity's own onCallback. The
 * DataProvider shared instance is taken in several places and released in onDestroy.
 */
package com.quarodor.lookatme;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.quarodor.lookatme.common.BaseActivity;
import com.quarodor.lookatme.common.BaseFragment;
import com.quarodor.lookatme.common.Callback;
import com.quarodor.lookatme.common.PasswordFragment;
import com.quarodor.lookatme.common.util.Settings;
import com.quarodor.lookatme.common.util.Theme;
import com.quarodor.lookatme.download.DownloadFragment;
import com.samsung.lookatme.R;

import java.util.Locale;
import java.util.UUID;

import kr.co.quarodor.lookatme.data.core.DataProvider;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

public class MainActivity extends BaseActivity {

	/**
	 * Routes setup screens. A PasswordFragment reporting state 0 goes on to confirmation, and any
	 * other state shows a fresh set-password screen. Every other sender, such as IntroFragment or
	 * PasswordConfirmFragment, falls through to performFragment. When that finds no setup step
	 * left, the menu opens with the coupon flag set.
	 */
	private Callback mCb = new Callback() {
		@Override
		public void onCallback(Object obj, int state, Object param) {
			if (obj instanceof DownloadFragment) {
				replaceFragment(R.id.fragment1,  new IntroFragment(), mCb);
			} else if (obj instanceof PasswordFragment ) {
				if( state == 0) {
					replaceFragment(R.id.fragment1,  new PasswordConfirmFragment(), mCb);
				} else {
					replaceFragment(R.id.fragment1,  PasswordFragment.getInstance(PasswordFragment.PASSWORD_SET), mCb);
				}
			} else if (obj instanceof ThemeSelectInfoFragment) {
				replaceFragment(R.id.fragment1,  new ThemeSelectFragment(), mCb);
			} else if (! performFragment() ) {
				replaceFragment(R.id.fragment1,  MainFragment2.getInstance(true));
			}
		}
	};	

	/**
	 * Runs once the download step reports. On a first launch it creates and stores a user keyed by
	 * getDeviceId_2 before any later screen reads the user. It then starts background music and
	 * shows the intro.
	 */
	private Callback mDownloadCb = new Callback() {
		@Override
		public void onCallback(Object obj, int state, Object param) {
			DataProvider dp = DataProvider.getSharedInstance(MainActivity.this);
			if (dp.isFirstAppLaunchDev()) {
				dp.createNewUser(getDeviceId_2());
				dp.updateObject(dp.getCurrentUser());
				DataProvider.releaseSharedInstance(MainActivity.this);
			}
			
			Log.d("LOG", "mDownloadCb sound start=" + Theme.Music.getBackgroundMusic());
			startSoundService(Theme.Music.getBackgroundMusic());
			replaceFragment(R.id.fragment1, new IntroFragment(), mCb);
		}
	};

	/**
	 * Packs the hash codes of the Android ID (high 64 bits) and of the telephony device and SIM
	 * serial values (low 64 bits) into one UUID string. The same inputs always yield the same id.
	 */
	private String getDeviceId_2() {
		TelephonyManager tm = (TelephonyManager)getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);              
		String tmDevice = "" + tm.getDeviceId();
		String tmSerial = "" + tm.getSimSerialNumber();
		String androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(),                           
				android.provider.Settings.Secure.ANDROID_ID); 

		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();
		return deviceId;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView, so the inflated layout already uses the
		// chosen locale. Values other than 0, 1 and 2 leave the configuration as it is.
		switch( Settings.getLanguage(this) ) {
		case 0:
			setLanguage(Locale.getDefault());
			break;
		case 1:
			setLanguage(Locale.ENGLISH);
			break;
		case 2:
			setLanguage(Locale.KOREA);
			break;
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.program_activity);

		setSkipAction(false);

		startSoundService(Theme.Music.getBackgroundMusic());

		// On re-creation, an existing BaseFragment gets mCb again, because the callback object
		// belongs to this activity instance. Without one, the setup chain or the menu is rebuilt.
		// While the download service is still running, DownloadFragment is shown again, as on a
		// fresh start.
		if (savedInstanceState != null && ! DownloadFragment.isServiceRunning(this)) {
			Fragment f = getFragmentManager().findFragmentById(R.id.fragment1);
			if (f != null && f instanceof BaseFragment) {
				((BaseFragment) f).setCallback(mCb);
			} else {
				if (! performFragment() ) {
					replaceFragment(R.id.fragment1, MainFragment2.getInstance(true));
				}
			}
		} else {
			replaceFragment(R.id.fragment1,  new DownloadFragment(), mDownloadCb);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		checkForCrashes();
		checkForUpdates();
	}

	/**
	 * 언어 설정을 즉시 반영
	 */
	private void setLanguage(Locale locale) {
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
	}

	private void checkForCrashes() {
		CrashManager.register(this, "YOUR_HOCKEYAPP_APP_ID");
	}

	private void checkForUpdates() {
		UpdateManager.register(this, "YOUR_HOCKEYAPP_APP_ID");
	}	

	@Override
	public void onCallback(Object obj, int state, Object param) {
		if (obj instanceof MainFragment2) {
			finish();
		} else if (obj instanceof TreasureCardFragment) {
			replaceFragment(R.id.fragment1, new TreasureFragment());
		} else if (obj instanceof RubyChangeFragment) {
			replaceFragment(R.id.fragment1, new TreasureFragment());
		} else {
			replaceFragment(R.id.fragment1, MainFragment2.getInstance());
		}
	}

	/**
	 * Shows the first setup step that is still incomplete, checked in this order. It returns false
	 * only when every step is done and no unchecked type-0 user event remains, so the caller shows
	 * the menu. In every other case it returns true.
	 */
	private boolean performFragment() {
		DataProvider dp = DataProvider.getSharedInstance(this);

		try {

			if (dp.isFirstAppLaunch()) {
				replaceFragment(R.id.fragment1, PasswordFragment.getInstance(PasswordFragment.PASSWORD_SET), mCb);
			} else if (dp.getTheme() == -1) {
				replaceFragment(R.id.fragment1, new ThemeSelectInfoFragment(), mCb);
			} else if (dp.getUserName().isEmpty()) {
				replaceFragment(R.id.fragment1, new UserNameFragment(), mCb);
			} else if (dp.getUserSex() == 2) {
				replaceFragment(R.id.fragment1, new UserSexFragment(), mCb);
			} else if (dp.getUserEventAdapter().getUncheckedUserEvents(0).isEmpty()) {
				return false;
			} else {
				replaceFragment(R.id.fragment1, new RegFragment(), mCb);
			}

		} catch(Exception e) {
			// Any exception while reading user data ends the whole process instead of showing a
			// screen.
			android.os.Process.killProcess(android.os.Process.myPid());
		}


		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Music and the daily mission key are cleared only on a real finish, not on a
		// configuration-change restart.
		if (isFinishing()) {
			stopSoundService();

			Settings.clearDailyMissionKey();
		}

		DataProvider.releaseSharedInstance(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 6) {
			replaceFragment(R.id.fragment1, new TodayByeByeFragment());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSkip() {
	}

	@Override
	protected void exitApp() {
		// A confirmation dialog: "yes" closes every activity through finishAll, and "no" just
		// dismisses it.
		new AlertDialog.Builder(this)
		.setTitle(R.string.exit)
		.setMessage(R.string.exit_message)
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { 
				finishAll();
			}
		})
		.setNegativeButton(android.R.string.no, null).show();
	}

}
