/*
 * Shows the outcome of one round as perfect, success, fail or timeout, chosen by the "mode" value
 * each factory stores in the arguments, while the round list is kept in a field. onCreateView
 * inflates the layout for that mode, and when the list has no next round it hands over to
 * MissionFinishFragment instead of setting up this screen. Otherwise it fills the star bar, plays
 * a fanfare and a voice for the mode, shows the round's points and, for perfect, starts a video.
 * Back is off from creation until the view is destroyed, and the button reports callback 0.
 */
package com.quarodor.lookatme.common;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarodor.lookatme.common.music.SoundService;
import com.quarodor.lookatme.common.util.SoundFile;
import com.quarodor.lookatme.common.util.Theme;
import com.quarodor.lookatme.common.view.MultiRatingBar;
import com.quarodor.lookatme.common.view.VideoViewEx;

import java.util.Random;

/**
 * Show mission result.
 * 
 */
public class MissionResultFragment<E extends BaseGameData> extends BaseProgramFragment implements View.OnClickListener {
	/**
	 * Maps round scores to ready-made point images; a score not listed reads as 0 from get, which
	 * setScore takes as "no image".
	 */
	private static final SparseIntArray mArray = new SparseIntArray() {
		{
			append(10, R.drawable.game_03_score_text);
			append(25, R.drawable.next_point_score_25);
			append(40, R.drawable.next_point_score_40);
			append(50, R.drawable.game_2_points_2);
			append(80, R.drawable.next_point_score_80);
			append(100, R.drawable.game_2_points_5);
		}
	};
	private GameDataList<E> mGameData;
	private TextView mText;
	private ImageView mImage;
	private VideoViewEx mVideoView;
	/**
	 * Mode values stored under "mode" by the factories and read back in onCreateView.
	 */
	private static final int MISSION_SUCCESS = 0;
	private static final int MISSION_PERFECT = 1;
	private static final int MISSION_FAIL = 2;
	private static final int MISSION_TIMEOUT = 3;

	public static <E extends BaseGameData> MissionResultFragment<E> success(GameDataList<E> gd) {
		Bundle b = new Bundle();
		b.putInt("mode", MISSION_SUCCESS);
		b.putBoolean("time_out", false);
		MissionResultFragment<E> f = new MissionResultFragment<E>();
		f.mGameData = gd;
		f.setArguments(b);
		return f;
	}

	public static <E extends BaseGameData> MissionResultFragment<E> perfect(GameDataList<E> gd) {
		Bundle b = new Bundle();
		b.putInt("mode", MISSION_PERFECT);
		b.putBoolean("time_out", false);
		MissionResultFragment<E> f = new MissionResultFragment<E>();
		f.mGameData = gd;
		f.setArguments(b);
		return f;
	}

	public static <E extends BaseGameData> MissionResultFragment<E> fail(GameDataList<E> gd) {
		Bundle b = new Bundle();
		b.putInt("mode", MISSION_FAIL);
		b.putBoolean("time_out", false);
		MissionResultFragment<E> f = new MissionResultFragment<E>();
		f.mGameData = gd;
		f.setArguments(b);
		return f;
	}

	/**
	 * Only this factory sets time_out to true, which keeps the time-is-up image visible in the
	 * shared fail layout.
	 */
	public static <E extends BaseGameData> BaseFragment timeout(GameDataList<E> gd) {
		Bundle b = new Bundle();
		b.putInt("mode", MISSION_TIMEOUT);
		b.putBoolean("time_out", true);
		MissionResultFragment<E> f = new MissionResultFragment<E>();
		f.mGameData = gd;
		f.setArguments(b);
		return f;
	}

