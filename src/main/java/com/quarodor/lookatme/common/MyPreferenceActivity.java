/*
 * Settings screen built from header resources, with nested fragments for the main options, level,
 * how-to, info and test pages. The main page edits the ruby count through the shared DataProvider
 * and closes on a language change. The info page shows version and user key, can clear settings,
 * delete photo folders or copy the database file out. The test page rebuilds the database with a
 * sample user. Actions that change global state finish the activity with RESULT_OK so the caller
 * can reload.
 */
package com.quarodor.lookatme.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;

import com.quarodor.lookatme.preference.EditIntegerPreference;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.core.Settings;
import kr.co.quarodor.lookatme.data.model.User;

public class MyPreferenceActivity extends PreferenceActivity
{
	@Override 
	protected void onCreate(Bundle savedInstanceState) {

		setTheme(android.R.style.Theme_Holo_Light);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Hands back the shared DataProvider before the activity goes away.
		DataProvider.releaseSharedInstance(this);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}  

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBuildHeaders(List<Header> target) {
		loadHeadersFromResource(R.xml.preferences_header, target);
	}

	@Override
	protected boolean isValidFragment(String fragmentName) {
		// Only nested classes of this activity are accepted, e.g.
		// "com.quarodor.lookatme.common.MyPreferenceActivity$InfoFragment" passes, while a
		// fragment class from any other package or outer class is refused.
		return fragmentName.startsWith(MyPreferenceActivity.class.getName() + "$");
	}

