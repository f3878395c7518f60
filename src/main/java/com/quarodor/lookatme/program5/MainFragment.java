/*
 * Runs one round of a two-grid picture comparison: a blinking plus sign, a brief look at both
 * grids, then a question with two answer buttons. onCreateView starts with every view hidden, and
 * the loader fills each grid's nine cell backgrounds. The end of the blink animation drives
 * mHandler through MSG_SHOW_GRID and then MSG_SHOW_MISSION. A button tap reveals the grids with
 * the matched cells framed, and two seconds later MSG_FINISH records the answer and reports
 * success or failure to the activity. Skip and back are disabled while the timed steps run and are
 * enabled again when the player may act or the round is over.
 */
package com.quarodor.lookatme.program5;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Loader;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarodor.lookatme.common.BaseActivity;
import com.quarodor.lookatme.common.BaseProgramDataFragment;
import com.quarodor.lookatme.common.music.SoundService;
import com.quarodor.lookatme.common.util.DataFileUtil;
import com.quarodor.lookatme.common.util.SoundFile;

import java.io.File;

public class MainFragment extends BaseProgramDataFragment<GameData> implements View.OnClickListener {
	/**
	 * Delay in milliseconds between showing the grids and replacing them with the question, so the
	 * grids stay visible for about 200 ms.
	 */
	private static final Long mDelayTime = 200l;
	private static final int MSG_SHOW_GRID = 1;
	private static final int MSG_SHOW_MISSION = 2;
	private static final int MSG_FINISH = 3;
	private static final int MSG_NONE = 4;
	private ImageView mBtn1;
	private ImageView mBtn2;
	private GridLayout mGrid1;
	private GridLayout mGrid2;
	private TextView mTextView1;
	private TextView mTextView2;
	private View mRootView;
	private ImageView mImagePlus;
	private int mCurrent = MSG_NONE;
	public static MainFragment getInstance(GameData data) {
		MainFragment fragment = new MainFragment();
		fragment.setGameDataBundle(data);
		return fragment;
	}

