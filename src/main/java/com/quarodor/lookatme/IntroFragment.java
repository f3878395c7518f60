/*
 * Runs the app's intro screen: it fades through a series of frames, then plays a loading video
 * while a data download runs, and hands control on through performCallback(0, null) once both are
 * done. Timing and download results meet in one place: the animation's end listener starts
 * loading, startLoading sets off both the sync and a fixed display timer, and each of those later
 * reports through finishIntro. finishIntro combines the reports into the shared mFinishMode bit
 * field and moves on only when both bits are set. If intro skipping is enabled, or the stored
 * theme is -1, the download and timer never start and control passes on straight away.
 */
package com.quarodor.lookatme;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.quarodor.lookatme.common.BaseActivity;
import com.quarodor.lookatme.common.BaseFragment;
import com.quarodor.lookatme.common.util.Settings;
import com.quarodor.lookatme.common.util.Theme;
import com.quarodor.lookatme.common.view.VideoViewEx;
import com.samsung.lookatme.R;

import java.util.List;

import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.http.DataSyncManager;
import kr.co.quarodor.lookatme.http.RequestObj;
import kr.co.quarodor.lookatme.http.SyncListener;

public class IntroFragment extends BaseFragment implements SyncListener {
    private static final int ANIMATION_DELAY_TIME = 5000;
    private static final int FINISH_ALL = 3;
    private static final int FINISH_ANIMATION = 1;
    private static final int FINISH_SYNC = 2;
    /**
     * Holds the four stacked frames; only the first starts visible, and the others are faded in by
     * alpha.
     */
    private FrameLayout[] mLayout = new FrameLayout[4];
    ProgressDialog mProgressDialog;
    /**
     * Bit field of finished stages, made of FINISH_ANIMATION (1) and FINISH_SYNC (2); it reaches
     * FINISH_ALL (3) only when both are set.
     */
    int mFinishMode = 0;
    private VideoViewEx mVideoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.intro_fragment, container, false);
        ((BaseActivity) getActivity()).setBackEnable(false);
        this.mLayout[0] = (FrameLayout) v.findViewById(R.id.frame1);
        this.mLayout[1] = (FrameLayout) v.findViewById(R.id.frame2);
        this.mLayout[2] = (FrameLayout) v.findViewById(R.id.frame3);
        this.mLayout[3] = (FrameLayout) v.findViewById(R.id.frame4);
        this.mLayout[1].setAlpha(0.0f);
        this.mLayout[2].setAlpha(0.0f);
        this.mLayout[3].setAlpha(0.0f);
        this.mVideoView = (VideoViewEx) v.findViewById(R.id.videoViewEx1);
        // Stays hidden until the fade sequence ends, and is shown only on the loading path.
        this.mVideoView.setVisibility(View.GONE);
        if (Settings.isIntroSkip(getActivity())) {
            performCallback(0, null);
        } else {
            startAnimation();
        }
        // Keeps the screen on for the whole intro; onDestroyView clears this flag and re-enables
        // back.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return v;
    }

    private void startAnimation() {
        AnimatorSet set = new AnimatorSet();
        // Timeline: a 2000 ms delay, frame1 fading out over 1000 ms, then frame2 and frame3 at
        // 2000 ms each, so onAnimationEnd fires about 7000 ms after start.
        set.setStartDelay(2000);
        Animator a1 = ObjectAnimator.ofFloat(this.mLayout[0], View.ALPHA, new float[]{1.0f, 0.0f}).setDuration(1000);
        // The repeated 1.0 values make the frame fade in, hold, then fade out within its 2000 ms.
        Animator a2 = ObjectAnimator.ofFloat(this.mLayout[1], View.ALPHA, new float[]{0.0f, 1.0f, 1.0f, 1.0f, 0.0f}).setDuration(2000);
        Animator a3 = ObjectAnimator.ofFloat(this.mLayout[2], View.ALPHA, new float[]{0.0f, 1.0f, 1.0f, 1.0f, 0.0f}).setDuration(2000);
        set.playSequentially(a1, a2, a3);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A stored theme of -1 skips the loading stage entirely, so neither the sync nor
                // the timer is started.
                if (DataProvider.getSharedInstance(IntroFragment.this.getActivity()).getTheme().intValue() == -1) {
                    IntroFragment.this.performCallback(0, null);
                    return;
                }
                IntroFragment.this.mLayout[3].setAlpha(1.0f);
                IntroFragment.this.mVideoView.setVisibility(View.VISIBLE);
                IntroFragment.this.mVideoView.startFile(Theme.BackgroundAnimation.LOADING);
                IntroFragment.this.startLoading();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.start();
    }

    protected void startLoading() {
        // With sync off, the sync bit is set at once, so only the timer below decides when the
        // intro ends.
        if (Settings.isSyncEnabled(getActivity())) {
            DataSyncManager.getSharedInstance().beginDownload(getActivity(), this);
        } else {
            finishIntro(FINISH_SYNC);
        }
        // Enforces a minimum loading display of 5000 ms. With sync off, the intro ends exactly
        // then; otherwise it ends at whichever comes later, the timer or the sync.
        this.mVideoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                IntroFragment.this.finishIntro(FINISH_ANIMATION);
            }
        }, ANIMATION_DELAY_TIME);
    }

    // The intro ends once both the animation and the sync have finished
    protected void finishIntro(int mode) {
        // OR makes repeated reports of the same stage harmless. For example, sync first gives
        // 0|2=2, then the timer gives 2|1=3, which triggers the hand-off.
        this.mFinishMode |= mode;
        if (this.mFinishMode == FINISH_ALL) {
            this.mVideoView.stopPlayback();
            performCallback(0, null);
        }
    }

    @Override
    public void onDestroyView() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ((BaseActivity) getActivity()).setBackEnable(true);
        super.onDestroyView();
    }

    @Override
    public void onSyncBegan() {
        if (Settings.isSyncMessageEnabled(getActivity())) {
            Toast.makeText(getActivity(), "테스트용:onSyncBegan", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onProgressUpdate(float progress) {
    }

    @Override
    public void onSyncCancelled(Integer reasonCode, String msg) {
        if (Settings.isSyncMessageEnabled(getActivity())) {
            Toast.makeText(getActivity(), "테스트용:onSyncCancelled : " + msg, Toast.LENGTH_SHORT).show();
        }
        // The dialog cannot be dismissed any other way, so the intro waits on the OK press, and a
        // failed download still counts as a finished sync.
        new AlertDialog.Builder(getActivity()).setTitle("다운로드 실패").setMessage(msg).setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                IntroFragment.this.finishIntro(FINISH_SYNC);
            }
        }).setCancelable(false).show();
    }

    @Override
    public void onSyncFinished() {
        // The sync bit is set before the optional toast, so finishing does not depend on the
        // message setting.
        finishIntro(FINISH_SYNC);
        if (Settings.isSyncMessageEnabled(getActivity())) {
            Toast.makeText(getActivity(), "테스트용:onSyncFinished", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDebugReqs(List<RequestObj> reqs) {
    }
}
