/*
 * Maps GameDataItem to the GameDataItem SQLite table for the storm ORM. The Columns enum order is
 * the row order used throughout: getRowValues and getDefaultValues fill string arrays by that
 * index, bindRowValues binds them at the index plus one, newInstance reads cursor positions 0 to
 * 6, and createSql declares the same order. Only the seven persisted fields are mapped; state and
 * bytes_downloaded keep their constructor values when a row is loaded.
 */
package com.quarodor.lookatme.download.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.quarodor.lookatme.download.GameDataItem;
import com.quarodor.lookatme.download.converter.FileConverter;
import com.turbomanage.storm.TableHelper;
import com.turbomanage.storm.query.Query;
import com.turbomanage.storm.types.BooleanConverter;
import com.turbomanage.storm.types.IntegerConverter;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;

public class GameDataItemTable extends TableHelper<GameDataItem> {

  public enum Columns implements Column {
    /**
     * The positional indexes below and the column order in createSql all depend on this
     * declaration order.
     */
    _id, URL, FILE, SIZE, ZIP, LANG, LASTID;

    public String asc() {
      return this.name() + " ASC";
    }

    public String desc() {
      return this.name() + " DESC";
    }
  }

  public String getTableName() {
    return "GameDataItem";
  }

  public GameDataItemTable.Columns[] getColumns() {
    return GameDataItemTable.Columns.values();
  }

  public long getId(GameDataItem obj) {
    return obj.getId();
  }

  public void setId(GameDataItem obj, long id) {
    obj.setId(id);
  }

  public TableHelper.Column getIdCol() {
    return Columns._id;
  }

  public String createSql() {
    // AUTOINCREMENT _id gives each inserted item its id; SIZE, ZIP, LANG and LASTID are NOT NULL,
    // so inserting a null in any of them fails.
    return "CREATE TABLE IF NOT EXISTS GameDataItem(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +

    "URL TEXT," + "FILE TEXT," + "SIZE INTEGER NOT NULL," + "ZIP INTEGER NOT NULL," +

    "LANG INTEGER NOT NULL," +

    "LASTID INTEGER NOT NULL" + ")";
  }

  public String dropSql() {
    return "DROP TABLE IF EXISTS GameDataItem";
  }

  /**
   * Returning null supplies no upgrade statement.
   */
  public String upgradeSql(int oldVersion, int newVersion) {
    return null;
  }

  /**
   * Builds one string per column from a cursor; a column absent from the cursor takes the value
   * from a freshly constructed GameDataItem, for example -1 for LASTID.
   */
  public String[] getRowValues(Cursor c) {
    int colIdx;

    String[] values = new String[getColumns().length];
    String[] defaultValues = getDefaultValues();

    colIdx = c.getColumnIndex(Columns._id.name());
    values[0] = colIdx < 0 ? defaultValues[0] : LongConverter.GET.toString(getLongOrNull(c, colIdx));

    colIdx = c.getColumnIndex(Columns.URL.name());
    values[1] = colIdx < 0 ? defaultValues[1] : StringConverter.GET.toString(getStringOrNull(c, colIdx));

    colIdx = c.getColumnIndex(Columns.FILE.name());
    values[2] = colIdx < 0 ? defaultValues[2] : FileConverter.GET.toString(getStringOrNull(c, colIdx));

    colIdx = c.getColumnIndex(Columns.SIZE.name());
    values[3] = colIdx < 0 ? defaultValues[3] : LongConverter.GET.toString(getLongOrNull(c, colIdx));

    colIdx = c.getColumnIndex(Columns.ZIP.name());
    // ZIP is stored as the integer 1 or 0, so it is read as an int before the boolean conversion.
    values[4] = colIdx < 0 ? defaultValues[4] : BooleanConverter.GET.toString(getIntOrNull(c, colIdx));

    colIdx = c.getColumnIndex(Columns.LANG.name());
    values[5] = colIdx < 0 ? defaultValues[5] : IntegerConverter.GET.toString(getIntOrNull(c, colIdx));

    colIdx = c.getColumnIndex(Columns.LASTID.name());
    values[6] = colIdx < 0 ? defaultValues[6] : LongConverter.GET.toString(getLongOrNull(c, colIdx));

    return values;
  }

