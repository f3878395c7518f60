/*
 * Lets the user take a photo with the camera preview, then accept it, retake it, or swap it for a
 * random sample image from a game archive. Pressing the shutter disables it and asks the preview
 * to capture. The preview calls back onTakePicture, which stops the preview, stores the file in
 * GameData.sInfo and switches to the confirm controls. Confirm and sample both finish with
 * RESULT_OK and leave the chosen image in GameData.sInfo. Retry, once its dialog is accepted,
 * restores the camera controls and restarts the preview.
 */
package com.quarodor.lookatme.program4;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quarodor.lookatme.common.BaseActivity;
import com.quarodor.lookatme.common.dialog.BaseButtonDialogFragment;
import com.quarodor.lookatme.common.dialog.MyDialog;
import com.quarodor.lookatme.common.music.SoundService;
import com.quarodor.lookatme.common.util.DataFileUtil;
import com.quarodor.lookatme.common.util.GameDataZip;
import com.quarodor.lookatme.common.util.SoundFile;
import com.quarodor.lookatme.common.view.CameraPreview;
import kr.co.quarodor.lookatme.data.zip.ZipEntry;
import kr.co.quarodor.lookatme.data.zip.ZipFile;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipException;

public class TakePictureActivity extends BaseActivity implements CameraPreview.OnCameraListener, View.OnClickListener {
    
    private CameraPreview mCameraView;
    private ImageView mConfirmView;
    private ImageView mRetryView;
    private ImageView mSampleView;
    private ImageView mCameraButton;
    private ImageView mCameraReverseButton;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p4_take_picture);
        
        mCameraView = (CameraPreview) this.findViewById(R.id.surfaceView1);
        // With no preview view in the layout, only a voice prompt plays and no other control is
        // looked up or wired. showConfirm cannot run on this path because it touches those fields.
        if (mCameraView == null) {
            SoundService.playSound(SoundService.TYPE_VOICE, SoundFile.game_8);
        } else {
            mRetryView = (ImageView) this.findViewById(R.id.image_retry);
            mConfirmView = (ImageView) this.findViewById(R.id.image_confirm);
            mSampleView = (ImageView) this.findViewById(R.id.image_select_sample);

            mRetryView.setOnClickListener(this);
            mConfirmView.setOnClickListener(this);
            mSampleView.setOnClickListener(this);
            mCameraView.setOnCameraListener(this);

            mCameraButton = (ImageView) this.findViewById(R.id.image_camera);
            mCameraButton.setSoundEffectsEnabled(false);
            mCameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shutter stays disabled until onTakePicture turns it back on, so repeated
                    // taps cannot request a second capture while one is pending.
                    mCameraButton.setEnabled(false);
                    mCameraView.takePicture(4, DataFileUtil.PictureType.GalleryPicture);
                }
            });

            mCameraReverseButton = (ImageView) this.findViewById(R.id.image_camera_reverse);
            mCameraReverseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCameraView.toggle();
                }
            });

            // The activity starts in capture mode: shutter and camera-switch buttons are shown,
            // and the retry, confirm and sample buttons are hidden.
            showConfirm(false);
        }
        setSkipAction(false);
    }

    /**
     * Swaps between the two control sets. The confirm set uses GONE and so gives up its layout
     * space. The camera buttons use INVISIBLE and so keep theirs while hidden.
     */
    private void showConfirm(boolean visible) {
        int confirmVisibility = visible ? View.VISIBLE : View.GONE;
        int cameraVisibility = visible ? View.INVISIBLE : View.VISIBLE;
        mRetryView.setVisibility(confirmVisibility);
        mConfirmView.setVisibility(confirmVisibility);
        mSampleView.setVisibility(confirmVisibility);
        mCameraButton.setVisibility(cameraVisibility);
        mCameraReverseButton.setVisibility(cameraVisibility);
    }
    
    @Override
    public void onPause() {
        // The keep-screen-on flag is held only between onResume and onPause.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }
    
    @Override
    public void onResume() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onResume();
    }

    @Override
    public void onInit(Camera camera, Camera.Parameters params) {
    }
    
    @Override
    public void onTakePicture(File file) {
        // The preview stays stopped while the user decides; only an accepted retry restarts it.
        mCameraView.getCamera().stopPreview();
        // This replaces whatever image was stored before, so the latest capture is the one confirm
        // returns.
        GameData.sInfo = new GameData.ImageFile(file);
        showConfirm(true);
        // The shutter is re-enabled here but stays invisible until showConfirm(false) runs on
        // retry.
        mCameraButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_retry) {
            MyDialog dialog = new MyDialog();
            dialog.setImageTitleRes(R.drawable.reshoot_text_white).setMessage(getString(R.string.reshoot_message)).setOnSubmitListener(new BaseButtonDialogFragment.OnSubmitListener() {
                @Override
                public void onSubmitListener(int id) {
                    // Only BUTTON_1 acts. Any other button, or dismissing the dialog, leaves the
                    // confirm controls up and the preview stopped.
                    if (id == BaseButtonDialogFragment.BUTTON_1) {
                        showConfirm(false);
                        mCameraView.getCamera().startPreview();
                    }
                }
                @Override
                public void onDismiss() {
                }
            });
            dialog.show(getFragmentManager());

        } else if (v.getId() == R.id.image_confirm) {
            // The captured file already sits in GameData.sInfo, so confirming only reports success
            // and closes.
            setResult(RESULT_OK);
            finish();

        } else if (v.getId() == R.id.image_select_sample) {
            try {
                // Entry names in the archive are read with the EUC-KR charset.
                ZipFile zipFile = new ZipFile(GameDataZip.WHO_WAS_IT_BACKGROUND.getZipFile(), "EUC-KR");
                try {
                    List<ZipEntry> list = zipFile.getEntries();
                    // Math.random() is in [0, 1), so the floor of its product with the size always
                    // lands in 0 to size-1. For example, 12 entries give an index from 0 to 11.
                    int index = (int)(Math.random() * list.size());

                    // temporary image file delete
                    GameData.sInfo.getFile().delete();
                    // The stored image now points at an entry inside the archive, given by archive
                    // path plus entry name, rather than a standalone file.
                    GameData.sInfo = new GameData.ImageFile(new File(zipFile.getName()), list.get(index).getName());

                    setResult(RESULT_OK);
                    finish();
                } finally {
                    // The archive is closed on both the success path and any exception, before the
                    // outer catch runs.
                    zipFile.close();
                }
            } catch (ZipException ze) {
            } catch (IOException e) {
            }
        }
    }
}
