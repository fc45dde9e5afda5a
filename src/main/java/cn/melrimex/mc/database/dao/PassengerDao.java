/*
 * Maps Passenger objects to and from the five-column PASSENGER table through greenDAO's
 * AbstractDao. Fields bind to statement parameters 1 to 5 and are read back from cursor columns
 * offset to offset + 4, both in Properties order. Null fields are stored and read as NULL. SQLite
 * assigns the id of a new row, and updateKeyAfterInsert copies it back into the entity.
 */
package cn.melrimex.mc.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.melrimex.mc.database.Passenger;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PASSENGER", in the shape greenDAO 2.1 generates.
 */
public class PassengerDao extends AbstractDao<Passenger, Long> {

    public static final String TABLENAME = "PASSENGER";

    /** Columns of the table; the ordinal is the column index in readEntity and bindValues. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Phone = new Property(2, String.class, "phone", false, "PHONE");
        public final static Property Head_img = new Property(3, String.class, "head_img", false, "HEAD_IMG");
        /**
         * sex is an Integer stored as INTEGER; its codes are not interpreted here.
         */
        public final static Property Sex = new Property(4, Integer.class, "sex", false, "SEX");
    };

    public PassengerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY makes the id an alias of SQLite's rowid; IF NOT EXISTS is added
        // only on request.
        db.execSQL("CREATE TABLE " + constraint + "\"PASSENGER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PHONE\" TEXT," + // 2: phone
                "\"HEAD_IMG\" TEXT," + // 3: head_img
                "\"SEX\" INTEGER);"); // 4: sex
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PASSENGER\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Passenger entity) {
        // Resets all five parameters so that null fields bind as NULL rather than keeping earlier
        // values.
        stmt.clearBindings();

        // Parameters are one-based: Properties ordinal 0 binds at 1 and ordinal 4 (sex) binds at
        // 5.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(3, phone);
        }

        String head_img = entity.getHead_img();
        if (head_img != null) {
            stmt.bindString(4, head_img);
        }

        Integer sex = entity.getSex();
        if (sex != null) {
            stmt.bindLong(5, sex);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Passenger readEntity(Cursor cursor, int offset) {
        // Arguments follow the Passenger constructor's order. Each isNull check keeps a NULL
        // column from being read as a primitive value.
        return new Passenger( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phone
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // head_img
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // sex
        );
    }

    @Override
    public void readEntity(Cursor cursor, Passenger entity, int offset) {
        // Replaces every field, including setting it to null for NULL columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHead_img(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSex(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(Passenger entity, long rowId) {
        // Stores the rowid SQLite assigned, which equals _id, so the object can later be updated
        // or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Passenger entity) {
        // Yields null for a null entity and for one without an id.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
