/*
 * Takes four pictures in a burst after a countdown sound and returns them to the caller. Pressing
 * the shutter locks portrait orientation, disables back and both buttons, and plays camera_timer.
 * When the sound ends, MyThread asks the camera view for four pictures 300 ms apart. Each
 * onTakePicture call marks a progress slot and appends the file. The fourth restores the
 * orientation and finishes with RESULT_OK and a "files" extra.
 */
package com.quarodor.lookatme.program1;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarodor.lookatme.common.BaseActivity;
import com.quarodor.lookatme.common.music.SoundService;
import com.quarodor.lookatme.common.util.DataFileUtil;
import com.quarodor.lookatme.common.util.SoundFile;
import com.quarodor.lookatme.common.view.CameraPreview;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class TakePictureActivity extends BaseActivity implements View.OnClickListener, CameraPreview.OnCameraListener {
	private ArrayList<File> mPicFiles;
	private CameraPreview mCameraView;
	private int oldOrientation;
	/**
	 * A Thread can be started only once. The shutter button is disabled after its first press, so
	 * this start runs at most once.
	 */
	MyThread task = new MyThread();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.p1_take_picture);
		mCameraView = (CameraPreview)findViewById(R.id.surfaceView1);
		// Without a camera view only a voice prompt plays and no buttons are wired.
		if (mCameraView != null) {
			findViewById(R.id.imageButton1).setOnClickListener(this);
			findViewById(R.id.image_camera_reverse).setOnClickListener(this);
			mCameraView.setOnCameraListener(this);
		} else {
			SoundService.playSound(SoundService.TYPE_VOICE, SoundFile.game_7);
		}
		mPicFiles = new ArrayList<File>();
		setSkipAction(false);
	}

	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imageButton1) {
			// 타이머 적용
			setBackEnable(false);
			// 세로 모드 고정
			oldOrientation = getRequestedOrientation();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
			MediaPlayer mp = new MediaPlayer();
			AssetFileDescriptor fd = SoundFile.camera_timer.getAssetFileDecriptor();
			try {
				mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				mp.prepare();
			} catch (Exception e) {}
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				@Override
				public void onCompletion(MediaPlayer mp) {
					// The player is released before the burst starts.
					mp.stop();
					mp.release();
					task.start();
				}
			});
			mp.start();
			
			findViewById(R.id.imageButton1).setEnabled(false);
			findViewById(R.id.image_camera_reverse).setEnabled(false);
		} else if (v.getId() == R.id.image_camera_reverse) {
			mCameraView.toggle();
			Camera.Parameters params = mCameraView.getCamera().getParameters();
			// The newly toggled camera gets a preview size chosen again for a target of 1280x720.
			Camera.Size bestPreviewSize = CameraPreview.CameraSize.getOptimalPreviewSize(this, params, 1280, 720);
			params.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
			mCameraView.getCamera().setParameters(params);
		}
	}

	@Override
	public void onInit(Camera camera, Camera.Parameters params) {
		Camera.Size bestPreviewSize = CameraPreview.CameraSize.getOptimalPreviewSize(this, params, 1280, 720);
		params.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
	}

	
	@Override
	public void onTakePicture(File file) {
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.pic_count_frame);
		((ImageView)layout.getChildAt(mPicFiles.size())).setImageResource(R.drawable.game_1_load_press);
		((TextView)findViewById(R.id.textView_pic_count)).setText(String.format(Locale.getDefault(), "(%d/4)", mPicFiles.size() + 1));
		
		mPicFiles.add(file);	
		if (mPicFiles.size() == 4) {
			setRequestedOrientation(oldOrientation);
			// 한번더 늦장부리면서 액티비티 전환전 카메라 뷰 마무리 된 후에 액티비티 전환
			mCameraView.post(new Runnable(){
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.putExtra("files", mPicFiles);
					setResult(RESULT_OK, intent);
					finish();
				}				
			});
		}
	}
	
	class MyThread extends Thread{
		public MyThread() { }
		
		public synchronized void lock() {
			try {
				wait();
			} catch (InterruptedException e) {}
		}
		public synchronized void unLock() {
			notify();
		}
		
		public void run() {
			super.run();
			for(int i = 0; i < 4; i++) {
				// Each request uses index i for its file name, and the pictures come back through
				// onTakePicture.
				mCameraView.takePreview(1, DataFileUtil.getPictureFilename(0, i), true, DataFileUtil.PictureType.GalleryPicture);
				try {Thread.sleep(300); } catch (InterruptedException e) {}
			}
			// Back is enabled again once all four requests have been issued.
			setBackEnable(true);
		}
	}
}
