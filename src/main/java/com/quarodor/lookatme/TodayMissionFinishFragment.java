/*
 * Shows the end-of-mission result screen. It runs the coupon score calculation for today's
 * mission, shows the user's total score, and then shows either an animated coupon text (coupon
 * value 2) or the mission score as "+score". After two seconds checkMission shows unchecked user
 * events one at a time in Mission100Dialog. Each dialog's dismiss calls checkMission again, so
 * events returned for 5 are handled before those for 7. When none are left, showButton swaps
 * frame1 for frame2 and changes the video. Its two buttons stop the video and report 0 or 1.
 */
package com.quarodor.lookatme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quarodor.lookatme.common.BaseFragment;
import com.quarodor.lookatme.common.dialog.BaseVideoDialogFragment;
import com.quarodor.lookatme.common.music.SoundService;
import com.quarodor.lookatme.common.util.Settings;
import com.quarodor.lookatme.common.util.SoundFile;
import com.quarodor.lookatme.common.util.Theme;
import com.quarodor.lookatme.common.view.VideoViewEx;
import com.quarodor.lookatme.dialog.Mission100Dialog;
import com.samsung.lookatme.R;

import java.text.DecimalFormat;
import java.util.List;

import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.UserEvent;
import kr.co.quarodor.lookatme.data.model.http.DailyMission;

public class TodayMissionFinishFragment extends BaseFragment implements BaseVideoDialogFragment.OnSubmitListener,
        View.OnClickListener {

    /**
     * Groups digits by thousands, e.g. 1234567 shows as "1,234,567" in locales that use a comma
     * separator.
     */
    private static final DecimalFormat formatter = new DecimalFormat("#,###,###");

    private VideoViewEx mVideoView;
    private FrameLayout mLayout1;
    private FrameLayout mLayout2;

    public TodayMissionFinishFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.today_mission_finish_fragment, container, false);
        Theme.ResColor.BACKGROUND_COLOR.setBackgroundColor(v);
        Theme.ResImage.ALL_MISSON_COMPLETED_TEXT.setImage(v.findViewById(R.id.text_all_mission_completed));
        Theme.ResColor.SCORE_TEXT_COLOR.setTextColor(v.findViewById(R.id.text_total_score));
        Theme.ResColor.SCORE_TEXT_COLOR.setTextColor(v.findViewById(R.id.text_point));
        Theme.ResColor.SCORE_TEXT_COLOR.setTextColor(v.findViewById(R.id.text_total));

        
        DataProvider dp = DataProvider.getSharedInstance(getActivity());
        // Runs before the mission and the total score are read below.
        dp.getDailyMissionAdapter().calculateMult2CouponScore(Settings.getDailyMissionKey());
        DailyMission dm = dp.getDailyMissionAdapter().getDailyMission(Settings.getDailyMissionKey());

        ((TextView) v.findViewById(R.id.text_total_score)).setText(formatter.format(dp.getUserTotalScore()));

        // A coupon value of 2 shows the coupon text in place of the mission score; only one of the
        // two texts is made visible.
        if (dm.getCoupon().intValue() == 2) {
            Theme.ResColor.ANIM_SCORE_TEXT_COLOR.setTextColor(v.findViewById(R.id.text_coupon));
            v.findViewById(R.id.text_coupon).setVisibility(View.VISIBLE);
            v.findViewById(R.id.text_coupon).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bonus_animation));
        } else {
            Theme.ResColor.ANIM_SCORE_TEXT_COLOR.setTextColor(v.findViewById(R.id.text_game_score));
            v.findViewById(R.id.text_game_score).setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.text_game_score)).setText("+"
                    + formatter.format(dp.getDailyMissionAdapter().getDailyMission(Settings.getDailyMissionKey())
                            .getUserScore()));
            v.findViewById(R.id.text_game_score).startAnimation(
                    AnimationUtils.loadAnimation(getActivity(), R.anim.bonus_animation));
        }

        mVideoView = (VideoViewEx) v.findViewById(R.id.videoView1);
        mVideoView.startFile(Theme.BackgroundAnimation.GRADE_3);

        mLayout1 = (FrameLayout) v.findViewById(R.id.frame1);
        mLayout2 = (FrameLayout) v.findViewById(R.id.frame2);
        // frame2 holds the two buttons and stays hidden until showButton runs.
        mLayout2.setVisibility(View.INVISIBLE);

        v.findViewById(R.id.image_button1).setOnClickListener(this);
        v.findViewById(R.id.image_button2).setOnClickListener(this);

        // Gives the score display two seconds before the first event dialog or the buttons appear.
        mLayout1.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkMission();
            }
        }, 2000);

        SoundService.playSound(SoundService.TYPE_EFFECT, SoundFile.fanfare_10);
        return v;
    }

    /**
     * Shows one event in a dialog whose dismiss calls checkMission again, which either shows the
     * next event or ends with showButton.
     */
    private void runDialog(UserEvent event) {
        Mission100Dialog dialog = Mission100Dialog.getInstance(event);
        dialog.setOnSubmitListener(TodayMissionFinishFragment.this);
        dialog.setOnSubmitListener(new BaseVideoDialogFragment.OnSubmitListener() {

            @Override
            public void onDismiss() {
                checkMission();
            }
        });
        dialog.show(getFragmentManager());
    }
    
    private void checkMission() {
        DataProvider dp = DataProvider.getSharedInstance(getActivity());
        // Only the first unchecked event of the list is used per pass; the rest wait for later
        // passes.
        List<UserEvent> list = dp.getUserEventAdapter().getUncheckedUserEvents(5);
        if (!list.isEmpty()) {
            UserEvent event = list.get(0);
            // Marked as checked before the dialog opens; the repeat pass on dismiss relies on this
            // event no longer being listed as unchecked.
            dp.getUserEventAdapter().setCheckUserEvents(event);
            runDialog(event);
            SoundService.playSound(SoundService.TYPE_EFFECT, SoundFile.effect_7);
        } else {
            // Looked up only when nothing is left for 5, so events for 5 always come first.
            list = dp.getUserEventAdapter().getUncheckedUserEvents(7);
            if (!list.isEmpty()) {
                UserEvent event = list.get(0);
                dp.getUserEventAdapter().setCheckUserEvents(event);
                runDialog(event);
                SoundService.playSound(SoundService.TYPE_EFFECT, SoundFile.effect_7);
            } else {
                // Reached once both lookups come back empty, which ends the dialog chain.
                mLayout1.post(new Runnable() {
                    @Override
                    public void run() {
                        showButton();
                    }
                });
            }
        }
    }
    
    /**
     * Switches from the score panel to the button panel and moves the background video to the
     * mission animation.
     */
    private void showButton() {
        mLayout1.setVisibility(View.GONE);
        mLayout2.setVisibility(View.VISIBLE);
        mVideoView.changeFile(Theme.BackgroundAnimation.GRADE_3_MISSION, true);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.image_button1:
            // Playback is stopped before the result is reported for either button.
            mVideoView.stopPlayback();
            performCallback(0, null, false);
            break;

        case R.id.image_button2:
            mVideoView.stopPlayback();
            performCallback(1, null, false);
            break;

        default:
            break;
        }
    }

    @Override
    public void onDismiss() {
        showButton();
    }

    @Override
    public boolean onBackPressed() {
        // Returns true with no other action; the screen can only be left through its two buttons.
        return true;
    }
}
