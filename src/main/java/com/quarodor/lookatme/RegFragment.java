package com.quarodor.lookatme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarodor.lookatme.common.BaseFragment;
import com.quarodor.lookatme.common.util.Theme;
import com.samsung.lookatme.R;

import java.util.List;

import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.UserEvent;

/**
 * Welcome screen for the registration bonus (unchecked UserEvents of type 0). The events are
 * marked checked before the callback, or setup would show this screen again.
 */
public class RegFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.reg_fragment, container, false);
        Theme.ResImage.BACKGROUND_IMAGE.setBackgroundResource(v);

        DataProvider dp = DataProvider.getSharedInstance(getActivity());
        ((TextView) v.findViewById(R.id.text_name)).setText(dp.getUserName());
        Theme.ResColor.REGI_COLOR.setTextColor(v.findViewById(R.id.text_name));
        // The bonus is 1000 (DataProvider.createNewUser), which the text_score_1000 image shows.
        Theme.ResImage.REGI_SCORE_TEXT.setImage(v.findViewById(R.id.image_score));

        v.findViewById(R.id.image_button).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        DataProvider.UserEventAdapter ua = DataProvider.getSharedInstance(getActivity()).getUserEventAdapter();
        List<UserEvent> events = ua.getUncheckedUserEvents(0);
        for (UserEvent event : events) {
            ua.setCheckUserEvents(event);
        }
        performCallback(0, null);
    }
}
