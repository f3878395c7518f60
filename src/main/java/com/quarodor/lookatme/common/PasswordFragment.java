/*
 * Four-character passcode screen accepting only lowercase letters and digits, driven by a mode
 * taken from its arguments. Setting asks for the code, then a confirmation, and stores it only
 * when both match; entering compares against the stored code; changing first checks the stored
 * code, then falls into the setting flow. With no stored code the screen always starts in set
 * mode. Success reports callback code 0 and the close button code 1; after enough failures a reset
 * icon opens a change-mode instance.
 */
package com.quarodor.lookatme.common;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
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

import java.util.regex.Pattern;

import kr.co.quarodor.lookatme.data.core.DataProvider;

public class PasswordFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Also the number of indicator views in ids; the length filter keeps the text from indexing
	 * past them.
	 */
	final static protected int MAX_LENGTH = 4;
	public final static int PASSWORD_SET = 0;
	public final static int PASSWORD_CHANGE = 1;
	public final static int PASSWORD_CONFIRM = 2;
	public final static int PASSWORD_ENTER = 3;

	private final static int[] ids = new int[] { R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4 };

	private ImageView mTitle;
	private ImageView mReset;
	private TextView mTextView2;
	private EditText mEdit;

	/**
	 * Failed attempts since this fragment was created.
	 */
	private int mRetry = 0;
	private int mMode = PASSWORD_ENTER;
	/**
	 * Holds the stored code, or during setting the first entry awaiting confirmation.
	 */
	private String mPassword = null;

	private boolean mbOldSkip;

	/**
	 * Static and overwritten from each instance's "retry" argument, so the last created view sets
	 * the limit for all instances.
	 */
	protected static int MAX_RETRY = 5;

	public static PasswordFragment getInstance(int step) {
		return getInstance(step, MAX_RETRY, false);
	}
	public static PasswordFragment getInstance(int step, boolean bClose) {
		return getInstance(step, MAX_RETRY, bClose);
	}
	/**
	 * Options are kept in the argument Bundle so a recreated fragment reads the same mode, retry
	 * limit and close flag.
	 */
	public static PasswordFragment getInstance(int step, int retry, boolean bClose) {
		PasswordFragment f = new PasswordFragment();

		Bundle args = new Bundle();
		args.putInt("mode", step);
		args.putInt("retry", retry);
		args.putBoolean("close", bClose);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.password_fragment, container, false);

		mTitle = (ImageView) v.findViewById(R.id.password_title);
		mTextView2 = (TextView) v.findViewById(R.id.textView2);
		mEdit = (EditText) v.findViewById(R.id.editText1);
		mReset = (ImageView) v.findViewById(R.id.image_reset);
		mReset.setOnClickListener(this);
		v.findViewById(R.id.button1).setOnClickListener(this);
		if (getArguments() != null && getArguments().getBoolean("close"))
		{
			v.findViewById(R.id.image_close).setVisibility(View.VISIBLE);
			v.findViewById(R.id.image_close).setOnClickListener(this);
		}
		else
		{
			v.findViewById(R.id.image_close).setVisibility(View.GONE);
		}

		// Length is capped first, then each inserted chunk must be lowercase letters or digits.
		mEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_LENGTH), filterAlphaNum });
		mEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit clears the status text, including a previous wrong-password message.
				mTextView2.setText("");

				// Fill one indicator per entered character, clear the rest
				int len = s.length();
				int i;
				for (i = 0; i < len; ++i) {
					((ImageView) v.findViewById(ids[i])).setImageResource(R.drawable.game_07_password_shape_on);
				}
				for (; i < MAX_LENGTH; ++i) {
					((ImageView) v.findViewById(ids[i])).setImageResource(R.drawable.game_07_password_shape_off);
				}
			}
		});
		
		mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = true;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// Shorter input is ignored but the DONE action still counts as handled.
					if (mEdit.getText().length() == MAX_LENGTH)
					{
						checkPassword(mEdit.getText().toString());
					}
				}
				else
				{
					handled = false;
				}
				return handled;
			}
		});


		Bundle args = getArguments();
		MAX_RETRY = args.getInt("retry");

		DataProvider dp = DataProvider.getSharedInstance(getActivity());
		try {
			// If reading fails, mPassword stays null and the screen falls back to set mode.
			mPassword = dp.getPassword();
		} catch (Exception e) {
		}

		if (mPassword == null) {
			setMode(PASSWORD_SET);
		} else {
			setMode(args.getInt("mode"));
		}

		return v;
	}

	@Override
	public void onPause() {
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);		
		imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);

		BaseActivity m = (BaseActivity)getActivity();;
		// The activity's skip-action flag is saved and cleared while paused, then restored in
		// onResume.
		mbOldSkip = m.isSkipAction();
		m.setSkipAction(false);
		super.onPause();
	}
	@Override
	public void onResume() {
		BaseActivity m = (BaseActivity)getActivity();;
		m.setSkipAction(mbOldSkip);

		mEdit.requestFocus();
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);		
		// Forces the keyboard up since the field is the only input.
		imm.showSoftInput(mEdit, InputMethodManager.SHOW_FORCED);  

		super.onResume();
	}

	// Accept only lowercase letters and digits
	protected InputFilter filterAlphaNum = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {		
			// Rejects the whole inserted chunk if any character falls outside a-z0-9: typing "A"
			// or pasting "ab!" inserts nothing; returning null keeps the input unchanged. A
			// deletion has an empty source, which fails the match, so the empty string returned is
			// the same removal.
			Pattern ps = Pattern.compile("^[a-z0-9]+$");		
			if (!ps.matcher(source).matches()) {		
				return "";
			}	
			return null;
		}
	};

	/**
	 * Set and change modes show the input prompt; confirm and enter clear the text.
	 */
	private void setMode(int mode) {
		mMode = mode;
		switch (mode) {
		case PASSWORD_SET:
			mTitle.setImageResource(R.drawable.set_password_text);
			mTextView2.setText(R.string.password_input);
			break;
		case PASSWORD_CHANGE:
			mTitle.setImageResource(R.drawable.changepassword_text);
			mTextView2.setText(R.string.password_input);
			break;
		case PASSWORD_CONFIRM:
			mTitle.setImageResource(R.drawable.confirm_password_text);
			mTextView2.setText("");
			break;
		case PASSWORD_ENTER:
			mTitle.setImageResource(R.drawable.enter_password_text);
			mTextView2.setText("");
			break;
		}
	}

	protected void checkPassword(String input) {
		// The field is cleared first because afterTextChanged blanks the status text; clearing
		// later would erase the prompt or error set below.
		mEdit.setText("");
		switch (mMode) {
		case PASSWORD_CHANGE:
			// The stored password comes first; the new one is then set as on the first run
			if (mPassword.equals(input))
			{
				setMode(PASSWORD_SET);
			}
			else
			{
				retry();
			}
			break;
		case PASSWORD_SET:
			// The first entry replaces mPassword so the confirm step compares against it.
			setMode(PASSWORD_CONFIRM);
			mPassword = input;
			break;
		case PASSWORD_CONFIRM:
			if (mPassword.equals(input))
			{
				DataProvider dp = DataProvider.getSharedInstance(getActivity());
				// The code is persisted only after both entries match, then the shared instance is
				// released and success reported.
				dp.setPassword(input);
				DataProvider.releaseSharedInstance(getActivity());
				performCallback(0, null);
			}
			else
			{
				retry();
			}
			break;
		case PASSWORD_ENTER:
			if (mPassword.equals(input))
			{
				performCallback(0, null);
			}
			else
			{
				retry();
			}
			break;
		}
	}

	private void retry() {
		mTextView2.setText("Wrong Password. Try Again.");
		mTextView2.setTextColor(0xfff45d44);
		mRetry++;
		// Offer a password reset after too many failed attempts
		if (mRetry >= MAX_RETRY) {
			mReset.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button1) {
			if (mEdit.getText().length() == MAX_LENGTH) {
				checkPassword(mEdit.getText().toString());
			}
		} else if (v.getId() == R.id.image_close) {
			performCallback(1, null);
		} else if (v.getId() == R.id.image_reset) {
			// Replaces this screen with a change-mode instance that has a close button and uses
			// the current static retry limit.
			replaceFragment(PasswordFragment.getInstance(PASSWORD_CHANGE, true), mOnCallback);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the shared DataProvider taken in onCreateView.
		DataProvider.releaseSharedInstance(getActivity());
	}
}
