/*
 * Plays one capture round. The camera preview shows the character image at a random spot, and each
 * frame is searched for a face only inside that spot. When a large enough face appears, the image
 * turns red and a success message is scheduled after DELAY_TIME. If no face is seen for more than
 * five frames in a row, that message is cancelled. The frame callback only posts messages, and the
 * handler makes the view changes and finishes the round. Success saves the frame and a composite,
 * then reports SUCCESS; the timeout message reports TIMEOUT.
 */
package com.quarodor.lookatme.program2;

import android.annotation.SuppressLint;
import android.content.Loader;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quarodor.lookatme.common.BaseProgramDataFragment;
import com.quarodor.lookatme.common.music.SoundService;
import com.quarodor.lookatme.common.util.CascadeUtils;
import com.quarodor.lookatme.common.util.DataFileUtil;
import com.quarodor.lookatme.common.util.Settings;

import java.io.File;

import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.objdetect.CascadeClassifier;

public class MainFragment extends BaseProgramDataFragment<GameData> implements CameraBridgeViewBase.CvCameraViewListener2 {
    private static final String    TAG                 = "LOG";
    
    /**
     * Static defaults that init overwrites from Settings, passing the current value as the
     * fallback.
     */
    private static int DELAY_TIME = 1000;
    private static int TIME_OUT = 60000;
    
    private static final Scalar    FACE_RECT_COLOR     = new Scalar(0xff, 0xff, 0, 0);
    
    static {
    	// Loads the OpenCV native library when the class loads, before any Mat is created.
    	OpenCVLoader.initDebug();
    }
    
    private Mat	                  mRgba;
    private Mat                   mGray;
    private CascadeClassifier     mJavaDetector		= null;
    private int                   mAbsoluteFaceSizeX	= 0;
    private int                   mAbsoluteFaceSizeY	= 0;
    // frames a detected face is kept before it counts as lost
    private int					  mFaceDetectedWeight = 0;
    
    private CameraBridgeViewBase  mOpenCvCameraView;
    /**
     * Area of the character image in camera-frame pixels; detection is limited to it and the mask
     * is drawn there.
     */
    private Rect				  mImageRect;
    private ImageView			  mImageView;
    /**
     * Minimum distance in frame pixels between the image area and the frame edges.
     */
    private static final int	  MARGIN = 100;
    
    private static final int STATE_FACE_RED = 1;
    private static final int STATE_FACE_NORMAL = 2;
    private static final int STATE_SUCCESS = 3;
    private static final int STATE_TIMEOUT = 4;
    
    /**
     * Before the first onResume and while paused, this holds the elapsed play time; while running,
     * it holds the time the round would have started without pauses.
     */
    private long startTime;
    
