/*
 * Stores a text preference's value as an int: persistString parses the edited text before writing
 * it, and getPersistedString turns the stored int back into text for the edit box.
 */
package com.quarodor.lookatme.preference;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

/**
 * Edits the value as text but stores it as an int, so Settings can read it with getInt.
 */
public class EditIntegerPreference extends EditTextPreference {
	public EditIntegerPreference(Context context) {
		super(context);
	}

	public EditIntegerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditIntegerPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected String getPersistedString(String defaultReturnValue) {
		// With no stored value the caller's default is returned, not the text "0".
		if (!shouldPersist() || !getSharedPreferences().contains(getKey())) {
			return defaultReturnValue;
		}
		return String.valueOf(getPersistedInt(0));
	}

	@Override
	protected boolean persistString(String value) {
		try {
			return persistInt(Integer.parseInt(value));
		} catch (NumberFormatException e) {
			// Text that is not a whole int, such as "12a", is not stored, and false reports that.
			return false;
		}
	}
}
