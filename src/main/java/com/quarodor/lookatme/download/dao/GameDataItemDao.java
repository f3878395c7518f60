/*
 * Storm DAO for GameDataItem rows: the database comes from DownloadFactory and the column mapping
 * from a new GameDataItemTable on each call, while SQLiteDao supplies the listAll, load and update
 * methods used elsewhere.
 */
package com.quarodor.lookatme.download.dao;

import android.content.Context;

import com.quarodor.lookatme.download.DownloadFactory;
import com.quarodor.lookatme.download.GameDataItem;
import com.turbomanage.storm.DatabaseHelper;
import com.turbomanage.storm.SQLiteDao;
import com.turbomanage.storm.TableHelper;

public class GameDataItemDao extends SQLiteDao<GameDataItem> {
  public DatabaseHelper getDbHelper(Context ctx) {
    return DownloadFactory.getDatabaseHelper(ctx);
  }

  public TableHelper getTableHelper() {
    return new GameDataItemTable();
  }

  public GameDataItemDao(Context ctx) {
    super(ctx);
  }
}
