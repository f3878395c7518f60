/*
 * Builds the closing screen shown after a mission's rounds, as completed or skipped depending on
 * which factory made it. onCreateView reads this game's result and the user's total score from the
 * shared data provider, decides overall success from the held round list, then picks the sound,
 * character image or video, and title image from the theme. While the view exists, the host
 * activity's skip and back actions are off, and onDestroyView turns back on again. Tapping next
 * stops any video and reports callback 0 to the host.
 */
package com.quarodor.lookatme.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quarodor.lookatme.common.music.SoundService;
import com.quarodor.lookatme.common.util.Settings;
import com.quarodor.lookatme.common.util.SoundFile;
import com.quarodor.lookatme.common.util.Theme;
import com.quarodor.lookatme.common.util.Util;
import com.quarodor.lookatme.common.view.MultiRatingBar;
import com.quarodor.lookatme.common.view.VideoViewEx;

import java.text.DecimalFormat;

import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.http.DailyMission;
import kr.co.quarodor.lookatme.data.model.http.GameResult;

/**
 * 미션 끝이예요.
 */
public class MissionFinishFragment<E extends BaseGameData> extends BaseProgramFragment implements View.OnClickListener {
	/**
	 * Groups digits by thousands with no decimals, so 1234567 becomes "1,234,567"; both score
	 * texts use it.
	 */
	private static final DecimalFormat formatter = new DecimalFormat("#,###,###");
	private VideoViewEx mVideoView;
	/**
	 * True only when built by getSkipInstance; it swaps the title image, keeps the coupon text
	 * hidden, suppresses the ending voice and makes games 2 and 5 count as failed.
	 */
	private boolean mbSkip;
	/**
	 * Round data handed over by the factory; it feeds both the star bar and the success check.
	 */
	private GameDataList<E> mGameData;

	public static <E extends BaseGameData> MissionFinishFragment<E> getSuccessInstance(GameDataList<E> gd) {
		MissionFinishFragment<E> f = new MissionFinishFragment<E>();

		f.mGameData = gd;
		f.mbSkip = false;
		return f;
	}

	public static <E extends BaseGameData> MissionFinishFragment<E> getSkipInstance(GameDataList<E> gd) {
		MissionFinishFragment<E> f = new MissionFinishFragment<E>();

		f.mGameData = gd;
		f.mbSkip = true;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.result_finish_fragment, container, false);
		Theme.ResColor.BACKGROUND_COLOR.setBackgroundColor(v);

		// Fill appropriate stars.
		MultiRatingBar rb = (MultiRatingBar) v.findViewById(R.id.simpleRatingBar1);

		rb.setResId(R.drawable.score_big_star_yellow_outgrow_icon_on, R.drawable.score_big_star_icon_off,
				R.drawable.score_big_star_icon_off);
		// Stars are shown only for more than one round; a null or single-entry list hides the bar.
		if (mGameData != null && mGameData.size() > 1) {
			rb.setGameList(mGameData);
			rb.setGapByDp(3.f);
		}
		else {
			rb.setVisibility(View.GONE);
		}
		// Next button
		v.findViewById(R.id.button1).setOnClickListener(this);

		// 게임마다 결과를 표시하고 점수 획득한 것을 보여준다.
		DataProvider dp = DataProvider.getSharedInstance(getActivity());

		// The result is looked up by the current daily mission key and this fragment's game id,
		// and its user score is shown with a leading plus, e.g. 1500 becomes "+1,500".
		GameResult gr = dp.getDailyMissionAdapter().getGameResultForId(Settings.getDailyMissionKey(), getGameId());

		TextView gameScore = (TextView) v.findViewById(R.id.text_game_score);

		gameScore.setText("+" + formatter.format(gr.getUserScore()));

