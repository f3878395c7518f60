/*
 * Shows a paged how-to guide for the current game, with one page per help string, a picture loaded
 * from the game data folder and a narrated voice per page. The static tables are all read with
 * getGameId(), so row k of each one describes the same game. Paging moves the indicator, plays
 * that page's voice and shows the start button only on the last page. Both the close and start
 * buttons report SKIP_WEEK when the checkbox is ticked and NORMAL otherwise.
 */
package com.quarodor.lookatme.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarodor.lookatme.common.music.SoundService;
import com.quarodor.lookatme.common.util.DataFileUtil;
import com.quarodor.lookatme.common.util.SoundFile;
import com.quarodor.lookatme.common.view.SimpleIndicator;

import java.io.File;

public class MissionHowToFragment extends BaseProgramFragment {
	public static MissionHowToFragment getInstance() {
		MissionHowToFragment f = new MissionHowToFragment();
		return f;
	}

	/**
	 * Callback codes sent by the close and start buttons; SKIP_WEEK means the user ticked the
	 * checkbox.
	 */
	public static final int NORMAL = 0;
	public static final int SKIP_WEEK = 1;

	private ViewPager mViewPager;
	private SimpleIndicator mIndicator;
	/**
	 * Help strings for this game; their count sets the page count, the indicator maximum and which
	 * page is last.
	 */
	private String[] mHelps;
	private CheckBox mCheckBox;
	private ImageView mButtonStart;

	/**
	 * Entry k must match entry k of image_title_ids, program_image_ids and voices, since all four
	 * are read with the same game id.
	 */
	private static final int[] program_helps = new int[] { R.array.program1_help, R.array.program2_help,
			R.array.program3_help, R.array.program5_help, R.array.program4_help, R.array.program6_help,
			R.array.program7_help };

	private static final int[] image_title_ids = new int[] { R.drawable.guide_titletext_01,
			R.drawable.guide_titletext_02, R.drawable.guide_titletext_03, R.drawable.guide_titletext_05,
			R.drawable.guide_titletext_04, R.drawable.guide_titletext_06, R.drawable.guide_titletext_07 };

	/**
	 * Base names of the guide images, turned into name.png paths in instantiateItem; each row
	 * needs at least as many names as the game has help strings.
	 */
	private static final String[][] program_image_ids = new String[][] { { "guide_center_img_01",
			"guide_center_img_02", "guide_center_img_03", "guide_center_img_04" }, { "guide_2_center_img_01",
			"guide_2_center_img_02", "guide_2_center_img_03" }, { "guide_3_center_img_01", "guide_3_center_img_02",
			"guide_3_center_img_03" }, { "guide_5_center_img_01", "guide_5_center_img_02", "guide_5_center_img_04" },
			{ "guide_4_center_img_01", "guide_4_center_img_02", "guide_4_center_img_03" }, {
					"guide_6_center_img_01", "guide_6_center_img_02", "guide_5_center_img_03" },
			{ "guide_7_center_img_01" } };

