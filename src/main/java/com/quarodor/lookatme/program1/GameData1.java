/*
 * A round whose four pictures come from a zip file for each level. A random model out of 16 and
 * the round's emotion together name the folder inside the zip. loadInBackground opens
 * Level%02d.zip and steps through the models until one has frame 1 for this emotion. It then
 * decodes frames 1 to 4 and records their entry names. saveScore sends those names with the same
 * zip path to addAnswer.
 */
package com.quarodor.lookatme.program1;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.quarodor.lookatme.common.GameDataList;
import com.quarodor.lookatme.common.util.DataFileUtil;
import com.quarodor.lookatme.common.util.GameDataZip;
import kr.co.quarodor.lookatme.data.zip.ZipEntry;
import kr.co.quarodor.lookatme.data.zip.ZipFile;
import kr.co.quarodor.lookatme.data.zip.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipException;

import kr.co.quarodor.lookatme.data.model.http.photo.PhotoFile;

public class GameData1 extends GameData {
	private static final long serialVersionUID = -3057175089632302958L;

	public static class GameType {
		public String longName;
		public String shortName;

		public GameType(String longName, String shortName) {
			this.longName = longName;
			this.shortName = shortName;
		}
	}

	/**
	 * mGameType1 lists FEMALE1 to FEMALE8 and then MALE1 to MALE8, which are indexed by
	 * mGameNumber. mGameType2 lists the six emotion names in the same order as mEmotionType.
	 */
	static ArrayList<GameType> mGameType1 = new ArrayList<GameType>();
	static ArrayList<String> mGameType2 = new ArrayList<String>();
	static {
		for (int i = 0; i < 8; ++i) {
			mGameType1.add(new GameType(String.format(Locale.US, "FEMALE%d", i + 1), String.format(
					Locale.US, "F%d", i + 1)));
		}

		for (int i = 0; i < 8; ++i) {
			mGameType1.add(new GameType(String.format(Locale.US, "MALE%d", i + 1), String.format(
					Locale.US, "M%d", i + 1)));
		}

		mGameType2.add("Happiness");
		mGameType2.add("Sadness");
		mGameType2.add("Anger");
		mGameType2.add("Fear");
		mGameType2.add("Surprise");
		mGameType2.add("Disgust");
	}

	public String getGameFolder() {
		// For example, mGameNumber 9 and emotion 2 give "MALE2_Anger".
		return String.format(Locale.getDefault(), "%s_%s", mGameType1.get(mGameNumber).longName,
				mGameType2.get(mEmotionType));
	}

	private ZipEntry getZipEntry(ZipFile zip, int frame) {
		// The "_Closed" folder is tried first and "_Open" is the fallback. The method returns null
		// if neither has the frame.
		String str = getGameFolder() + "_Closed/Frame" + frame + ".jpg";
		ZipEntry zipEntry = zip.getEntry(str);

		if (zipEntry == null) {
			str = getGameFolder() + "_Open/Frame" + frame + ".jpg";
			zipEntry = zip.getEntry(str);
		}

		return zipEntry;
	}

	@Override
	public void saveScore(Context context) {
		// Uses the same zip file as loadInBackground, as an absolute path. Level 3 gives ".../Level03.zip".
		final List<PhotoFile> photos = PhotoFile.createInstances(new File(DataFileUtil.getGameDataFolder(), String.format(Locale.US,
				GameDataZip.LETS_LINE_THEM_UP.getFileTitle() + "/Level%02d.zip", getLevel())).getAbsolutePath(), photoPaths);

		addAnswer(context, true, photos);
	}

	private List<String> photoPaths = new ArrayList<String>();

	/**
	 * A random start from 0 to 15, which loadInBackground may move forward.
	 */
	private int mGameNumber = (int) (Math.random() * 16);

	public GameData1(GameDataList<GameData> list) {
		super(list);
	}

	public GameData1(GameDataList<GameData> list, long score, boolean success) {
		super(list);
		setScore(score);
		setSuccess(success);
	}

	@Override
	public void loadInBackground() {
		if (mBitmaps == null) {
			mBitmaps = new Bitmap[4];

			try {
				String fileName = String.format(Locale.US, GameDataZip.LETS_LINE_THEM_UP.getFileTitle()
						+ "/Level%02d.zip", getLevel());

				Log.d("LOG", "data=" + getGameFolder());

				final ZipFile zip = new ZipFile(new File(DataFileUtil.getGameDataFolder(), fileName), "EUC-KR");

				ZipEntry zipEntry = getZipEntry(zip, 1);
				for (; zipEntry == null; zipEntry = getZipEntry(zip, 1)) {
					// Steps to the next model and wraps from 15 back to 0, so the search continues
					// from the random start.
					mGameNumber = ++mGameNumber % 16;
				}

				for (int i = 0; i < 4; ++i) {
					zipEntry = getZipEntry(zip, i + 1);
					// Entry names are stored in frame order, so saveScore reports them in the same
					// order as mBitmaps.
					photoPaths.add(zipEntry.getName());
					mBitmaps[i] = ZipUtil.getBitmap(zip, zipEntry, 2);
				}

				zip.close();
			} catch (ZipException e) {
				Log.e("LOG", "data load failed", e);
				// After a failure both bitmaps and paths are cleared, so a later call starts
				// loading again from the beginning.
				mBitmaps = null;
				photoPaths.clear();
			} catch (IOException e) {
				Log.e("LOG", "data load failed", e);
				mBitmaps = null;
				photoPaths.clear();
			}
		}
	}
}
