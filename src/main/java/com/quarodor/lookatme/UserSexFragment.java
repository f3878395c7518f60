/*
 * Lets the user pick a gender in a radio group and stores it through the shared DataProvider.
 * Choosing a radio button enables the initially disabled confirm image and clicks it in code. A
 * single selection therefore saves at once and returns control through performCallback.
 */
package com.quarodor.lookatme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.quarodor.lookatme.common.BaseFragment;
import com.quarodor.lookatme.common.music.SoundService;
import com.quarodor.lookatme.common.util.SoundFile;
import com.quarodor.lookatme.common.util.Theme;
import com.samsung.lookatme.R;

import kr.co.quarodor.lookatme.data.core.DataProvider;

public class UserSexFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private ImageView mButton;
    private RadioGroup mRadioGroup;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.select_sex_fragment, container, false);
        Theme.ResImage.BACKGROUND_IMAGE.setBackgroundResource(v);
        this.mRadioGroup = (RadioGroup) v.findViewById(R.id.radioGroup1);
        this.mButton = (ImageView) v.findViewById(R.id.image_button);
        this.mButton.setOnClickListener(this);
        this.mButton.setEnabled(false);
        this.mRadioGroup.setOnCheckedChangeListener(this);
        Theme.ResImage.GENDER_NAME_TEXT.setImage(v.findViewById(R.id.image_title));
        SoundService.playSound(SoundService.TYPE_VOICE, SoundFile.profile_5);
        return v;
    }

    public void onClick(View v) {
        DataProvider dp = DataProvider.getSharedInstance(getActivity());
        // radio0 maps to 1 and any other checked id maps to 0; the provider is released right
        // after the write.
        dp.setUserSex(this.mRadioGroup.getCheckedRadioButtonId() == R.id.radio0 ? 1 : 0);
        DataProvider.releaseSharedInstance(getActivity());
        performCallback(0, null);
    }

    public void onCheckedChanged(RadioGroup group, int checkedId) {
        this.mButton.setEnabled(true);
        // performClick calls onClick synchronously, so selecting a button saves and leaves without
        // a separate tap.
        this.mButton.performClick();
    }
}
