/*
 * Opens the app's SQLite database through ORMLite, taking the name, version and model-class list
 * from Settings and the table config from the raw ormlite_config resource. A fresh install creates
 * one table per model class. An upgrade to any version below 100 drops and recreates them all, and
 * a Settings flag can force the same wipe each time a helper is constructed. The helper also
 * caches DAOs per model class in two maps, one for checked-exception DAOs and one for
 * runtime-exception DAOs.
 */
package kr.co.quarodor.lookatme.data.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import kr.co.quarodor.lookatme.data.R;

public class DatabaseHelper<T> extends OrmLiteSqliteOpenHelper {
    private Map<Class<T>, Dao<T, Integer>> daos;
    private Map<Class<T>, RuntimeExceptionDao<T, Integer>> runtimeDaos;


    public DatabaseHelper(Context context) {
        super(context, Settings.getDataBaseName(), null, Settings.getDataBaseVersion(), R.raw.ormlite_config);
        // The flag is unboxed here, so a null set through Settings throws NullPointerException
        // before the database is opened.
        Log.d(DatabaseHelper.this.getClass().toString(), "Data Settings : isRecreateDatabaseEveryStartup=" + (Settings.isRecreateDatabaseEveryStartup() ? "true" : "false"));
        if (Settings.isRecreateDatabaseEveryStartup()) {
            // getWritableDatabase first runs onCreate or onUpgrade when needed, so this wipe comes
            // after them and leaves an empty table for every model class.
            dropAllTablesAndRecreate(this.getWritableDatabase(), this.getConnectionSource());
        }

        // The caches are built only after the optional wipe; nothing on the drop and create path
        // reads them.
        daos = new HashMap<Class<T>, Dao<T, Integer>>();
        runtimeDaos = new HashMap<Class<T>, RuntimeExceptionDao<T, Integer>>();
    }




    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        createAllTables(sqLiteDatabase, connectionSource);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            Log.d(DatabaseHelper.class.getName(), "onUpgrade : " + oldVersion + " -> " + newVersion);

            // Settings supplies version 48, so any upgrade to a version below 100, such as 47 to
            // 48, drops every table with its rows. From 100 up, upgrades leave the tables
            // untouched.
            if (newVersion < 100) {
                dropAllTablesAndRecreate(sqLiteDatabase, connectionSource);
            }

        } catch (Exception e) {
            // A create failure reaches here already wrapped by createAllTables and is wrapped once
            // more, under the drop message.
            Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
            throw new RuntimeException(e);
        }
    }

    public void dropAllTablesAndRecreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        dropAllTables(sqLiteDatabase, connectionSource);
        createAllTables(sqLiteDatabase, connectionSource);
    }

    private void dropAllTables(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        Class<?>[] classes = Settings.getModelClasses();
        try {
            for (Class<?> clss : classes) {
                try {
                    // ignoreErrors is true and each class has its own catch, so one failed drop
                    // does not stop the others.
                    TableUtils.dropTable(connectionSource, clss, true);
                } catch (Exception e) {
                    // a table that cannot be dropped is skipped
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createAllTables(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            Log.i(DatabaseHelper.class.getName(), "onCreate");
            Class<?>[] classes = Settings.getModelClasses();
            for (Class<?> clss : classes) {
                Log.d(DatabaseHelper.this.getClass().toString(), "CREATE NEW TABLE : " + clss.toString());
                // createTableIfNotExists leaves existing tables and their rows alone. The first
                // SQLException ends the loop, so the classes after it get no table.
                TableUtils.createTableIfNotExists(connectionSource, clss);
            }
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    public Dao<T, Integer> getCachedDao(Class<T> classObj) {
        Dao<T, Integer> dao;
        // When getDao throws, the null result is not stored, so the next call for that class tries
        // getDao again.
        if (daos.containsKey(classObj)) {
            dao = daos.get(classObj);
        } else {
            try {
                dao = getDao(classObj);
                daos.put(classObj, dao);
            } catch (SQLException e) {
                dao = null;
                e.printStackTrace();
            }
        }
        return dao;
    }

    public RuntimeExceptionDao<T, Integer> getCachedRuntimeExceptionDao(Class<T> classObj) {
        RuntimeExceptionDao<T, Integer> dao;
        if (runtimeDaos.containsKey(classObj)) {
            dao = runtimeDaos.get(classObj);
        } else {
            // If getRuntimeExceptionDao throws, put is never reached, so nothing is cached and the
            // exception goes to the caller.
            dao = getRuntimeExceptionDao(classObj);
            runtimeDaos.put(classObj, dao);
        }

        return dao;
    }

    @Override
    public void close() {
        super.close();
    }
}