    @SuppressLint("HandlerLeak") Handler mHandler = new Handler () {
    	// Once success or timeout has been handled, every later message is ignored, so the
    	// fragment reports only once.
    	boolean isFinished = false;
    	@Override
    	public void handleMessage(Message msg) {
    		if (isFinished) {
    			return;
    		}
    		
    		switch (msg.what) {
    		case STATE_FACE_RED:
    			mImageView.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP); 
    			break;
    		case STATE_FACE_NORMAL:
    			mImageView.clearColorFilter();
    			break;
    		case STATE_SUCCESS:
    			isFinished = true;
    			// Cancels the pending timeout so it cannot report after a success.
    			mHandler.removeMessages(STATE_TIMEOUT);
    			SoundService.playCameraSound();
				saveFile();
    			performCallback(MainActivity.SUCCESS, getGameData());
    			break;
    		case STATE_TIMEOUT:
    			isFinished = true;
    			mHandler.removeMessages(STATE_FACE_RED);
    			mHandler.removeMessages(STATE_FACE_NORMAL);
    			mHandler.removeMessages(STATE_SUCCESS);
    		    
    			getGameData().setSuccess(false);
    			performCallback(MainActivity.TIMEOUT, getGameData());
    			break;
    		}
    	}
    };
    
    public static MainFragment getInstance(GameData gameData) {
		MainFragment fragment = new MainFragment();
		fragment.setGameDataBundle(gameData);
		return  fragment;
	}
    
	private void init() {
		mJavaDetector = CascadeUtils.loadCascade(getActivity(), R.raw.lbpcascade_frontalface);
		if (mJavaDetector == null)
			Log.e(TAG, "Failed to load cascade classifier");

		TIME_OUT = Settings.getP2TimeOut(getActivity(), TIME_OUT);
		DELAY_TIME = Settings.getP2WatingTime(getActivity(), DELAY_TIME);
		
		mOpenCvCameraView.enableView();
		// Zero elapsed time makes the first onResume wait the full TIME_OUT.
		startTime = 0;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.face_detect_surface_view, container, false);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		mOpenCvCameraView = (CameraBridgeViewBase) v.findViewById(R.id.fd_activity_surface_view);
		mOpenCvCameraView.setCvCameraViewListener(this);
		    
		mImageView = (ImageView) v.findViewById(R.id.imageView_mask);
		mImageView.setVisibility(View.INVISIBLE);
		mImageView.setImageResource(getGameData().getDrawableResource());
		
		init();
		
		getLoaderManager().initLoader(1, getArguments(), this);
		
		return v;
	}
	
	@Override
	public void onLoadFinished(Loader<GameData> arg0, GameData arg1) {
		super.onLoadFinished(arg0, arg1);
	}
	
	protected void saveFile() {
		GameData data = getGameData();
		data.setSuccess(true);
		// Called from the handler on success, so the round is marked successful before the SUCCESS
		// callback.
		File file = DataFileUtil.getPictureFilename(getGameId(), "Normal");
		data.setNormalFile(file);
		
		Bitmap b;
		// The lock matches the one in onCameraFrame, so the camera thread cannot overwrite mRgba
		// during the copy.
		synchronized (this) {
			b = Bitmap.createBitmap(mRgba.cols(), mRgba.rows(), Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(mRgba, b);
		}
		// The plain frame is written before the mask is drawn; the same bitmap is then reused for
		// the composite.
		DataFileUtil.writeBitmap(b, file, DataFileUtil.PictureType.GalleryPicture);

		file = DataFileUtil.getPictureFilename(getGameId(), "Compose");
		data.setComposeFile(file);
		
	    BitmapDrawable drawable = (BitmapDrawable) mImageView.getDrawable();
	    Bitmap mask = drawable.getBitmap();
	    Canvas canvas = new Canvas(b);
	    
	    // The mask is drawn over the searched area, in frame pixels.
	    canvas.drawBitmap(mask, null, new android.graphics.Rect(mImageRect.x, mImageRect.y, mImageRect.x + mImageRect.width, mImageRect.y + mImageRect.height), null);
	    
		DataFileUtil.writeBitmap(b, file, DataFileUtil.PictureType.GalleryPicture);
		
		// The bitmap is recycled only after both files are written.
		b.recycle();
	}
	
    @Override
	public void onPause() {
		super.onPause();
		if (mOpenCvCameraView != null)
            mOpenCvCameraView.disableView();
		mHandler.removeMessages(STATE_FACE_RED);
		mHandler.removeMessages(STATE_FACE_NORMAL);
		mHandler.removeMessages(STATE_SUCCESS);
		mHandler.removeMessages(STATE_TIMEOUT);
		// The pending success is gone, so the next matching frame must schedule it again.
		mFaceDetectedWeight = 0;
		// While paused, startTime holds the playing time so far, which onResume subtracts from TIME_OUT.
		startTime = System.currentTimeMillis() - startTime;
		
	}

	@Override
	public void onResume() {
		super.onResume();
		mOpenCvCameraView.enableView();
		// Example: with TIME_OUT 60000, the first resume waits 60000 ms. After pausing 20000 ms
		// into play, startTime is 20000, so the next resume waits 40000 ms and sets startTime back
		// to now minus 20000.
		long leftTime = TIME_OUT - startTime;
		startTime = System.currentTimeMillis() - startTime;
		mHandler.sendEmptyMessageDelayed(STATE_TIMEOUT, leftTime);
	}

	@Override
	public void onDestroyView() {
        if (mOpenCvCameraView != null)
            mOpenCvCameraView.disableView();
		mHandler.removeMessages(STATE_FACE_RED);
		mHandler.removeMessages(STATE_FACE_NORMAL);
		mHandler.removeMessages(STATE_SUCCESS);
		mHandler.removeMessages(STATE_TIMEOUT);
		
        super.onDestroyView();
    }


	private void randomPos(int width, int height, float scaleX) {
		// Converts the image view's size from view pixels to frame pixels by dividing by the
		// view-per-frame scale.
		int rw = (int)(mImageView.getWidth() / scaleX);
		int rh = (int)(mImageView.getHeight() / scaleX);
		// A random origin that keeps the whole image inside the frame.
		int x = (int)(Math.random() * (width - rw));
		int y = (int)(Math.random() * (height - rh));
		
		// Clamps the origin to stay MARGIN from every edge. Example: width 640 and rw 200 give x
		// between 100 and 340.
		x = Math.max(x, MARGIN);
		y = Math.max(y, MARGIN);
		
		x = Math.min(x, width - MARGIN - rw);
		y = Math.min(y, height - MARGIN - rh);

		// The OpenCV Rect takes x, y, width, height.
		mImageRect = new Rect (x, y, rw, rh);
		
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)mImageView.getLayoutParams();
		// Multiplies back by the scale so the view sits over the same area of the preview.
		lp.leftMargin = (int)(x * scaleX);
		lp.topMargin = (int)(y * scaleX);
		mImageView.setLayoutParams(lp);
		mImageView.setVisibility(View.VISIBLE);
		
	    // The minimum face size for detection is half the image's size in frame pixels.
	    mAbsoluteFaceSizeX = rw / 2;
        mAbsoluteFaceSizeY = rh / 2;		
	}
	
    @Override
    public void onCameraViewStarted(int width, int height) {
        mGray = new Mat();
        mRgba = new Mat();
        
        // View pixels per frame pixel, taken from the widths and used for both axes; a 1280-wide
        // view over a 640-wide frame gives 2.0.
        float scaleX = (float)mOpenCvCameraView.getWidth() / width;
        
        // random position according to actual image width & height
        randomPos(width, height, scaleX);
    }

    @Override
    public void onCameraViewStopped() {
        mGray.release();
        mRgba.release();
    }

    @Override
    public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
    	// The frame is copied into mRgba under the lock, so saveFile reads a whole frame.
    	synchronized (this) {
    		inputFrame.rgba().copyTo(mRgba);
    	}
    	mGray = inputFrame.gray();
    	// Searches only the image area, so the face rectangles are relative to that area.
    	Mat subGray = mGray.submat(mImageRect);
    	
    	MatOfRect faces = new MatOfRect();
        // Scale step 1.1, at least 6 neighbours, minimum size half the image, and an empty maximum
        // size for no upper limit.
        mJavaDetector.detectMultiScale(subGray, faces, 1.1, 6, 1,
                new Size(mAbsoluteFaceSizeX, mAbsoluteFaceSizeY), new Size());
        
        boolean bMatched = false;
        
        Rect[] facesArray = faces.toArray();
        for (int i = 0; i < facesArray.length; i++) {
        	Rect rc = facesArray[i]; 
        	// A face counts only if it is larger than half the image in both width and height.
        	if (rc.width > mAbsoluteFaceSizeX && rc.height > mAbsoluteFaceSizeY) {
        		bMatched = true;
        	}
        }
        
        if (bMatched && facesArray.length != 0) {
        	// Only the first match after a loss turns the image red and schedules success; later
        	// matches just refresh the weight.
        	if (mFaceDetectedWeight == 0) {
    			mHandler.sendEmptyMessage(STATE_FACE_RED);
    			mHandler.sendEmptyMessageDelayed(STATE_SUCCESS, DELAY_TIME);
	        }
    		// A face may go missing for five frames in a row without cancelling the pending
    		// success.
    		mFaceDetectedWeight = 5;
        } else {
        	if (mFaceDetectedWeight > 0) {
        		mFaceDetectedWeight--;
        	} else {
    			// On the sixth missed frame and every miss after it, the image returns to normal
    			// and the scheduled success is dropped.
    			mHandler.sendEmptyMessage(STATE_FACE_NORMAL);
    			mHandler.removeMessages(STATE_SUCCESS);
        	}
        }
        
        // The colour frame is returned for display.
        return mRgba;
    }
}
