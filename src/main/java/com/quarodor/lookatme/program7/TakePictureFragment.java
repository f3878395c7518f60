/*
 * Runs the capture step: it keeps the screen on, opens the camera preview and offers a shutter and
 * a button that toggles the camera. A loader supplies the GameData. onLoadFinished shows the guide
 * text, plays the matching voice clip and hides the text after five seconds. A captured file goes
 * into the game data and is passed back to the activity, which opens the confirm screen.
 */
package com.quarodor.lookatme.program7;

import android.content.Loader;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.quarodor.lookatme.common.BaseProgramDataFragment;
import com.quarodor.lookatme.common.music.SoundService;
import com.quarodor.lookatme.common.util.DataFileUtil;
import com.quarodor.lookatme.common.view.CameraPreview;

import java.io.File;

public class TakePictureFragment extends
		BaseProgramDataFragment<GameData> implements CameraPreview.OnCameraListener {
	private CameraPreview mCameraView;
	private TextView mTextView;

	public static TakePictureFragment getInstance(GameData data) {
		TakePictureFragment frag = new TakePictureFragment();
		frag.setGameDataBundle(data);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.p7_take_picture_fragment, container,
				false);
		// Cleared again in onDestroyView.
		getActivity().getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mCameraView = (CameraPreview) v.findViewById(R.id.surfaceView1);
		mCameraView.setOnCameraListener(this);
		mCameraView.open(true);

		v.findViewById(R.id.imageView1).setSoundEffectsEnabled(false);
		v.findViewById(R.id.imageView1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// findViewById on the clicked view returns that view itself, so the
						// shutter disables itself. A retry creates a new fragment, so nothing here
						// enables it again.
						v.findViewById(R.id.imageView1).setEnabled(false);
						mCameraView.takePicture(getGameId(),
								DataFileUtil.PictureType.GalleryPicture);

					}
				});

		v.findViewById(R.id.image_camera_reverse).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						mCameraView.toggle();
					}
				});

		mTextView = (TextView) v.findViewById(R.id.textView1);
		// Loader 0 uses this fragment as its callbacks, and its result arrives in onLoadFinished.
		getLoaderManager().initLoader(0, null, this);
		return v;
	}

	@Override
	public void onLoadFinished(Loader<GameData> arg0, GameData arg1) {
		
		mTextView.setText(arg1.getGuideString(getActivity()));
		// After 5000 ms mRunnable slides the guide text away. onDestroyView removes it if the view
		// goes first.
		mTextView.postDelayed(mRunnable, 5000);

		SoundService.playSound(SoundService.TYPE_VOICE, arg1.getVoiceResid(getActivity()));

	}

	@Override
	public void onDestroyView() {
		mTextView.removeCallbacks(mRunnable);
		getActivity().getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroyView();
	}

	@Override
	public void onInit(Camera camera, Camera.Parameters params) {
	}

	@Override
	public void onTakePicture(File file) {
		// Stored so GameData.saveScore can record the photo's path.
		getGameData().setFile(file);
		performCallback(0, file);
	}

	Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			// Attaches the slide_down animation as the text becomes invisible.
			mTextView.setAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.slide_down));
			mTextView.setVisibility(View.INVISIBLE);
		}
	};
}
