/*
 * Maps BusGroupInfo objects to and from the nine-column BUS_GROUP_INFO table. Every field is
 * nullable and bound only when set, so any column can hold NULL, and reading turns NULL back into
 * null rather than 0 or an empty string. The Properties ordinals, table columns, bind indexes and
 * cursor offsets share one order. A column added, removed or moved must be changed in all four
 * places and in the entity's full constructor, which readEntity calls positionally.
 */
package cn.melrimex.mc.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.melrimex.mc.database.BusGroupInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BUS_GROUP_INFO", in the shape greenDAO 2.1 generates.
 */
public class BusGroupInfoDao extends AbstractDao<BusGroupInfo, Long> {

    public static final String TABLENAME = "BUS_GROUP_INFO";

    /** Columns of the table; the ordinal is the column index in readEntity and bindValues. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Group_name = new Property(1, String.class, "group_name", false, "GROUP_NAME");
        public final static Property Address = new Property(2, String.class, "address", false, "ADDRESS");
        public final static Property Admin_user_id = new Property(3, Long.class, "admin_user_id", false, "ADMIN_USER_ID");
        /**
         * Kept as a String and stored as TEXT, so the value is neither checked nor converted to a
         * number here.
         */
        public final static Property Proportion = new Property(4, String.class, "proportion", false, "PROPORTION");
        public final static Property Group_desc = new Property(5, String.class, "group_desc", false, "GROUP_DESC");
        /**
         * The only Double column here: it is stored as REAL, bound with bindDouble and read with
         * getDouble, so fractional amounts keep floating-point rounding.
         */
        public final static Property Total_income = new Property(6, Double.class, "total_income", false, "TOTAL_INCOME");
        public final static Property Total_number = new Property(7, Integer.class, "total_number", false, "TOTAL_NUMBER");
        public final static Property Group_head_img = new Property(8, String.class, "group_head_img", false, "GROUP_HEAD_IMG");
    };

    public BusGroupInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // true adds IF NOT EXISTS, so a repeated call leaves the table as it is; false makes the
        // statement throw if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BUS_GROUP_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"GROUP_NAME\" TEXT," + // 1: group_name
                "\"ADDRESS\" TEXT," + // 2: address
                "\"ADMIN_USER_ID\" INTEGER," + // 3: admin_user_id
                "\"PROPORTION\" TEXT," + // 4: proportion
                "\"GROUP_DESC\" TEXT," + // 5: group_desc
                "\"TOTAL_INCOME\" REAL," + // 6: total_income
                "\"TOTAL_NUMBER\" INTEGER," + // 7: total_number
                "\"GROUP_HEAD_IMG\" TEXT);"); // 8: group_head_img
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BUS_GROUP_INFO\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BusGroupInfo entity) {
        // Without this, a null field in this entity would keep whatever value the reused statement
        // held from the previous row.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String group_name = entity.getGroup_name();
        if (group_name != null) {
            stmt.bindString(2, group_name);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(3, address);
        }

        Long admin_user_id = entity.getAdmin_user_id();
        if (admin_user_id != null) {
            // A Long bound into an INTEGER column and read back with getLong, so ids beyond the
            // int range survive; total_number, by contrast, is an Integer read with getInt.
            stmt.bindLong(4, admin_user_id);
        }

        String proportion = entity.getProportion();
        if (proportion != null) {
            stmt.bindString(5, proportion);
        }

        String group_desc = entity.getGroup_desc();
        if (group_desc != null) {
            stmt.bindString(6, group_desc);
        }

        Double total_income = entity.getTotal_income();
        if (total_income != null) {
            stmt.bindDouble(7, total_income);
        }

        Integer total_number = entity.getTotal_number();
        if (total_number != null) {
            stmt.bindLong(8, total_number);
        }

        String group_head_img = entity.getGroup_head_img();
        if (group_head_img != null) {
            // The bind index is the property ordinal plus one: group_head_img has ordinal 8 and
            // goes to parameter 9.
            stmt.bindString(9, group_head_img);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column is read; with offset 0 it is column 0, and a NULL there yields a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BusGroupInfo readEntity(Cursor cursor, int offset) {
        // Arguments are positional and must follow the constructor's order; with offset 3 in a
        // joined row, group_name is column 4 and group_head_img column 11.
        return new BusGroupInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // group_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // address
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // admin_user_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // proportion
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // group_desc
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // total_income
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // total_number
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // group_head_img
        );
    }

    @Override
    public void readEntity(Cursor cursor, BusGroupInfo entity, int offset) {
        // Fills an existing object in place with the same column mapping, so all nine setters run
        // and no field keeps an old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroup_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAdmin_user_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setProportion(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroup_desc(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTotal_income(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setTotal_number(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setGroup_head_img(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(BusGroupInfo entity, long rowId) {
        // The rowid SQLite assigned becomes the entity's id, so an object inserted with a null id
        // can be updated or deleted right after.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BusGroupInfo entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
