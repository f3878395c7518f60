// Stand-in for OpenCV's camera view (CameraBridgeViewBase/JavaCameraView): android.hardware.Camera
// preview frames (NV21) handed to the listener as Mats, the returned frame drawn scaled to the view width.
package org.opencv.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * Extends View, where OpenCV's class is an abstract SurfaceView whose subclass, such as
 * JavaCameraView, opens the camera.
 */
public class CameraBridgeViewBase extends View {

	public interface CvCameraViewListener2 {
		public void onCameraViewStarted(int width, int height);

		public void onCameraViewStopped();

		public Mat onCameraFrame(CvCameraViewFrame inputFrame);
	}

	public interface CvCameraViewFrame {
		public Mat rgba();

		public Mat gray();
	}

	private CvCameraViewListener2 mListener;
	private boolean mEnabled;
	private Camera mCamera;
	private int mFrameWidth;
	private int mFrameHeight;
	private Mat mYuv;
	private Mat mRgba;
	private Bitmap mCacheBitmap;

	private final CvCameraViewFrame mFrame = new CvCameraViewFrame() {
		@Override
		public Mat rgba() {
			Imgproc.cvtColor(mYuv, mRgba, Imgproc.COLOR_YUV2RGBA_NV21, 4);
			return mRgba;
		}

		@Override
		public Mat gray() {
			return mYuv.submat(0, mFrameHeight, 0, mFrameWidth);
		}
	};

	private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			mYuv.put(0, 0, data);
			Mat modified = mListener != null ? mListener.onCameraFrame(mFrame) : mFrame.rgba();
			if (modified != null) {
				Utils.matToBitmap(modified, mCacheBitmap);
				invalidate();
			}
		}
	};

	public CameraBridgeViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCvCameraViewListener(CvCameraViewListener2 listener) {
		mListener = listener;
	}

	public void enableView() {
		mEnabled = true;
		checkCurrentState();
	}

	public void disableView() {
		mEnabled = false;
		checkCurrentState();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// after the whole layout pass, as the real view's surface comes up, so siblings have their sizes
		post(new Runnable() {
			@Override
			public void run() {
				checkCurrentState();
			}
		});
	}

	// The camera runs while the view is enabled and laid out.
	private void checkCurrentState() {
		if (mEnabled && mCamera == null && getWidth() > 0) {
			mCamera = Camera.open();
			// Takes the camera's default preview size, where JavaCameraView picks the largest
			// supported size that fits the view.
			Camera.Size size = mCamera.getParameters().getPreviewSize();
			mFrameWidth = size.width;
			mFrameHeight = size.height;
			mYuv = new Mat(mFrameHeight + mFrameHeight / 2, mFrameWidth, CvType.CV_8UC1);
			mRgba = new Mat();
			mCacheBitmap = Bitmap.createBitmap(mFrameWidth, mFrameHeight, Bitmap.Config.ARGB_8888);
			mCamera.setPreviewCallback(mPreviewCallback);
			mCamera.startPreview();
			if (mListener != null) {
				mListener.onCameraViewStarted(mFrameWidth, mFrameHeight);
			}
		} else if (!mEnabled && mCamera != null) {
			if (mListener != null) {
				mListener.onCameraViewStopped();
			}
			mCamera.stopPreview();
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
			mYuv.release();
			mRgba.release();
			mCacheBitmap.recycle();
			mCacheBitmap = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCacheBitmap != null) {
			// Scales to the view width only and draws from the top-left, where OpenCV scales to
			// fit both sides and centres the frame.
			float scale = (float) getWidth() / mFrameWidth;
			canvas.save();
			canvas.scale(scale, scale);
			canvas.drawBitmap(mCacheBitmap, 0, 0, null);
			canvas.restore();
		}
	}
}
