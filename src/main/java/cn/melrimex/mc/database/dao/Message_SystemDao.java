/*
 * Maps Message_System objects to and from the nine-column MESSAGE_SYSTEM table through greenDAO's
 * AbstractDao. bindValues writes fields into statement parameters 1 to 9, and readKey and the two
 * readEntity methods read them back from cursor columns offset to offset + 8, both in Properties
 * order. Null fields become SQL NULL and read back as null. An insert without an id gets SQLite's
 * new rowid, which updateKeyAfterInsert stores back into the entity.
 */
package cn.melrimex.mc.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.melrimex.mc.database.Message_System;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_SYSTEM", in the shape greenDAO 2.1 generates.
 */
public class Message_SystemDao extends AbstractDao<Message_System, Long> {

    public static final String TABLENAME = "MESSAGE_SYSTEM";

    /** Columns of the table; the ordinal is the column index in readEntity and bindValues. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Msg_type = new Property(3, Integer.class, "msg_type", false, "MSG_TYPE");
        public final static Property Status = new Property(4, Integer.class, "status", false, "STATUS");
        public final static Property Group_id = new Property(5, Long.class, "group_id", false, "GROUP_ID");
        /**
         * driver_id is stored as TEXT, while group_id is an INTEGER column.
         */
        public final static Property Driver_id = new Property(6, String.class, "driver_id", false, "DRIVER_ID");
        /**
         * send_time is kept as a plain INTEGER number; no unit is applied at this layer.
         */
        public final static Property Send_time = new Property(7, Long.class, "send_time", false, "SEND_TIME");
        public final static Property Un_read_message = new Property(8, Integer.class, "un_read_message", false, "UN_READ_MESSAGE");
    };

    public Message_SystemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // IF NOT EXISTS is added only when ifNotExists is true; otherwise creating over an
        // existing table fails. _id INTEGER PRIMARY KEY aliases SQLite's rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_SYSTEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"CONTENT\" TEXT," + // 2: content
                "\"MSG_TYPE\" INTEGER," + // 3: msg_type
                "\"STATUS\" INTEGER," + // 4: status
                "\"GROUP_ID\" INTEGER," + // 5: group_id
                "\"DRIVER_ID\" TEXT," + // 6: driver_id
                "\"SEND_TIME\" INTEGER," + // 7: send_time
                "\"UN_READ_MESSAGE\" INTEGER);"); // 8: un_read_message
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table raises an SQLite error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_SYSTEM\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Message_System entity) {
        // Clears earlier bindings so that every field skipped below for being null is written as
        // NULL, not as an earlier entity's value.
        stmt.clearBindings();

        // Bind index is the Properties ordinal plus 1; for example, title (ordinal 1) binds at 2
        // and un_read_message (ordinal 8) at 9. A null id leaves _id unbound, so SQLite picks the
        // rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        Integer msg_type = entity.getMsg_type();
        if (msg_type != null) {
            stmt.bindLong(4, msg_type);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(5, status);
        }

        Long group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindLong(6, group_id);
        }

        String driver_id = entity.getDriver_id();
        if (driver_id != null) {
            stmt.bindString(7, driver_id);
        }

        Long send_time = entity.getSend_time();
        if (send_time != null) {
            stmt.bindLong(8, send_time);
        }

        Integer un_read_message = entity.getUn_read_message();
        if (un_read_message != null) {
            stmt.bindLong(9, un_read_message);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Message_System readEntity(Cursor cursor, int offset) {
        // Constructor arguments must follow Message_System's parameter order. isNull is checked
        // before each getter because getInt and getLong return primitives and cannot give null.
        return new Message_System( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // msg_type
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // status
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // group_id
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // driver_id
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // send_time
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // un_read_message
        );
    }

    @Override
    public void readEntity(Cursor cursor, Message_System entity, int offset) {
        // Overwrites every field of the given entity, nulls included, from the row starting at
        // offset.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMsg_type(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setStatus(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setGroup_id(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setDriver_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSend_time(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setUn_read_message(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(Message_System entity, long rowId) {
        // Copies the new rowid, which equals _id, into the entity so later updates and deletes of
        // it find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Message_System entity) {
        // Returns null both for a null entity and for one not yet given an id.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true marks Message_System as changeable in place, which the refresh-style readEntity and
        // updateKeyAfterInsert rely on.
        return true;
    }

}
