/*
 * Parent mode menu. Each button either closes the activity, swaps in the password-change screen,
 * or pushes the progress, gallery, upload or download screen on top. Loading screens get this
 * fragment as their callback, and onCallback pops the back stack when a LoadingFragment reports
 * back. Back closes the whole activity instead of popping.
 */
package com.quarodor.lookatme.parentmode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarodor.lookatme.common.BaseFragment;
import com.quarodor.lookatme.common.Callback;
import com.quarodor.lookatme.common.LoadingFragment;
import com.quarodor.lookatme.common.PasswordFragment;

public class MainFragment extends BaseFragment 
		implements View.OnClickListener, Callback {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.parent_mode_main, container, false);
		v.findViewById(R.id.button_home).setOnClickListener(this);
		v.findViewById(R.id.image_password).setOnClickListener(this);
		v.findViewById(R.id.image_gallery).setOnClickListener(this);
		v.findViewById(R.id.image_progress).setOnClickListener(this);
		v.findViewById(R.id.image_data_forward).setOnClickListener(this);
		v.findViewById(R.id.image_data_receive).setOnClickListener(this);
		return v;
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.button_home) {
			getActivity().finish();
		} else if(v.getId() == R.id.image_progress) {
			appendFragment(new ProgressFragment());
		} else if(v.getId() == R.id.image_password) {
			// Unlike the other screens, this one replaces the current fragment;
			// MainActivity.onCallback handles PasswordFragment results and puts a new MainFragment
			// back.
			replaceFragment(PasswordFragment.getInstance(PasswordFragment.PASSWORD_CHANGE, true));
		} else if(v.getId() == R.id.image_gallery) {
			appendFragment(new GalleryFragment());
		} else if(v.getId() == R.id.image_data_forward) {
			appendFragment(LoadingFragment.getInstance(LoadingFragment.MODE_UPLOAD_PARENT_MODE, false), this);
		} else if(v.getId() == R.id.image_data_receive) {
			appendFragment(LoadingFragment.getInstance(LoadingFragment.MODE_DOWNLOAD, false), this);
		}
	}

	@Override
	public void onCallback(Object obj, int req, Object params) {
		if(obj instanceof LoadingFragment) {
			getFragmentManager().popBackStack();
    	}
	}
	
	@Override
	public boolean onBackPressed() {
		getActivity().finish();
		return true;
	}
}
