/*
 * Shows a screen with a fanfare over the reorder screen before another attempt. Its button pops
 * the back stack, which returns to ReorderFragment, and back presses are consumed.
 */
package com.quarodor.lookatme.program1;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarodor.lookatme.common.BaseProgramFragment;
import com.quarodor.lookatme.common.music.SoundService;
import com.quarodor.lookatme.common.util.SoundFile;

public class RetryFragment extends BaseProgramFragment implements View.OnClickListener {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.retry_fragment, container, false);
		v.findViewById(R.id.button1).setOnClickListener(this);
		SoundService.playSound(SoundService.TYPE_EFFECT, SoundFile.fanfare_8);
		return v;
	}

	@Override
	public boolean onBackPressed() {
		// 조작하지 못하게 한다.
		return true;
	}

	@Override
	public void onClick(View v) {
		getFragmentManager().popBackStack();
	}
}