	/**
	 * Voices are read by page position in onPageSelected, where a null entry is skipped, so each
	 * row needs one entry per help page.
	 */
	private static final SoundFile voices[][] = new SoundFile[][] { {
			SoundFile.mission1st_14,
			SoundFile.mission1st_15,
			SoundFile.mission1st_16,
			SoundFile.mission1st_17 },
			{
			SoundFile.mission2nd_32,
			SoundFile.mission2nd_33,
			SoundFile.mission2nd_34 },
			{
			SoundFile.mission3rd_37,
			SoundFile.mission3rd_38,
			SoundFile.mission3rd_39 },
			{
			SoundFile.mission4th_43,
			SoundFile.mission4th_44,
			SoundFile.mission4th_45 },
			{
			SoundFile.mission5th_55,
			SoundFile.mission5th_56,
			SoundFile.mission5th_57 },
			{
			SoundFile.mission6th_61,
			SoundFile.mission6th_62,
			SoundFile.mission6th_63 },
			{
			SoundFile.mission7th_68 } };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.intro_help, container, false);

		mViewPager = (ViewPager) v.findViewById(R.id.pager);
		((ImageView)v.findViewById(R.id.image_title)).setImageResource(image_title_ids[getGameId()]);

		mCheckBox = (CheckBox) v.findViewById(R.id.checkBox1);
		// The whole check frame toggles the box, so a tap next to the small checkbox also counts.
		v.findViewById(R.id.check_frame).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCheckBox.toggle();
			}
		});
		v.findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performCallback(mCheckBox.isChecked() ? SKIP_WEEK : NORMAL, null);
			}
		});
		// Starts unticked, so SKIP_WEEK is sent only after the user ticks the box.
		mCheckBox.setChecked(false);
		mButtonStart = (ImageView) v.findViewById(R.id.btn_start);
		mButtonStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performCallback(mCheckBox.isChecked() ? SKIP_WEEK : NORMAL, null);
			}
		});
		mIndicator = (SimpleIndicator) v.findViewById(R.id.simpleIndicator1);
		mHelps = getResources().getStringArray(program_helps[getGameId()]);

		// With one help page or none, the indicator is hidden and the start button stays as laid
		// out; with more pages, start is hidden until the last one.
		if (mHelps.length <= 1) {
			mIndicator.setVisibility(View.GONE);
		}
		else {
			// 모두 본후에 visible...
			mButtonStart.setVisibility(View.INVISIBLE);
			// For example, 3 help strings give an indicator maximum of 3, starting at position 0.
			mIndicator.setMax(mHelps.length);
			mIndicator.setIndicator(0);
		}
		initInfoViewer();
		return v;
	}

	private void initInfoViewer() {
		mViewPager.setAdapter(new MyPagerAdapter(getActivity()));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With 3 help strings, position 2 is the last page and shows start; paging back to
				// 0 or 1 hides it again.
				if ((mHelps.length - 1) == position) // last page
					mButtonStart.setVisibility(View.VISIBLE);
				else
					mButtonStart.setVisibility(View.INVISIBLE);
				mIndicator.setIndicator(position);
				SoundFile voiceRes = voices[getGameId()][position];
				if (voiceRes != null)
					SoundService.playSound(SoundService.TYPE_VOICE, voiceRes);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The listener only reacts to page changes, so the voice for page 0 is started here once
		// the pager runs its queued work.
		mViewPager.post(new Runnable() {
			public void run() {
				// 사운드 재생.
				SoundService.playSound(SoundService.TYPE_VOICE, voices[getGameId()][0]);
			}
		});
	}

	private class MyPagerAdapter extends PagerAdapter {
		private LayoutInflater mInflater;

		public MyPagerAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public Object instantiateItem(View pager, int position) {
			// Each page pairs the help text at this position with the guide image of the same
			// index.
			View view = mInflater.inflate(R.layout.intro_help_sub, (ViewGroup) pager, false);
			((TextView) view.findViewById(R.id.textView1)).setText(mHelps[position]);
			// The R.string.guide_position format receives the game data folder path and the image
			// file name and yields the full file path.
			File file = new File(getString(R.string.guide_position, DataFileUtil.getGameDataFolder().getAbsolutePath(),
					program_image_ids[getGameId()][position] + ".png"));
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			// Marks the decoded bitmap as 480 dpi, so it is scaled relative to the screen density
			// when drawn.
			bitmap.setDensity(480);

			((ImageView) view.findViewById(R.id.imageView1)).setImageBitmap(bitmap);
			((ViewPager) pager).addView(view, 0);
			return view;
		}

		@Override
		public int getCount() {
			return mHelps.length;
		}

		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View pager, Object obj) {
			// A page matches only when the view is the very object instantiateItem returned.
			return pager == obj;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
