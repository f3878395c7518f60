/*
 * Describes the download database to the storm library, with its name, version and single item
 * table, and hands out one shared DownloadDatabaseHelper built lazily.
 */
package com.quarodor.lookatme.download;

import android.content.Context;

import com.quarodor.lookatme.download.dao.GameDataItemTable;
import com.turbomanage.storm.DatabaseHelper;
import com.turbomanage.storm.TableHelper;
import com.turbomanage.storm.api.DatabaseFactory;

public class DownloadFactory implements DatabaseFactory {

	private static final String DB_NAME = DownloadDatabaseHelper.DB_NAME;
	private static final int DB_VERSION = DownloadDatabaseHelper.DB_VERSION;
	private static final TableHelper[] TABLE_HELPERS = { new GameDataItemTable() };
	private static volatile DatabaseHelper mInstance;

	public static DatabaseHelper getDatabaseHelper(Context ctx) {
		// Double-checked locking on the volatile field creates the helper once even when threads
		// race; the application context keeps the shared helper from holding on to an Activity.
		if (mInstance == null) {
			synchronized (DownloadFactory.class) {
				if (mInstance == null) {
					mInstance = new DownloadDatabaseHelper(ctx
							.getApplicationContext(), new DownloadFactory());
				}
			}
		}
		return mInstance;
	}

	@Override
	public String getName() {
		return DB_NAME;
	}

	@Override
	public int getVersion() {
		return DB_VERSION;
	}

	@Override
	public TableHelper[] getTableHelpers() {
		return TABLE_HELPERS;
	}

	private DownloadFactory() {

	}
}
