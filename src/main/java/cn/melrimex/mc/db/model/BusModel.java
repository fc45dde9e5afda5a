/*
 * Keeps one lazily built instance holding the Bus_Info DAO from DBHelper's session, and passes
 * saves, queries and deletes straight to it. Writes always report true.
 */
package cn.melrimex.mc.db.model;

import cn.melrimex.mc.database.Bus_Info;
import cn.melrimex.mc.database.dao.Bus_InfoDao;
import cn.melrimex.mc.db.DBHelper;

import java.util.Collection;
import java.util.List;

public class BusModel {

    private static BusModel instance;
    private Bus_InfoDao busDao;

    private BusModel() {
        busDao = DBHelper.getInstance().getDaoSession().getBus_InfoDao();
    }

    public static synchronized BusModel getInstance() {
        if (instance == null) {
            instance = new BusModel();
        }
        return instance;
    }


    public boolean insertOrReplace(Bus_Info bus_info) {
        busDao.insertOrReplace(bus_info);
        return true;
    }

    public boolean update(Bus_Info bus) {
        busDao.update(bus);
        return true;
    }

    public void insertOrReplaceAll(Collection<Bus_Info> buses) {
        busDao.insertOrReplaceInTx(buses);
    }

    public List<Bus_Info> loadBus_Info() {
        return busDao.queryBuilder().list();
    }

    public Bus_Info getBus_InfoBymCode(String driver_id) {
        // Despite the parameter name, this matches the User_id column, and it returns null when no
        // row has that value.
        return busDao.queryBuilder().where(Bus_InfoDao.Properties.User_id.eq(driver_id)).limit(1).unique();
    }

    public void deleteBusAll() {
        busDao.deleteAll();
    }
}
