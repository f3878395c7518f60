package com.quarodor.lookatme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarodor.lookatme.common.BaseFragment;
import com.quarodor.lookatme.common.music.SoundService;
import com.quarodor.lookatme.common.util.SoundFile;
import com.samsung.lookatme.R;

/**
 * Tells the child to choose a theme. The button reports 0 and the host shows ThemeSelectFragment.
 */
public class ThemeSelectInfoFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.theme_select_info_fragment, container, false);
        v.findViewById(R.id.image_button).setOnClickListener(this);
        // title_0 comes just before the theme voices profile_1..3.
        SoundService.playSound(SoundService.TYPE_VOICE, SoundFile.title_0);
        return v;
    }

    @Override
    public void onClick(View v) {
        performCallback(0, null);
    }
}
