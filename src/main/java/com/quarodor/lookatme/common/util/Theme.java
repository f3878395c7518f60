/*
 * Maps one global theme selection onto drawable IDs, drawable names, colors, card image paths,
 * video names and background music, so screens can pick theme-specific assets. init loads the
 * stored theme through DataProvider, and setTheme replaces it. Most nested helpers read the shared
 * static index when they are called, so a change affects later lookups but not views that were
 * already set. Most lookups pass through themeIndex, which maps -1 to 0.
 * Character.getMenuCharResId and Card's file methods take the theme as a parameter instead, and
 * Music tests for -1 itself to choose a separate default track.
 */
package com.quarodor.lookatme.common.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.quarodor.lookatme.common.R;
import com.quarodor.lookatme.common.music.SoundService;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Locale;

import kr.co.quarodor.lookatme.data.core.DataProvider;

/**
 * sTheme is a global index shared by all nested helpers. Values 0, 1 and 2 select one of three
 * themes, and -1 means the default. The lookups treat -1 as the first theme.
 */
public class Theme {
	/**
	 * Starts at 0, so any lookup made before init or setTheme uses the first theme.
	 */
	private static int sTheme = 0;
	
	/**
	 * Constant reported by BackgroundAnimation.isZip.
	 */
	private static final boolean USING_ZIP = true;
	
	/**
	 * Any exception from getting the provider or reading the theme leaves sTheme at -1. Lookups
	 * then use the first theme's assets, while Music plays its separate default track.
	 */
	public static void init(Context context) {
		try {
			DataProvider dp = DataProvider.getSharedInstance(context);
			sTheme = dp.getTheme();
			// Balances the getSharedInstance call above once the value has been read.
			DataProvider.releaseSharedInstance(context);
		}catch (Exception e) {
			sTheme = -1; // Trigger default theme file selection
		}
	}
	
	/**
	 * The value is not checked. Anything outside -1 to 2 makes later array lookups throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void setTheme(int theme) {
		sTheme = theme;
	}
	
	public static int getTheme() {
		return sTheme;
	}
	
	/**
	 * Example: -1 gives 0 and 2 stays 2. Other negative values pass through unchanged and fail
	 * when used as an array index.
	 */
	private static int themeIndex() {
		return sTheme == -1 ? 0 : sTheme;
	}
	
	public static class Character {
		/**
		 * Letter placed in drawable names, chosen by themeIndex.
		 */
		private static final char[] sThemeIndex = new char[] {'a', 'b', 'c'};
		
		/**
		 * Uses the theme argument, not sTheme, and shifts it to 1-based. For example, theme 1 and
		 * index 3 build "menu_character_2_3". getIdentifier returns 0 when no drawable has that
		 * name.
		 */
		public static int getMenuCharResId(Context context, int theme, int index) {
			return context.getResources().getIdentifier(String.format(Locale.US, "menu_character_%d_%d", theme + 1, index), "drawable", context.getPackageName());
		}
		
		public static int getCharResId(Context context, int index) {
			// Example: with sTheme 1 and index 4 the name is "game_b_gain_character_4".
			return context.getResources().getIdentifier("game_" + Character.sThemeIndex[Theme.themeIndex()] + "_gain_character_" + index, "drawable", context.getPackageName());
		}
		
		public static int getCharTextResId(Context context, int index) {
			return context.getResources().getIdentifier("game_" + Character.sThemeIndex[Theme.themeIndex()] + "_gain_character_text_" + index, "drawable", context.getPackageName());
		}
	}
	
	public static class Card {
		/**
		 * Card states. They also serve as column indexes into sTextColor.
		 */
		public static final int PRESS = 0;
		public static final int NORMAL = 1;
		public static final int LOCK = 2;
		
