/*
 * Runs one round on screen through messages to a handler: a countdown, then polling every 500 ms
 * until the loader delivers the bitmaps, then showing the choices and the target image at its
 * point. After the suggestion time, the target image is swapped for a circle marker and the
 * mission layout is shown. Tapping one of the six choice views records the answer on the GameData
 * and reports success or failure to the activity through performCallback.
 */
package com.quarodor.lookatme.program4;

import android.annotation.SuppressLint;
import android.content.Loader;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarodor.lookatme.common.BaseActivity;
import com.quarodor.lookatme.common.BaseProgramDataFragment;
import com.quarodor.lookatme.common.music.SoundService;
import com.quarodor.lookatme.common.util.Settings;
import com.quarodor.lookatme.common.util.SoundFile;
import com.quarodor.lookatme.common.util.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

public class GameFragment extends BaseProgramDataFragment<GameData> implements View.OnClickListener {
	private static final int MSG_COUNTDOWN = 1;
	private static final int MSG_PROBLEM = 2;
	private static final int MSG_SOLVE = 3;
	
	/**
	 * Steps chain by posting to mHandler; once onDestroy sets it to null, the countdown and
	 * polling stop rescheduling.
	 */
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_COUNTDOWN:
			if (mHandler == null) break;
			// Starting from 3, this shows 3, 2, 1 and 0 a second apart; the message carrying -1
			// removes the timer and starts the problem step.
			if (msg.arg1 >= 0) {		    
				TextView text = (TextView)mTimerLayout.findViewById(R.id.textView1);
				text.setText(String.format(Locale.getDefault(), "%d", msg.arg1));

				mHandler.sendMessageDelayed(
						Message.obtain(null, MSG_COUNTDOWN, msg.arg1 -1, 0),
						1000);
			} else {
				((ViewGroup)mTimerLayout.getParent()).removeView(mTimerLayout);
				mHandler.sendEmptyMessage(MSG_PROBLEM);
			}
			break;
		case MSG_PROBLEM:
			// mBitmaps stays null until onLoadFinished, so this step retries every 500 ms.
			if (mBitmaps == null) {
				if (mHandler != null) {
					mHandler.sendEmptyMessageDelayed(MSG_PROBLEM, 500);
				}
			} else {
				// Only as many views as images (2 to 6) become visible and clickable; the rest
				// stay GONE from onCreateView.
				for (int i = 0; i < mBitmaps.size(); i++) {
					mImageViews[i].setBackgroundDrawable(new BitmapDrawable(getResources(), mBitmaps.get(i)));
					mImageViews[i].setOnClickListener(this);
					mImageViews[i].setVisibility(View.VISIBLE);
				}

				// The correct image is shown alone in mImageView, and showMission places it at the
				// round's point.
				mImageView.setImageBitmap(mBitmaps.get(getGameData().getCorrect()));
				mImageView.setVisibility(View.VISIBLE);
				showMission();
			}
			break;
		case MSG_SOLVE: {
			((BaseActivity)getActivity()).setSkipAction(true);
			SoundService.playSound(SoundService.TYPE_VOICE, SoundFile.mission5th_58);
			mLayout.setVisibility(View.VISIBLE);
			
			mImageView.setImageResource(R.drawable.game_4_circle);
			
			// Posted rather than called directly, so it runs on a later pass of the message queue,
			// when the view's size can reflect the circle drawable used for centring.
			mImageView.post(new Runnable() {
				
				@Override
				public void run() {
					setPosition(getGameData().getPoint());
				}
			});
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Holds the fragment weakly so queued delayed messages do not keep it alive; messages arriving
	 * after it is collected are dropped.
	 */
	static class IncomingHandler extends Handler {
        private final WeakReference<GameFragment> mFragment;     
        IncomingHandler(GameFragment fragment) {           
            mFragment = new WeakReference<GameFragment>(fragment);       
        }      
        @Override       
        public void handleMessage(Message msg) {           
            GameFragment fragment = mFragment.get();          
            if (fragment != null) {               
                fragment.handleMessage(msg);           
            }     
        } 
	}
	
	private ImageView[] mImageViews = new ImageView[6];
	private ImageView mImageView;
	private FrameLayout mLayout;
	private LinearLayout mTimerLayout;

	/**
	 * 보기로 보여줄 이미지 리스트
	 */
	protected ArrayList<Bitmap> mBitmaps = null;

	private Bitmap mBitmap;

	private IncomingHandler mHandler;

	/**
	 * Fragment 객체를 반환하는 함수
	 * 
	 * @param gameData
	 * @return
	 */
	public static GameFragment getInstance(GameData gameData) {
		GameFragment f = new GameFragment();
		f.setGameDataBundle(gameData);
		return f;
	}

	/* (non-Javadoc)
	 * @see android.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Created first, since onCreateView posts the countdown to it.
		mHandler = new IncomingHandler(this);
		super.onCreate(savedInstanceState);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// Clearing pending messages keeps the countdown, polling and solve steps from running
		// against a destroyed fragment.
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		super.onDestroy();
	}

	/**
	 * UI를 구성하는 함수
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((BaseActivity)getActivity()).setSkipAction(false);
		
		View view = inflater.inflate(R.layout.p4_main, container, false);

		// GameData.sInfo must be set before this view is built; its decoded bitmap becomes the
		// background.
		mBitmap = GameData.sInfo.load();
		
		mImageView = (ImageView) view.findViewById(R.id.imageView1);
		mImageView.setVisibility(View.INVISIBLE);

		mImageViews[0] = (ImageView)view.findViewById(R.id.btn_char1);
		mImageViews[1] = (ImageView)view.findViewById(R.id.btn_char2);
		mImageViews[2] = (ImageView)view.findViewById(R.id.btn_char3);
		mImageViews[3] = (ImageView)view.findViewById(R.id.btn_char4);
		mImageViews[4] = (ImageView)view.findViewById(R.id.btn_char5);
		mImageViews[5] = (ImageView)view.findViewById(R.id.btn_char6);
		for (int i = 0; i < 6; i++) {
			mImageViews[i].setVisibility(View.GONE);
		}
		
		BitmapDrawable background = new BitmapDrawable(getResources(), mBitmap);
		view.setBackgroundDrawable(background);
		
		mLayout = (FrameLayout)view.findViewById(R.id.mission_layout);
		mLayout.setVisibility(View.GONE);
		
		mTimerLayout = (LinearLayout) view.findViewById(R.id.timer);
		
		// The countdown is posted before the loader starts, so loading overlaps the countdown.
		mHandler.sendMessage(Message.obtain(null, MSG_COUNTDOWN, 3, 0));

		getLoaderManager().initLoader(0, getArguments(), this);

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onLoadFinished(Loader<GameData> loader, GameData data) {
		mBitmaps = data.getBitmaps();
		super.onLoadFinished(loader, data);
	}

	/**
	 * Centres mImageView on pt by setting margins to the converted point minus half the view's
	 * size; a null point hides it.
	 */
	private void setPosition(Point pt) {
		if (pt == null) {
			mImageView.setVisibility(View.INVISIBLE);
		} else {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mImageView.getLayoutParams();
			
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			
			// Unless a side is 2560 px, coordinates are divided by 3 with integer division and
			// treated as dip, so (960, 620) becomes 320 and 206 dip. Otherwise they are scaled by
			// 1280/960, so x 960 becomes 1280 px.
			if(displayMetrics.widthPixels != 2560 && displayMetrics.heightPixels != 2560) {
				lp.leftMargin = (int)Util.dipToPixel(getActivity(), pt.x / 3)
						- mImageView.getWidth() / 2;
				lp.topMargin = (int)Util.dipToPixel(getActivity(), pt.y / 3)
						- mImageView.getHeight() / 2;
			}
			else {
				float scale = (float)1280 / 960;
				
				lp.leftMargin = (int)(pt.x * scale
						- mImageView.getWidth() / 2);
				lp.topMargin = (int)(pt.y * scale
						- mImageView.getHeight() / 2);
			}
			
			mImageView.setLayoutParams(lp);
			mImageView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		// button1 shows the target again and schedules another solve step; the six choice views
		// map to answers 0 to 5.
		if (view.getId() == R.id.button1) {
			showMission();
		} else if (view.getId() == R.id.btn_char1) {
			checkAnswer(0);
		} else if (view.getId() == R.id.btn_char2) {
			checkAnswer(1);
		} else if (view.getId() == R.id.btn_char3) {
			checkAnswer(2);
		} else if (view.getId() == R.id.btn_char4) {
			checkAnswer(3);
		} else if (view.getId() == R.id.btn_char5) {
			checkAnswer(4);
		} else if (view.getId() == R.id.btn_char6) {
			checkAnswer(5);
		}
	}

	private void checkAnswer(int answer) {
		this.getGameData().setAnswer(answer);
		// Success means the tapped index equals the correct index; the activity then saves the
		// score from this same GameData.
		this.getGameData().setSuccess(this.getGameData().getCorrect() == answer);
		performCallback(this.getGameData().isSuccess()
				? MainActivity.SUCCESS
				: MainActivity.FAIL, null);
	}

	@SuppressLint("DefaultLocale")
	private void showMission() {
		// The solve step is delayed by the suggestion time, in milliseconds, for the current
		// suggestion level.
		int suggestionTime = getGameData().getSuggestionTime(getActivity());
		setPosition(getGameData().getPoint());
		mHandler.sendEmptyMessageDelayed(MSG_SOLVE, suggestionTime);
		if (Settings.isGameWhoSuggestionLevelDebug(getActivity())) {
			String msg = String.format("Level %s(%d)", Settings.getGameWhoSuggestionLevel(getActivity()), suggestionTime);
			Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
		}
	}
}
