/*
 * Shows a video-backed reward dialog for a bonus mission. getInstance copies the event's type and
 * value into the fragment and sets the mask background animation, and setContentView later picks
 * one of two layouts by that type and writes the ruby gain.
 */
package com.quarodor.lookatme.dialog;

import android.app.Dialog;
import android.widget.TextView;

import com.quarodor.lookatme.common.dialog.BaseVideoDialogFragment;
import com.quarodor.lookatme.common.util.Theme;
import com.samsung.lookatme.R;

import kr.co.quarodor.lookatme.data.model.UserEvent;

public class Mission100Dialog extends BaseVideoDialogFragment {

    private int mType;
    private String mMessage;

    public static Mission100Dialog getInstance(UserEvent item) {
        Mission100Dialog dialog = new Mission100Dialog();
        dialog.setType(item.getType());
        dialog.setRuby(item.getValue1());
        dialog.setVideoFile(Theme.BackgroundAnimation.MASK);
        return dialog;
    }

    private void setType(int type) {
        mType = type;
    }

    private void setRuby(Long ruby) {
        // Prefixed with a plus sign, so a value of 120 displays "+120".
        mMessage = "+" + ruby;
    }

    @Override
    public void setContentView(Dialog dialog) {
        // Type 5 gets the first layout and caption; every other type falls to the second.
        if (mType == 5) {
            dialog.setContentView(R.layout.dialog_mission_100_1);
            Theme.ResImage.DIALOG_BONUSMISSION_CLEAR_TEXT_IMAGE
                    .setImage(dialog.findViewById(R.id.text_bonus));
        } else {
            dialog.setContentView(R.layout.dialog_mission_100_3);
            Theme.ResImage.DIALOG_BONUS3DAYMISSION_CLEAR_TEXT_IMAGE
                    .setImage(dialog.findViewById(R.id.text_bonus));
        }
        ((TextView) dialog.findViewById(R.id.text_ruby)).setText(mMessage);
        Theme.ResColor.DIALOG_TEXT_COLOR.setTextColor(dialog
                .findViewById(R.id.text_ruby));
    }
}