	private void playSuccessSound() {

		SoundFile[] sounds = new SoundFile[] {
				SoundFile.game_11,
				SoundFile.game_12,
				SoundFile.game_13,
				SoundFile.game_14,
				SoundFile.game_15,
				SoundFile.game_16,
				SoundFile.game_17,
				SoundFile.game_18,
				SoundFile.game_19,
				SoundFile.game_20,
				SoundFile.game_21,
				SoundFile.game_22 };

		// nextInt(12) yields 0 to 11, so each of the twelve voices is equally likely.
		int rnd = new Random().nextInt(sounds.length);
		SoundService.playSound(SoundService.TYPE_VOICE, sounds[rnd]);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((BaseActivity) getActivity()).setBackEnable(false);

		Bundle b = getArguments();
		int mode = b.getInt("mode");
		View v;

		if (mode == MISSION_PERFECT) {
			v = inflater.inflate(R.layout.result_perfect_fragment, container, false);
			Theme.ResColor.BACKGROUND_COLOR.setBackgroundColor(v);
		}
		else if (mode == MISSION_SUCCESS) {
			v = inflater.inflate(R.layout.result_success_fragment, container, false);
		}
		else {
			v = inflater.inflate(R.layout.result_fail_fragment, container, false);
			// A plain fail uses the same layout as a timeout but hides the time-is-up image.
			if (!b.getBoolean("time_out")) {
				v.findViewById(R.id.image_time_is_up).setVisibility(View.GONE);
			}
		}

		// A null list, or one with more rounds, shows this result screen; only a non-null list
		// with no next round switches to the finish screen, and the view inflated above is still
		// returned.
		if (mGameData != null && !mGameData.hasNext()) {
			replaceFragment(MissionFinishFragment.getSuccessInstance(mGameData));
		}
		else {
			// Fill appropriate stars.
			MultiRatingBar rb = (MultiRatingBar) v.findViewById(R.id.multiRatingBar1);
			rb.setResId(R.drawable.star_icon_on, R.drawable.star_icon_on2, R.drawable.star_icon_off);
			// As on the finish screen, stars appear only when there is more than one round.
			if (mGameData != null && mGameData.size() > 1) {
				rb.setGameList(mGameData);
			}
			else {
				rb.setVisibility(View.GONE);
			}
			mText = (TextView) v.findViewById(R.id.textView2);
			mImage = (ImageView) v.findViewById(R.id.imageView1);

			// The fanfare plays in every mode; success and perfect then add a random cheer and the
			// score, while fail and timeout add the game_10 voice.
			SoundService.playSound(SoundService.TYPE_EFFECT, SoundFile.fanfare_8);
			switch (mode) {
				case MissionResultFragment.MISSION_SUCCESS:
					playSuccessSound();
					setScore();
					break;
				case MissionResultFragment.MISSION_PERFECT:
					playSuccessSound();
					setScore();
					break;
				case MissionResultFragment.MISSION_FAIL:
				case MissionResultFragment.MISSION_TIMEOUT:
					SoundService.playSound(SoundService.TYPE_VOICE, SoundFile.game_10);
					break;
			}
			v.findViewById(R.id.button1).setOnClickListener(this);

			if (mode == MissionResultFragment.MISSION_PERFECT) {
				// Animation 변경.
				mVideoView = (VideoViewEx) v.findViewById(R.id.videoView1);
				// Only the perfect mode assigns mVideoView, so the null check in onClick skips
				// stopping playback in the other modes.
				mVideoView.startFile(Theme.BackgroundAnimation.GRADE_1);
			}
		}
		return v;
	}

	@Override
	public void onDestroyView() {
		((BaseActivity) getActivity()).setBackEnable(true);
		super.onDestroyView();
	}

	private void setScore() {
		if (mGameData == null)
			return;
		// 미션 성공 포인트.
		if (mArray.get((int) mGameData.current().getScore()) == 0) {
			if (mText != null)
				mText.setText(getResources().getString(R.string.get_points, mGameData.current().getScore()));
			if (mImage != null)
				mImage.setVisibility(View.GONE);
		}
		else {
			if (mImage != null)
				mImage.setImageResource(mArray.get((int) mGameData.current().getScore()));
			if (mText != null)
				mText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (mVideoView != null)
			mVideoView.stopPlayback();
		performCallback(0, null);
	}
}
