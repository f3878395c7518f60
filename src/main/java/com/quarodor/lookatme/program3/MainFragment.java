/*
 * Runs the camera step of the mission. Once the loader delivers the GameData, it shows the emotion
 * face icon, plays the round's voice and displays the illustration. Tapping the illustration swaps
 * in the zoom crop and shows the camera, and the handler then hides the frame and later shows the
 * face guide. A capture shows the photo with retry and OK; retry, once confirmed, resets the view
 * and counts a reshoot, while OK writes the composite, shows it, and after a short delay calls
 * back to the activity. Pending handler messages are cancelled on capture and on view teardown.
 */
package com.quarodor.lookatme.program3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Loader;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quarodor.lookatme.common.BaseActivity;
import com.quarodor.lookatme.common.BaseProgramDataFragment;
import com.quarodor.lookatme.common.dialog.BaseButtonDialogFragment;
import com.quarodor.lookatme.common.dialog.MyDialog;
import com.quarodor.lookatme.common.music.SoundService;
import com.quarodor.lookatme.common.util.DataFileUtil;
import com.quarodor.lookatme.common.util.SoundFile;
import com.quarodor.lookatme.common.util.Util;
import com.quarodor.lookatme.common.view.CameraPreview;

import java.io.File;

public class MainFragment extends BaseProgramDataFragment<GameData> implements CameraPreview.OnCameraListener, View.OnClickListener {
    /**
     * Delays from the illustration tap: the frame hides after MESSAGE_HIDE_TIME and the face guide
     * appears after GUIDE_SHOW_TIME.
     */
    protected static final long GUIDE_SHOW_TIME = 5000;
    protected static final long MESSAGE_HIDE_TIME = 3000;
    private static final long COMPOSED_ILLUST_SHOW_TIME = 2000;
    private static final int HIDE_VIEW = 0;
    private static final int SHOW_VIEW = 1;

    private ImageView mButtonCamera;
    private ImageView mButtonRetry;
    private ImageView mButtonOk;
    private ImageView mIllust;
    private FrameLayout mFrame;
    private ImageView mFace;
    private ImageView mImage;
    private CameraPreview mCameraView;

    public static MainFragment getInstance(GameData data) {
        MainFragment fragment = new MainFragment();
        fragment.setGameDataBundle(data);
        return fragment;
    }

    // Scales a guide rect given in source-image units (3x dip) to screen pixels
    protected Rect dip2Pixel(Rect rect){

        Context context = getActivity();

        // Each edge is changed in place, and integer division truncates first, e.g. 301 and 302
        // both become 100 before conversion.
        rect.left = (int)Util.dipToPixel(context, rect.left/3);
        rect.top = (int)Util.dipToPixel(context, rect.top/3);

        rect.right = (int)Util.dipToPixel(context, rect.right/3);
        rect.bottom = (int)Util.dipToPixel(context, rect.bottom/3);

        return rect;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.p3_take_picture_fragment, container, false);

        // Cleared again in onDestroyView.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mButtonCamera = (ImageView)v.findViewById(R.id.image_camera);
        mButtonRetry = (ImageView)v.findViewById(R.id.button_retry);
        mButtonOk = (ImageView)v.findViewById(R.id.button_ok);
        mButtonRetry.setOnClickListener(this);
        mButtonOk.setOnClickListener(this);
        mImage = (ImageView)v.findViewById(R.id.image_surface);
        mFace = (ImageView)v.findViewById(R.id.image_face);
        mIllust = (ImageView)v.findViewById(R.id.image_illust);
        mFrame = (FrameLayout)v.findViewById(R.id.frame);
        mCameraView = (CameraPreview)v.findViewById(R.id.surfaceView1);
        mCameraView.setOnCameraListener(this);
        mCameraView.open(true);

