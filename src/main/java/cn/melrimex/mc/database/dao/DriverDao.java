/*
 * Maps Driver objects to and from the DRIVER table of the app's SQLite database through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema. bindValues writes an entity into a
 * prepared statement, and readKey and the two readEntity methods read a cursor row back, all in
 * the column order of Properties. Every column is nullable: a null field is stored as SQL NULL and
 * read back as null. After an insert, updateKeyAfterInsert copies the new row id into the entity,
 * so a Driver saved without an id gets its key from the database.
 */
package cn.melrimex.mc.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.melrimex.mc.database.Driver;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DRIVER", in the shape greenDAO 2.1 generates.
 */
public class DriverDao extends AbstractDao<Driver, Long> {

    /**
     * createTable and dropTable spell out the quoted table name instead of using this constant, so
     * a rename has to change all three places.
     */
    public static final String TABLENAME = "DRIVER";

    /** Columns of the table; the ordinal is the column index in readEntity and bindValues. */
    public static class Properties {
        /**
         * Only Id carries the primary-key flag (true) and maps to "_id"; every other field maps to
         * an upper-case column of the same name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Phone = new Property(1, String.class, "phone", false, "PHONE");
        public final static Property Token = new Property(2, String.class, "token", false, "TOKEN");
        public final static Property Surname = new Property(3, String.class, "surname", false, "SURNAME");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Idcard_no = new Property(5, String.class, "idcard_no", false, "IDCARD_NO");
        public final static Property Head_img = new Property(6, String.class, "head_img", false, "HEAD_IMG");
        public final static Property Driver_license_img = new Property(7, String.class, "driver_license_img", false, "DRIVER_LICENSE_IMG");
        public final static Property Vehicle_license_img = new Property(8, String.class, "vehicle_license_img", false, "VEHICLE_LICENSE_IMG");
        public final static Property Audit_content = new Property(9, String.class, "audit_content", false, "AUDIT_CONTENT");
        public final static Property Often_route = new Property(10, String.class, "often_route", false, "OFTEN_ROUTE");
        public final static Property Invite_code = new Property(11, String.class, "invite_code", false, "INVITE_CODE");
        public final static Property Status = new Property(12, Integer.class, "status", false, "STATUS");
        public final static Property Auth_success = new Property(13, Integer.class, "auth_success", false, "AUTH_SUCCESS");
        public final static Property IsAdmin = new Property(14, Integer.class, "isAdmin", false, "IS_ADMIN");
        public final static Property BelongGroup = new Property(15, Integer.class, "belongGroup", false, "BELONG_GROUP");
        public final static Property Group_id = new Property(16, Long.class, "group_id", false, "GROUP_ID");
        /**
         * The only floating-point column, stored as SQLite REAL and bound with bindDouble.
         */
        public final static Property User_income = new Property(17, Double.class, "user_income", false, "USER_INCOME");
        /**
         * A Boolean field, stored in an INTEGER column as 1 or 0 because SQLite has no boolean
         * type.
         */
        public final static Property Is_current_user = new Property(18, Boolean.class, "is_current_user", false, "IS_CURRENT_USER");
    };

