/*
 * A list preference offering levels 1 to 18 for one game, where the game is picked by the number
 * in the preference key. Levels are read from and written to DataProvider, not to
 * SharedPreferences. init loads the current level into mLevel and the summary. A pick from the
 * list then reaches onPreferenceChange, which updates mLevel and the summary and saves the level
 * into the current user through setLevel.
 */
package com.quarodor.lookatme.preference;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.AttributeSet;

import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.User;

public class LevelPreference extends ListPreference implements Preference.OnPreferenceChangeListener {
	private int mGameIndex;
	private Integer mLevel;
	private static final String entries[] = { "Level 1", "Level 2", "Level 3", "Level 4", "Level 5", "Level 6",
			"Level 7", "Level 8", "Level 9", "Level 10", "Level 11", "Level 12", "Level 13", "Level 14", "Level 15",
			"Level 16", "Level 17", "Level 18" };
	private static final String entryValues[] = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13",
			"14", "15", "16", "17", "18" };

	public LevelPreference(Context context) {
		super(context);
		init(context);
	}

	public LevelPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setEntries(entries);
		setEntryValues(entryValues);
		setOnPreferenceChangeListener(this);

		// parseKeyNumber skips the key's first character and reads the digits that follow, so a
		// key of "g3" gives mGameIndex 2. A key with no digits there gives mGameIndex -1.
		mGameIndex = parseKeyNumber(getKey()) - 1;

		// Not persistent, so the level is kept only in DataProvider's user record and
		// ListPreference never writes its own copy.
		setPersistent(false);

		DataProvider dp = DataProvider.getSharedInstance(getContext());

		mLevel = dp.getGameLevel(mGameIndex);

		// Games that start at level 0 (2, 5, 6) have no entry to show yet.
		setSummary(mLevel > 0 ? entries[mLevel - 1] : null);

		// The default is the level as text, for example 4 becomes "4", which is the form used in
		// entryValues.
		setDefaultValue(String.valueOf(mLevel));
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		super.onSetInitialValue(restoreValue, defaultValue);
	}

	/**
	 * Starts the digit string with "0" so parseInt still works when no digit follows. Collecting
	 * stops at the first non-digit, so "g12x" builds "012" and returns 12.
	 */
	private static int parseKeyNumber(String key) {
		String digits = "0";
		String ch;

		String s = key == null ? "" : key.trim();

		for (int i = 1; i < s.length(); i++) {

			ch = s.substring(i, i + 1);

			if (ch.equals("0") || ch.equals("1") || ch.equals("2") || ch.equals("3") || ch.equals("4")
					|| ch.equals("5") || ch.equals("6") || ch.equals("7") || ch.equals("8") || ch.equals("9")) {
				digits = digits + ch;
			} else if (ch.equals("-") && i == 0) {
				digits = "-";
			} else
				break;
		}

		return Integer.parseInt(digits);
	}

	/**
	 * mGameIndex selects which game's level changes on the current user, and updateObject saves
	 * that user.
	 */
	private void setLevel(int level) {
		DataProvider dp = DataProvider.getSharedInstance(getContext());

		User user = dp.getCurrentUser();

		user.setLevelForGame(mGameIndex, level);

		dp.updateObject(user);
	}

	@Override
	public void setValue(String value) {
		super.setValue(value);
	}

	@Override
	protected String getPersistedString(String defaultReturnValue) {
		return super.getPersistedString(defaultReturnValue);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// newValue is one of the entryValues strings. For example, "7" gives 7, and the summary
		// becomes entries[6].
		int newLevel = Integer.parseInt((String) newValue);

		// mLevel is an Integer that is unboxed here, so this compares values, not references.
		if (mLevel != newLevel) {
			mLevel = newLevel;

			setLevel(mLevel);

			setSummary(entries[mLevel - 1]);
		}

		return true;
	}
}
