/*
 * Shows a video-backed notice after a ruby exchange: a score image from setScoreResource and the
 * spent rubies in the dialog text colour, both of which must be set before the content is built.
 */
package com.quarodor.lookatme.dialog;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarodor.lookatme.common.dialog.BaseVideoDialogFragment;
import com.quarodor.lookatme.common.util.Theme;
import com.samsung.lookatme.R;

public class RubyChangeVideoDialogFragment extends BaseVideoDialogFragment {

    private int mResid;
    private String mMessage;

    public RubyChangeVideoDialogFragment() {
    }

    public void setScoreResource(int resid) {
        mResid = resid;
    }

    public void setRuby(int ruby) {
        // Prefixed with a minus sign, so setRuby(50) displays "-50".
        mMessage = "-" + ruby;
    }

    @Override
    public void setContentView(Dialog dialog) {
        dialog.setContentView(R.layout.dialog_ruby_exchange_noti);
        ((ImageView) dialog.findViewById(R.id.image_score))
                .setImageResource(mResid);
        ((TextView) dialog.findViewById(R.id.text_ruby)).setText(mMessage);
        Theme.ResColor.DIALOG_TEXT_COLOR.setTextColor(dialog
                .findViewById(R.id.text_ruby));
    }
}
