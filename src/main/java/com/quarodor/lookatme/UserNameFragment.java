/*
 * Asks for the user's name, limits input to a pattern and a length taken from resources, and
 * stores it through the shared DataProvider before handing control back via performCallback. The
 * filterKor input filter runs on every edit. It either accepts the change, enabling the confirm
 * image and the IME Done listener once the resulting text reaches MIN_LENGTH, or rejects it,
 * showing a warning and disabling the button. Both a button click and an accepted Done action end
 * in saveName. The keyboard is shown on resume and hidden on pause.
 */
package com.quarodor.lookatme;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarodor.lookatme.common.BaseFragment;
import com.quarodor.lookatme.common.music.SoundService;
import com.quarodor.lookatme.common.util.SoundFile;
import com.quarodor.lookatme.common.util.Theme;
import com.quarodor.lookatme.common.util.Util;
import com.samsung.lookatme.R;

import java.util.regex.Pattern;

import kr.co.quarodor.lookatme.data.core.DataProvider;

public class UserNameFragment extends BaseFragment implements View.OnClickListener {
    private static final int MIN_LENGTH = 2;
    private ImageView mButton;
    private EditText mEdit;
    private TextView mTextMsg;
    private TextView mTextWarn;

    /**
     * Default upper bound, overwritten from an integer resource in onCreateView before the
     * LengthFilter is built from it.
     */
    private int MAX_LENGTH = 10;

    /**
     * Attached only while the text is at least MIN_LENGTH long (see filterKor). It consumes Done
     * and saves only for lengths from 2 up to MAX_LENGTH; for example "a" returns false, leaving
     * the action to the editor's default handling.
     */
    private TextView.OnEditorActionListener mListener = new TextView.OnEditorActionListener() {

        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean bConsumed = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String str = UserNameFragment.this.mEdit.getText().toString();
                if (str.length() >= MIN_LENGTH && str.length() <= MAX_LENGTH) {
                    bConsumed = true;
                    UserNameFragment.this.saveName(str);
                }
            }
            return bConsumed;
        }
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.select_name_fragment, container, false);
        Theme.ResImage.BACKGROUND_IMAGE.setBackgroundResource(v);
        MAX_LENGTH = getResources().getInteger(R.integer.max_user_name_length);
        this.mButton = (ImageView) v.findViewById(R.id.imageView1);
        this.mButton.setOnClickListener(this);
        // Starts disabled; only filterKor enables it, after an accepted edit leaves at least
        // MIN_LENGTH characters.
        this.mButton.setEnabled(false);
        this.mEdit = (EditText) v.findViewById(R.id.editText1);
        this.mTextMsg = (TextView) v.findViewById(R.id.textView2);
        this.mTextWarn = (TextView) v.findViewById(R.id.text_message);
        // Filters run in array order, so filterKor judges each edit before the length filter trims
        // it.
        this.mEdit.setFilters(new InputFilter[]{this.filterKor, new InputFilter.LengthFilter(MAX_LENGTH)});
        this.mEdit.setInputType(524288);
        Theme.ResImage.USER_NAME_TEXT.setImage(v.findViewById(R.id.image_title));
        Theme.ResColor.USER_NAME_COLOR.setTextColor(v.findViewById(R.id.textView2));
        Theme.ResColor.USER_NAME_COLOR.setTextColor(this.mEdit);
        SoundService.playSound(SoundService.TYPE_VOICE, SoundFile.profile_4);
        return v;
    }

    public void onPause() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.mEdit.getWindowToken(), 0);
        super.onPause();
    }

    public void onResume() {
        this.mEdit.requestFocus();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.mEdit, InputMethodManager.SHOW_FORCED);
        super.onResume();
    }

    public void onClick(View v) {
        // No length check here, because filterKor enables the button only when the text has at
        // least MIN_LENGTH characters.
        saveName(this.mEdit.getText().toString());
    }

    public InputFilter filterKor = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence ReturnValue;
            // The pattern is read and compiled on every call, and it must match the whole inserted
            // source, not just a prefix, for the edit to be accepted.
            Pattern ps = Pattern.compile(UserNameFragment.this.getActivity().getString(R.string.yourname_pattern));
            if (ps.matcher(source).matches()) {
                // Text the field would hold once this edit is applied
                String str = new String();
                // Example: the field holds "ab", the cursor is at the end (dstart = dend = 2) and
                // "c" is typed. The result is "abc", length 3, so the button and the Done listener
                // are enabled.
                str = str + dest.subSequence(0, dstart);
                str = str + source.subSequence(start, end);
                str = str + dest.subSequence(dend, dest.length());
                UserNameFragment.this.mTextWarn.setText("");
                // On large screens the hint text is shown again after a valid edit and hidden
                // after a rejected one.
                if (Util.isLarge(UserNameFragment.this.getActivity())) {
                    UserNameFragment.this.mTextMsg.setVisibility(View.VISIBLE);
                }
                UserNameFragment.this.mButton.setEnabled(str.length() >= MIN_LENGTH);
                // Removing the listener below MIN_LENGTH means Done on a one-character name falls
                // through to the editor's default handling.
                UserNameFragment.this.mEdit.setOnEditorActionListener(str.length() >= MIN_LENGTH ? UserNameFragment.this.mListener : null);
                // Null tells the framework to keep the edit as typed.
                ReturnValue = null;
            } else {
                UserNameFragment.this.mTextWarn.setText(R.string.avoid_space_and_special_characters);
                if (Util.isLarge(UserNameFragment.this.getActivity())) {
                    UserNameFragment.this.mTextMsg.setVisibility(View.INVISIBLE);
                }
                UserNameFragment.this.mButton.setEnabled(false);
                UserNameFragment.this.mEdit.clearComposingText();
                // An empty string discards the inserted text, so the field keeps its previous
                // content.
                ReturnValue = "";
            }
            return ReturnValue;
        }
    };

    private void saveName(String str) {
        DataProvider dp = DataProvider.getSharedInstance(getActivity());
        // A null or empty name is not stored, but the callback still fires, so the flow moves on
        // either way.
        if (!(str == null || str.isEmpty())) {
            dp.setUserName(str);
        }
        // With the default popBack, this pops the back stack if it holds entries, then notifies
        // the callback.
        performCallback(0, null);
    }
}