	/**
	 * Returns the root view's drawing cache, which reflects the screen only after the view has
	 * been drawn; that is why MSG_SHOW_GRID posts the capture instead of calling it directly.
	 */
	public Bitmap takeScreenshot() {
		mRootView.setDrawingCacheEnabled(true);
		return mRootView.getDrawingCache();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages can arrive after the fragment is detached, and without an activity the
			// views and game data are left untouched.
			Context context = getActivity();
			if (context == null) {
				return;
			}
			switch (msg.what) {
			case MSG_SHOW_GRID:
				mGrid1.setVisibility(View.VISIBLE);
				mGrid2.setVisibility(View.VISIBLE);
				mTextView1.setVisibility(View.INVISIBLE);
				mHandler.sendEmptyMessageDelayed(MSG_SHOW_MISSION, mDelayTime);
				mCurrent = MSG_SHOW_MISSION;
				// The capture file is stored in the game data at the moment the grids are shown, and
				// the screen is written to it once the grids are drawn.
				final File file = DataFileUtil.getPictureFilename(getGameId());
				getGameData().setScreenCapture(file);
				// Posted so the capture runs after this message, giving the newly visible grids a
				// chance to be drawn into the cache.
				mRootView.post(new Runnable() {
					@Override
					public void run() {
						DataFileUtil.writeBitmap(takeScreenshot(), file, DataFileUtil.PictureType.GalleryPicture);
					}
				});
				break;
			case MSG_SHOW_MISSION:
				// The question step hides both grids, so the player answers without the grids on
				// screen.
				mGrid1.setVisibility(View.INVISIBLE);
				mGrid2.setVisibility(View.INVISIBLE);
				mBtn1.setVisibility(View.VISIBLE);
				mBtn2.setVisibility(View.VISIBLE);
				mTextView2.setVisibility(View.VISIBLE);
				mTextView2.setText(getGameData().getEmotionTitle(getActivity()));
				SoundService.playSound(SoundService.TYPE_VOICE,
						getGameData().getEmotionVoiceResId());
				mCurrent = MSG_NONE;
				((BaseActivity) getActivity()).setSkipAction(true);
				((BaseActivity) getActivity()).setBackEnable(true);;
				break;
			case MSG_FINISH:
				stopTimer();
				getGameData().setAnswer(msg.arg1);
				// Success means the tapped side equals the correct side; for example, tapping the
				// second button (answer 1) succeeds when getCorrectSide() returns 1.
				getGameData().setSuccess(getGameData().getCorrectSide() == msg.arg1);
				((BaseActivity) getActivity()).setSkipAction(true);
				((BaseActivity) getActivity()).setBackEnable(true);;
				// 0 = success, 1 = fail
				performCallback(getGameData().isSuccess() ? MainActivity.SUCCESS : MainActivity.FAIL , null);
				
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		((BaseActivity) getActivity()).setSkipAction(false);
		((BaseActivity) getActivity()).setBackEnable(false);;
		View v = inflater.inflate(R.layout.p5_main_fragment, container, false);
		 mRootView = v;
		mGrid1 = (GridLayout) v.findViewById(R.id.gridLayout1);
		mGrid2 = (GridLayout) v.findViewById(R.id.gridLayout2);
		mTextView1 = (TextView) v.findViewById(R.id.text_msg);
		mTextView2 = (TextView) v.findViewById(R.id.text_msg2);
		mBtn1 = (ImageView) v.findViewById(R.id.btn_confirm1);
		mBtn2 = (ImageView) v.findViewById(R.id.btn_confirm2);
		mImagePlus = (ImageView) v.findViewById(R.id.image_plus);
		mTextView2.setVisibility(View.INVISIBLE);
		mGrid1.setVisibility(View.INVISIBLE);
		mGrid2.setVisibility(View.INVISIBLE);
		mBtn1.setVisibility(View.INVISIBLE);
		mBtn2.setVisibility(View.INVISIBLE);
		mBtn1.setOnClickListener(this);
		mBtn2.setOnClickListener(this);

		// Clears any frame overlay left in the first nine cells; the first nine children of each
		// grid must be ImageViews or these casts fail.
		for (int i = 0; i < 9; i++) {
			((ImageView)mGrid1.getChildAt(i)).setImageDrawable(null);
			((ImageView)mGrid2.getChildAt(i)).setImageDrawable(null);
		}
		// Runs only on first creation: a recreated view gets no blink, voice or loader start, so
		// nothing schedules MSG_SHOW_GRID and the grids stay hidden.
		if (savedInstanceState == null) {
			// The alpha keyframes 0,1,0,1,0,1 over 5000 ms blink the plus image three times, and
			// it ends fully visible.
			ObjectAnimator anim = ObjectAnimator.ofFloat(mImagePlus, "alpha", new float[] {0f, 1f, 0f, 1f, 0f, 1f});
			anim.setDuration(5000);
			anim.start();
			anim.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
				
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					// The grid step begins only when the blink ends, so the look at the grids
					// follows the whole 5 seconds of blinking.
					mCurrent = MSG_SHOW_GRID;
					mHandler.sendEmptyMessage(MSG_SHOW_GRID);
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
				
				}
			});
			SoundService.playSound(SoundService.TYPE_VOICE, SoundFile.mission4th_46);
			getLoaderManager().initLoader(1, getArguments(), this);
		} 
		
		return v;
	}

	@Override
	public void onDestroyView() {
		// Pending steps are dropped so that no message reaches the destroyed views; as a result, a
		// round torn down within two seconds of an answer never reports its result.
		mHandler.removeMessages(MSG_FINISH);
		mHandler.removeMessages(MSG_SHOW_GRID);
		mHandler.removeMessages(MSG_SHOW_MISSION);
		super.onDestroyView();
	}
	
	
	@Override
	public void onLoadFinished(Loader<GameData> loader, GameData data) {
		// Side 0 fills the first grid and side 1 the second. The pictures are set as backgrounds,
		// so the matched frame that showAnswer later sets as the image source draws on top of
		// them.
		for (int i = 0; i < 9; i++) {
			((ImageView)mGrid1.getChildAt(i)).setBackgroundDrawable(new BitmapDrawable(getResources(), data.getBitmap(0, i)));
			((ImageView)mGrid2.getChildAt(i)).setBackgroundDrawable(new BitmapDrawable(getResources(), data.getBitmap(1, i)));
		}

		super.onLoadFinished(loader, data);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_confirm1) {
			showAnswer(0);
		} else if (id == R.id.btn_confirm2) {
			showAnswer(1);
		}
	}

	/**
	 * Hides the question, brings both grids back and frames every cell that isMatchedBitmap
	 * reports for its side.
	 */
	private void showAnswer(int answer) {
		mBtn1.setVisibility(View.INVISIBLE);
		mBtn2.setVisibility(View.INVISIBLE);
		mGrid1.setVisibility(View.VISIBLE);
		mGrid2.setVisibility(View.VISIBLE);
		mTextView2.setVisibility(View.INVISIBLE);
		
		GameData data = getGameData();
		for (int i = 0; i < 9; i++) {
			if (data.isMatchedBitmap(0, i)) {
				((ImageView)mGrid1.getChildAt(i)).setImageResource(R.drawable.game_5_img_frame_press);
			}
			if (data.isMatchedBitmap(1, i)) {
				((ImageView)mGrid2.getChildAt(i)).setImageResource(R.drawable.game_5_img_frame_press);
			}
		}
		
		mCurrent = MSG_FINISH;
		((BaseActivity) getActivity()).setSkipAction(false);
		((BaseActivity) getActivity()).setBackEnable(false);;
		// The answer travels in arg1, and MSG_FINISH reads it after 2000 ms, which leaves time to
		// see the framed cells.
		mHandler.sendMessageDelayed(Message.obtain(null, MSG_FINISH, answer, 0), 2000);

	}
}