  public void bindRowValues(DatabaseUtils.InsertHelper insHelper, String[] rowValues) {
    // InsertHelper parameters are 1-based, so row value i binds at position i + 1.
    if (rowValues[0] == null) {
      insHelper.bindNull(1);
    } else {
      insHelper.bind(
        1,
        LongConverter.GET.fromString(rowValues[0]));
    }

    if (rowValues[1] == null) {
      insHelper.bindNull(2);
    } else {
      insHelper.bind(
        2,
        StringConverter.GET.fromString(rowValues[1]));
    }

    if (rowValues[2] == null) {
      insHelper.bindNull(3);
    } else {
      insHelper.bind(
        3,
        FileConverter.GET.fromString(rowValues[2]));
    }

    if (rowValues[3] == null) {
      insHelper.bindNull(4);
    } else {
      insHelper.bind(
        4,
        LongConverter.GET.fromString(rowValues[3]));
    }

    if (rowValues[4] == null) {
      insHelper.bindNull(5);
    } else {
      insHelper.bind(
        5,
        BooleanConverter.GET.fromString(rowValues[4]));
    }

    if (rowValues[5] == null) {
      insHelper.bindNull(6);
    } else {
      insHelper.bind(
        6,
        IntegerConverter.GET.fromString(rowValues[5]));
    }

    if (rowValues[6] == null) {
      insHelper.bindNull(7);
    } else {
      insHelper.bind(
        7,
        LongConverter.GET.fromString(rowValues[6]));
    }
  }

  public String[] getDefaultValues() {
    String[] values = new String[getColumns().length];
    // The no-argument constructor supplies the defaults: id 0, null url and file, size 0, zip
    // false, lang 0 and lastId -1.
    GameDataItem defaultObj = new GameDataItem();

    values[0] = LongConverter.GET.toString(
      LongConverter.GET.toSql(defaultObj.getId()));

    values[1] = StringConverter.GET.toString(
      StringConverter.GET.toSql(defaultObj.getUrl()));

    values[2] = FileConverter.GET.toString(
      FileConverter.GET.toSql(defaultObj.getFile()));

    values[3] = LongConverter.GET.toString(
      LongConverter.GET.toSql(defaultObj.getSize()));

    values[4] = BooleanConverter.GET.toString(
      BooleanConverter.GET.toSql(defaultObj.isZip()));

    values[5] = IntegerConverter.GET.toString(
      IntegerConverter.GET.toSql(defaultObj.getLang()));

    values[6] = LongConverter.GET.toString(
      LongConverter.GET.toSql(defaultObj.getLastId()));

    return values;
  }

  /**
   * Reads by position, so the cursor must return all columns in Columns order; state stays UNKNOWN
   * and bytes_downloaded stays 0.
   */
  public GameDataItem newInstance(Cursor c) {
    GameDataItem obj = new GameDataItem();

    obj.setId(
      c.getLong(
        0));
    obj.setUrl(
      c.getString(
        1));
    obj.setFile(
      FileConverter.GET.fromSql(
        getStringOrNull(c, 2)));
    obj.setSize(
      c.getLong(
        3));
    // Any stored value other than 1 reads as false.
    obj.setZip(1 == c.getInt(
      4));
    obj.setLang(
      c.getInt(
        5));
    obj.setLastId(
      c.getLong(
        6));

    return obj;
  }

  public ContentValues getEditableValues(GameDataItem obj) {
    ContentValues cv = new ContentValues();

    // _id is included in every case, so an object with id 0 writes 0 into that column.
    cv.put("_id", obj.getId());

    cv.put("URL", obj.getUrl());

    cv.put("FILE",
      FileConverter.GET.toSql(
        obj.getFile()));

    cv.put("SIZE", obj.getSize());

    cv.put("ZIP", obj.isZip() ? 1 : 0);

    cv.put("LANG", obj.getLang());

    cv.put("LASTID", obj.getLastId());

    return cv;
  }

  /**
   * Adds an equality condition for each field that differs from a default object, so id 0, size 0,
   * a false zip, lang 0 and lastId -1 never filter; an object with only url set yields a single
   * URL condition.
   */
  public Query buildFilter(Query filter, GameDataItem obj) {
    GameDataItem defaultObj = new GameDataItem();

    if (obj.getId() != defaultObj.getId()) {
      filter = filter.eq(Columns._id,
        LongConverter.GET.toSql(obj.getId()));
    }

    // url and file are compared by reference with null defaults, so any non-null value adds a
    // condition.
    if (obj.getUrl() != defaultObj.getUrl()) {
      filter = filter.eq(Columns.URL,
        StringConverter.GET.toSql(obj.getUrl()));
    }

    if (obj.getFile() != defaultObj.getFile()) {
      filter = filter.eq(Columns.FILE,
        FileConverter.GET.toSql(obj.getFile()));
    }

    if (obj.getSize() != defaultObj.getSize()) {
      filter = filter.eq(Columns.SIZE,
        LongConverter.GET.toSql(obj.getSize()));
    }

    if (obj.isZip() != defaultObj.isZip()) {
      filter = filter.eq(Columns.ZIP,
        BooleanConverter.GET.toSql(obj.isZip()));
    }

    if (obj.getLang() != defaultObj.getLang()) {
      filter = filter.eq(Columns.LANG,
        IntegerConverter.GET.toSql(obj.getLang()));
    }

    if (obj.getLastId() != defaultObj.getLastId()) {
      filter = filter.eq(Columns.LASTID,
        LongConverter.GET.toSql(obj.getLastId()));
    }

    return filter;
  }
}
