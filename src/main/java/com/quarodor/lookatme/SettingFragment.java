/*
 * Builds the settings screen from the stored volumes and theme, then keeps them in step. Each seek
 * bar change stores the level in Settings and applies it through SoundService. Each theme choice
 * is saved to DataProvider and Theme, redraws the background and restarts the music. The mute and
 * max buttons only move a seek bar, so they reach storage through the same seek bar callback.
 */
package com.quarodor.lookatme;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.quarodor.lookatme.common.BaseFragment;
import com.quarodor.lookatme.common.music.SoundService;
import com.quarodor.lookatme.common.util.Settings;
import com.quarodor.lookatme.common.util.Theme;
import com.samsung.lookatme.R;

import kr.co.quarodor.lookatme.data.core.DataProvider;

/**
 * Volumes for music, sound effects and voice (types 0, 1, 2 of SoundService), the theme, and the
 * way into parent mode. Back and image_back report to the host, which returns to the main screen.
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, RadioGroup.OnCheckedChangeListener {
    /**
     * The arrays are indexed alike: position i of SEEKBAR_IDS, MUTE_IDS and MAX_IDS belongs to
     * volume type i, and position i of THEME_IDS to theme i.
     */
    private static final int[] SEEKBAR_IDS = { R.id.seekBar1, R.id.seekBar2, R.id.seekBar3 };
    private static final int[] MUTE_IDS = { R.id.image_mute1, R.id.image_mute2, R.id.image_mute3 };
    private static final int[] MAX_IDS = { R.id.image_max1, R.id.image_max2, R.id.image_max3 };
    private static final int[] THEME_IDS = { R.id.radio0, R.id.radio1, R.id.radio2 };

    private SeekBar[] mSeekBars = new SeekBar[3];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.setting_fragment, container, false);
        Theme.ResImage.BACKGROUND_IMAGE.setBackgroundResource(v);

        // The seek bar index is the volume type.
        for (int i = 0; i < 3; i++) {
            mSeekBars[i] = (SeekBar) v.findViewById(SEEKBAR_IDS[i]);
            mSeekBars[i].setMax(100);
            // The listener is attached only after setProgress, so loading the saved level does not
            // write it back to Settings or SoundService.
            mSeekBars[i].setProgress(Settings.getVolume(getActivity(), i));
            mSeekBars[i].setOnSeekBarChangeListener(this);
            v.findViewById(MUTE_IDS[i]).setOnClickListener(this);
            v.findViewById(MAX_IDS[i]).setOnClickListener(this);
        }

        RadioGroup group = (RadioGroup) v.findViewById(R.id.radioGroup1);
        group.check(THEME_IDS[Theme.getTheme()]);
        // The stored theme is likewise checked before the listener is set, so opening the screen
        // neither saves the theme again nor restarts the music.
        group.setOnCheckedChangeListener(this);

        v.findViewById(R.id.text_parent).setOnClickListener(this);
        v.findViewById(R.id.image_back).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_back) {
            performCallback(0, null);
        } else if (v.getId() == R.id.text_parent) {
            // Parent mode asks for the password itself.
            startActivity(new Intent(getActivity(), com.quarodor.lookatme.parentmode.MainActivity.class));
        } else {
            for (int i = 0; i < 3; i++) {
                if (v.getId() == MUTE_IDS[i]) {
                    // setProgress fires onProgressChanged when the value changes, so mute and max
                    // are stored and applied like a drag; pressing mute at 0 changes nothing.
                    mSeekBars[i].setProgress(0);
                } else if (v.getId() == MAX_IDS[i]) {
                    mSeekBars[i].setProgress(100);
                }
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        for (int i = 0; i < 3; i++) {
            // The bar is matched by identity to get its volume type; fromUser is not checked, so
            // button moves are kept too.
            if (seekBar == mSeekBars[i]) {
                // Stored first: the effect and voice players read the level from Settings.
                Settings.setVolume(getActivity(), i, progress);
                SoundService.setSoundVolume(i, progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A checkedId of -1, as when the group is cleared, matches no theme and changes nothing.
        // The background and music are refreshed only after Theme.setTheme, so both follow the new
        // choice.
        for (int theme = 0; theme < 3; theme++) {
            if (checkedId == THEME_IDS[theme]) {
                DataProvider.getSharedInstance(getActivity()).setTheme(theme);
                Theme.setTheme(theme);
                Theme.ResImage.BACKGROUND_IMAGE.setBackgroundResource(getView());
                Theme.Music.playMusic();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back reports -1 where image_back reports 0, so the host receives a different code for
        // each.
        performCallback(-1, null);
        return true;
    }
}
