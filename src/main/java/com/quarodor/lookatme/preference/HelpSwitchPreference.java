/*
 * Stores the switch as a long instead of a boolean: on is saved as -1 and off as the current time
 * in milliseconds, so the same key also records when the switch was last turned off.
 */
package com.quarodor.lookatme.preference;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

public class HelpSwitchPreference extends SwitchPreference {
	public HelpSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HelpSwitchPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HelpSwitchPreference(Context context) {
		super(context);
	}

	@Override
	protected boolean getPersistedBoolean(boolean defaultReturnValue) {
		// A key with nothing stored reads as -1, so the switch starts on; the boolean default
		// passed in is not used.
		return getPersistedLong(-1) < 0;
	}

	@Override
	protected boolean persistBoolean(boolean value) {
		if (value) {
			persistLong(-1);
		} else {
			persistLong(System.currentTimeMillis());
		}

		return true;
	}

	@Override
	public void setChecked(boolean checked) {
		// XOR is true only when the requested state differs from the current one, so repeating the
		// same state sends no notifications.
		boolean changed = isChecked() ^ checked;
		if (changed) {
			super.setChecked(checked);

			if (changed) {
				notifyDependencyChange(shouldDisableDependents());
				notifyChanged();
			}
		}
	}
}
