/*
 * Maps Bus_Info objects to and from the seven-column BUS_INFO table: a Long key, two text columns,
 * three Integer columns and a final text column. Nullable fields are skipped when binding and read
 * back as null, so a row written with missing values comes back with the same nulls. The
 * Properties ordinals, column order, bind indexes and cursor offsets must stay aligned. A mismatch
 * would silently put, say, seat_num into take_way, since both are integers.
 */
package cn.melrimex.mc.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.melrimex.mc.database.Bus_Info;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BUS_INFO", in the shape greenDAO 2.1 generates.
 */
public class Bus_InfoDao extends AbstractDao<Bus_Info, Long> {

    public static final String TABLENAME = "BUS_INFO";

    /** Columns of the table; the ordinal is the column index in readEntity and bindValues. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Stored as TEXT, unlike the INTEGER key, so queries on it should pass a String value.
         */
        public final static Property User_id = new Property(1, String.class, "user_id", false, "USER_ID");
        public final static Property Bus_num = new Property(2, String.class, "bus_num", false, "BUS_NUM");
        public final static Property Bus_model = new Property(3, Integer.class, "bus_model", false, "BUS_MODEL");
        public final static Property Take_way = new Property(4, Integer.class, "take_way", false, "TAKE_WAY");
        public final static Property Seat_num = new Property(5, Integer.class, "seat_num", false, "SEAT_NUM");
        public final static Property Bus_img = new Property(6, String.class, "bus_img", false, "BUS_IMG");
    };

    public Bus_InfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists false, as on first database creation, the statement fails if BUS_INFO
        // already exists.
        db.execSQL("CREATE TABLE " + constraint + "\"BUS_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"USER_ID\" TEXT," + // 1: user_id
                "\"BUS_NUM\" TEXT," + // 2: bus_num
                "\"BUS_MODEL\" INTEGER," + // 3: bus_model
                "\"TAKE_WAY\" INTEGER," + // 4: take_way
                "\"SEAT_NUM\" INTEGER," + // 5: seat_num
                "\"BUS_IMG\" TEXT);"); // 6: bus_img
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BUS_INFO\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Bus_Info entity) {
        // Clears earlier parameters so a null field below binds as NULL rather than the previous
        // row's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }

        String bus_num = entity.getBus_num();
        if (bus_num != null) {
            stmt.bindString(3, bus_num);
        }

        Integer bus_model = entity.getBus_model();
        if (bus_model != null) {
            // Integer fields go through bindLong, widening the int; readEntity narrows them back
            // with getInt.
            stmt.bindLong(4, bus_model);
        }

        Integer take_way = entity.getTake_way();
        if (take_way != null) {
            stmt.bindLong(5, take_way);
        }

        Integer seat_num = entity.getSeat_num();
        if (seat_num != null) {
            // seat_num has ordinal 5, so it binds to parameter 6 and is read from offset + 5.
            stmt.bindLong(6, seat_num);
        }

        String bus_img = entity.getBus_img();
        if (bus_img != null) {
            stmt.bindString(7, bus_img);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset points at this entity's first column in the row, which is its key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Bus_Info readEntity(Cursor cursor, int offset) {
        // Positional arguments in declaration order; with offset 0 a row is read from columns 0 to
        // 6, id first and bus_img last.
        return new Bus_Info( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bus_num
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // bus_model
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // take_way
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // seat_num
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // bus_img
        );
    }

    @Override
    public void readEntity(Cursor cursor, Bus_Info entity, int offset) {
        // Same mapping as the constructor form, applied to an existing object through its setters.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBus_num(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBus_model(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setTake_way(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setSeat_num(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setBus_img(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected Long updateKeyAfterInsert(Bus_Info entity, long rowId) {
        // Stores the rowid from the insert as id so the object matches its row, and returns it as
        // the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Bus_Info entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
