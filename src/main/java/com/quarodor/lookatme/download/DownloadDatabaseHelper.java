/*
 * Keeps the table of downloadable game data items in a SQLite database built through the storm
 * helper. Whenever the database is created or its version rises, the whole list of archives is
 * written afresh, each row holding a download URL, a local file path, a size, a zip flag and a
 * language. The helper also removes installed items from the game data folder, both the extracted
 * entry and its archive.
 */
package com.quarodor.lookatme.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import com.quarodor.lookatme.common.util.DataFileUtil;
import com.quarodor.lookatme.download.dao.GameDataItemTable;
import com.turbomanage.storm.DatabaseHelper;
import com.turbomanage.storm.api.DatabaseFactory;

import java.io.File;

public class DownloadDatabaseHelper extends DatabaseHelper {

	public static final String DB_NAME = "download";
	/**
	 * Reported to the database through DownloadFactory; an existing database reseeds its item list
	 * only when this number is raised, because onCreate runs only when the database is first made.
	 */
	public static final int DB_VERSION = 111;

	public DownloadDatabaseHelper(Context ctx, DatabaseFactory dbFactory) {
		super(ctx, dbFactory);
	}

	@Override
	public UpgradeStrategy getUpgradeStrategy() {
		return UpgradeStrategy.DROP_CREATE;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
		Log.d("LOG", "database onCreate");
		// Seeds after super.onCreate, so the inserts go into the table the helper has just set up.
		addAllItem(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
		Log.d("LOG", "database onUpgrade: " + oldVersion + "=>" + newVersion);
		GameDataItemTable table = new GameDataItemTable();
		// Every row is cleared before reseeding, so the table holds only the list below, whatever
		// state the super call left, and no duplicates pile up across upgrades.
		db.delete(table.getTableName(), null, null);
		addAllItem(db);
	}

	private static final String SERVER = "http://cdn1.example/global/lookandme/";
	private static final String SERVER2 = "http://cdn2.example/android/lookatme/GameData/";

	// lang: 1 = Korean, 2 = English, 3 = every language
	private void addAllItem(SQLiteDatabase db) {
		addItem(db, "animations.zip", "animations.zip", 29641761, false,
				GameDataItem.BOTH);
		addItem(db, "guide_image_ko.zip", "guide_image_ko.zip", 6233728, true,
				GameDataItem.KOR);
		addItem(db, "guide_image_en.zip", "guide_image_en.zip", 6952266, true,
				GameDataItem.ENG);
		addItem(db, "sound_en.zip", "sound_en.zip", 7264451, false,
				GameDataItem.ENG);
		addItem(db, "sound_ko.zip", "sound_ko.zip", 9855462, false,
				GameDataItem.KOR);
		// The Level archives below are stored inside this subfolder of the game data folder, so it
		// is created first; an existing folder is left as is.
		File file = new File(DataFileUtil.getGameDataFolder(),
				"let's line them up");
		file.mkdirs();
		addItem(db, "Level01.zip", "let's line them up/Level01.zip", 13971572,
				false, GameDataItem.BOTH);
		addItem(db, "Level02.zip", "let's line them up/Level02.zip", 12175328,
				false, GameDataItem.BOTH);
		addItem(db, "Level03.zip", "let's line them up/Level03.zip", 11920403,
				false, GameDataItem.BOTH);
		addItem(db, "Level04.zip", "let's line them up/Level04.zip", 12287455,
				false, GameDataItem.BOTH);
		addItem(db, "Level05.zip", "let's line them up/Level05.zip", 11788496,
				false, GameDataItem.BOTH);
		addItem(db, "Level06.zip", "let's line them up/Level06.zip", 11664235,
				false, GameDataItem.BOTH);
		addItem(db, "Level07.zip", "let's line them up/Level07.zip", 11813843,
				false, GameDataItem.BOTH);
		addItem(db, "Level08.zip", "let's line them up/Level08.zip", 12514684,
				false, GameDataItem.BOTH);
		addItem(db, "Level09.zip", "let's line them up/Level09.zip", 16958767,
				false, GameDataItem.BOTH);
		addItem(db, "Level10.zip", "let's line them up/Level10.zip", 21037089,
				false, GameDataItem.BOTH);
		addItem(db, "Level11.zip", "let's line them up/Level11.zip", 19785769,
				false, GameDataItem.BOTH);
		addItem(db, "Level12.zip", "let's line them up/Level12.zip", 22574728,
				false, GameDataItem.BOTH);
		addItem(db, "Level13.zip", "let's line them up/Level13.zip", 21342461,
				false, GameDataItem.BOTH);
		addItem(db, "Level14.zip", "let's line them up/Level14.zip", 21949842,
				false, GameDataItem.BOTH);
		addItem(db, "Level15.zip", "let's line them up/Level15.zip", 20755654,
				false, GameDataItem.BOTH);
		addItem(db, "Level16.zip", "let's line them up/Level16.zip", 20388038,
				false, GameDataItem.BOTH);
		addItem(db, "Level17.zip", "let's line them up/Level17.zip", 19762956,
				false, GameDataItem.BOTH);
		addItem(db, "Level18.zip", "let's line them up/Level18.zip", 9819862, false,
				GameDataItem.BOTH);
		// Here the download name and the stored file name differ, and the English and Korean
		// variants of this title are separate rows.
		addItem(db, "youcanacttoo.zip", "you can act too.zip", 56682957, false,
				GameDataItem.ENG);
		addItem(db, "youcanacttoo_ko.zip", "you can act too ko.zip",
				56827231, false, GameDataItem.KOR);
		addItem(db, "whowasit.zip", "who was it.zip", 29552699, false,
				GameDataItem.BOTH);
		addItem(db, "whowasitbackground.zip", "who was it_background.zip",
				5682935, false, GameDataItem.BOTH);
		addItem(db, "readthemood.zip", "read the mood.zip", 51258354, false,
				GameDataItem.BOTH);
		addItem(db, "followmesmall.zip", "follow me small.zip", 14149532, false,
				GameDataItem.BOTH);
	}

	/**
	 * Builds one row from SERVER plus the given name; size is what DownloadFragment sums against
	 * free storage. The _ID column is dropped so SQLite assigns a fresh row id, and insertOrThrow
	 * raises an SQLException on failure, which aborts the create or upgrade in progress.
	 */
	protected void addItem(SQLiteDatabase db, String url, String file,
			long size, boolean bZip, int lang) {
		GameDataItem item = new GameDataItem(SERVER + url, file, size, bZip,
				lang);
		GameDataItemTable table = new GameDataItemTable();
		ContentValues values = table.getEditableValues(item);
		values.remove(BaseColumns._ID);
		db.insertOrThrow(table.getTableName(), null, values);
	}

	/**
	 * Same as addItem but builds the URL on SERVER2.
	 */
	protected void addItem2(SQLiteDatabase db, String url, String file,
			long size, boolean bZip, int lang) {
		GameDataItem item = new GameDataItem(SERVER2 + url, file, size, bZip,
				lang);
		GameDataItemTable table = new GameDataItemTable();
		ContentValues values = table.getEditableValues(item);
		values.remove(BaseColumns._ID);
		db.insertOrThrow(table.getTableName(), null, values);
	}

	/**
	 * Deletes depth first, emptying a directory before deleting it, since File.delete cannot
	 * remove a non-empty directory; a missing path is ignored.
	 */
	private void delete(File file) {
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (File f : files) {
					delete(f);
				}
			}
			file.delete();
		}
	}

	/**
	 * Removes both the entry named item and its archive under the game data folder:
	 * deleteItem("whowasit") deletes the "whowasit" tree and "whowasit.zip".
	 */
	void deleteItem(String item) {
		File file = new File(DataFileUtil.getGameDataFolder(), item);
		delete(file);
		File zipFile = new File(DataFileUtil.getGameDataFolder(), item + ".zip");
		delete(zipFile);
	}
}
