/*
 * Hosts a PasswordFragment in enter mode with a close button, silences effect and voice sounds,
 * and finishes with RESULT_OK when the fragment reports code 0 (success) and RESULT_CANCELED for
 * any other code, such as 1 from the close button.
 */
package com.quarodor.lookatme.common;

import android.os.Bundle;

import com.quarodor.lookatme.common.music.SoundService;

public class PasswordActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		replaceFragment(android.R.id.content, PasswordFragment.getInstance(PasswordFragment.PASSWORD_ENTER, true));

		SoundService.stopSound(SoundService.TYPE_EFFECT);
		SoundService.stopSound(SoundService.TYPE_VOICE);
	}

	@Override
	public void onCallback(Object sender, int resultCode, Object data) {
		switch (resultCode)
		{
		case PasswordFragment.PASSWORD_SET:
			setResult(RESULT_OK);
			break;
		case PasswordFragment.PASSWORD_CHANGE:
		default:
			setResult(RESULT_CANCELED);
			break;
		}
 		finish();
		super.onCallback(sender, resultCode, data);
	}
}
