/*
 * Wraps the Bank DAO from DBHelper's shared session behind one lazily created instance, so callers
 * can write, read and delete bank rows through single DAO calls. insertOrReplace and update always
 * return true, so a failed write only shows up as an exception.
 */
package cn.melrimex.mc.db.model;

import cn.melrimex.mc.database.Bank;
import cn.melrimex.mc.database.dao.BankDao;
import cn.melrimex.mc.db.DBHelper;

import java.util.Collection;
import java.util.List;

public class BankModel {

    public static BankModel instance;
    private BankDao bankDao;

    public BankModel() {
        bankDao = DBHelper.getInstance().getDaoSession().getBankDao();
    }

    /**
     * Synchronized so that two threads making the first call cannot each build an instance.
     */
    public static synchronized BankModel getInstance() {
        if (instance == null) {
            instance = new BankModel();
        }
        return instance;
    }


    public boolean insertOrReplace(Bank bank) {
        bankDao.insertOrReplace(bank);
        return true;
    }

    public boolean update(Bank bank) {
        bankDao.update(bank);
        return true;
    }

    public void insertOrReplaceAll(Collection<Bank> banks) {
        bankDao.insertOrReplaceInTx(banks);
    }

    public List<Bank> loadBank() {
        return bankDao.queryBuilder().list();
    }

    public Bank getBankBymCode(long id) {
        // limit(1) means unique() sees at most one row, and it returns null when no bank has this
        // id.
        return bankDao.queryBuilder().where(BankDao.Properties.Id.eq(id)).limit(1).unique();
    }

    public void deleteBankAll() {
        bankDao.deleteAll();
    }

    public void deleteBank(Bank bank) {
        bankDao.delete(bank);
    }
}
