/*
 * Ties the VIDEO_BEAN schema to greenDAO. The constructor registers VideoBeanDao's configuration,
 * each newSession clones it into a DaoSession, and the open helpers create or rebuild the table
 * when SQLite opens the file. DBRepository opens the database with DevOpenHelper, so
 * DevOpenHelper's upgrade path is the one that applies to the app's database.
 */
package com.minetra.recordscreennew.db;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs, in the form greenDAO's generator writes it.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this number makes the next open call onUpgrade, and with DevOpenHelper that drops
     * VIDEO_BEAN along with every saved video row.
     */
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(VideoBeanDao.class);
    }

    public DaoSession newSession() {
        // Session scope means loads within one session return the same VideoBean object for the
        // same id.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap.get(VideoBeanDao.class));
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap.get(VideoBeanDao.class));
    }

    /** Creates the tables on the first open. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false means a plain CREATE TABLE, which works here because onCreate runs only when
            // the file has no schema yet.
            VideoBeanDao.createTable(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            VideoBeanDao.dropTable(db, true);
            onCreate(db);
        }
    }
}
