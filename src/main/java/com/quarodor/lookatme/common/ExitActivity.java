/*
 * Password gate shown before exiting: it accepts four lowercase letters or digits, lights one
 * indicator per typed character, and checks the entry against the password stored in the
 * DataProvider. A match returns RESULT_OK, the close icon returns RESULT_CANCELED, and the back
 * key only closes. The soft keyboard is forced open on resume and hidden on pause.
 */
package com.quarodor.lookatme.common;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.regex.Pattern;

import kr.co.quarodor.lookatme.data.core.DataProvider;

public class ExitActivity extends BaseActivity implements OnClickListener {
	/**
	 * Holds one indicator per allowed character; its length matches MAX_LENGTH, which the indexing
	 * in afterTextChanged depends on.
	 */
	private static final int[] ids = new int[] {R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4};
	protected static final int MAX_LENGTH = 4;
	private EditText mEdit;
	private String mPassword;
	private TextView mTextView2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_activity);
		mTextView2 = (TextView)findViewById(R.id.textView2);
		mEdit = (EditText)this.findViewById(R.id.editText1);
		findViewById(R.id.image_close).setVisibility(View.VISIBLE);
		findViewById(R.id.image_close).setOnClickListener(this);
		findViewById(R.id.button1).setOnClickListener(this);
		// The length filter keeps the text to 4 characters, so the indicator loops never index
		// past ids.
		mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH), filterAlphaNum});
		mEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit clears the error message, so the message is only seen until the user
				// types again.
				mTextView2.setText("");
				int len = s.length();
				// The first loop lights one indicator per character and the second dims the rest;
				// with 2 characters, indicators 1 and 2 are on and 3 and 4 are off.
				int i;
				for(i = 0; i < len; i++) {
					ImageView image = (ImageView) findViewById(ids[i]);
					image.setImageResource(R.drawable.game_07_password_shape_on);
				}
				for(; i < MAX_LENGTH; i++) {
					ImageView image = (ImageView) findViewById(ids[i]);
					image.setImageResource(R.drawable.game_07_password_shape_off);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if(actionId == EditorInfo.IME_ACTION_DONE) {
					// The Done key is always consumed, but the password is only checked when all 4
					// characters have been entered.
					if(mEdit.getText().length() == MAX_LENGTH) {
						checkPassword(mEdit.getText().toString());
					}
					handled = true;
				}
				return handled;
			};
		});
		
		DataProvider dp = DataProvider.getSharedInstance(this);
		try {
			// If reading the password throws, mPassword stays null, equals then returns false, and
			// every entry goes to retry.
			mPassword = dp.getPassword();
		} catch (Exception e) {}
		
	}
	
	@Override
	protected void onPause() {
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		mEdit.requestFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEdit, InputMethodManager.SHOW_FORCED);
		super.onResume();
	}
	
	protected void checkPassword(String password) {
		// Clearing the field first matters: setText("") triggers afterTextChanged, which blanks
		// the message, so retry has to set the error text after it.
		mEdit.setText("");
		if(password.equals(mPassword)) {
			setResult(RESULT_OK);
			finish();
		}
		else {
			retry();
		}
	}
	
	private void retry() {
		mTextView2.setText(R.string.wrong_password_try_again);
		mTextView2.setTextColor(0xFFF45D44);
	}
	

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.button1) {
			checkPassword(mEdit.getText().toString());
		}
		else if(v.getId() == R.id.image_close) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}
	
	protected InputFilter filterAlphaNum = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The whole inserted chunk must match; if a paste holds one uppercase letter or
            // symbol, all of it is dropped by returning an empty string, while returning null
            // keeps the input as typed.
            Pattern ps = Pattern.compile("^[a-z0-9]+$");
            if(ps.matcher(source).matches()) {
                return null;
            }
            else {
            	return "";
            }
        }
    };
    
}
