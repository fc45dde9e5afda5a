/*
 * Maps Bank objects to and from the five-column BANK table. Property ordinals, CREATE TABLE column
 * order, bind indexes and cursor offsets follow one sequence. Each bind index is the ordinal plus
 * one because SQLite parameters count from 1, so a column added or moved must change in all four
 * places. greenDAO's AbstractDao drives the methods: bindValues on writes, readKey and readEntity
 * on query rows, and updateKeyAfterInsert after an insert.
 */
package cn.melrimex.mc.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.melrimex.mc.database.Bank;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BANK", in the shape greenDAO 2.1 generates.
 */
public class BankDao extends AbstractDao<Bank, Long> {

    public static final String TABLENAME = "BANK";

    /** Columns of the table; the ordinal is the column index in readEntity and bindValues. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Account_id = new Property(1, String.class, "account_id", false, "ACCOUNT_ID");
        public final static Property Account_type = new Property(2, Integer.class, "account_type", false, "ACCOUNT_TYPE");
        public final static Property Account_no = new Property(3, String.class, "account_no", false, "ACCOUNT_NO");
        public final static Property Account_name = new Property(4, String.class, "account_name", false, "ACCOUNT_NAME");
    };

    public BankDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true, a second call leaves the existing table alone; with false it fails because
        // the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id as INTEGER PRIMARY KEY is SQLite's rowid alias, so an insert that binds no id is
        // given the next row number.
        db.execSQL("CREATE TABLE " + constraint + "\"BANK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"ACCOUNT_ID\" TEXT," + // 1: account_id
                "\"ACCOUNT_TYPE\" INTEGER," + // 2: account_type
                "\"ACCOUNT_NO\" TEXT," + // 3: account_no
                "\"ACCOUNT_NAME\" TEXT);"); // 4: account_name
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BANK\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Bank entity) {
        // The statement is reused across rows, so clearing first makes each null field skipped
        // below go in as NULL instead of keeping the previous row's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving a null id unbound lets SQLite assign the key; the first row in an empty table
        // gets 1.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String account_id = entity.getAccount_id();
        if (account_id != null) {
            stmt.bindString(2, account_id);
        }

        Integer account_type = entity.getAccount_type();
        if (account_type != null) {
            stmt.bindLong(3, account_type);
        }

        String account_no = entity.getAccount_no();
        if (account_no != null) {
            stmt.bindString(4, account_no);
        }

        String account_name = entity.getAccount_name();
        if (account_name != null) {
            stmt.bindString(5, account_name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so with offset 2 the key
        // is read from column 2 and account_name from column 6.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Bank readEntity(Cursor cursor, int offset) {
        return new Bank( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account_id
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // account_type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // account_no
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // account_name
        );
    }

    @Override
    public void readEntity(Cursor cursor, Bank entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccount_type(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setAccount_no(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAccount_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(Bank entity, long rowId) {
        // Writes the new rowid into the entity so later updates and deletes by key find this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Bank entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
