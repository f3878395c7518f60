/*
 * Shows a themed goodbye screen with a background video, plays a fanfare and a farewell voice
 * clip, and offers two buttons. The buttons report choice 0 or 1 through performCallback and then
 * lock both buttons.
 */
package com.quarodor.lookatme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quarodor.lookatme.common.BaseFragment;
import com.quarodor.lookatme.common.music.SoundService;
import com.quarodor.lookatme.common.util.SoundFile;
import com.quarodor.lookatme.common.util.Theme;
import com.quarodor.lookatme.common.view.VideoViewEx;
import com.samsung.lookatme.R;

public class TodayByeByeFragment extends BaseFragment implements View.OnClickListener {
    private VideoViewEx mVideoView;
    private ImageView mButton1;
    private ImageView mButton2;

    public TodayByeByeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.goodbye_fragment, container, false);
        // Background colour and goodbye text image follow the current Theme.
        Theme.ResColor.BACKGROUND_COLOR.setBackgroundColor(v);
        Theme.ResImage.GOODBYE_TEXT.setImage(v.findViewById(R.id.image_goodbye));
        
        mVideoView = (VideoViewEx) v.findViewById(R.id.videoView1);
        // post defers startFile to a later turn of the UI thread, after onCreateView has returned
        // the view.
        mVideoView.post(new Runnable() {
            @Override
            public void run() {
                mVideoView.startFile(Theme.BackgroundAnimation.GRADE_3_MISSION);
            }
        });
        mButton1 = (ImageView)v.findViewById(R.id.image_button1);
        mButton2 = (ImageView)v.findViewById(R.id.image_button2);
        v.findViewById(R.id.image_button1).setOnClickListener(this);
        v.findViewById(R.id.image_button2).setOnClickListener(this);
        
        SoundService.playSound(SoundService.TYPE_EFFECT, SoundFile.fanfare_10);
        SoundService.playSound(SoundService.TYPE_VOICE, SoundFile.finish_71);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.image_button1:
            // Both buttons are made unclickable after the callback, so a second tap on either one
            // cannot send another result.
            performCallback(0 ,null);
            mButton1.setClickable(false);
            mButton2.setClickable(false);
            break;
            
        case R.id.image_button2:
            performCallback(1 ,null);
            mButton1.setClickable(false);
            mButton2.setClickable(false);
            break;
            
        default:
            break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true with no other action, so the back key sends no callback here; only the two
        // buttons report a result.
        return true;
    }
}
