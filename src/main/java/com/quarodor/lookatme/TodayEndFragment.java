package com.quarodor.lookatme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarodor.lookatme.common.BaseFragment;
import com.quarodor.lookatme.common.util.Theme;
import com.samsung.lookatme.R;

/**
 * Shown when today's mission is already over: "see you tomorrow". The button reports 0 and back
 * reports -1; the host returns to the main screen either way.
 */
public class TodayEndFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.today_end_fragment, container, false);
        Theme.ResImage.BACKGROUND_IMAGE.setBackgroundResource(v);
        Theme.ResImage.TODAY_FINISH_IMAGE.setImage(v.findViewById(R.id.imageView1));
        v.findViewById(R.id.image_button).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        performCallback(0, null);
    }

    @Override
    public boolean onBackPressed() {
        performCallback(-1, null);
        return true;
    }
}
