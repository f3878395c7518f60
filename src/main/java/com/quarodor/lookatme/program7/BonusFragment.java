/*
 * Shows the bonus result screen with the themed colours, the user's total score and a looping
 * background video, then after two seconds moves on. If unchecked user events exist, it shows a
 * RubyDialog and marks the first event as checked. Otherwise it reports back directly. Back
 * navigation is disabled while the view exists and enabled again in onDestroyView.
 */
package com.quarodor.lookatme.program7;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.quarodor.lookatme.common.BaseActivity;
import com.quarodor.lookatme.common.BaseFragment;
import com.quarodor.lookatme.common.dialog.BaseVideoDialogFragment;
import com.quarodor.lookatme.common.dialog.RubyDialog;
import com.quarodor.lookatme.common.music.SoundService;
import com.quarodor.lookatme.common.util.SoundFile;
import com.quarodor.lookatme.common.util.Theme;
import com.quarodor.lookatme.common.view.VideoViewEx;

import java.text.DecimalFormat;
import java.util.List;

import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.UserEvent;

public class BonusFragment extends BaseFragment implements
		View.OnClickListener {
	private VideoViewEx mVideoView;
	private Runnable mPendingTask;

	/**
	 * Groups digits with commas, for example 1234567 becomes "1,234,567".
	 */
	private final static DecimalFormat formatter = new DecimalFormat(
			"#,###,###");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.bonus_fragment, container, false);
		Theme.ResColor.BACKGROUND_COLOR.setBackgroundColor(v);

		Theme.ResColor.SCORE_TEXT_COLOR.setTextColor(v
				.findViewById(R.id.text_total));
		Theme.ResColor.BONUS_SCORE_TEXT_COLOR.setTextColor(v
				.findViewById(R.id.text_bonus_point));
		Theme.ResColor.SCORE_TEXT_COLOR.setTextColor(v
				.findViewById(R.id.text_score));
		Theme.ResColor.SCORE_TEXT_COLOR.setTextColor(v
				.findViewById(R.id.text_anim));
		Theme.ResImage.BONUS_TITLE_IMAGE.setImage(v
				.findViewById(R.id.bonus_text));

		v.findViewById(R.id.text_anim).startAnimation(
				AnimationUtils.loadAnimation(getActivity(),
						R.anim.bonus_animation));

		((TextView) v.findViewById(R.id.text_score))
				.setText(formatter.format(DataProvider
						.getSharedInstance(getActivity())
						.getUserTotalScore()));

		mVideoView = (VideoViewEx) v.findViewById(R.id.videoViewEx1);
		mVideoView.startFile(Theme.BackgroundAnimation.GRADE_3);

		final DataProvider dp = DataProvider
				.getSharedInstance(getActivity());
		// The list is read once, when the view is created. The delayed task uses that snapshot,
		// not a fresh query.
		final List<UserEvent> list = dp.getUserEventAdapter()
				.getUncheckedUserEvents(6);

		mPendingTask = new Runnable() {

			@Override
			public void run() {
				// Only the first unchecked event is marked. The callback fires later, when the
				// dialog is dismissed.
				if (!list.isEmpty()) {
					showRubyDialog();
					dp.getUserEventAdapter().setCheckUserEvents(list.get(0));

				} else {
					// With no pending events the video stops and code 0 goes straight back to the
					// host.
					mVideoView.stopPlayback();
					performCallback(0, null);
				}
			}
		};
		// Posted on the video view so onDestroyView can remove it before it runs against a dead
		// view.
		mVideoView.postDelayed(mPendingTask, 2000);
		
		SoundService.playSound(SoundService.TYPE_EFFECT, SoundFile.fanfare_10);
		((BaseActivity) getActivity()).setBackEnable(false);
		return v;

	}

	@Override
	public void onDestroyView() {
		// Removing the task keeps it from showing a dialog or calling back once the view is gone.
		mVideoView.removeCallbacks(mPendingTask);
		((BaseActivity) getActivity()).setBackEnable(true);
		super.onDestroyView();
	}	
	
	private void showRubyDialog() {
		// Stops the background video before the dialog opens.
		mVideoView.stopPlayback();
		RubyDialog dialog = RubyDialog.getInstance(0, 1L);
		dialog.setOnSubmitListener(new BaseVideoDialogFragment.OnSubmitListener() {
			
			@Override
			public void onDismiss() {
				// Dismissing the dialog is what reports completion, with code 0.
				performCallback(0, null);
				
			}
		});
		dialog.show(getFragmentManager());
	}

	@Override
	public void onClick(View v) {
		showRubyDialog(); 
	}
}