		/**
		 * Indexed directly by the theme argument, so -1 is not accepted here.
		 */
		private static final String[] sTypes = new String[] { "dino_", "space_", "robot_" };
		/**
		 * Rows follow the theme and columns follow PRESS, NORMAL and LOCK. Pressed and normal
		 * share one color, and the LOCK column is lighter.
		 */
		public static int[][] sTextColor = new int[][] {
			{0xff403501, 0xff403501, 0xff99947a},
			{0xff51277a, 0xff51277a, 0xffa28db6},
			{0xff393351, 0xff393351, 0xff9693a2}
		};
		
		/**
		 * Any type other than PRESS or NORMAL selects the lock image. Example: theme 2, position 0
		 * and NORMAL give the game data folder plus "/treasure_card/robot_1_normal.png".
		 */
		public static File getFile(int theme, int position, int type) {
			switch(type) {
			case PRESS:
				return new File(DataFileUtil.getGameDataFolder() + "/treasure_card/" + sTypes[theme] + (position + 1) + "_press.png");
			case NORMAL:
				return new File(DataFileUtil.getGameDataFolder() + "/treasure_card/" + sTypes[theme] + (position + 1) + "_normal.png");
			default:
				return new File(DataFileUtil.getGameDataFolder() + "/treasure_card/" + sTypes[theme] + (position + 1) + "_lock.png");
			}
		}
		
		/**
		 * Builds the same path as getFile. BitmapFactory.decodeFile returns null when the file is
		 * missing or cannot be decoded.
		 */
		public static Bitmap getBitmap(int theme, int position, int type) {
			File f = null;
			switch(type) {
			case PRESS:
				f = new File(DataFileUtil.getGameDataFolder() + "/treasure_card/" + sTypes[theme] + (position + 1) + "_press.png");
				break;
			case NORMAL:
				f = new File(DataFileUtil.getGameDataFolder() + "/treasure_card/" + sTypes[theme] + (position + 1) + "_normal.png");
				break;
			default:
				f = new File(DataFileUtil.getGameDataFolder() + "/treasure_card/" + sTypes[theme] + (position + 1) + "_lock.png");
				break;
			}
			return BitmapFactory.decodeFile(f.getAbsolutePath());
		}
		
		/**
		 * Uses the global theme, not a parameter, so it can differ from the theme passed to
		 * getFile. type must be 0 to 2.
		 */
		public static int getTextColor(int type) {
			return sTextColor[Theme.themeIndex()][type];
		}
	}
	
	public static class MissionRetry {
		/**
		 * Each pattern takes a two-digit button number, filled in with %02d.
		 */
		private static final String[] sTypes = new String[] {
			"game_07_shape_btn%02d",
			"game_space_shape_btn%02d",
			"game_robot_shape_btn%02d"
		};
		/**
		 * Maps slot positions to button numbers. Slots 3 and 4 are swapped, in the same order that
		 * MissionStart uses for its layouts.
		 */
		private static final int[] sButtonOrder = new int[] { 1, 2, 3, 5, 4, 6 };
		
		/**
		 * Slot i-1 gets button sButtonOrder[i-1]. For example, with sTheme 1 the slot at index 3
		 * gets button 5, so the name is "game_space_shape_btn05". A name with no drawable yields 0
		 * in its slot.
		 */
		public static int[] getGameResIds(Context context) {
			int[] resids = new int[6];
			
			for(int i = 1; i < 7; i++)
				resids[i - 1] = context.getResources().getIdentifier(String.format(Locale.US, sTypes[Theme.themeIndex()], sButtonOrder[i - 1]), "drawable", context.getPackageName());
			
			return resids;
		}
		/**
		 * Uses index as the button number directly, without the sButtonOrder remapping.
		 */
		public static int getGameResId(Context context, int index) {
			return context.getResources().getIdentifier(String.format(Locale.US, sTypes[Theme.themeIndex()], index), "drawable", context.getPackageName());
		}
	}
	
