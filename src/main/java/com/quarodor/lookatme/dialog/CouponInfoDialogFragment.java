/*
 * Shows a video-backed coupon dialog with a themed caption image and a ruby amount drawn in the
 * dialog text colour; setRuby must run before the content is built.
 */
package com.quarodor.lookatme.dialog;

import android.app.Dialog;
import android.widget.TextView;

import com.quarodor.lookatme.common.dialog.BaseVideoDialogFragment;
import com.quarodor.lookatme.common.util.Theme;
import com.samsung.lookatme.R;

public class CouponInfoDialogFragment extends BaseVideoDialogFragment {

    private String mMessage;

    public CouponInfoDialogFragment() {
    }

    public void setRuby(long ruby) {
        // Prefixed with a minus sign, so setRuby(30) displays "-30".
        mMessage = "-" + ruby;
    }

    @Override
    public void setContentView(Dialog dialog) {
        dialog.setContentView(R.layout.dialog_coupon_info);
        Theme.ResImage.COUPON_IMAGE_TEXT
                .setImage(dialog.findViewById(R.id.image_score));
        ((TextView) dialog.findViewById(R.id.text_ruby)).setText(mMessage);
        Theme.ResColor.DIALOG_TEXT_COLOR.setTextColor(dialog
                .findViewById(R.id.text_ruby));
    }
}