        // The click plays its own camera sound instead of the system click.
        mButtonCamera.setSoundEffectsEnabled(false);
        mButtonCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until a confirmed retry, so a second tap cannot start another capture.
                mButtonCamera.setEnabled(false);
                SoundService.playCameraSound();
                mCameraView.takePreview(getGameId(), DataFileUtil.PictureType.GalleryPicture);
            }
        });

        // The loaded GameData arrives in onLoadFinished, where the illustration and face are set.
        getLoaderManager().initLoader(1, getArguments(), this);
        return v;
    }

    @Override
    public void onLoadFinished(Loader<GameData> loader, GameData gameData) {
        super.onLoadFinished(loader, gameData);

        GameData data = getGameData();
        mFace.setImageResource(data.getEmotionFaceResId());

        SoundService.playForceSound(SoundService.TYPE_VOICE, getGameData().getVoiceResid(getActivity()));
        mIllust.setImageBitmap(data.getBitmap());
        // The first tap on the illustration starts the camera phase.
        mIllust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mIllust.setImageBitmap(getGameData().makeClipBitmap());

                mButtonCamera.setVisibility(View.VISIBLE);
                mCameraView.setVisibility(View.VISIBLE);
                mFrame.setVisibility(View.VISIBLE);

                // These timers run only after the tap, and onTakePicture or onDestroyView cancel
                // whichever has not yet fired.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(HIDE_VIEW, mFrame), MESSAGE_HIDE_TIME);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(SHOW_VIEW, mFace), GUIDE_SHOW_TIME);

                // Removing the listener makes the crop and timers happen only once.
                mIllust.setOnClickListener(null);
                mIllust.setClickable(false);
                SoundService.playSound(SoundService.TYPE_VOICE, SoundFile.mission3rd_40);
            }
        });
    }

    /**
     * Handles delayed show and hide requests whose msg.obj is the target view; showing mFace also
     * sizes and places it over the guide rect.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case SHOW_VIEW:
                ((View)msg.obj).setVisibility(View.VISIBLE);
                if(msg.obj == mFace){
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)mFace.getLayoutParams();

                    DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();

                    // On a display with either side of 2560 pixels, the guide rect is scaled by a
                    // fixed factor instead of through dip2Pixel.
                    if(displayMetrics.widthPixels == 2560 || displayMetrics.heightPixels == 2560){
                        Rect rcGuide = getGameData().getGuideRect();

                        float z = 1.33333333333333f;

                        float x = rcGuide.centerX()* z;
                        float y = rcGuide.centerY()* z;

                        // Half the guide size scaled, e.g. centre (600, 450) gives x 800, y 600,
                        // half-size about 466.7, so margins 333 and 133 and size 933.
                        float w = 350 * z;

                        lp.leftMargin = (int)(x-w);
                        lp.topMargin = (int)(y-w);
                        lp.width = (int)(w * 2);
                        lp.height = (int)(w * 2);
                    }else{
                        // dip2Pixel rewrites its rect, so it gets a copy of GameData's guide rect.
                        Rect rcGuide = dip2Pixel(new Rect(getGameData().getGuideRect()));

                        // The converted rect supplies both the margin position and the size of the
                        // face view.
                        lp.leftMargin = rcGuide.left;
                        lp.topMargin = rcGuide.top;
                        lp.width = rcGuide.width();
                        lp.height = rcGuide.height();
                    }

                    mFace.setLayoutParams(lp);
                }

                break;
            case HIDE_VIEW:
                ((View)msg.obj).setVisibility(View.GONE);
                break;
            }
            // Passes the message on to the base Handler after it has been handled here.
            super.handleMessage(msg);
        }

    };

    @Override
    public void onDestroyView() {
        // Drops pending show and hide messages so none fires against a torn-down view.
        mHandler.removeMessages(SHOW_VIEW);
        mHandler.removeMessages(HIDE_VIEW);
        // Undoes the keep-screen-on flag and re-enables back, which OK disables.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ((BaseActivity)getActivity()).setBackEnable(true);
        super.onDestroyView();
    }

    @Override
    public void onInit(Camera camera, Camera.Parameters params) {
    }

    @Override
    public void onTakePicture(File file) {
        // The captured file is decoded into GameData, and that bitmap is shown over the preview.
        getGameData().setPicture(file);
        mImage.setImageBitmap(getGameData().getPicture());
        mImage.setVisibility(View.VISIBLE);
        mButtonRetry.setVisibility(View.VISIBLE);
        mButtonOk.setVisibility(View.VISIBLE);
        mButtonCamera.setVisibility(View.INVISIBLE);
        // Cancels pending guide timers so the face and frame can't reappear over the captured
        // photo.
        mHandler.removeMessages(SHOW_VIEW);
        mHandler.removeMessages(HIDE_VIEW);
        mFace.setVisibility(View.INVISIBLE);
        mFrame.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_retry) {
            MyDialog dialog = new MyDialog();
            dialog.setImageTitleRes(R.drawable.reshoot_text_white)
                    .setMessage(getString(R.string.reshoot_message))
                    .setOnSubmitListener(new BaseButtonDialogFragment.OnSubmitListener() {
                        @Override
                        public void onSubmitListener(int resultCode) {
                            // Only the first dialog button confirms a reshoot; the other result
                            // leaves the captured photo in place.
                            if (resultCode == BaseButtonDialogFragment.BUTTON_1) {
                                mImage.setVisibility(View.GONE);
                                mImage.setImageDrawable(null);
                                mButtonRetry.setVisibility(View.GONE);
                                mButtonOk.setVisibility(View.GONE);
                                mButtonCamera.setVisibility(View.VISIBLE);
                                mButtonCamera.setEnabled(true);

                                // Reschedules the face guide, which onTakePicture had hidden and
                                // cancelled.
                                mHandler.sendMessageDelayed(mHandler.obtainMessage(SHOW_VIEW, mFace), GUIDE_SHOW_TIME);

                                // Counted only when the reshoot is confirmed.
                                getGameData().incRetry();
                            }
                        }
                        @Override
                        public void onDismiss() {
                        }
                    });
            dialog.show(getFragmentManager(), "Dialog");
        } else if (v.getId() == R.id.button_ok) {
            // The composite is written to this file and then shown from it via its URI.
            File name  = DataFileUtil.getPictureFilename(getGameId(), "Compose");
            getGameData().combineImage(name);

            mButtonOk.setVisibility(View.GONE);
            mButtonRetry.setVisibility(View.GONE);
            mIllust.setImageURI(Uri.fromFile(name));
            // Keeps the composite on screen for COMPOSED_ILLUST_SHOW_TIME before performCallback,
            // which MainActivity.onCallback handles by saving the score.
            mIllust.postDelayed(new Runnable() {
                @Override
                public void run() {
                    performCallback(0, null);
                }
            }, COMPOSED_ILLUST_SHOW_TIME);

            ((BaseActivity)getActivity()).setBackEnable(false);
        }
    }
}
