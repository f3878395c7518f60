/*
 * Shows a video-backed dialog announcing a new character: setContentView inflates the layout,
 * applies the themed caption image, then fills the title and character image views from resource
 * ids that callers store through the setters.
 */
package com.quarodor.lookatme.dialog;

import android.app.Dialog;
import android.widget.ImageView;

import com.quarodor.lookatme.common.dialog.BaseVideoDialogFragment;
import com.quarodor.lookatme.common.util.Theme;
import com.samsung.lookatme.R;

public class CharNewDialogFragment extends BaseVideoDialogFragment {

    private int titleResid;
    private int charResid;

    public CharNewDialogFragment() {
    }

    @Override
    public void setContentView(Dialog dialog) {
        // The ids are read only here, so setTitleResid and setCharResid must be called before the
        // dialog builds its content.
        dialog.setContentView(R.layout.dialog_new_char);
        Theme.ResImage.DIALOG_NEWCHAR_TEXT_IMAGE.setImage(dialog.findViewById(R.id.new_char_text));
        ((ImageView) dialog.findViewById(R.id.image_title)).setImageResource(getTitleResid());
        ((ImageView) dialog.findViewById(R.id.image_char)).setImageResource(getCharResid());
    }

	public int getTitleResid() {
		return titleResid;
	}

	public void setTitleResid(int titleResid) {
		this.titleResid = titleResid;
	}

	public int getCharResid() {
		return charResid;
	}

	public void setCharResid(int charResid) {
		this.charResid = charResid;
	}

}
