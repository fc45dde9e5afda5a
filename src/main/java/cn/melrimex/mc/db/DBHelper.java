package cn.melrimex.mc.db;

import android.content.Context;

import cn.melrimex.mc.database.dao.DaoMaster;
import cn.melrimex.mc.database.dao.DaoSession;

/**
 * Holds the app's one DaoSession. init(Context) must run (in the Application) before any
 * db.model class is used; calling it again opens a fresh session.
 */
public class DBHelper {
    private static final String DB_NAME = "melrimex_mc.db";
    private static DBHelper instance;
    private DaoSession daoSession;

    private DBHelper(Context context) {
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context, DB_NAME, null);
        daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    public static synchronized void init(Context context) {
        instance = new DBHelper(context.getApplicationContext());
    }

    public static DBHelper getInstance() {
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
