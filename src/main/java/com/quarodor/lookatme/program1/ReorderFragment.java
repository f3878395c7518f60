/*
 * Lets the player place four source images into four numbered slots. Tapping a source fills the
 * lowest empty slot, and tapping a filled slot empties it. The game data's result array maps each
 * slot to a source index, with -1 meaning empty. It is reset when the view is created and scored
 * with checkScore once all four slots are full. The confirm button first reveals right and wrong
 * marks for each slot. A second press then either opens RetryFragment or reports success or
 * failure to the activity through performCallback. The source bitmaps arrive through loader 1.
 */
package com.quarodor.lookatme.program1;

import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarodor.lookatme.common.BaseProgramDataFragment;
import com.quarodor.lookatme.common.dialog.BaseButtonDialogFragment;
import com.quarodor.lookatme.common.dialog.MyDialog;
import com.quarodor.lookatme.common.music.SoundService;

public class ReorderFragment extends BaseProgramDataFragment<GameData> implements View.OnClickListener {
	
	private ImageView mButton; 
	private ImageView mButtonRetry;
	private TextView mTextView;
	/**
	 * True while the player is arranging images, false after the answers are revealed. The confirm
	 * button switches between these two phases.
	 */
	private boolean mbGameMode=true;
	private SourceImageView[] mSourceImageViews = new SourceImageView[4];
	private TargetImageView[] mTargetImageViews = new TargetImageView[4];

	public static ReorderFragment getInstance(GameData data) {
		ReorderFragment fragment = new ReorderFragment();
		fragment.setGameDataBundle(data);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.reorder_fragment, container, false);
		
		GameData data = getGameData();
		
		// 다시찍기 버튼 처리
		mButtonRetry = ((ImageView)v.findViewById(R.id.btn_retry));
		// The reshoot button is hidden for GameData1 questions and for questions whose isRetry is
		// false.
		if (data instanceof GameData1 || !data.isRetry()) {
			mButtonRetry.setVisibility(View.INVISIBLE);
		} else {
			mButtonRetry.setOnClickListener(this);
		}
		
		// 확인 버튼
		mButton = (ImageView)v.findViewById(R.id.button1);
		mButton.setOnClickListener(this);
		// The button stays disabled until all four slots are filled.
		mButton.setEnabled(false);
		// 텍스트뷰
		mTextView = (TextView)v.findViewById(R.id.textView1);
		mTextView.setText(data.getEmotionTypeString(getActivity()));
		
		// 원본영상 share1--share---share4
		mSourceImageViews[0] = (SourceImageView) v.findViewById(R.id.sourceView1);
		mSourceImageViews[1] = (SourceImageView) v.findViewById(R.id.sourceView2);
		mSourceImageViews[2] = (SourceImageView) v.findViewById(R.id.sourceView3);
		mSourceImageViews[3] = (SourceImageView) v.findViewById(R.id.sourceView4);
		// 오력영상 1---2---3---4
		mTargetImageViews[0] = (TargetImageView) v.findViewById(R.id.imageView5);
		mTargetImageViews[1] = (TargetImageView) v.findViewById(R.id.imageView6);
		mTargetImageViews[2] = (TargetImageView) v.findViewById(R.id.imageView7);
		mTargetImageViews[3] = (TargetImageView) v.findViewById(R.id.imageView8);

		for (int i = 0; i < 4; i++) {
			// Every slot starts empty and unclickable. Sources get no click listener until their
			// bitmaps load.
			data.setResult(i, -1);
			mSourceImageViews[i].setBitmap(null);
			mTargetImageViews[i].setNumber(i);
			mTargetImageViews[i].setOnClickListener(this);
			mTargetImageViews[i].setClickable(false);
			
		}
		
