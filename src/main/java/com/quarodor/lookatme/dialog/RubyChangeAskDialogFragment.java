/*
 * Asks the user to confirm a ruby exchange, showing a score image chosen by setScoreResource,
 * which must be called before the content is built, plus a close button and one action button
 * registered on the base dialog.
 */
package com.quarodor.lookatme.dialog;

import android.app.Dialog;
import android.widget.ImageView;

import com.quarodor.lookatme.common.dialog.BaseButtonDialogFragment;
import com.samsung.lookatme.R;

public class RubyChangeAskDialogFragment extends BaseButtonDialogFragment {

    private int mResid;

    public RubyChangeAskDialogFragment() {
    }

    public void setScoreResource(int resid) {
        mResid = resid;
    }

    @Override
    public void setContentView(Dialog dialog) {
        dialog.setContentView(R.layout.dialog_ruby_exchange_ask);
        ((ImageView) dialog.findViewById(R.id.image_score))
                .setImageResource(mResid);

        setCancelButton(R.id.image_close);
        setButton1(R.id.image_button);
    }
}
