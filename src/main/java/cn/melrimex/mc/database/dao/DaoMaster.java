/*
 * Gathers the six DAOs behind one database. Static helpers create or drop all their tables, and
 * OpenHelper runs them when Android opens the file. Each DaoMaster registers every DAO class so
 * that newSession can pass their configs to a DaoSession.
 */
package cn.melrimex.mc.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Creates the six tables and builds DaoSessions over one database, in the shape greenDAO 2.1
 * generates.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; raising it makes onUpgrade run on existing installs, which drops
     * every table and loses all local rows.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        DriverDao.createTable(db, ifNotExists);
        Message_SystemDao.createTable(db, ifNotExists);
        Bus_InfoDao.createTable(db, ifNotExists);
        PassengerDao.createTable(db, ifNotExists);
        BusGroupInfoDao.createTable(db, ifNotExists);
        BankDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        DriverDao.dropTable(db, ifExists);
        Message_SystemDao.dropTable(db, ifExists);
        Bus_InfoDao.dropTable(db, ifExists);
        PassengerDao.dropTable(db, ifExists);
        BusGroupInfoDao.dropTable(db, ifExists);
        BankDao.dropTable(db, ifExists);
    }

    /** Creates the tables on first open; an older schema is dropped and created again. */
    public static class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only for a new database file, so no table exists yet and the plain CREATE TABLE
            // form is used.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // IF EXISTS keeps the upgrade from failing when an older file lacks one of the tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DriverDao.class);
        registerDaoClass(Message_SystemDao.class);
        registerDaoClass(Bus_InfoDao.class);
        registerDaoClass(PassengerDao.class);
        registerDaoClass(BusGroupInfoDao.class);
        registerDaoClass(BankDao.class);
    }

    public DaoSession newSession() {
        // Session scope: inside one DaoSession, loading the same key twice returns the same
        // object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
