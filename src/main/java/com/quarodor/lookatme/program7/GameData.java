/*
 * Game data for the single bonus mission, keyed by the number of days played. CODE.GameBonusGuide
 * turns the day count into a guide index. That index picks the guide text, names the voice clip
 * and is stored with the answer. The photo file is set after capture, and saveScore records it
 * with the start and end times, then takes the score the database returns.
 */
package com.quarodor.lookatme.program7;

import android.content.Context;

import com.quarodor.lookatme.common.BaseGameData;
import com.quarodor.lookatme.common.util.Settings;
import com.quarodor.lookatme.common.util.SoundFile;

import java.io.File;
import java.util.Date;
import java.util.Locale;

import kr.co.quarodor.lookatme.data.common.CODE;
import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.http.GameBonusResultItem;

public class GameData extends BaseGameData {

	private static final long serialVersionUID = 8508672019782492779L;
	private int mDayCount;
	private File mFile;

	public GameData(int dayCount) {
		super(6, -1);
		this.mDayCount = dayCount;
	}

	@Override
	public void loadInBackground() {
	}

	@Override
	public void clearData() {
	}

	public int getIndex() {
		return CODE.GameBonusGuide.getGuide(mDayCount);
	}

	public String getGuideString(Context ctx) {
		String[] arr = ctx.getResources().getStringArray(
				R.array.bonus_guide_string);
		// The guide index is 1-based: index 1 reads arr[0].
		return arr[getIndex() - 1];
	}

	public SoundFile getVoiceResid(Context ctx) {
		// Locale.US keeps the digits ASCII on any device locale. For example, guide 3 gives
		// "together_3".
		String idname = String.format(Locale.US, "together_%d",
				CODE.GameBonusGuide.getGuide(mDayCount));
		return SoundFile.valueOf(idname);
	}

	@Override
	public void saveScore(Context ctx) {
		DataProvider dp = DataProvider.getSharedInstance(ctx);
		DataProvider.GameBonusAdapter dpBonusAdapter = dp.getGameBonusAdapter();

		GameBonusResultItem item = dpBonusAdapter.addAnswer(
				Settings.getDailyMissionKey(), new Date(getStartTime()),
				new Date(getEndTime()),
				CODE.GameBonusGuide.getGuide(mDayCount),
				mFile == null ? null : mFile.getAbsolutePath());
		// If the database returns no item, the score stays unchanged.
		if (item != null) {
			setScore(item.getScore().intValue());
		}
	}

	public void setFile(File file) {
		mFile = file;
	}
}
