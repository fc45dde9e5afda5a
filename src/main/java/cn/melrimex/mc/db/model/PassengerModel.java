/*
 * Singleton over the Passenger DAO taken from DBHelper's session. It supports saving, updating,
 * listing, looking up by id and clearing passenger rows. The DAO is fetched once, in the private
 * constructor.
 */
package cn.melrimex.mc.db.model;

import cn.melrimex.mc.database.Passenger;
import cn.melrimex.mc.database.dao.PassengerDao;
import cn.melrimex.mc.db.DBHelper;

import java.util.Collection;
import java.util.List;

public class PassengerModel {

    private static PassengerModel instance;
    private PassengerDao passengerDao;

    private PassengerModel() {
        passengerDao = DBHelper.getInstance().getDaoSession().getPassengerDao();
    }

    public static synchronized PassengerModel getInstance() {
        if (instance == null) {
            instance = new PassengerModel();
        }
        return instance;
    }


    public boolean insertOrReplace(Passenger passenger) {
        passengerDao.insertOrReplace(passenger);
        return true;
    }

    public boolean update(Passenger passenger) {
        passengerDao.update(passenger);
        return true;
    }

    public void insertOrReplaceAll(Collection<Passenger> passengers) {
        // The whole collection is written inside one transaction, so a failure partway through
        // writes none of it.
        passengerDao.insertOrReplaceInTx(passengers);
    }

    public List<Passenger> loadPassenger() {
        return passengerDao.queryBuilder().list();
    }

    public Passenger getPassengerBymCode(String id) {
        // Returns null when no passenger matches this id.
        return passengerDao.queryBuilder().where(PassengerDao.Properties.Id.eq(id)).limit(1).unique();
    }

    public void deletePassengerAll() {
        passengerDao.deleteAll();
    }
}