	/**
	 * Each constant holds three drawable IDs in theme order, and the one for the current theme is
	 * chosen when a view is set.
	 */
	public enum ResImage {
		USER_NAME_TEXT(R.drawable.entername_text, R.drawable.entername_text_space, R.drawable.entername_text_robot),
		GENDER_NAME_TEXT(R.drawable.choose_text, R.drawable.choose_text_space, R.drawable.choose_text_robot),
		COUPON_IMAGE_TEXT(R.drawable.game_a_coupon, R.drawable.game_a_coupon_02, R.drawable.game_a_coupon_03),
		BACKGROUND_IMAGE(R.drawable.dinosaur_theme_bg, R.drawable.space_theme_bg, R.drawable.robot_theme_bg),
		REGI_SCORE_TEXT(R.drawable.text_score_1000, R.drawable.text_score_1000_space, R.drawable.text_score_1000_robot),
		TODAY_FINISH_IMAGE(R.drawable.game_center_finish_dinosaur, R.drawable.game_center_finish_alien, R.drawable.game_center_finish_robot),
		RESULT_FINISH_IMAGE(R.drawable.game_center_dinosaur_01, R.drawable.game_1_2_center_alien, R.drawable.game_center_robot_01),
		COMPLETE_IMAGE_TITLE(R.drawable.mission_complete_text, R.drawable.mission_complete_text_2, R.drawable.mission_complete_text_3),
		SKIP_IMAGE_TITLE(R.drawable.mission_skip_text, R.drawable.mission_skip_text_2, R.drawable.mission_skip_text_3),
		ALL_MISSON_COMPLETED_TEXT(R.drawable.game_07_finish_text, R.drawable.game_07_finish_text_2, R.drawable.game_07_finish_text_3),
		GOODBYE_TEXT(R.drawable.game_7_bye, R.drawable.game_7_bye_space, R.drawable.game_7_bye_robot),
		TREASURE_CHAR_BUTTON(R.drawable.character_dinosaur, R.drawable.character_aliens, R.drawable.character_robot),
		BONUS_TITLE_IMAGE(R.drawable.game_07_bonus_text, R.drawable.game_07_bonus_text_2, R.drawable.game_07_bonus_text_3),
		DIALOG_ATTENDANCE_TEXT_IMAGE(R.drawable.game_a_attendance, R.drawable.game_a_attendance_02, R.drawable.game_a_attendance_03),
		DIALOG_ATTENDANCE7_TEXT_IMAGE(R.drawable.game_a_attendance_7days, R.drawable.game_a_attendance_7days_02, R.drawable.game_a_attendance_7days_03),
		DIALOG_NEWCHAR_TEXT_IMAGE(R.drawable.popup_newcharacter_text, R.drawable.popup_newcharacter_text_space, R.drawable.popup_newcharacter_text_robot),
		DIALOG_BONUSMISSION_CLEAR_TEXT_IMAGE(R.drawable.game_a_mission_clear, R.drawable.game_a_mission_clear_02, R.drawable.game_a_mission_clear_03),
		/**
		 * The same drawable is used for all three themes.
		 */
		DIALOG_BONUS3DAYMISSION_CLEAR_TEXT_IMAGE(R.drawable.game_3days_mission_title, R.drawable.game_3days_mission_title, R.drawable.game_3days_mission_title),
		DIALOG_BONUSMISSION_TEXT_IMAGE(R.drawable.game_a_bonus_mission, R.drawable.game_a_bonus_mission_02, R.drawable.game_a_bonus_mission_03),
		;
		
		protected int[] resource = new int[3];
		
		private ResImage(int res1, int res2, int res3) {
			resource[0] = res1;
			resource[1] = res2;
			resource[2] = res3;
		}
		
		/**
		 * Views that are not an ImageView are left unchanged without any error.
		 */
		public void setImage(View view) {
			if (view instanceof ImageView) {
				((ImageView) view).setImageResource(resource[Theme.themeIndex()]);
			}
		}
		
		/**
		 * Applies to any View, with no type check.
		 */
		public void setBackgroundResource(View v) {
			v.setBackgroundResource(resource[Theme.themeIndex()]);
		}
	}
	
