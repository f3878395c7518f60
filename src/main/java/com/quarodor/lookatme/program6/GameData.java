/*
 * Holds one mission's data: a single pose bitmap loaded from a zip, and the two picture files
 * taken for it, with index 0 for the parent and index 1 for the child. saveScore writes two
 * answers to the follow adapter, flagged true for the parent file and false for the child, and
 * stores the sum of their scores.
 */
package com.quarodor.lookatme.program6;

import android.content.Context;
import android.graphics.Bitmap;

import com.quarodor.lookatme.common.BaseGameData;
import com.quarodor.lookatme.common.GameDataList;
import com.quarodor.lookatme.common.util.GameDataZip;
import com.quarodor.lookatme.common.util.Settings;
import kr.co.quarodor.lookatme.data.zip.ZipEntry;
import kr.co.quarodor.lookatme.data.zip.ZipFile;
import kr.co.quarodor.lookatme.data.zip.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipException;

import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.http.GameFollowResultItem;

public class GameData extends BaseGameData {


	private static final long serialVersionUID = 8499205764369188685L;
	private File[] mFiles = new File[2];
	/**
	 * Transient, so it is lost on serialization and has to be reloaded by loadInBackground;
	 * clearData recycles it.
	 */
	private transient Bitmap mBitmapPose2;
	private int mIndex;

	public GameData(GameDataList<?> list, int index) {
		super(list);
		mIndex = index;
	}

	@Override
	public void saveScore(Context context) {
		DataProvider.GameFollowAdapter dpFollowAdapter = DataProvider
				.getSharedInstance(context).getGameFollowAdapter();
		
		GameFollowResultItem item = dpFollowAdapter.addAnswer(Settings.getDailyMissionKey(), 
				new Date(getStartTime()),
				new Date(getEndTime()), 
				true, 
				mFiles[0] == null ? null : mFiles[0].getAbsolutePath());
		// A null item adds nothing, so if one write returns no item the other answer's score is
		// still kept.
		int score = 0;
		if (item != null) {
			score += item.getScore() ;
		}
		
		item = dpFollowAdapter.addAnswer(Settings.getDailyMissionKey(), 
				new Date(getStartTime()),
				new Date(getEndTime()), 
				false, 
				mFiles[1] == null ? null : mFiles[1].getAbsolutePath());
		if (item != null) {
			score += item.getScore() ;
		}
		setScore(score);
	}

	@Override
	public void loadInBackground() {
		try {
			ZipFile zip = new ZipFile(GameDataZip.FOLLOW_ME_SMALL.getZipFile(), "EUC-KR");
			try {
			int size = zip.size();
			List<ZipEntry> entries = new ArrayList<ZipEntry>(67);
			
			List<ZipEntry> list = zip.getEntries();
			// Directory entries are dropped, so mIndex counts files only.
			for (int i = 0; i < size; i++) {
				if (!list.get(i).isDirectory()) {
					entries.add(list.get(i));
				}
			}

			// Clamps the index into the file list; for example, 70 with 56 files becomes 55, and
			// -3 becomes 0.
			if (mIndex < 0) {
				mIndex = 0;
			} else if (mIndex >= entries.size()) {
				mIndex = entries.size() - 1;			
			}

			ZipEntry f = entries.get(mIndex);
			mBitmapPose2 = ZipUtil.getBitmap(zip, f, 1);
			} finally {
				zip.close();
			}
		} catch (ZipException e) {
		} catch (IOException e) {
		}
	}		
	
	public Bitmap getBitmapSmall() {
		return mBitmapPose2;
	}
	
	@Override
	public void clearData() {
		if (mBitmapPose2 != null) {
			mBitmapPose2.recycle();
			mBitmapPose2 = null;
		}
	}
	
	public File getParentFile() {
		return mFiles[0];
	}

	public File getChildFile() {
		return mFiles[1];
	}
	
	public void setParentFile(File file) {
		mFiles[0] = file;
	}

	public void setChildFile(File file) {
		mFiles[1] = file;
	}
	
	/**
	 * True only after both the parent picture and the child picture are set.
	 */
	public boolean isFillFiles() {
		return mFiles[0] != null && mFiles[1] != null;
	}
}
