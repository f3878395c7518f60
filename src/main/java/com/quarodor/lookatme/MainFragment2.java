/*
 * Main menu screen: it shows the user's name, score, ruby count and avatar, plus a ten-row
 * leaderboard built around the user's score. It starts games through the shared static
 * GameManager. onCreate records attendance and the daily-mission start time, then shows pending
 * reward dialogs one at a time. The play button offers coupon exchange first and then starts
 * games, either in batch or from a list. Game results, the mission-finish and bye-bye screens, and
 * the loading fragment come back through onActivityResult and onCallback, which chain the next
 * game, upload or reward check.
 */
package com.quarodor.lookatme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarodor.lookatme.common.BaseActivity;
import com.quarodor.lookatme.common.BaseFragment;
import com.quarodor.lookatme.common.Callback;
import com.quarodor.lookatme.common.LoadingFragment;
import com.quarodor.lookatme.common.MyPreferenceActivity;
import com.quarodor.lookatme.common.dialog.BaseButtonDialogFragment;
import com.quarodor.lookatme.common.dialog.BaseVideoDialogFragment;
import com.quarodor.lookatme.common.dialog.RubyDialog;
import com.quarodor.lookatme.common.music.SoundService;
import com.quarodor.lookatme.common.util.Settings;
import com.quarodor.lookatme.common.util.SoundFile;
import com.quarodor.lookatme.common.util.Theme;
import com.quarodor.lookatme.dialog.CharNewDialogFragment;
import com.quarodor.lookatme.dialog.CouponInfoDialogFragment;
import com.quarodor.lookatme.dialog.CouponSelectDialogFragment;
import com.samsung.lookatme.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import kr.co.quarodor.lookatme.data.common.CODE;
import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.CharacterCard;
import kr.co.quarodor.lookatme.data.model.UserEvent;

public class MainFragment2 extends BaseFragment implements View.OnClickListener, Callback {
	/**
	 * Request code whose result always starts the next batch game.
	 */
	public final static int ACTIVITY_SKIP_MISSION = 100;

	private final static DecimalFormat formatter = new DecimalFormat("#,###,###");
	private final static String SHOW_COUPON = "showCoupon";

	/**
	 * Request codes 2 through 9 are treated as game returns in onActivityResult. A new code must
	 * stay outside this range unless it is meant as a game.
	 */
	private final static int ACTIVITY_PREFERENCE = 1;
	private final static int ACTIVITY_GAME_MIN = 2;
	private final static int ACTIVITY_GAME_MAX = 9;


	private ListView mList;
	private TextView mTextScore, mRubyCount;
	/**
	 * Static, so every instance shares it; each onCreate replaces it with a new manager for the
	 * current activity.
	 */
	public static GameManager mManager;

	/**
	 * These per-theme arrays are indexed with Theme.getTheme(), so that value must be 0, 1 or 2.
	 */
	private final static int list_box_press[] = {
		R.drawable.menu_1_08_list_box_press,
		R.drawable.menu_2_08_list_box_press,
		R.drawable.menu_3_08_list_box_press
	};
	
	private final static int list_box_normal[] = {
		R.drawable.menu_1_08_list_box_normal,
		R.drawable.menu_2_08_list_box_normal,
		R.drawable.menu_3_08_list_box_normal
	};	

	private final static int scrollbar[] = {
		R.drawable.menu_1_08_scroll_bar,
		R.drawable.menu_2_08_scroll_bar,
		R.drawable.menu_3_08_scroll_bar
	};	
	
	private final static int divider[] = {
		R.drawable.menu_1_08_list_box_divider,
		R.drawable.menu_2_08_list_box_divider,
		R.drawable.menu_3_08_list_box_divider
	};		
	
	private Button mHiddenButton;
	
	public static MainFragment2 getInstance() {
		return getInstance(false);
	}

	/**
	 * The flag travels in the arguments bundle, so it survives re-creation of the fragment.
	 */
	public static MainFragment2 getInstance(boolean bShowCoupon) {
		MainFragment2 fragment = new MainFragment2();

		Bundle b = new Bundle();
		b.putBoolean(SHOW_COUPON, bShowCoupon);
		fragment.setArguments(b);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.main_fragment, container, false );