	/**
	 * Each constant holds three ARGB colors in theme order.
	 */
	public enum ResColor {
		USER_NAME_COLOR(0xFF5F4E43, 0xFFA06BF1, 0xFF2C5292),
		DIALOG_TEXT_COLOR(0xFF444444, 0xFFF0E8FF, 0xFFFFFFFF),
		SCORE_TEXT_COLOR(0xFF403501, 0xFFFECB4B, 0xFF0047BE),
		BONUS_SCORE_TEXT_COLOR(0xFFF45D45, 0xFF54328D, 0xFF2C5292),
		ANIM_SCORE_TEXT_COLOR(0xFFF45D45, 0xFFF45D45, 0xFFFFDE44),
		REGI_COLOR(0xFFF45D45, 0xFF54328D, 0xFF36649E),
		BACKGROUND_COLOR(0xFFF6C975, 0xFF7162BB, 0xFF7BC6E5)
		;
		
		protected int[] resource = new int[3];
		
		private ResColor(int res1, int res2, int res3) {
			resource[0] = res1;
			resource[1] = res2;
			resource[2] = res3;
		}
		
		/**
		 * Has no effect unless the view is a TextView.
		 */
		public void setTextColor(View view) {
			if (view instanceof TextView) {
				((TextView) view).setTextColor(resource[Theme.themeIndex()]);
			}
		}
		
		public void setBackgroundColor(View v) {
			v.setBackgroundColor(resource[Theme.themeIndex()]);
		}
	}
	
	// Ruby Score res id
	public static class Ruby {
		/**
		 * Rows follow the theme and columns follow index 0 to 2. Both getters treat sTheme -1 as
		 * the first theme.
		 */
		private static int[][] sRubyScoreResId = new int[][] {{
			R.drawable.pop_up_img_plus_100,
			R.drawable.pop_up_img_plus_500,
			R.drawable.pop_up_img_plus_1000
		}, {
			R.drawable.pop_up_img_plus_100_2,
			R.drawable.pop_up_img_plus_500_2,
			R.drawable.pop_up_img_plus_1000_2
		}, {
			R.drawable.pop_up_img_plus_100_3,
			R.drawable.pop_up_img_plus_500_3,
			R.drawable.pop_up_img_plus_1000_3
		}};
		
		private static int[][] sRubyScoreResId2 = new int[][] {{
				R.drawable.menu_plus_100,
				R.drawable.menu_plus_500,
				R.drawable.menu_plus_1000
			}, {
				R.drawable.menu_plus_100_02,
				R.drawable.menu_plus_500_02,
				R.drawable.menu_plus_1000_02
			}, {
				R.drawable.menu_plus_100_03,
				R.drawable.menu_plus_500_03,
				R.drawable.menu_plus_1000_03
			}};
		
		/**
		 * index must be 0 to 2 and selects the column in the current theme's row.
		 */
		public static int getRubyScoreResId(Context context, int index) {
			return sRubyScoreResId[Theme.themeIndex()][index];
		}
		
		/**
		 * Same lookup as getRubyScoreResId, but reads the second table.
		 */
		public static int getRubyScoreResId2(Context context, int index) {
			return sRubyScoreResId2[Theme.themeIndex()][index];
		}
	}
	
	// Path: Animation
	public enum BackgroundAnimation {
		/**
		 * Has only one placeholder, and String.format ignores the extra argument passed by
		 * getFilename.
		 */
		LOADING("theme%s.mp4"),
		GRADE_1("grade_type%s/grade_type%s_grade_1.mp4"),
		GRADE_2("grade_type%s/grade_type%s_grade_2.mp4"),
		GRADE_3("grade_type%s/grade_type%s_grade_3.mp4"),
		GRADE_3_MISSION("grade_type%s/grade_type%s_grade3_mission.mp4"),
		GRADE_3_CHARACTER("grade_type%s/grade_type%s_grade_3_character.mp4"),
		MASK("grade_type%s/grade_type%s_mask.mp4");
		
		private String format;
		/**
		 * Theme letter inserted into the animation paths.
		 */
		private final static String[] sThemeChar = new String[] { "A", "B", "C" };
		
		BackgroundAnimation(String format) {
			this.format = format;
		}
		
