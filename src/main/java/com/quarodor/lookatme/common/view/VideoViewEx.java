/*
 * Opens the chosen animation's asset descriptor in a fresh MediaPlayer, starts it once prepared,
 * and attaches it to the surface whenever the surface exists. The surface callbacks drop the
 * player when the surface goes and rebuild it from mFile when it returns; stopPlayback clears
 * mFile so nothing comes back. onMeasure fits the view to the video's aspect ratio once the player
 * reports a size.
 */
package com.quarodor.lookatme.common.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.quarodor.lookatme.common.util.Theme;

import java.io.IOException;

/**
 * Plays a Theme.BackgroundAnimation out of animations.zip. VideoView cannot take a file
 * descriptor with an offset, so this drives a MediaPlayer itself. A missing entry or a player
 * error leaves the view blank.
 */
public class VideoViewEx extends SurfaceView implements SurfaceHolder.Callback {
	private MediaPlayer mPlayer;
	private Theme.BackgroundAnimation mFile;
	private boolean mLoop;
	private boolean mFreeScale = false;
	private boolean mSurfaceReady = false;
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;

	public VideoViewEx(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public VideoViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public VideoViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getHolder().addCallback(this);
	}

	/**
	 * true stretches the video over the whole view; false keeps its aspect ratio.
	 */
	public void setFreeScale(boolean freeScale) {
		mFreeScale = freeScale;
		requestLayout();
	}

	public void startFile(Theme.BackgroundAnimation file) {
		changeFile(file, true);
	}

	public void changeFile(Theme.BackgroundAnimation file, boolean loop) {
		// The old player is released before a new one is built, so two never play at once.
		releasePlayer();
		mFile = file;
		mLoop = loop;
		openVideo();
	}

	public void stopPlayback() {
		mFile = null;
		releasePlayer();
	}

	private void openVideo() {
		AssetFileDescriptor afd = mFile.getAssetFileDecriptor();
		if (afd == null) {
			return;
		}
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			mp.setLooping(mLoop);
			// Before the surface exists the player is built without a display; surfaceCreated
			// attaches it later.
			if (mSurfaceReady) {
				mp.setDisplay(getHolder());
			}
			mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
				@Override
				public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
					mVideoWidth = width;
					mVideoHeight = height;
					requestLayout();
				}
			});
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			// Preparation runs in the background and onPrepared starts playback, so this returns
			// at once.
			mp.prepareAsync();
			// mPlayer is set only after every setup call succeeded; on an exception the half-built
			// player is released and mPlayer stays null, leaving the view blank.
			mPlayer = mp;
		} catch (Exception e) {
			mp.release();
		} finally {
			try {
				// The descriptor is closed either way; the player no longer needs it once
				// setDataSource has returned.
				afd.close();
			} catch (IOException e) {
			}
		}
	}

	private void releasePlayer() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
		int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
		// For example, a 1920x1080 video offered 1000x1000 gives 1920*1000 > 1000*1080, so height
		// becomes 1000*1080/1920 = 562. While the size is still 0, the view takes the default size
		// from the measure specs.
		if (!mFreeScale && mVideoWidth > 0 && mVideoHeight > 0) {
			if (mVideoWidth * height > width * mVideoHeight) {
				height = width * mVideoHeight / mVideoWidth;
			} else if (mVideoWidth * height < width * mVideoHeight) {
				width = height * mVideoWidth / mVideoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDetachedFromWindow() {
		releasePlayer();
		super.onDetachedFromWindow();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceReady = true;
		if (mPlayer != null) {
			mPlayer.setDisplay(holder);
		} else if (mFile != null) {
			openVideo();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceReady = false;
		// mFile is kept, so the video starts again when the surface comes back.
		releasePlayer();
	}
}
