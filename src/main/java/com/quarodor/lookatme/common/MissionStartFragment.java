/*
 * Shows the mission start screen with the current level taken from the host activity, plays the
 * game's intro voice once the view's queued work runs, and reports callback 0 when start is
 * tapped.
 */
package com.quarodor.lookatme.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quarodor.lookatme.common.music.SoundService;
import com.quarodor.lookatme.common.util.SoundFile;
import com.quarodor.lookatme.common.util.Theme;

public class MissionStartFragment extends BaseProgramFragment {
	private TextView levelView;

	public MissionStartFragment() {
	}

	public static MissionStartFragment getInstance() {
		MissionStartFragment f = new MissionStartFragment();
		return f;
	}

	/**
	 * Does nothing until onCreateView has found the level text, so earlier calls are lost; later
	 * calls reformat the text with R.string.level_format.
	 */
	public void setLevel(int lvl) {
		if (levelView != null)
			levelView.setText(getString(R.string.level_format, lvl));
	}

	private Button btn;

	/**
	 * Read with getGameId(), so entry k is the intro voice for game id k.
	 */
	private static final SoundFile voices[] = new SoundFile[] { SoundFile.mission1st_13, SoundFile.mission2nd_31,
			SoundFile.mission3rd_36, SoundFile.mission4th_42, SoundFile.mission5th_54, SoundFile.mission6th_60 };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(Theme.MissionStart.getMissionStartLayout(getGameId()), container, false);

		levelView = (TextView) v.findViewById(R.id.textView_level);
		setLevel(((BaseProgramActivity) getActivity()).getLevel());

		btn = (Button) v.findViewById(R.id.button_start);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performCallback(0, null);
			}
		});
		// Posted so the voice starts after the view has been returned and its queued work runs,
		// not during inflation.
		v.post(new Runnable() {
			@Override
			public void run() {
				SoundService.playSound(SoundService.TYPE_VOICE, voices[getGameId()]);
			}
		});

		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