		/**
		 * Fills both placeholders with the same letter. Example: sTheme 1 gives
		 * "grade_typeB/grade_typeB_grade_1.mp4".
		 */
		public String getFilename() {
			return String.format(format, sThemeChar[themeIndex()], sThemeChar[themeIndex()]);
		}
		
		public static boolean isZip() {
			return USING_ZIP;
		}
		
		public FileDescriptor getFileDecriptor() {
			return null;
		}
		/**
		 * Opens the ANIMATIONS2 expansion zip on every call and looks up the current theme's
		 * entry. An IOException is logged and the method returns null, so callers must check the
		 * result.
		 */
		public android.content.res.AssetFileDescriptor getAssetFileDecriptor() {
	        ZipResourceFile zipResourceFile = null;
	        android.content.res.AssetFileDescriptor fd = null;
	        try {
	            zipResourceFile = new ZipResourceFile(GameDataZip.ANIMATIONS2.getZipFile().getAbsolutePath());
	            fd = zipResourceFile.getAssetFileDescriptor(getFilename());

	        } catch (IOException e) {
	            Log.e("LOG", "", e);
	        }
	        return fd;
	    }
	}
	
	// Path: Sound
	public static class Music {
		/**
		 * Themes 0 to 2 map to bgm_2 to bgm_4, and bgm_1 is kept for the -1 default.
		 */
		private static SoundFile[] backgroundSound = new SoundFile[] {
			SoundFile.bgm_2,
			SoundFile.bgm_3,
			SoundFile.bgm_4
		};
		
		/**
		 * Indexed by id 0 to 5. Any other id throws.
		 */
		private static final SoundFile[] sResultFinishSound = new SoundFile[] {
			SoundFile.mission1st_30,
			SoundFile.mission2nd_35,
			SoundFile.mission3rd_41,
			SoundFile.mission4th_53,
			SoundFile.mission5th_59,
			SoundFile.mission6th_66
		};
		
		public static void playMusic() {
			// Tests for -1 directly instead of using themeIndex, so the default theme gets its own
			// track. Other negative values throw when used as an index.
			SoundService.playSound(SoundService.TYPE_MUSIC, Theme.sTheme == -1 ? SoundFile.bgm_1 : backgroundSound[Theme.sTheme]);
		}
		
		public static SoundFile getMissionResultFinishSound(int id) {
			return sResultFinishSound[id];
		}
		
		public static SoundFile getBackgroundMusic() {
			// Any negative theme returns bgm_1 here, not only -1.
			return Theme.getTheme() < 0 ? SoundFile.bgm_1 : backgroundSound[Theme.sTheme];
		}
	}
	
	// Start mission animation layout
	public static class MissionStart {
		/**
		 * Rows follow the theme and columns follow gameId. The fourth and fifth entries are
		 * start_5 and then start_4, which matches MissionRetry's button order.
		 */
		private static final int[][] sStartLayouts = new int[][] {
			{
				R.layout.theme1_mission_start_1,
				R.layout.theme1_mission_start_2,
				R.layout.theme1_mission_start_3,
				R.layout.theme1_mission_start_5,
				R.layout.theme1_mission_start_4,
				R.layout.theme1_mission_start_6
			}, {
				R.layout.theme2_mission_start_1,
				R.layout.theme2_mission_start_2,
				R.layout.theme2_mission_start_3,
				R.layout.theme2_mission_start_5,
				R.layout.theme2_mission_start_4,
				R.layout.theme2_mission_start_6
			}, {
				R.layout.theme3_mission_start_1,
				R.layout.theme3_mission_start_2,
				R.layout.theme3_mission_start_3,
				R.layout.theme3_mission_start_5,
				R.layout.theme3_mission_start_4,
				R.layout.theme3_mission_start_6
			}
		};
		
		public static int getMissionStartLayout(int gameId) {
			// gameId must be 0 to 5. Example: with sTheme 2 and gameId 3 the result is
			// theme3_mission_start_5.
			return sStartLayouts[Theme.themeIndex()][gameId];
		}
	}

}