		setClearData(true);
		SoundService.playSound(SoundService.TYPE_VOICE, getGameData().getEmotionTypeVoiceResid());
		getLoaderManager().initLoader(1, getArguments(), this);			
		return v;
	}



	@Override
	public void onLoadFinished(Loader<GameData> arg0, GameData arg1) {
		super.onLoadFinished(arg0, arg1);
		GameData data = getGameData();
		for (int i = 0; i < 4; i++) {
			// Listeners are attached here, so a source can only be picked once its bitmap is set.
			mSourceImageViews[i].setOnClickListener(this);
			mSourceImageViews[i].setBitmap(data.getBitmap(i));
		}
	}

	@Override
	public void onLoaderReset(Loader<GameData> arg0) {
		super.onLoaderReset(arg0);
	}

	
	@Override
	public void onClick(View v) {
		GameData data = getGameData();
		
		if (v.getId() == R.id.button1) {
			mButtonRetry.setVisibility(View.INVISIBLE);
			if (mbGameMode) {
				for (int i = 0; i < 4; i++) {
					// isMatch decides the mark for each slot. All views are then locked until the
					// next attempt.
					mTargetImageViews[i].setResult(data.isMatch(i));
					mTargetImageViews[i].setClickable(false);
					mSourceImageViews[i].setClickable(false);
				}
				mbGameMode = false;
				if(data.getScore() == 100) {
					mTextView.setText(R.string.the_correct_answer);
				} else {
					mTextView.setText(R.string.not_the_correct_answer);
				}
				mTextView.setTextColor(0xFF45CCC9);
			} else {
				// A retry is offered only when the score is below 100 and nextTry grants another
				// attempt. The view then returns to arranging mode.
				if (data.getScore() < 100 && data.nextTry()) {
					setClearData(false);			
					appendFragment(new RetryFragment());
					mbGameMode=true;
				} else {
					// A score of 0 counts as a failure and any nonzero score counts as a success.
					// MainActivity then shows perfect for a score of 100.
					if (data.getScore() == 0) {
						getGameData().setSuccess(false);
						performCallback(0, null);
					} else {
						getGameData().setSuccess(true);
						performCallback(0, null);
					}
				}
			}
		} else if (v.getId() == R.id.sourceView1) {
			select(0);
		} else if (v.getId() == R.id.sourceView2) {
			select(1);
		} else if (v.getId() == R.id.sourceView3) {
			select(2);
		} else if (v.getId() == R.id.sourceView4) {
			select(3);
		} else if (v.getId() == R.id.imageView5) {
			deselect(0);
		} else if (v.getId() == R.id.imageView6) {
			deselect(1);
		} else if (v.getId() == R.id.imageView7) {
			deselect(2);
		} else if (v.getId() == R.id.imageView8) {
			deselect(3);
		} else if(v.getId() == R.id.btn_retry) {
			MyDialog dialog = new MyDialog();
			dialog.setImageTitleRes(R.drawable.reshoot_text_white)
			.setMessage(getString(R.string.reshoot_message))
			.setOnSubmitListener(new BaseButtonDialogFragment.OnSubmitListener(){
				@Override
				public void onSubmitListener(int submitLabel) {
					if(submitLabel == BaseButtonDialogFragment.BUTTON_1) {
						((GameData2)getGameData()).clearPicture();
						getGameData().clearData();
						Intent intent = new Intent(getActivity(), TakePictureActivity.class);
						getActivity().startActivityForResult(intent, 1);
					}
				}
				@Override
				public void onDismiss() {}});
			dialog.show(getFragmentManager(), "Dialog");
		}
	}

	/**
	 * Returns the lowest empty slot, or -1 when all slots are filled. Example: results [2,-1,0,-1]
	 * return 1.
	 */
	private int getSpaceId() {
		for (int i = 0; i < 4; i++) {
			if (getGameData().getResult(i) == -1) {
				return i;
			}
		}
		return -1;
	}
	
	//------------------------------------------------------------------
	// 오력 영상중 선택시 
	//------------------------------------------------------------------
	private void select(int srcId) {
		// A slot is always free here, because each used source becomes unclickable and there are
		// four sources for four slots. Example: tapping source 2 and then source 0 puts 2 in slot
		// 0 and 0 in slot 1, and the sources show the first and second badges.
		int destId = getSpaceId();
		mSourceImageViews[srcId].setClickable(false);
		mTargetImageViews[destId].setClickable(true);
		mSourceImageViews[srcId].setNumberVisible(true);
		mSourceImageViews[srcId].setNumber(destId);
		getGameData().setResult(destId, srcId);
		
		// The score is computed as soon as the last slot is filled.
		if (getSpaceId() < 0) {
			mButton.setEnabled(true);
			getGameData().checkScore();
		}
		
		mTargetImageViews[destId].setClickable(true);
		mTargetImageViews[destId].setBitmap(mSourceImageViews[srcId].getBitmap());
	}

	//------------------------------------------------------------------
	// 선택된 영상 취소시 
	//------------------------------------------------------------------
	private void deselect(int destId) {
		// Looks up the source the slot held and makes it pickable again. The slot goes back to its
		// number icon and confirm is disabled again.
		int srcId = getGameData().getResult(destId);
		
		mSourceImageViews[srcId].setClickable(true);
		mTargetImageViews[destId].setClickable(false);
		mSourceImageViews[srcId].setNumberVisible(false);
		getGameData().setResult(destId, -1);
		
		mButton.setEnabled(false);
		mTargetImageViews[destId].setBitmap(null);
	}

}
