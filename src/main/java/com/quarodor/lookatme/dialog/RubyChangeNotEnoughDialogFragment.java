/*
 * Shows the fixed not-enough layout for a ruby exchange, with a close button and one action button
 * wired through the base dialog.
 */
package com.quarodor.lookatme.dialog;

import android.app.Dialog;

import com.quarodor.lookatme.common.dialog.BaseButtonDialogFragment;
import com.samsung.lookatme.R;

public class RubyChangeNotEnoughDialogFragment extends BaseButtonDialogFragment {

    @Override
    public void setContentView(Dialog dialog) {
        dialog.setContentView(R.layout.dialog_ruby_exchange_not_enough);
        setCancelButton(R.id.image_close);
        setButton1(R.id.image_button);
    }
}
