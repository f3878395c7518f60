/*
 * Collects a user key in one text field and, once it is non-empty, creates a new user through the
 * shared DataProvider and then closes the host activity. The IME Done action and the button both
 * lead to saveData. saveData checks the text, writes the user, and shows a dialog that cannot be
 * cancelled; its OK button finishes the activity. onResume focuses the field and forces the soft
 * keyboard up, and onPause hides the keyboard again using the field's window token.
 */
package com.quarodor.lookatme;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quarodor.lookatme.common.BaseFragment;
import com.samsung.lookatme.R;

import kr.co.quarodor.lookatme.data.core.DataProvider;

public class UserKeyFragment extends BaseFragment implements TextView.OnEditorActionListener, View.OnClickListener {
    /**
     * Bound in onCreateView; onPause, onResume and saveData all dereference it, so they rely on
     * the view having been created first.
     */
    private EditText mEdit;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.user_key_fragment, container, false);
        mEdit = (EditText) v.findViewById(R.id.editText1);
        mEdit.setInputType(524432);
        mEdit.setOnEditorActionListener(this);
        v.findViewById(R.id.button1).setOnClickListener(this);
        return v;
    }

    public void onPause() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
        super.onPause();
    }

    public void onResume() {
        mEdit.requestFocus();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mEdit, InputMethodManager.SHOW_FORCED);
        super.onResume();
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            saveData();
        }
        // Returns true for every action, not only Done, so the editor never applies its own
        // default handling to any IME action.
        return true;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                saveData();
                return;
            default:
                return;
        }
    }

    private void saveData() {
        boolean bSuccess = true;
        Editable password = this.mEdit.getText();
        // Null or empty text stops the save here and only the toast appears; any non-empty text,
        // even a single space, is accepted.
        if (password == null || password.length() == 0) {
            bSuccess = false;
            Toast.makeText(getActivity(), "사용자키를 입력하세요", Toast.LENGTH_SHORT).show();
        }
        if (bSuccess) {
            // Creates the user from the field text, then persists the current user, and releases
            // the shared provider only after both writes.
            DataProvider dp = DataProvider.getSharedInstance(getActivity());
            dp.createNewUser(this.mEdit.getText().toString());
            dp.updateObject(dp.getCurrentUser());
            DataProvider.releaseSharedInstance(getActivity());
            // Back and outside taps cannot dismiss this dialog, so OK is the only way out, and it
            // finishes the host activity.
            new AlertDialog.Builder(getActivity()).setTitle(R.string.notice).setMessage("어플을 종료합니다.\n재시작시 사용자 정보를 입력하세요").setCancelable(false).setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    UserKeyFragment.this.getActivity().finish();
                }
            }).show();
        }
    }
}
