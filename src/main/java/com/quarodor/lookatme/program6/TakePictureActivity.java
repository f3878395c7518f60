/*
 * Runs a portrait photo capture with a zoomable reference image, then hands the photo to a confirm
 * screen. The static mBitmapPose fills a thumbnail that zooms to full size when tapped and shrinks
 * back when tapped again. The shutter locks the orientation to portrait, disables itself and asks
 * CameraPreview for a picture. onTakePicture restores the orientation and opens ConfirmActivity.
 * Its result either returns the file to the caller, deletes it and re-enables the shutter for a
 * reshoot, or finishes. In landscape no camera views are wired up and only a voice prompt plays.
 */
package com.quarodor.lookatme.program6;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.quarodor.lookatme.common.BaseActivity;
import com.quarodor.lookatme.common.music.SoundService;
import com.quarodor.lookatme.common.util.DataFileUtil;
import com.quarodor.lookatme.common.util.SoundFile;
import com.quarodor.lookatme.common.view.CameraPreview;

import java.io.File;

public class TakePictureActivity extends BaseActivity implements
		View.OnClickListener, CameraPreview.OnCameraListener {
	private File mFile;
	private CameraPreview mCameraView;

	/**
	 * Read on every portrait onCreate and on each thumbnail tap. Nothing in this class assigns it,
	 * so it has to be set from outside before the activity starts.
	 */
	static public Bitmap mBitmapPose;

	private ImageView thumb1View;
	/**
	 * Holds the zoom or shrink animation that is running. A new one cancels it first. Both
	 * listeners reset it to null on end or cancel.
	 */
	private Animator mCurrentAnimator;
	/**
	 * Assigned only in the portrait branch of onCreate, so it stays 0 in landscape.
	 */
	private int mShortAnimationDuration;
	/**
	 * Saved when the shutter is pressed and restored in onTakePicture, so the portrait lock lasts
	 * only for the capture.
	 */
	private int oldOrientation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the captured file so onActivityResult can still return it or delete it after
		// the activity is recreated.
		if (savedInstanceState != null) {
			mFile = (File) savedInstanceState.getSerializable("file");
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.p6_take_picture_activity);

		// Views, listeners and the animation duration are set up only here. The landscape branch
		// leaves thumb1View and mCameraView null.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			thumb1View = (ImageView) findViewById(R.id.thumb_button_1);
			thumb1View.setImageBitmap(mBitmapPose);
			thumb1View.setOnClickListener(this);

			mShortAnimationDuration = getResources().getInteger(
					android.R.integer.config_shortAnimTime);

			mCameraView = (CameraPreview) findViewById(R.id.surfaceView1);
			findViewById(R.id.imageButton1).setOnClickListener(this);
			mCameraView.setOnCameraListener(this);

		} else {
			SoundService.playSound(SoundService.TYPE_VOICE, SoundFile.game_7);
		}

		setSkipAction(false);

	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) { // 백그라운드로 가거나하면 불려짐.
		outState.putSerializable("file", mFile);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.thumb_button_1) {
			zoomImageFromThumb(thumb1View, mBitmapPose);

		} else if (v.getId() == R.id.imageButton1) {

			// Locks the activity to portrait while the capture runs, since portrait is the only
			// orientation in which onCreate sets up the camera.
			oldOrientation = getRequestedOrientation();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			// Blocks a second capture. Only the reshoot result in onActivityResult enables the
			// button again.
			findViewById(R.id.imageButton1).setEnabled(false);
			mCameraView.takePreview(5, DataFileUtil.PictureType.GalleryPicture);

		}

	}

	@Override
	public void onInit(Camera camera, Camera.Parameters params) {
		// Asks CameraPreview for the supported preview and picture sizes that best match
		// 1920x1080.
		android.hardware.Camera.Size largestPreview = CameraPreview.CameraSize
				.getOptimalPreviewSize(this, params, 1920, 1080);
		params.setPreviewSize(largestPreview.width, largestPreview.height);

		android.hardware.Camera.Size largestPicture = CameraPreview.CameraSize
				.getOptimalPictureSize(this, params, 1920, 1080);
		params.setPictureSize(largestPicture.width, largestPicture.height);

		// Turns the preview 90 degrees so it shows upright in the portrait layout.
		camera.setDisplayOrientation(90);
	}

	@Override
	public void onTakePicture(File file) {
		setRequestedOrientation(oldOrientation);
		mFile = file;
		Intent intent = new Intent(this, ConfirmActivity.class);
		intent.putExtra("file", file);
		// Request code 1 is the only one onActivityResult acts on.
		startActivityForResult(intent, 1);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			// ConfirmActivity: FIRST_USER = confirmed, OK = reshoot
			if (resultCode == Activity.RESULT_FIRST_USER) {
				// Hands the confirmed file back to whatever started this activity, under
				// RESULT_OK.
				Intent d = new Intent();
				d.putExtra("file", mFile);

				setResult(Activity.RESULT_OK, d);
				finish();

			} else if (resultCode == Activity.RESULT_OK) {
				// On a reshoot the captured file is removed and the shutter is enabled again. The
				// activity stays open.
				mFile.delete();
				findViewById(R.id.imageButton1).setEnabled(true);
			} else {
				// Any other result code, such as a cancel, closes the activity without setting a
				// result here.
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Computes the thumbnail's bounds and the container's bounds, widens the start bounds to the
	 * container's aspect ratio, then animates position and scale from there to full size.
	 */
	private void zoomImageFromThumb(final View thumbView, Bitmap bi) {

		if (mCurrentAnimator != null) {
			mCurrentAnimator.cancel();
		}

		final ImageView expandedImageView = (ImageView) findViewById(R.id.expanded_image);
		expandedImageView.setImageBitmap(bi);
		final Rect startBounds = new Rect();
		final Rect finalBounds = new Rect();
		final Point globalOffset = new Point();

		thumbView.getGlobalVisibleRect(startBounds);
		findViewById(R.id.container).getGlobalVisibleRect(finalBounds,
				globalOffset);
		// Shifts both rectangles by the container's global offset, so they share one coordinate
		// space with the expanded view's X and Y.
		startBounds.offset(-globalOffset.x, -globalOffset.y);
		finalBounds.offset(-globalOffset.x, -globalOffset.y);

		float startScale;
		// Example: a container of 1080x1920 (ratio 0.5625) and a thumbnail of 200x100 (ratio 2)
		// take the else branch. startScale = 200/1080 ≈ 0.185 and startHeight ≈ 356, so top and
		// bottom each grow by about 128. The start box keeps the container's shape and stays
		// centred on the thumbnail.
		if ((float) finalBounds.width() / finalBounds.height() > (float) startBounds
				.width() / startBounds.height()) {

			startScale = (float) startBounds.height() / finalBounds.height();
			float startWidth = startScale * finalBounds.width();
			float deltaWidth = (startWidth - startBounds.width()) / 2;
			startBounds.left -= deltaWidth;
			startBounds.right += deltaWidth;
		} else {

			startScale = (float) startBounds.width() / finalBounds.width();
			float startHeight = startScale * finalBounds.height();
			float deltaHeight = (startHeight - startBounds.height()) / 2;
			startBounds.top -= deltaHeight;
			startBounds.bottom += deltaHeight;
		}

		// Hides the thumbnail so only the expanded copy appears to move.
		thumbView.setAlpha(0f);
		expandedImageView.setVisibility(View.VISIBLE);

		// Scaling from the top-left corner makes the X/Y targets line up with the scaled box's
		// corner.
		expandedImageView.setPivotX(0f);
		expandedImageView.setPivotY(0f);

		AnimatorSet set = new AnimatorSet();
		set.play(
				ObjectAnimator
						.ofFloat(expandedImageView, View.X, startBounds.left,
								finalBounds.left))
				.with(ObjectAnimator.ofFloat(expandedImageView, View.Y,
						startBounds.top, finalBounds.top))
				.with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_X,
						startScale, 1f))
				.with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_Y,
						startScale, 1f));
		set.setDuration(mShortAnimationDuration);
		set.setInterpolator(new DecelerateInterpolator());
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mCurrentAnimator = null;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				mCurrentAnimator = null;
			}
		});
		set.start();
		// Stored so a tap on either image can cancel this animation part way.
		mCurrentAnimator = set;

		// Kept in a final copy so the click listener below can read it.
		final float startScaleFinal = startScale;
		expandedImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mCurrentAnimator != null) {
					mCurrentAnimator.cancel();
				}

				// The single-value ofFloat calls animate from the current values, so the shrink
				// starts wherever an interrupted zoom stopped.
				AnimatorSet set = new AnimatorSet();
				set.play(ObjectAnimator.ofFloat(expandedImageView, View.X,
						startBounds.left))
						.with(ObjectAnimator.ofFloat(expandedImageView, View.Y,
								startBounds.top))
						.with(ObjectAnimator.ofFloat(expandedImageView,
								View.SCALE_X, startScaleFinal))
						.with(ObjectAnimator.ofFloat(expandedImageView,
								View.SCALE_Y, startScaleFinal));
				set.setDuration(mShortAnimationDuration);
				set.setInterpolator(new DecelerateInterpolator());
				set.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// The thumbnail is restored and the expanded view hidden on both end and
						// cancel, so the thumbnail is never left invisible.
						thumbView.setAlpha(1f);
						expandedImageView.setVisibility(View.GONE);
						mCurrentAnimator = null;
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						thumbView.setAlpha(1f);
						expandedImageView.setVisibility(View.GONE);
						mCurrentAnimator = null;
					}
				});
				set.start();
				mCurrentAnimator = set;
			}
		});
	}
}