		// 애니매이션 효과 설정.
		gameScore.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bonus_animation));

		// Display total score.
		TextView totalScore = (TextView) v.findViewById(R.id.text_total_score);

		totalScore.setText(formatter.format(dp.getUserTotalScore()));

		mVideoView = (VideoViewEx) v.findViewById(R.id.videoView1);

		Theme.ResColor.ANIM_SCORE_TEXT_COLOR.setTextColor(v.findViewById(R.id.text_game_score));

		Theme.ResColor.SCORE_TEXT_COLOR.setTextColor(v.findViewById(R.id.text_total_score));
		Theme.ResColor.SCORE_TEXT_COLOR.setTextColor(v.findViewById(R.id.text_point));

		DailyMission dm = dp.getDailyMissionAdapter().getDailyMission(Settings.getDailyMissionKey());

		if (mbSkip) {
			Theme.ResImage.SKIP_IMAGE_TITLE.setImage(v.findViewById(R.id.image_title));
		}
		else {

			// The coupon notice appears only on a completed finish, never a skipped one, and only
			// when the daily mission's coupon value is exactly 1.
			if (dm.getCoupon().intValue() == 1)
			{
				v.findViewById(R.id.text_coupon).setVisibility(View.VISIBLE);

				Theme.ResColor.ANIM_SCORE_TEXT_COLOR.setTextColor(v.findViewById(R.id.text_coupon));
			}
			Theme.ResImage.COMPLETE_IMAGE_TITLE.setImage(v.findViewById(R.id.image_title));
		}

		((BaseActivity) getActivity()).setSkipAction(false);
		((BaseActivity) getActivity()).setBackEnable(false);

		// Determine success/failure based on returned value.
		boolean bSuccess = true;

		/**
		 * 첫 번째 게임은 모든 라운드가 100점 이상이어야 성공.
		 */
		if (this.getGameId() == 0) {
			// Game 0 needs every round at 100 or more: scores 120 and 90 fail because 90 is below
			// 100. An empty list leaves success true.
			for (int i = mGameData.size() - 1; i >= 0; i--) {
				if (mGameData.get(i).getScore() < 100)
					bSuccess = false;
			}
		}
		else if (this.getGameId() == 2 || this.getGameId() == 5) {
			// Games 2 and 5 ignore round data, so the outcome depends only on whether the mission
			// was skipped.
			if (mbSkip) {
				bSuccess = false;
			}
			else {
				bSuccess = true;
			}
		}
		else {

			// Every other game needs isSuccess on each round, and a single failing round is enough
			// to fail; an empty list still counts as success.
			for (int i = mGameData.size() - 1; i >= 0; i--) {
				if (!mGameData.get(i).isSuccess()) {
					bSuccess = false;
				}
			}
		}
		// Draw character.
		if (bSuccess) {
			SoundService.playSound(SoundService.TYPE_EFFECT, SoundFile.fanfare_10);
			// Animation 변경.
			v.findViewById(R.id.image_character).setVisibility(View.GONE);
			mVideoView.startFile(Theme.BackgroundAnimation.GRADE_3_CHARACTER);
		}
		else {
			SoundService.playSound(SoundService.TYPE_EFFECT, SoundFile.fanfare_9);
			// Image 변경.
			Theme.ResImage.RESULT_FINISH_IMAGE.setImage(v.findViewById(R.id.image_character));
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.findViewById(R.id.image_character).getLayoutParams();
			// Only themes 0, 1 and 2 move the failure image down; any other theme keeps the
			// layout's own top margin.
			switch (Theme.getTheme()) {
				case 0:
					lp.topMargin = (int) Util.dipToPixel(getActivity(), 180F);
					break;
				case 1:
					lp.topMargin = (int) Util.dipToPixel(getActivity(), 195F);
					break;
				case 2:
					lp.topMargin = (int) Util.dipToPixel(getActivity(), 176F);
					break;
			}
			v.findViewById(R.id.image_character).setLayoutParams(lp);
			// Animation 변경.
			mVideoView.startFile(Theme.BackgroundAnimation.GRADE_2);
		}
		// 스킵한 경우에는 엔딩 음성을 재생하지 않는다.
		if (!mbSkip) {
			SoundService.playSound(SoundService.TYPE_VOICE, Theme.Music.getMissionResultFinishSound(getGameId()));
		}
		return v;
	}

	/**
	 * Turns back on again, since onCreateView turned it off for as long as this screen is shown.
	 */
	@Override
	public void onDestroyView() {
		((BaseActivity) getActivity()).setBackEnable(true);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		// The character video is stopped before control goes back to the host with callback 0.
		if (mVideoView != null)
			mVideoView.stopPlayback();
		performCallback(0, null);
	}
}
