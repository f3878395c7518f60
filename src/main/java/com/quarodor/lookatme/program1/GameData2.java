/*
 * A round built from photos the player took. setFile supplies the files, loadInBackground decodes
 * the first four into mBitmaps, and saveScore reports their absolute paths to addAnswer.
 * clearPicture deletes the files and sets mFiles to null, after which loadInBackground does
 * nothing.
 */
package com.quarodor.lookatme.program1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quarodor.lookatme.common.GameDataList;
import com.quarodor.lookatme.common.util.DataFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.quarodor.lookatme.data.model.http.photo.PhotoFile;

public class GameData2 extends GameData {
	private static final long serialVersionUID = -6199842431739790509L;

	public ArrayList<File> mFiles = new ArrayList<File>();

	public void setFile(ArrayList<File> files) {
		mFiles = files;
	}

	public void clearPicture() {
		if (mFiles != null) {
			// This removes the photo files from storage, not only from the list.
			for (File file : mFiles)
				file.delete();

			mFiles.clear();
			mFiles = null;
		}
	}

	@Override
	public void saveScore(Context context) {
		ArrayList<String> paths = new ArrayList<String>();

		for (File file : mFiles)
			paths.add(file.getAbsolutePath());

		final List<PhotoFile> photos = PhotoFile.createInstances(paths);

		// false is passed where GameData1 passes true, because these pictures come from the player
		// and not from a level zip.
		addAnswer(context, false, photos);
	}

	public GameData2(GameDataList<GameData> list) {
		super(list);
	}

	public GameData2(GameDataList<GameData> list, long score, boolean success) {
		super(list);
		setScore(score);
		setSuccess(success);
	}

	@Override
	public void loadInBackground() {
		if (mBitmaps == null && mFiles != null) {
			mBitmaps = new Bitmap[4];

			BitmapFactory.Options opt = DataFileUtil.getBitmapOption();

			for (int i = 0; i < 4; ++i) {
				mBitmaps[i] = BitmapFactory.decodeFile(mFiles.get(i).getAbsolutePath(), opt);
			}
		}
	}
}