	/**
	 * Main options page: a ruby count kept in the database rather than in preferences, plus the
	 * language choice.
	 */
	public static class MainFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener { 
		@Override 
		public void onCreate(Bundle savedInstanceState) { 
			super.onCreate(savedInstanceState); 
			addPreferencesFromResource(R.xml.preferences_main);

			DataProvider dp = DataProvider.getSharedInstance(getActivity());
			
			long rubyCount = dp.getRubyAdapter().getRubyCount();
			EditIntegerPreference pref;
			pref = (EditIntegerPreference)findPreference("RUBY_COUNT");
			// Both the default and the current text are set to the stored count, so the edit
			// dialog opens with the database value rather than a previously saved preference
			// string.
			pref.setDefaultValue(String.valueOf(rubyCount));
			pref.setText(String.valueOf(rubyCount));
			pref.setOnPreferenceChangeListener(this);
			
			findPreference("Language").setOnPreferenceChangeListener(this);
		}

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			if (preference.getKey().equals("RUBY_COUNT"))
			{
				// Apply the difference between the entered value and the current count
				DataProvider dp = DataProvider.getSharedInstance(getActivity());
				long rubyCount = dp.getRubyAdapter().getRubyCount();
				long newRuby = Long.parseLong((String)newValue);
				// Example: stored count 120 and entered 150 gives addRubyOnlyTest(30); entering
				// 100 gives -20.
				dp.getRubyAdapter().addRubyOnlyTest(newRuby - rubyCount);
			}
			else if (preference.getKey().equals("Language"))
			{
				// Leaving with RESULT_OK right after the change lets the caller restart with the
				// new language.
				getActivity().setResult(RESULT_OK);
				getActivity().finish();
			}
			// Returning true lets the preference store the new value as well.
			return true;
		}
	}
	public static class LevelFragment extends PreferenceFragment { 
		@Override 
		public void onCreate(Bundle savedInstanceState) { 
			super.onCreate(savedInstanceState); 
			addPreferencesFromResource(R.xml.preferences_level);
		}
	}
	public static class HowToFragment extends PreferenceFragment { 
		@Override 
		public void onCreate(Bundle savedInstanceState) { 
			super.onCreate(savedInstanceState); 
			addPreferencesFromResource(R.xml.preferences_howto);
		}
	}
	/**
	 * Info page with three clickable actions and read-only version and user key summaries.
	 */
	public static class InfoFragment extends PreferenceFragment implements android.preference.Preference.OnPreferenceClickListener { 
		@Override 
		public void onCreate(Bundle savedInstanceState) { 
			super.onCreate(savedInstanceState); 
			addPreferencesFromResource(R.xml.preferences_info);
			
			findPreference("m_clear_setting").setOnPreferenceClickListener(this);
			findPreference("m_clear_data").setOnPreferenceClickListener(this);
			findPreference("DB_BACKUP").setOnPreferenceClickListener(this);
			
			try {
				PackageInfo i = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
				// If the package lookup fails, the summary stays as the resource file defines it.
				findPreference("VERSION").setSummary(i.versionName); 
			} catch (PackageManager.NameNotFoundException e) {
			}
			
			DataProvider dp = DataProvider.getSharedInstance(getActivity());
			// Shows the current user's access key.
			findPreference("USER_KEY").setSummary(dp.getCurrentUser().getAccessKey());
		}
		
		@Override
		public boolean onPreferenceClick(Preference preference) {
			if (preference.getKey().equals("m_clear_setting"))
			{
				new AlertDialog.Builder(getActivity())
				.setTitle(R.string.notice)
				.setMessage("설정 데이터가 모두 삭제됩니다.\n계속 하시겠습니까?")
				.setPositiveButton(android.R.string.yes, 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						// Preference settings are cleared before the database is reset, then the
						// caller is told to reload.
						com.quarodor.lookatme.common.util.Settings.clear(getActivity());
						DataProvider.resetDatabase(getActivity());

						getActivity().setResult(RESULT_OK);
						getActivity().finish();
					}
				})
				.setNegativeButton(android.R.string.no, null).show();
			}
			else if (preference.getKey().equals("m_clear_data"))
			{
				new AlertDialog.Builder(getActivity())
				.setTitle(R.string.notice)
				.setMessage("사진데이터가 모두 삭제됩니다.\n계속 하시겠습니까?")
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both external folders are emptied and removed.
						File file = getActivity().getExternalFilesDir("Data");
						deleteFiles(file);
						file = getActivity().getExternalFilesDir("LookAtme");
						deleteFiles(file);
						// Remove the deleted images from the media store as well
						getActivity().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + " like ?", new String[] {file.getAbsolutePath() + "%"});
						dialog.dismiss();
					}

				})
				.setNegativeButton(android.R.string.no, null).show();
			}
			else if (preference.getKey().equals("DB_BACKUP"))
			{
				// The database file is copied to the external storage root under the same file
				// name.
				File f1 = getActivity().getDatabasePath(Settings.getDataBaseName());
				File f2 = new File(Environment.getExternalStorageDirectory(), Settings.getDataBaseName());
				copyFile(f1, f2);
			}
			return true;
		}

		/**
		 * Returns true only when the source exists and every byte has been copied; a null or
		 * missing source or any I/O exception gives false, and the finally block closes whichever
		 * streams were opened.
		 */
		private boolean copyFile(File f1, File f2) {
			FileInputStream fis = null;
			FileOutputStream newfos = null;
			try {
				if (f1 != null && f1.exists()) {
					fis = new FileInputStream(f1);
					newfos = new FileOutputStream(f2);
					int readcount = 0;
					byte[] buffer = new byte[1024];

					// Copies in 1024-byte chunks until read returns -1 at end of file.
					while ((readcount = fis.read(buffer, 0, 1024)) != -1) {
						newfos.write(buffer, 0, readcount);
					}
					newfos.close();
					fis.close();
					return true;
				} 
			} catch( Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				try { if (newfos != null) newfos.close(); } catch (Exception ignored) {}
				try { if (fis != null) fis.close(); } catch (Exception ignored) {}
			}
			return false;
		}
		
		/**
		 * Deletes depth-first: every child is removed before its directory, because File.delete
		 * fails on a directory that still has entries.
		 */
		final void deleteFiles(File file)
		{
			if (file.isDirectory())
			{
				File[] files = file.listFiles();
				for (int i = files.length - 1; i >= 0; i--)
				{
					deleteFiles(files[i]);
				}
				file.delete();
			}
			else
			{
				file.delete();
			}
		}
	}
	
	/**
	 * Test page: both entries rebuild the database with a sample user and preloaded daily-mission
	 * skip records.
	 */
	public static class TestFragment extends PreferenceFragment implements android.preference.Preference.OnPreferenceClickListener { 
		@Override 
		public void onCreate(Bundle savedInstanceState) { 
			super.onCreate(savedInstanceState); 
			addPreferencesFromResource(R.xml.preferences_test);
			
			findPreference("TEST1").setOnPreferenceClickListener(this);
			findPreference("TEST2").setOnPreferenceClickListener(this);

		}

		@Override
		public boolean onPreferenceClick(Preference preference) {
			if (preference.getKey().equals("TEST1"))
			{
				new AlertDialog.Builder(getActivity())
				.setTitle(R.string.notice)
				.setMessage("테스트 모드 설정")
				.setPositiveButton(android.R.string.yes, 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						// The database is reset and a user created, and the instance is released
						// before a new one is taken, so the edits below go through a fresh
						// instance.
						DataProvider.resetDatabase(getActivity());
						DataProvider.getSharedInstance(getActivity()).createNewUser("test3");
						DataProvider.releaseSharedInstance(getActivity());
						
						DataProvider dp = DataProvider.getSharedInstance(getActivity());
						User user = dp.getCurrentUser();
						user.setPassword("qqqqq");
						user.setTheme(2);
						user.setName("테스트");
						user.setSex(0);
						dp.updateObject(user);
						// Indices 0, 1, 3, 4 and 5 each get one skip time stamped now, five
						// records in all; index 2 is left out.
						for (int i = 0; i < 6; ++i)
						{
							if (i != 2)
							{
								dp.getDailyMissionAdapter().addGameSkipTime(com.quarodor.lookatme.common.util.Settings.getDailyMissionKey(), i, new Date());
							}
						}

						getActivity().setResult(RESULT_OK);
						getActivity().finish();
					}
				})
				.setNegativeButton(android.R.string.no, null).show();
			}
			else if (preference.getKey().equals("TEST2"))
			{
				new AlertDialog.Builder(getActivity())
				.setTitle(R.string.notice)
				.setMessage("테스트 모드 설정")
				.setPositiveButton(android.R.string.yes, 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						DataProvider.resetDatabase(getActivity());
						DataProvider.getSharedInstance(getActivity()).createNewUser("test3");
						DataProvider.releaseSharedInstance(getActivity());
						
						DataProvider dp = DataProvider.getSharedInstance(getActivity());
						User user = dp.getCurrentUser();
						user.setPassword("qqqqq");
						user.setTheme(2);
						user.setName("테스트");
						user.setSex(0);
						dp.updateObject(user);
						// Same as the first entry, but each index except 2 gets two records, ten
						// in all.
						for (int i = 0; i < 6; ++i)
						{
							if (i != 2)
							{
								dp.getDailyMissionAdapter().addGameSkipTime(com.quarodor.lookatme.common.util.Settings.getDailyMissionKey(), i, new Date());
								dp.getDailyMissionAdapter().addGameSkipTime(com.quarodor.lookatme.common.util.Settings.getDailyMissionKey(), i, new Date());
							}
						}
						getActivity().setResult(RESULT_OK);
						getActivity().finish();
					}
				})
				.setNegativeButton(android.R.string.no, null).show();
			}
			return false;
		}
	}
	// Use the two-pane layout on screens at least 800 pixels wide
	@Override
	public boolean onIsMultiPane() {
		Display display = getWindowManager().getDefaultDisplay();
		Point p = new Point();
		display.getSize(p);
		// Example: a 1280-pixel-wide display returns true, a 720-pixel one false.
		if (p.x >= 800)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
