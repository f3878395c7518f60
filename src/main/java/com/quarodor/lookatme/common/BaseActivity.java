/*
 * Adds swipe detection, fragment switching, key and back routing, and a chain for closing stacked
 * activities to a plain Activity. Every touch passes through a GestureDetector in
 * dispatchTouchEvent. While skip is allowed, a long downward fling opens PasswordActivity, and its
 * OK result triggers onSkip, which asks the current fragment before finishing with result 1.
 * replaceFragment swaps fragments and records the container id used by getCurrentFragment;
 * appendFragment also adds a back-stack entry. Back presses go to the current fragment, then the
 * back stack, then an ExitActivity confirmation; a FINISH_ALL result makes each parent activity
 * finish in turn.
 */
package com.quarodor.lookatme.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quarodor.lookatme.common.music.SoundService;
import com.quarodor.lookatme.common.util.Settings;
import com.quarodor.lookatme.common.util.SoundFile;
import com.quarodor.lookatme.common.util.Util;

@SuppressLint({"Registered"})
public class BaseActivity extends Activity implements Callback {
    private static final int EXIT_ACTIVITY = 999;
    public static final int FINISH_ALL = -100;
    protected static final int PASSWORD_ACTIVITY = 65536;
    // Static, so raising it to 200 in onCreate on a large screen applies to every BaseActivity in
    // the process, not just this one.
    private static int SWIPE_THRESHOLD = 100;
    private GestureDetector mGestureDetector;
    private int mFragmentId = 0;
    // Defaults to true, so the downward swipe to the password screen is active until
    // setSkipAction(false) is called.
    private boolean mbSkipAction = true;
    // When false, a back press with an empty stack that no fragment handles does nothing instead
    // of opening the exit screen.
    private boolean mBackEnable = true;
    GestureDetector.SimpleOnGestureListener mSwipeListener = new GestureDetector.SimpleOnGestureListener() {
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,  float velocityY) {
            boolean result = false;
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            // The dominant axis decides the direction, and then both distance and speed must pass.
            // Example: diffX = 150, diffY = 40 and velocityX = 300 is a horizontal fling; it
            // passes at threshold 100 but not at 200.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > BaseActivity.SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0.0f) {
                        result = onSwipeRight();
                    } else {
                        result = onSwipeLeft();
                    }
                }
            } else if (Math.abs(diffY) > BaseActivity.SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                if (diffY > 0.0f) {
                    result = onSwipeBottom();
                } else {
                    result = onSwipeTop();
                }
            }
            // All four swipe handlers return false, so onFling never reports a fling as consumed.
            return result;
        }

        private boolean onSwipeRight() {
            return false;
        }

        private boolean onSwipeLeft() {
            return false;
        }

        private boolean onSwipeTop() {
            return false;
        }

        private boolean onSwipeBottom() {
            // Only launches the password screen; the request code brings its OK result back to
            // onActivityResult, which then calls onSkip.
            if (BaseActivity.this.mbSkipAction) {
                Intent intent = new Intent(BaseActivity.this, PasswordActivity.class);
                BaseActivity.this.startActivityForResult(intent, BaseActivity.PASSWORD_ACTIVITY);
            }
            return false;
        }
    };

    public BaseFragment getCurrentFragment() {
        // Looks up the container id last passed to replaceFragment; appendFragment does not change
        // it, and before any replace the id is 0.
        return (BaseFragment) getFragmentManager().findFragmentById(this.mFragmentId);
    }

    public void startSoundService(SoundFile soundId) {
        Intent intent = new Intent(this, SoundService.class);
        intent.putExtra("id", soundId);
        startService(intent);
    }

    public void stopSoundService() {
        Intent intent = new Intent(this, SoundService.class);
        stopService(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Util.isLarge(this)) {
            SWIPE_THRESHOLD = 200;
        }
        this.mGestureDetector = new GestureDetector(this, this.mSwipeListener);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onStart() {
        this.mGestureDetector = new GestureDetector(this, this.mSwipeListener);
        SoundService.resumeMusic();
        super.onStart();
    }

    protected void onPause() {
        SoundService.pauseMusic();
        super.onPause();
    }

    public boolean onTouchEvent(MotionEvent event) {
        return this.mGestureDetector.onTouchEvent(event);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every touch before the views. If it reports the event handled, child
        // views never receive it; otherwise normal dispatch continues. The null check covers
        // touches that arrive before a detector exists.
        if (this.mGestureDetector == null || !this.mGestureDetector.onTouchEvent(ev)) {
            return super.dispatchTouchEvent(ev);
        }
        return true;
    }

    public void setSkipAction(boolean bSkip) {
        this.mbSkipAction = bSkip;
    }

    public boolean isSkipAction() {
        return this.mbSkipAction;
    }

    public void addContentView(View view, ViewGroup.LayoutParams params) {
        // The font pass runs after the base call so that setGlobalFont receives a content tree
        // that already holds the new views; both setContentView overloads follow the same order.
        super.addContentView(view, params);
        ((BaseApplication) getApplication()).setGlobalFont((ViewGroup) findViewById(android.R.id.content));
    }

    public void setContentView(View view) {
        super.setContentView(view);
        ((BaseApplication) getApplication()).setGlobalFont((ViewGroup) findViewById(android.R.id.content));
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ((BaseApplication) getApplication()).setGlobalFont((ViewGroup) findViewById(android.R.id.content));
    }

    /**
     * Zoom keys are swallowed; other keys go to the current fragment first.
     *
     * @return true if the key was handled, else the system result.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ZOOM_IN:
                return true;
            case KeyEvent.KEYCODE_ZOOM_OUT:
                return true;
            default:
                BaseFragment f = getCurrentFragment();
                if (f != null && f.onKeyDown(keyCode, event)) {
                    return true;
                }
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Lets the current fragment handle a long key press first.
     *
     * @return true if the key was handled, else the system result.
     */
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        BaseFragment f = getCurrentFragment();
        if (f == null || !f.onKeyLongPress(keyCode, event)) {
            return super.onKeyLongPress(keyCode, event);
        }
        return true;
    }


    public void replaceFragment(int id, BaseFragment fragment, Callback cb) {
        // Recorded before committing, so getCurrentFragment and the key and back routing target
        // this container.
        this.mFragmentId = id;
        fragment.setCallback(cb);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(id, fragment);
        // commit() only schedules the transaction, so getCurrentFragment does not return the new
        // fragment until the transaction has executed.
        ft.commit();
    }

    public void replaceFragment(int id, BaseFragment fragment) {
        replaceFragment(id, fragment, this);
    }

    public void appendFragment(int id, BaseFragment fragment) {
        appendFragment(id, fragment, this);
    }


    public void appendFragment(int id, BaseFragment fragment, Callback cb) {
        // The fragment's simple class name becomes the back-stack entry name.
        appendFragment(id, fragment, cb, fragment.getClass().getSimpleName());
    }

    public void appendFragment(int id, BaseFragment fragment, Callback cb, String name) {
        fragment.setCallback(cb);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(id, fragment);
        // Unlike replaceFragment, this records the transaction on the back stack so back or
        // performCallback can pop it, and it leaves mFragmentId unchanged.
        ft.addToBackStack(name);
        ft.commit();
    }

    public void setBackEnable(boolean bEnable) {
        this.mBackEnable = bEnable;
    }

    public void onBackPressed() {
        // A finishing activity or the back-key-force setting skips all custom routing and uses the
        // system default.
        if (isFinishing() || Settings.isBackKeyForce(this)) {
            super.onBackPressed();
            return;
        }
        BaseFragment f = getCurrentFragment();
        // The fragment gets the first chance to consume back. Otherwise a back-stack entry is
        // popped, and only with an empty stack and back enabled does the exit screen open.
        if (f == null || !f.onBackPressed()) {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                super.onBackPressed();
            } else if (this.mBackEnable) {
                exitApp();
            }
        }
    }

    protected void exitApp() {
        startActivityForResult(new Intent(this, ExitActivity.class), EXIT_ACTIVITY);
    }

    public void finishAll() {
        // FINISH_ALL (-100) differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the parent's
        // onActivityResult can recognise it and finish as well.
        setResult(FINISH_ALL);
        finish();
    }

    public void onCallback(Object sender, int status, Object args) {
    }

    protected void onSkip() {
        BaseFragment f = getCurrentFragment();
        // A missing fragment counts as agreement; a fragment returning false from onSkip keeps the
        // activity open.
        if (f == null || f.onSkip()) {
            setResult(1);
            finish();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Example: ExitActivity returns RESULT_OK, so this activity finishes with FINISH_ALL, and
        // its parent does the same on receiving that result, unwinding the stack.
        if (requestCode == EXIT_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                finishAll();
            }
        } else if (resultCode == FINISH_ALL) {
            finishAll();
        } else if (requestCode == PASSWORD_ACTIVITY && resultCode == RESULT_OK) {
            onSkip();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