		Theme.ResImage.BACKGROUND_IMAGE.setBackgroundResource(v);

		v.findViewById(R.id.image_treasure).setOnClickListener(this);
		v.findViewById(R.id.image_setting).setOnClickListener(this);
		v.findViewById(R.id.image_button).setOnClickListener(this);
		
		mList = (ListView) v.findViewById(R.id.listView1);
		mList.setDivider(getResources().getDrawable(divider[Theme.getTheme()]));
		
		// Replace the list's scrollbar thumb through reflection
		try
		{  
		    // If the private scrollbar fields are missing, the exception is only printed and the
		    // list keeps its default thumb.
		    Field mScrollCacheField = View.class.getDeclaredField("mScrollCache");
		    mScrollCacheField.setAccessible(true);

		    Object mScrollCache = mScrollCacheField.get(mList); // scroll cache object

		    Field scrollBarField = mScrollCache.getClass().getDeclaredField("scrollBar");
		    scrollBarField.setAccessible(true);

		    Object scrollBar = scrollBarField.get(mScrollCache);

		    Method method = scrollBar.getClass().getDeclaredMethod("setVerticalThumbDrawable",
		            Drawable.class);
		    method.setAccessible(true);
		    method.invoke(scrollBar, getResources().getDrawable(scrollbar[Theme.getTheme()]));
		}
		catch (Exception e)
		{
		    e.printStackTrace(); // couldn't do it
		}        

		DataProvider dp = DataProvider.getSharedInstance(getActivity());
		((TextView)v.findViewById(R.id.text_name)).setText(dp.getUserName());
		mTextScore = (TextView) v.findViewById(R.id.text_user_score);
		mTextScore.setText(formatter.format(dp.getUserTotalScore()));

		long ruby_count = dp.getRubyAdapter().getRubyCount();
		mRubyCount = (TextView) v.findViewById(R.id.text_ruby_count);
		mRubyCount.setText(String.valueOf(ruby_count));

		// Called before the current card is read, so a user with no card gets a default one. A
		// null current card leaves the layout's avatar image.
		dp.getCharacterCardAdapter().createDefaultCharacterCard();

		CharacterCard currentCard = dp.getCharacterCardAdapter().getCurrentCharacterCard();
		if (currentCard != null) {
			int id = Theme.Character.getMenuCharResId(getActivity(),
					currentCard.getTheme(), currentCard.getStickerNum());

			((ImageView) v.findViewById(R.id.image_avatar)).setImageResource(id);
		}
		
		mHiddenButton = (Button) v.findViewById(R.id.button1);
		mHiddenButton.setVisibility(View.INVISIBLE);
		mHiddenButton.setOnClickListener(this);
		
		// The tap counter on this view plays no click sound.
		v.findViewById(R.id.image_hidden).setOnClickListener(this);
		v.findViewById(R.id.image_hidden).setSoundEffectsEnabled(false);

		((BaseActivity)getActivity()).setBackEnable(true);

		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mManager = new GameManager(getActivity());

		DataProvider dp = DataProvider.getSharedInstance(getActivity());
		dp.checkAttendence(Settings.getDailyMissionKey());

		dp.getDailyMissionAdapter().setStartTime(Settings.getDailyMissionKey(), new Date());

