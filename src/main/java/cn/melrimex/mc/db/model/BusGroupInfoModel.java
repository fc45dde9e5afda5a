/*
 * Wraps the BusGroupInfo DAO from DBHelper's shared session in a lazily created singleton. Groups
 * can be saved singly or in one transaction, listed, found by id or admin user id, or all deleted.
 * The private constructor forces callers through getInstance, which fetches the DAO once.
 */
package cn.melrimex.mc.db.model;

import cn.melrimex.mc.database.BusGroupInfo;
import cn.melrimex.mc.database.dao.BusGroupInfoDao;
import cn.melrimex.mc.db.DBHelper;

import java.util.Collection;
import java.util.List;

public class BusGroupInfoModel {
    private static BusGroupInfoModel instance;

    private BusGroupInfoDao busGroupInfoDao;

    private BusGroupInfoModel() {
        busGroupInfoDao = DBHelper.getInstance().getDaoSession().getBusGroupInfoDao();
    }

    public static synchronized BusGroupInfoModel getInstance() {
        if (instance == null) {
            instance = new BusGroupInfoModel();
        }
        return instance;
    }

    /**
     * INSERT OR REPLACE means a row with the same key is overwritten instead of making the insert
     * fail.
     */
    public boolean insertOrReplace(BusGroupInfo entity) {
        busGroupInfoDao.insertOrReplace(entity);
        return true;
    }

    public boolean update(BusGroupInfo entity) {
        busGroupInfoDao.update(entity);
        return true;
    }

    public void insertOrReplaceAll(Collection<BusGroupInfo> entities) {
        busGroupInfoDao.insertOrReplaceInTx(entities);
    }

    public List<BusGroupInfo> loadBusGroupInfo() {
        return busGroupInfoDao.queryBuilder().list();
    }

    public BusGroupInfo getBusGroupInfoById(String id) {
        // Returns null when no group has this id.
        return busGroupInfoDao.queryBuilder()
                .where(BusGroupInfoDao.Properties.Id.eq(id))
                .limit(1)
                .unique();
    }

    public BusGroupInfo getBusGroupInfoByAdminId(String admin_user_id) {
        // If several groups share this admin user id, limit(1) keeps just one of them, and no
        // ordering decides which.
        return busGroupInfoDao.queryBuilder()
                .where(BusGroupInfoDao.Properties.Admin_user_id.eq(admin_user_id))
                .limit(1)
                .unique();
    }

    public void deleteBusAll() {
        busGroupInfoDao.deleteAll();
    }
}
