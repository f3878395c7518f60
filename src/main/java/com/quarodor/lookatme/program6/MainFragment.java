/*
 * Runs the photo-taking mission. The loaded pose bitmap is shown, the OK button reveals two photo
 * slots, and each slot opens TakePictureActivity with request code 1 or 2. Returned files are
 * stored in GameData and shown in place of their slot; once both exist, checkFiles switches to
 * choosing a winner, where tapping either slot reports SUCCESS. A capture that does not return
 * RESULT_OK deletes any pictures taken so far and reports SKIPPED. Until OK is tapped, tapping the
 * root toggles the overlay layout with slide animations.
 */
package com.quarodor.lookatme.program6;

import android.app.Activity;
import android.content.Intent;
import android.content.Loader;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarodor.lookatme.common.BaseActivity;
import com.quarodor.lookatme.common.BaseProgramDataFragment;
import com.quarodor.lookatme.common.music.SoundService;
import com.quarodor.lookatme.common.util.SoundFile;

import java.io.File;

public class MainFragment extends BaseProgramDataFragment<GameData> implements View.OnClickListener {
	private View mRoot;
	private ImageView mImageCenter;
	private ImageView mButtonOk;
	private ImageView[] mButton = new ImageView[2];
	private ImageView[] mImage = new ImageView[2];
	private TextView mTextView;
	private RelativeLayout mLayout;
	/**
	 * Set once both pictures exist; from then on, slot taps finish the mission instead of taking a
	 * picture.
	 */
	private boolean mbFinish = false;
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (mLayout.getVisibility() == View.VISIBLE) {
				mLayout.setAnimation(AnimationUtils.loadAnimation(
						getActivity(), R.anim.slide_down));
				mLayout.setVisibility(View.INVISIBLE);
			} else {
				mLayout.setAnimation(AnimationUtils.loadAnimation(
						getActivity(), R.anim.slide_up));
				mLayout.setVisibility(View.VISIBLE);
			}
			
		}
	};
	public static MainFragment getInstance(GameData data) {
		MainFragment fragment = new MainFragment();
		fragment.setGameDataBundle(data);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.p6_main_fragment, container, false);
		mRoot = v;
		// Root taps toggle the overlay until the OK button removes this listener.
		mRoot.setOnClickListener(mOnClickListener);
		mImageCenter = (ImageView) v.findViewById(R.id.image_pose);
		mButtonOk = (ImageView) v.findViewById(R.id.button1);
		mButton[0] = (ImageView) v.findViewById(R.id.buttonLeft);
		mButton[1] = (ImageView) v.findViewById(R.id.buttonRight);
		mImage[0] = (ImageView) v.findViewById(R.id.imageLeft);
		mImage[1] = (ImageView) v.findViewById(R.id.imageRight);
		mLayout = (RelativeLayout) v.findViewById(R.id.frame);
		mLayout.setSoundEffectsEnabled(false);
		mTextView = (TextView) v.findViewById(R.id.textView1);
		mButton[0].setVisibility(View.INVISIBLE);
		mButton[1].setVisibility(View.INVISIBLE);
		mImage[0].setVisibility(View.INVISIBLE);
		mImage[1].setVisibility(View.INVISIBLE);

		// Listeners for OK and the overlay are attached only in onLoadFinished, so no picture can
		// be started before the data is loaded.
		getLoaderManager().initLoader(1, getArguments(), this);
		
		return v;
	}

	
	@Override
	public void onLoadFinished(Loader<GameData> loader, GameData data) {
		super.onLoadFinished(loader, data);

		mImageCenter.setImageBitmap(data.getBitmapSmall());
		mButtonOk.setOnClickListener(this);
		// The overlay is handed to onClick, which has no branch for its id, so taps on it are
		// consumed there instead of reaching the root toggle.
		mLayout.setOnClickListener(this);
		SoundService.playSound(SoundService.TYPE_VOICE, SoundFile.mission6th_64);	
	}
	
	@Override
	public void onLoaderReset(Loader<GameData> loader) {
		super.onLoaderReset(loader);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button1) {
			// Ends the toggle mode: the root and the overlay stop responding and the overlay
			// hides, which leaves only the two slot buttons.
			mRoot.setOnClickListener(null);
			mRoot.setClickable(false);
			mLayout.setOnClickListener(null);
			mLayout.setClickable(false);
			mLayout.setVisibility(View.INVISIBLE);
			mButton[0].setVisibility(View.VISIBLE);
			mButton[1].setVisibility(View.VISIBLE);
			mButton[0].setOnClickListener(this);
			mButton[1].setOnClickListener(this);
		} else if (v.getId() == R.id.buttonLeft) {
			if (mbFinish) {
				// Cancels the pending slide-down before leaving, because the mission is over.
				mLayout.removeCallbacks(mRunnable);
				performCallback(MainActivity.SUCCESS, null);
			} else {
				// The pose bitmap reaches TakePictureActivity through a static field, not the
				// intent; request code 1 maps to slot 0.
				TakePictureActivity.mBitmapPose = getGameData().getBitmapSmall();
				Intent intent = new Intent(getActivity(), TakePictureActivity.class);
				startActivityForResult(intent, 1);
			}
		} else if (v.getId() == R.id.buttonRight) {
			if (mbFinish) {
				mLayout.removeCallbacks(mRunnable);
				performCallback(MainActivity.SUCCESS, null);
			} else {
				TakePictureActivity.mBitmapPose = getGameData().getBitmapSmall();
				Intent intent = new Intent(getActivity(), TakePictureActivity.class);
				// Request code 2 maps to slot 1 in onActivityResult.
				startActivityForResult(intent, 2);
			}
		} else if (v.getId() == R.id.imageLeft) {
		} else if (v.getId() == R.id.imageRight) {
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// -100 asks to close every activity
		if (resultCode == BaseActivity.FINISH_ALL) {
			((BaseActivity) getActivity()).finishAll();
		} else if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				setImageFile(0, data);
			} else {
				skip();
			}
		} else if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				setImageFile(1, data);
			} else {
				skip();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void skip() {
		// Deletes each picture already taken before the skip is reported.
		if (getGameData().getParentFile() != null) {
			getGameData().getParentFile().delete();
		}
		
		if (getGameData().getChildFile() != null) {
			getGameData().getChildFile().delete();
		}
		performCallback(MainActivity.SKIPPED, null);
	}
	
	private void setImageFile(int index, Intent data ) {
		// A null file still overwrites the slot's stored file but leaves the slot's views
		// unchanged, so isFillFiles stays false.
		File file = (File) data.getSerializableExtra("file");
		if (index == 0) {
			getGameData().setParentFile(file);
		} else {
			getGameData().setChildFile(file);
		}
		if (file != null) {
			mImage[index].setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
			mImage[index].setVisibility(View.VISIBLE);
			mButton[index].setVisibility(View.INVISIBLE);
			
			checkFiles();
		}
	}
	
	/**
	 * Stretches v over its parent and shows d only while the view is pressed and nothing
	 * otherwise, which turns the slot into a tap target over the photo.
	 */
	private void setClickableImageView(ImageView v, Drawable d) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		v.setLayoutParams(lp);

		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, d);
		states.addState(new int[] {}, null);
		v.setImageDrawable(states);
		v.setVisibility(View.VISIBLE);

	}
	
	private void checkFiles() {
		if (getGameData().isFillFiles()) {
			mButtonOk.setVisibility(View.GONE);
			mLayout.setVisibility(View.VISIBLE);
			mTextView.setText(R.string.choose_winner);
			mbFinish = true;
			Drawable d = getActivity().getResources().getDrawable(R.drawable.picture_stroke_box_press);
			setClickableImageView(mButton[0], d);
			setClickableImageView(mButton[1], d);
			// After 3000 ms, mRunnable slides the winner prompt out of view.
			mLayout.postDelayed(mRunnable, 3000);

			SoundService.playSound(SoundService.TYPE_VOICE, SoundFile.mission6th_65);
		}
	}
	
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// The runnable can fire after the fragment is detached, and in that case it does
			// nothing.
			if (getActivity() == null) {
				return;
			}
			mLayout.setAnimation(AnimationUtils.loadAnimation(getActivity(),
					R.anim.slide_down));
			mLayout.setVisibility(View.INVISIBLE);
		}
	};
}
