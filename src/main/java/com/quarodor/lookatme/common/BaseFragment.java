/*
 * Routes navigation through the host BaseActivity and reports completion to a Callback. The
 * activity injects the callback when it swaps the fragment in. performCallback optionally pops the
 * back stack and then notifies the callback with a status and an argument. The key, long-press and
 * back hooks default to not handled, and onSkip defaults to allowing the skip.
 */
package com.quarodor.lookatme.common;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {
    /**
     * Null until setCallback is called; in that case performCallback only pops the back stack and
     * notifies no one.
     */
    protected Callback mOnCallback = null;

    public void setCallback(Callback callback) {
        this.mOnCallback = callback;
    }

    public void performCallback(int status, Object args) {
        performCallback(status, args, true);
    }

    public void performCallback(int status, Object args, boolean popBack) {
        // popBackStack only enqueues the pop, so the callback below runs before the stack has
        // actually changed.
        if (popBack && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
        if (this.mOnCallback != null) {
            this.mOnCallback.onCallback(this, status, args);
        }
    }

    /**
     * The overloads without an id reuse this fragment's own container id, and every overload casts
     * the host to BaseActivity, directly or through another overload.
     */
    public void replaceFragment(BaseFragment fragment, Callback cb) {
        ((BaseActivity) getActivity()).replaceFragment(getId(), fragment, cb);
    }

    public void replaceFragment(int id, BaseFragment fragment, Callback cb) {
        ((BaseActivity) getActivity()).replaceFragment(id, fragment, cb);
    }

    public void replaceFragment(BaseFragment fragment) {
        ((BaseActivity) getActivity()).replaceFragment(getId(), fragment);
    }

    public void replaceFragment(int id, BaseFragment fragment) {
        ((BaseActivity) getActivity()).replaceFragment(id, fragment);
    }

    public void appendFragment(int id, BaseFragment fragment) {
        ((BaseActivity) getActivity()).appendFragment(id, fragment);
    }

    public void appendFragment(BaseFragment fragment) {
        appendFragment(getId(), fragment);
    }

    public void appendFragment(int id, BaseFragment fragment, Callback cb) {
        ((BaseActivity) getActivity()).appendFragment(id, fragment, cb);
    }

    public void appendFragment(BaseFragment fragment, Callback cb) {
        appendFragment(getId(), fragment, cb);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only a ViewGroup root is passed to setGlobalFont; a layout whose root is a single view
        // skips it.
        if (view instanceof ViewGroup) {
            ((BaseApplication) getActivity().getApplication()).setGlobalFont((ViewGroup) view);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Returning true lets BaseActivity.onSkip finish the activity; an override returning false
     * keeps it open.
     */
    public boolean onSkip() {
        return true;
    }

    public boolean onBackPressed() {
        return false;
    }
}
