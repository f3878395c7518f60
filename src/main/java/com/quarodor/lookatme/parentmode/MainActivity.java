/*
 * Entry activity for the parent screens. On first creation it shows MainFragment and immediately
 * asks for the password through PasswordActivity; onActivityResult finishes with RESULT_CANCELED
 * unless that activity returned RESULT_OK. onCallback reacts to PasswordFragment results: 0 means
 * the password was changed, a negative id cancels the activity, and any other id returns to
 * MainFragment. The shared DataProvider is released when the activity is destroyed.
 */
package com.quarodor.lookatme.parentmode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.quarodor.lookatme.common.BaseActivity;
import com.quarodor.lookatme.common.PasswordActivity;
import com.quarodor.lookatme.common.PasswordFragment;
import com.quarodor.lookatme.common.dialog.BaseButtonDialogFragment;
import com.quarodor.lookatme.common.dialog.MyDialog;

import kr.co.quarodor.lookatme.data.core.DataProvider;

public class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.program_activity);
        // Skipped on recreation, where the fragment manager restores the fragment and the password
        // is not asked for again.
        if (savedInstanceState == null) {
            replaceFragment(R.id.fragment1, new MainFragment());
            Intent intent = new Intent(this, PasswordActivity.class);
            startActivityForResult(intent, PASSWORD_ACTIVITY);
            setSkipAction(false);
        }
    }
    
    @Override
    public void onCallback(Object obj, int id, Object params) {
    	if(obj instanceof PasswordFragment) {
    		getFragmentManager().popBackStack();
    		if(id == 0) {
    			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    			imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    			
    			MyDialog dlg = new MyDialog();
        		dlg.setImageTitleRes(R.drawable.changepassword_text_white);
        		dlg.setMessage(getString(R.string.password_is_changed));
        		dlg.setType(BaseButtonDialogFragment.BUTTON_1);
        		dlg.setOnSubmitListener(new BaseButtonDialogFragment.OnSubmitListener() {
    				@Override
    				public void onSubmitListener(int id) {
    					// Only submitting the dialog brings back MainFragment; onDismiss does
    					// nothing.
    					replaceFragment(R.id.fragment1, new MainFragment());
    				}
    				@Override
    				public void onDismiss() {					
    				}
    			});
    			dlg.show(getFragmentManager());
    		} else if(id < 0) {
    			setResult(RESULT_CANCELED);
    			finish();
    		} else {
    			replaceFragment(R.id.fragment1, new MainFragment());
    		}
    	}
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	DataProvider.releaseSharedInstance(this);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Any other request code, or a password result other than OK, closes the activity as
    	// canceled; super is only called on this path.
    	if(requestCode != PASSWORD_ACTIVITY || resultCode != RESULT_OK) {
    		setResult(RESULT_CANCELED);
    		finish();
    		super.onActivityResult(requestCode, resultCode, data);
    	}
    }
}
