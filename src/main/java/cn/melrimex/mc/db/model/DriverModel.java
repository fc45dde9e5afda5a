/*
 * Gives access to driver rows through a singleton around the Driver DAO. It supports saves,
 * lookups by id or group, and finding the row flagged as the current user. isAdminInMoto builds on
 * getCurrentDriver.
 */
package cn.melrimex.mc.db.model;

import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.database.dao.DriverDao;
import cn.melrimex.mc.db.DBHelper;

import java.util.Collection;
import java.util.List;

public class DriverModel {
    private static DriverModel instance;
    private DriverDao driverDao;

    private DriverModel() {
        driverDao = DBHelper.getInstance().getDaoSession().getDriverDao();
    }

    public static synchronized DriverModel getInstance() {
        if (instance == null) {
            instance = new DriverModel();
        }
        return instance;
    }


    public boolean insertOrReplace(Driver driver) {
        driverDao.insertOrReplace(driver);
        return true;
    }


    public void insertOrReplaceAll(Collection<Driver> drivers) {
        driverDao.insertOrReplaceInTx(drivers);
    }

    public List<Driver> loadDriver() {
        return driverDao.queryBuilder().list();
    }

    public Driver getDriverBymCode(String driver_id) {
        return driverDao.queryBuilder().where(DriverDao.Properties.Id.eq(driver_id)).limit(1).unique();
    }

    /**
     * When isAll is true, every driver in the group is returned. When it is false, the extra
     * Is_current_user == false condition leaves the current driver out.
     */
    public List<Driver> getDriverByGroupId(String group_id, boolean isAll) {
        if (isAll) {
            return driverDao.queryBuilder().where(DriverDao.Properties.Group_id.eq(group_id)).list();
        }
        return driverDao.queryBuilder().where(DriverDao.Properties.Group_id.eq(group_id), DriverDao.Properties.Is_current_user.eq(isAll)).list();
    }

    public Driver getCurrentDriver() {
        return driverDao.queryBuilder().where(DriverDao.Properties.Is_current_user.eq(true)).limit(1).unique();
    }

    public void deleteDriverAll() {
        driverDao.deleteAll();
    }

    public void deleteDriverById(String id) {
        // The id is parsed with Long.valueOf, so a non-numeric string throws NumberFormatException
        // before anything is deleted.
        driverDao.deleteByKey(Long.valueOf(id));
    }

    public boolean isAdminInMoto() {
        Driver driver = getCurrentDriver();
        // A null IsAdmin counts as 0. Only the values 1 and 3 count as admin.
        int isAdmin = driver.getIsAdmin() == null ? 0 : driver.getIsAdmin();
        return (isAdmin == 1  || isAdmin ==3);
    }
}
