package com.quarodor.lookatme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarodor.lookatme.common.BaseFragment;
import com.samsung.lookatme.R;

/**
 * Notice that the password has been set. The button reports 0 and the host goes on with setup.
 */
public class PasswordConfirmFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.password_confirm_fragment, container, false);
        v.findViewById(R.id.image_button).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        performCallback(0, null);
    }
}
