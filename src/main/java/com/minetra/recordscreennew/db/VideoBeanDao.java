/*
 * Maps VideoBean to the VIDEO_BEAN table for greenDAO. Properties fixes each field's cursor index
 * and column, createTable and dropTable shape the table for DaoMaster's helpers, bindValues writes
 * an entity into an insert or update statement, and readKey and readEntity rebuild one from a
 * cursor row. The indices must agree everywhere: ordinal 0 is _id, 1 to 6 follow the field order,
 * and each bind position is the ordinal plus one.
 */
package com.minetra.recordscreennew.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.minetra.recordscreennew.bean.VideoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VIDEO_BEAN", in the form greenDAO's generator writes for the VideoBean entity.
 */
public class VideoBeanDao extends AbstractDao<VideoBean, Long> {

    public static final String TABLENAME = "VIDEO_BEAN";

    /** Properties of entity VideoBean: can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        /**
         * The key column is named _id, the name Android's cursor adapters look for; the other
         * columns are the field names in upper snake case.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property CreateTime = new Property(2, String.class, "createTime", false, "CREATE_TIME");
        public final static Property Size = new Property(3, String.class, "size", false, "SIZE");
        public final static Property Location = new Property(4, String.class, "location", false, "LOCATION");
        public final static Property Header = new Property(5, String.class, "header", false, "HEADER");
        public final static Property TimeLengh = new Property(6, String.class, "timeLengh", false, "TIME_LENGH");
    }

    public VideoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With AUTOINCREMENT, SQLite never hands out a used id again, even after that row is
        // deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"NAME\" TEXT," +
                "\"CREATE_TIME\" TEXT," +
                "\"SIZE\" TEXT," +
                "\"LOCATION\" TEXT," +
                "\"HEADER\" TEXT," +
                "\"TIME_LENGH\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoBean entity) {
        // Statements are reused, so old bindings are cleared first; any null value is then left
        // unbound and stored as NULL.
        stmt.clearBindings();
        String[] values = {entity.getName(), entity.getCreateTime(), entity.getSize(),
                entity.getLocation(), entity.getHeader(), entity.getTimeLengh()};
        Long id = entity.getId();
        if (id != null) {
            // When there is no id, position 1 stays unbound and SQLite assigns the next key.
            stmt.bindLong(1, id);
        }
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                // Positions start at 2 because position 1 is the id, so name goes to 2 and
                // timeLengh to 7.
                stmt.bindString(i + 2, values[i]);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoBean entity) {
        // Wraps the raw SQLite statement so that both overloads bind in the same way.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the entity start after other columns in a joined row; with offset 0 the
        // key is column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VideoBean readEntity(Cursor cursor, int offset) {
        VideoBean entity = new VideoBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VideoBean entity, int offset) {
        // Each column is read at the offset plus its Properties ordinal, and a NULL column gives a
        // null field rather than 0 or an empty string.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSize(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocation(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHeader(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTimeLengh(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(VideoBean entity, long rowId) {
        // Copies the new row id into the entity so that later updates and deletes find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VideoBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(VideoBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
