package com.quarodor.lookatme.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.quarodor.lookatme.common.util.DataFileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera preview that saves pictures with DataFileUtil. The camera opens when the view is
 * attached (front camera unless open/toggle chose otherwise) and is released when the surface
 * goes away or the view is detached. Saved pictures are turned upright for the current display
 * rotation; onTakePicture always arrives on the UI thread.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	public interface OnCameraListener {
		/** Called after open, before the parameters are applied and the preview starts. */
		void onInit(Camera camera, Camera.Parameters params);

		void onTakePicture(File file);
	}

	private volatile Camera mCamera;
	private int mCameraId = 0;
	private boolean mFront = true;
	private boolean mSurfaceReady = false;
	private OnCameraListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** Preview captures not yet served; one frame serves one request. */
	private final List<PreviewRequest> mPreviewRequests = new ArrayList<PreviewRequest>();

	public CameraPreview(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getHolder().addCallback(this);
	}

	public void setOnCameraListener(OnCameraListener listener) {
		mListener = listener;
	}

	public Camera getCamera() {
		return mCamera;
	}

	/**
	 * Opens the front (true) or back camera, or camera 0 when there is none of that kind.
	 */
	public void open(boolean front) {
		release();
		mFront = front;
		mCameraId = findCamera(front);
		try {
			mCamera = Camera.open(mCameraId);
		} catch (RuntimeException e) {
			mCamera = null;
			return;
		}
		Camera.CameraInfo info = getCameraInfo(mCameraId);
		if (info != null) {
			int degrees = getDisplayDegrees();
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				mCamera.setDisplayOrientation((360 - (info.orientation + degrees) % 360) % 360);
			} else {
				mCamera.setDisplayOrientation((info.orientation - degrees + 360) % 360);
			}
		}
		Camera.Parameters params = mCamera.getParameters();
		if (mListener != null) {
			mListener.onInit(mCamera, params);
		}
		mCamera.setParameters(params);
		if (mSurfaceReady) {
			startPreview();
		}
		synchronized (mPreviewRequests) {
			if (!mPreviewRequests.isEmpty()) {
				mCamera.setOneShotPreviewCallback(mPreviewCallback);
			}
		}
	}

	/**
	 * Reopens with the other camera before returning.
	 */
	public void toggle() {
		open(!mFront);
	}

	/**
	 * Takes a JPEG and saves it as DataFileUtil.getPictureFilename(gameId).
	 */
	public void takePicture(final int gameId, final DataFileUtil.PictureType type) {
		if (mCamera == null) {
			return;
		}
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				save(bitmap, getPictureRotation(), DataFileUtil.getPictureFilename(gameId), type);
			}
		});
	}

	/**
	 * Saves the next preview frame as DataFileUtil.getPictureFilename(gameId); the preview keeps
	 * running.
	 */
	public void takePreview(int gameId, DataFileUtil.PictureType type) {
		takePreview(1, DataFileUtil.getPictureFilename(gameId), true, type);
	}

	/**
	 * Saves the next preview frame to file, scaled down by sampleSize (1 = full size) and, if
	 * rotate, turned upright. May be called from any thread.
	 */
	public void takePreview(int sampleSize, File file, boolean rotate, DataFileUtil.PictureType type) {
		synchronized (mPreviewRequests) {
			mPreviewRequests.add(new PreviewRequest(sampleSize, file, rotate, type));
			if (mPreviewRequests.size() == 1 && mCamera != null) {
				mCamera.setOneShotPreviewCallback(mPreviewCallback);
			}
		}
	}

	private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			PreviewRequest request;
			synchronized (mPreviewRequests) {
				if (mPreviewRequests.isEmpty()) {
					return;
				}
				request = mPreviewRequests.remove(0);
				if (!mPreviewRequests.isEmpty()) {
					camera.setOneShotPreviewCallback(this);
				}
			}
			Camera.Size size = camera.getParameters().getPreviewSize();
			Bitmap bitmap = decodeNV21(data, size.width, size.height, request.sampleSize);
			save(bitmap, request.rotate ? getPictureRotation() : 0, request.file, request.type);
		}
	};

	private void save(Bitmap bitmap, int degrees, final File file, DataFileUtil.PictureType type) {
		if (bitmap == null) {
			return;
		}
		if (degrees != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			bitmap.recycle();
			bitmap = rotated;
		}
		boolean written = DataFileUtil.writeBitmap(bitmap, file, type);
		bitmap.recycle();
		if (written) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onTakePicture(file);
					}
				}
			});
		}
	}

	/**
	 * NV21 (the default preview format) to ARGB, taking every sampleSize-th pixel. YuvImage is
	 * not used, since its JPEG step has no Java fallback under Robolectric.
	 */
	private static Bitmap decodeNV21(byte[] data, int width, int height, int sampleSize) {
		int step = Math.max(1, sampleSize);
		int w = width / step;
		int h = height / step;
		int[] argb = new int[w * h];
		int frameSize = width * height;
		for (int j = 0; j < h; j++) {
			int sy = j * step;
			int uvRow = frameSize + (sy >> 1) * width;
			for (int i = 0; i < w; i++) {
				int sx = i * step;
				int y = Math.max(0, (0xff & data[sy * width + sx]) - 16);
				int uv = uvRow + (sx & ~1);
				int v = (0xff & data[uv]) - 128;
				int u = (0xff & data[uv + 1]) - 128;
				int y1192 = 1192 * y;
				int r = Math.min(262143, Math.max(0, y1192 + 1634 * v));
				int g = Math.min(262143, Math.max(0, y1192 - 833 * v - 400 * u));
				int b = Math.min(262143, Math.max(0, y1192 + 2066 * u));
				argb[j * w + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
			}
		}
		return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
	}

	/** Clockwise turn that makes a sensor image upright on the current display. */
	private int getPictureRotation() {
		Camera.CameraInfo info = getCameraInfo(mCameraId);
		if (info == null) {
			return 0;
		}
		int degrees = getDisplayDegrees();
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			return (info.orientation + degrees) % 360;
		}
		return (info.orientation - degrees + 360) % 360;
	}

	private int getDisplayDegrees() {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		switch (wm.getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270;
		default:
			return 0;
		}
	}

	private static Camera.CameraInfo getCameraInfo(int id) {
		if (id >= Camera.getNumberOfCameras()) {
			return null;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(id, info);
		return info;
	}

	private static int findCamera(boolean front) {
		int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			if (getCameraInfo(i).facing == facing) {
				return i;
			}
		}
		return 0;
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(getHolder());
		} catch (IOException e) {
		}
		mCamera.startPreview();
	}

	private void release() {
		synchronized (mPreviewRequests) {
			if (mCamera != null) {
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Without a surface yet (or ever, under Robolectric) the camera is still open for pictures.
		if (mCamera == null) {
			open(mFront);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		release();
		super.onDetachedFromWindow();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceReady = true;
		if (mCamera == null) {
			open(mFront);
		} else {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceReady = false;
		release();
	}

	private static class PreviewRequest {
		final int sampleSize;
		final File file;
		final boolean rotate;
		final DataFileUtil.PictureType type;

		PreviewRequest(int sampleSize, File file, boolean rotate, DataFileUtil.PictureType type) {
			this.sampleSize = sampleSize;
			this.file = file;
			this.rotate = rotate;
			this.type = type;
		}
	}

	public static class CameraSize {
		private static final double ASPECT_TOLERANCE = 0.1;

		public static Camera.Size getOptimalPreviewSize(Context context, Camera.Parameters params, int w, int h) {
			return getOptimalSize(params.getSupportedPreviewSizes(), w, h);
		}

		public static Camera.Size getOptimalPictureSize(Context context, Camera.Parameters params, int w, int h) {
			return getOptimalSize(params.getSupportedPictureSizes(), w, h);
		}

		/**
		 * The size nearest in height to h among those of w:h aspect, or among all if none has it.
		 */
		private static Camera.Size getOptimalSize(List<Camera.Size> sizes, int w, int h) {
			double targetRatio = (double) w / h;
			Camera.Size optimal = null;
			double minDiff = Double.MAX_VALUE;
			for (Camera.Size size : sizes) {
				if (Math.abs((double) size.width / size.height - targetRatio) <= ASPECT_TOLERANCE && Math.abs(size.height - h) < minDiff) {
					optimal = size;
					minDiff = Math.abs(size.height - h);
				}
			}
			if (optimal == null) {
				for (Camera.Size size : sizes) {
					if (Math.abs(size.height - h) < minDiff) {
						optimal = size;
						minDiff = Math.abs(size.height - h);
					}
				}
			}
			return optimal;
		}
	}
}
