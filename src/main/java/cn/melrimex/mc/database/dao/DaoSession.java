/*
 * Builds one greenDAO session over a single SQLiteDatabase and holds one DAO per entity class. The
 * constructor copies each DAO's config from the passed map, gives the copy an identity scope of
 * the requested type, builds the DAO from it and registers that DAO under its entity class. All
 * six DAOs share this session, and clear() empties their cached entities.
 */
package cn.melrimex.mc.database.dao;

import android.database.sqlite.SQLiteDatabase;

import cn.melrimex.mc.database.Bank;
import cn.melrimex.mc.database.BusGroupInfo;
import cn.melrimex.mc.database.Bus_Info;
import cn.melrimex.mc.database.Driver;
import cn.melrimex.mc.database.Message_System;
import cn.melrimex.mc.database.Passenger;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig driverDaoConfig;
    private final DaoConfig message_SystemDaoConfig;
    private final DaoConfig bus_InfoDaoConfig;
    private final DaoConfig passengerDaoConfig;
    private final DaoConfig busGroupInfoDaoConfig;
    private final DaoConfig bankDaoConfig;

    private final DriverDao driverDao;
    private final Message_SystemDao message_SystemDao;
    private final Bus_InfoDao bus_InfoDao;
    private final PassengerDao passengerDao;
    private final BusGroupInfoDao busGroupInfoDao;
    private final BankDao bankDao;

    /**
     * The map must hold a config for each of the six DAO classes; a missing one makes get return
     * null, and the clone call then throws.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning lets this session set up its own identity scope without changing the config kept
        // in the map, so other sessions built from the same map are not affected.
        driverDaoConfig = daoConfigMap.get(DriverDao.class).clone();
        driverDaoConfig.initIdentityScope(type);

        message_SystemDaoConfig = daoConfigMap.get(Message_SystemDao.class).clone();
        message_SystemDaoConfig.initIdentityScope(type);

        bus_InfoDaoConfig = daoConfigMap.get(Bus_InfoDao.class).clone();
        bus_InfoDaoConfig.initIdentityScope(type);

        passengerDaoConfig = daoConfigMap.get(PassengerDao.class).clone();
        passengerDaoConfig.initIdentityScope(type);

        busGroupInfoDaoConfig = daoConfigMap.get(BusGroupInfoDao.class).clone();
        busGroupInfoDaoConfig.initIdentityScope(type);

        bankDaoConfig = daoConfigMap.get(BankDao.class).clone();
        bankDaoConfig.initIdentityScope(type);

        // Each DAO is built only after its config has an identity scope, since the DAO takes its
        // scope from the config it is given.
        driverDao = new DriverDao(driverDaoConfig, this);
        message_SystemDao = new Message_SystemDao(message_SystemDaoConfig, this);
        bus_InfoDao = new Bus_InfoDao(bus_InfoDaoConfig, this);
        passengerDao = new PassengerDao(passengerDaoConfig, this);
        busGroupInfoDao = new BusGroupInfoDao(busGroupInfoDaoConfig, this);
        bankDao = new BankDao(bankDaoConfig, this);

        // Registering by entity class lets the session's generic methods, such as insert(entity),
        // find the right DAO from the object's class.
        registerDao(Driver.class, driverDao);
        registerDao(Message_System.class, message_SystemDao);
        registerDao(Bus_Info.class, bus_InfoDao);
        registerDao(Passenger.class, passengerDao);
        registerDao(BusGroupInfo.class, busGroupInfoDao);
        registerDao(Bank.class, bankDao);
    }
    
    /**
     * Drops cached entities for all six DAOs, so later loads read rows from the database instead
     * of returning previously cached objects.
     */
    public void clear() {
        driverDaoConfig.getIdentityScope().clear();
        message_SystemDaoConfig.getIdentityScope().clear();
        bus_InfoDaoConfig.getIdentityScope().clear();
        passengerDaoConfig.getIdentityScope().clear();
        busGroupInfoDaoConfig.getIdentityScope().clear();
        bankDaoConfig.getIdentityScope().clear();
    }

    public DriverDao getDriverDao() {
        return driverDao;
    }

    public Message_SystemDao getMessage_SystemDao() {
        return message_SystemDao;
    }

    public Bus_InfoDao getBus_InfoDao() {
        return bus_InfoDao;
    }

    public PassengerDao getPassengerDao() {
        return passengerDao;
    }

    public BusGroupInfoDao getBusGroupInfoDao() {
        return busGroupInfoDao;
    }

    public BankDao getBankDao() {
        return bankDao;
    }

}