		// Reward dialogs are shown only when the manager's mode is done or untouched, not while a
		// game run is in progress.
		if (mManager.mMode == GameManager.MODE_DONE
				|| mManager.mMode == GameManager.MODE_UNTOUCHED) {

			checkAttendenceAndNewCard();
		}
	}

	/**
	 * With no enabled coupons, the game starts directly. Otherwise BUTTON_2 exchanges rubies for
	 * the selected coupon and runs the game once the info dialog is dismissed. Any other button
	 * runs the game without an exchange.
	 */
	private void showCouponDialog() {
		DataProvider dp = DataProvider.getSharedInstance(getActivity());

		DataProvider.DailyMissionAdapter dpDailyMissionAdapter = dp.getDailyMissionAdapter();
		
		List<Integer> couponList = dpDailyMissionAdapter.getEnabledCoupons(Settings.getDailyMissionKey());

		if (couponList.isEmpty()) {
			runGame();
		} else {
			final DataProvider.RubyAdapter rubyAdapter = dp.getRubyAdapter();

			final CouponSelectDialogFragment dialog = new CouponSelectDialogFragment();
			dialog.setOnSubmitListener(new BaseButtonDialogFragment.OnSubmitListener() {
				@Override
				public void onDismiss() {
				}

				@Override
				public void onSubmitListener(int id) {
					if (id == BaseButtonDialogFragment.BUTTON_2) {
						CouponInfoDialogFragment infoDialog = new CouponInfoDialogFragment();
						int couponId = dialog.getSelectedCoupon();
						long rubyCount = CODE.Coupon.getRubyCountForCoupon(couponId);
						rubyAdapter.exchangeRubyForCoupon(Settings.getDailyMissionKey(), rubyCount, couponId);

						infoDialog.setRuby(rubyCount);
						infoDialog.setOnSubmitListener(new BaseVideoDialogFragment.OnSubmitListener() {
							@Override
							public void onDismiss() {
								runGame();
							}
						});

						infoDialog.show(getFragmentManager());
					} else {
						runGame();
					}
				}
			});
			dialog.show(getFragmentManager());
		}
	}

	/**
	 * The batch setting decides between chaining games automatically and letting the user pick
	 * from the full game list. Both paths use request code 2.
	 */
	private void runGame() {
		if (Settings.isBatchMode(getActivity())) {
			mManager.runBatchMode(this, ACTIVITY_GAME_MIN);
		} else {
			mManager.showGameList(this, "게임", mManager.getAllGames(), ACTIVITY_GAME_MIN);
		}
	}

	/**
	 * Takes one unchecked event, looking at type 2 first, then type 3, then type 1. It marks the
	 * event checked before showing its dialog. Each dialog's dismissal calls back here through
	 * mListener, so events appear one after another until none are left. Type 1 shows a character
	 * dialog keyed by value2, and other types play an effect and show a ruby dialog.
	 */
	private void checkAttendenceAndNewCard() {
		DataProvider dp = DataProvider.getSharedInstance(getActivity());
		DataProvider.UserEventAdapter ua = dp.getUserEventAdapter();

		List<UserEvent> list;
		list = ua.getUncheckedUserEvents(2);
		if (list.isEmpty()) {
			list = ua.getUncheckedUserEvents(3);
		}
		if (list.isEmpty()) {
			list = ua.getUncheckedUserEvents(1);
		}

		if (!list.isEmpty()) {
			UserEvent event = list.get(0);
			
			ua.setCheckUserEvents(event);

			if (event.getType().intValue() == 1) {
				CharNewDialogFragment dialog = new CharNewDialogFragment();
				dialog.setTitleResid(Theme.Character.getCharTextResId(getActivity(), event.getValue2().intValue()));
				dialog.setCharResid(Theme.Character.getCharResId(getActivity(), event.getValue2().intValue()));
				dialog.setOnSubmitListener(mListener);
				dialog.show(getFragmentManager(), dialog.getClass().getSimpleName());
			} else {
				SoundService.playSound(SoundService.TYPE_EFFECT, SoundFile.effect_7);
				
				RubyDialog dialog = RubyDialog.getInstance(event.getType(), event.getValue1());
                dialog.setOnSubmitListener(mListener);
				dialog.show(getFragmentManager(), dialog.getClass().getSimpleName());
			}
		}
	}

	/**
	 * Dismissal re-enters the event check, which drives the one-by-one reward chain.
	 */
	BaseVideoDialogFragment.OnSubmitListener mListener = new BaseVideoDialogFragment.OnSubmitListener() {
		@Override
		public void onDismiss() {
			checkAttendenceAndNewCard();
		}
	};	

	/**
	 * A new adapter is set on every resume, so the leaderboard is regenerated with fresh random
	 * rivals and the score and rubies are reloaded.
	 */
	@Override
	public void onResume() {
		DataProvider dp = DataProvider.getSharedInstance(getActivity());
		mList.setAdapter(new MyAdapter(getActivity()));
		mTextScore.setText(formatter.format(dp.getUserTotalScore()));
		mRubyCount.setText(String.valueOf(dp.getRubyAdapter().getRubyCount()));

		super.onResume();
	}

	@Override
	public void onDestroyView() {
		((BaseActivity)getActivity()).setBackEnable(false);

		super.onDestroyView();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.image_button:
			showCouponDialog();
			break;
		case R.id.button1:
			startActivityForResult(new Intent(getActivity(), MyPreferenceActivity.class), ACTIVITY_PREFERENCE);
			break;
		case R.id.image_treasure:
			replaceFragment(new TreasureFragment());
			break;
		case R.id.image_setting:
			appendFragment(new SettingFragment());
			break;
		case R.id.image_hidden:
			// Five taps on the avatar reveal the preference button.
			if (++hiddenCount >= 5) {
				mHiddenButton.setVisibility(View.VISIBLE);
			}
			break;
		}
	}	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// FINISH_ALL from any child closes the activity first. After a game return, batch mode
		// starts the next game at once; otherwise only the menu music resumes.
		if (resultCode == BaseActivity.FINISH_ALL) {
			getActivity().finish();
		} else if (requestCode == ACTIVITY_PREFERENCE && resultCode == Activity.RESULT_OK) {
			getActivity().finish();
		} else if (requestCode == ACTIVITY_SKIP_MISSION) {
			mManager.runBatchMode(this, ACTIVITY_GAME_MIN);
		}else if (ACTIVITY_GAME_MIN <= requestCode && requestCode <= ACTIVITY_GAME_MAX) {
			if (Settings.isBatchMode(getActivity())) {
				mManager.runBatchMode(this, ACTIVITY_GAME_MIN);
			} else {
				Theme.Music.playMusic();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Gives the English suffix for a rank; a Korean locale always gets one fixed suffix. Negative
	 * numbers return the number itself. Ranks ending in 11 to 13 take "th" (112 → "th"), and
	 * otherwise the last digit decides (22 → "nd", 3 → "rd", 10 → "th").
	 */
	private static String ToOrdinal(Context context, int number) {
		if (context.getResources().getConfiguration().locale.equals(Locale.KOREA)) {
			return "위";
		} else {
			if (number < 0)
				return String.valueOf(number);

			long rem = number % 100;
	
			if (rem >= 11 && rem <= 13)
				return "th";
	
			switch (number % 10) {
			case 1:
				return "st";
			case 2:
				return "nd";
			case 3:
				return "rd";
			default:
				return "th";
			}
		}
	}

	/**
	 * Ten rows: mIndex rivals above the user, the user, and 9 − mIndex rivals below, using names 0
	 * to 8 of R.array.user_names. That array therefore needs at least nine entries.
	 */
	private class MyAdapter extends ArrayAdapter<Pair<String, Long>> {
		private LayoutInflater mInflater;
		private int mIndex;

		public MyAdapter(Context context) {
			super(context, 0);

			ArrayList<Pair<String, Long>> mChildren = new ArrayList<Pair<String, Long>>();

			String[] names = context.getResources().getStringArray(R.array.user_names);
			DataProvider data = DataProvider.getSharedInstance(context);
			Long score = data.getUserTotalScore();

			// The user's row position, from 0 to 3.
			mIndex = (int) (Math.random() * 4);
			Random rand = new Random();

			// Rivals above start from the score rounded down to tens and rise by 10–100 each,
			// inserted at the front so the order descends. For example, score 1234 with mIndex 2
			// gives 1230 + 40 = 1270, then 1270 + 60 = 1330, so the rows are [1330, 1270, user
			// 1234].
			long score2 = score / 10 * 10;
			for (int i = 0; i < mIndex; i++) {
				score2 += 10 + rand.nextInt(10) * 10;
				mChildren.add(0, Pair.create(names[i], score2));
			}

			mChildren.add(Pair.create(data.getUserName(), score));

			// Rivals below fall by 10–100 each from the rounded score, but never below 1000.
			score2 = score / 10 * 10;
			for (int i = mIndex; i < 9; i++) {
				score2 -= 10 + rand.nextInt(10) * 10;
				if (score2 < 1000)
					score2 = 1000;

				mChildren.add(Pair.create(names[i], score2));
			}

			addAll(mChildren);
			
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.rating_item, parent, false);
			}

			Pair<String, Long> item = getItem(position);

			((TextView) convertView.findViewById(R.id.text_order)).setText(String.valueOf(position + 1));
			((TextView) convertView.findViewById(R.id.text_ordinal)).setText(ToOrdinal(getActivity(), position + 1));
			((TextView) convertView.findViewById(R.id.text_name)).setText(item.first);
			((TextView) convertView.findViewById(R.id.text_score)).setText(formatter.format(item.second));

			// Only the user's row, at position mIndex, gets the pressed background and dark text.
			if (mIndex == position) {
				convertView.setBackgroundResource(list_box_press[Theme.getTheme()]);
				((TextView) convertView.findViewById(R.id.text_order)).setTextColor(0xff444444);
				((TextView) convertView.findViewById(R.id.text_ordinal)).setTextColor(0xff444444);
				((TextView) convertView.findViewById(R.id.text_name)).setTextColor(0xff444444);
				((TextView) convertView.findViewById(R.id.text_score)).setTextColor(0xff444444);
				((TextView) convertView.findViewById(R.id.text_points)).setTextColor(0xff444444);
			} else {
				convertView.setBackgroundResource(list_box_normal[Theme.getTheme()]);
				((TextView) convertView.findViewById(R.id.text_order)).setTextColor(0xffaaaaaa);
				((TextView) convertView.findViewById(R.id.text_ordinal)).setTextColor(0xffaaaaaa);
				((TextView) convertView.findViewById(R.id.text_name)).setTextColor(0xffaaaaaa);
				((TextView) convertView.findViewById(R.id.text_score)).setTextColor(0xffaaaaaa);
				((TextView) convertView.findViewById(R.id.text_points)).setTextColor(0xffaaaaaa);
			}

			return convertView;
		}
	}

    /**
     * Counts avatar taps for as long as this fragment instance lives, and is never reset.
     */
    int hiddenCount = 0;
	
	@Override
	public void onCallback(Object obj, int state, Object params) {
		// Finish state 0 pops the finish screen, marks the run done and reports up. Any other
		// state continues the batch run.
		if (obj instanceof TodayMissionFinishFragment) {
			if (state == 0) {
				getFragmentManager().popBackStack();
				Theme.Music.playMusic();
				mManager.setDone();
				performCallback(0, null);
			} else {
				// The finish screen is popped 100 ms later, while the next batch game starts
				// immediately. Posted on the content view, as mList is detached by now.
				getActivity().findViewById(android.R.id.content).postDelayed(new Runnable() {
					@Override
					public void run() {
						getFragmentManager().popBackStack();
					}
				}, 100);
				mManager.runBatchMode(this, ACTIVITY_GAME_MIN);
			}
		} else if (obj instanceof TodayByeByeFragment) {
			// State 0 shows an upload loading screen that reports back here. Any other state
			// reports straight up.
			if (state == 0) {
				appendFragment(LoadingFragment.getInstance(LoadingFragment.MODE_UPLOAD, false), this);
			} else {
				performCallback(0, null);
			}
		} else if (obj instanceof LoadingFragment) {
			getFragmentManager().popBackStack();
			// After the loading screen is popped, the reward check waits 300 ms before showing any
			// pending event dialogs.
			getActivity().findViewById(android.R.id.content).postDelayed(new Runnable() {
				@Override
				public void run() {
					checkAttendenceAndNewCard();
				}
			}, 300);
		}
	}
}