    public DriverDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the SQL starts CREATE TABLE IF NOT EXISTS "DRIVER", so it does nothing
     * on an existing table; with false, SQLite raises an error if the table is already there. "_id
     * INTEGER PRIMARY KEY" makes _id an alias of SQLite's rowid.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DRIVER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"PHONE\" TEXT," + // 1: phone
                "\"TOKEN\" TEXT," + // 2: token
                "\"SURNAME\" TEXT," + // 3: surname
                "\"NAME\" TEXT," + // 4: name
                "\"IDCARD_NO\" TEXT," + // 5: idcard_no
                "\"HEAD_IMG\" TEXT," + // 6: head_img
                "\"DRIVER_LICENSE_IMG\" TEXT," + // 7: driver_license_img
                "\"VEHICLE_LICENSE_IMG\" TEXT," + // 8: vehicle_license_img
                "\"AUDIT_CONTENT\" TEXT," + // 9: audit_content
                "\"OFTEN_ROUTE\" TEXT," + // 10: often_route
                "\"INVITE_CODE\" TEXT," + // 11: invite_code
                "\"STATUS\" INTEGER," + // 12: status
                "\"AUTH_SUCCESS\" INTEGER," + // 13: auth_success
                "\"IS_ADMIN\" INTEGER," + // 14: isAdmin
                "\"BELONG_GROUP\" INTEGER," + // 15: belongGroup
                "\"GROUP_ID\" INTEGER," + // 16: group_id
                "\"USER_INCOME\" REAL," + // 17: user_income
                "\"IS_CURRENT_USER\" INTEGER);"); // 18: is_current_user
    }

    /**
     * With ifExists false, SQLite raises an error when the table is missing; with true, it does
     * nothing.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DRIVER\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Driver entity) {
        // Clearing first makes every parameter skipped below bind as NULL. Without it, a reused
        // statement would keep the value an earlier entity bound at that index.
        stmt.clearBindings();

        // Bind indexes are one-based, so each field binds at its Properties ordinal plus 1: id
        // (ordinal 0) at 1, phone (1) at 2, up to is_current_user (18) at 19. A null id leaves _id
        // NULL, and on insert SQLite then assigns the next rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(2, phone);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(3, token);
        }

        String surname = entity.getSurname();
        if (surname != null) {
            stmt.bindString(4, surname);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String idcard_no = entity.getIdcard_no();
        if (idcard_no != null) {
            stmt.bindString(6, idcard_no);
        }

        String head_img = entity.getHead_img();
        if (head_img != null) {
            stmt.bindString(7, head_img);
        }

        String driver_license_img = entity.getDriver_license_img();
        if (driver_license_img != null) {
            stmt.bindString(8, driver_license_img);
        }

        String vehicle_license_img = entity.getVehicle_license_img();
        if (vehicle_license_img != null) {
            stmt.bindString(9, vehicle_license_img);
        }

        String audit_content = entity.getAudit_content();
        if (audit_content != null) {
            stmt.bindString(10, audit_content);
        }

        String often_route = entity.getOften_route();
        if (often_route != null) {
            stmt.bindString(11, often_route);
        }

        String invite_code = entity.getInvite_code();
        if (invite_code != null) {
            stmt.bindString(12, invite_code);
        }

        // Integer values are widened to long for bindLong, because SQLiteStatement has no int
        // binder.
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(13, status);
        }

        Integer auth_success = entity.getAuth_success();
        if (auth_success != null) {
            stmt.bindLong(14, auth_success);
        }

        Integer isAdmin = entity.getIsAdmin();
        if (isAdmin != null) {
            stmt.bindLong(15, isAdmin);
        }

        Integer belongGroup = entity.getBelongGroup();
        if (belongGroup != null) {
            stmt.bindLong(16, belongGroup);
        }

        Long group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindLong(17, group_id);
        }

        Double user_income = entity.getUser_income();
        if (user_income != null) {
            stmt.bindDouble(18, user_income);
        }

        // Booleans are stored as numbers: true binds 1, false binds 0, and null binds nothing, so
        // the column stays NULL.
        Boolean is_current_user = entity.getIs_current_user();
        if (is_current_user != null) {
            stmt.bindLong(19, is_current_user ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, so the same readers work
        // when they don't begin at column 0. The key is always the first of them, offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Driver readEntity(Cursor cursor, int offset) {
        // Arguments follow the Driver constructor's parameter order, which must stay in step with
        // the column order. Each column is checked with isNull first because getLong, getInt and
        // getDouble return primitives, so a NULL would otherwise not come back as null. For
        // is_current_user, a stored 1 gives true, 0 gives false, and any other nonzero value also
        // gives true.
        return new Driver( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // phone
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // token
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // surname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // idcard_no
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // head_img
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // driver_license_img
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // vehicle_license_img
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // audit_content
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // often_route
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // invite_code
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // status
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // auth_success
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // isAdmin
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // belongGroup
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // group_id
            cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17), // user_income
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0 // is_current_user
        );
    }

    @Override
    public void readEntity(Cursor cursor, Driver entity, int offset) {
        // Overwrites every field of an existing Driver, setting it to null where the column is
        // NULL, so no value from an earlier read survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhone(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setToken(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSurname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIdcard_no(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHead_img(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDriver_license_img(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVehicle_license_img(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAudit_content(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOften_route(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setInvite_code(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setStatus(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setAuth_success(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setIsAdmin(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setBelongGroup(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setGroup_id(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setUser_income(cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17));
        // Decodes the flag the same way as the constructor path: 0 is false and any nonzero value
        // is true.
        entity.setIs_current_user(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(Driver entity, long rowId) {
        // rowId is SQLite's rowid for the new row, which is the same value as _id because that
        // column is INTEGER PRIMARY KEY. Writing it back lets later updates and deletes of this
        // object find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Driver entity) {
        // Returns null for a null entity and also for a Driver that has no id yet.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true marks Driver as changeable in place, as readEntity(Cursor, Driver, int)
        // and updateKeyAfterInsert both require.
        return true;
    }

}
