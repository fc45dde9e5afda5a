/*
 * Stores system messages through the Message_System DAO held by a singleton. It adds a group-keyed
 * save and per-driver read tracking on top of plain writes. insertOrReplaceByGrouop uses
 * findMessageByGroupId to reuse an existing row's id. updateMessageReadStatus reads a driver's
 * unread messages and saves each one back with the flag cleared. List queries by driver or for all
 * messages are sorted by Send_time ascending.
 */
package cn.melrimex.mc.db.model;

import cn.melrimex.mc.database.Message_System;
import cn.melrimex.mc.database.dao.Message_SystemDao;
import cn.melrimex.mc.db.DBHelper;
import cn.melrimex.mc.utils.ListUtils;

import de.greenrobot.dao.query.LazyList;

import java.util.Collection;
import java.util.List;

public class SystemMessageModel {
    private static SystemMessageModel instance;
    private Message_SystemDao messageDao;

    private SystemMessageModel() {
        messageDao = DBHelper.getInstance().getDaoSession().getMessage_SystemDao();
    }

    public static synchronized SystemMessageModel getInstance() {
        if (instance == null) {
            instance = new SystemMessageModel();
        }
        return instance;
    }

    public boolean insertOrReplace(Message_System message) {
        messageDao.insertOrReplace(message);
        return true;
    }

    /**
     * Keeps one row per group. For example, if row 7 already has group 42, a new message for group
     * 42 takes id 7 and replaces that row instead of adding another. A message with no group id is
     * not stored, and the method returns false.
     */
    public boolean insertOrReplaceByGrouop(Message_System message) {
        if (message.getGroup_id() == null) return false;
        Message_System existing = findMessageByGroupId(String.valueOf(message.getGroup_id()));
        if (existing != null) {
            message.setId(existing.getId());
        }
        messageDao.insertOrReplace(message);
        return true;
    }

    public boolean update(Message_System message) {
        messageDao.update(message);
        return true;
    }

    public void insertOrReplaceAll(Collection<Message_System> messages) {
        messageDao.insertOrReplaceInTx(messages);
    }

    /**
     * A LazyList loads entities from a cursor as they are accessed, so the caller must close it
     * when done.
     */
    public LazyList<Message_System> lazyLoadmessage() {
        return messageDao.queryBuilder().listLazy();
    }

    public List<Message_System> loadSystemMessge() {
        return messageDao.queryBuilder().orderAsc(Message_SystemDao.Properties.Send_time).list();
    }
    public Message_System getMessageByCode(String id) {
        return messageDao.queryBuilder().where(Message_SystemDao.Properties.Id.eq(id)).limit(1).unique();
    }
    public List<Message_System> getMessageByStatus(int status){
        return messageDao.queryBuilder().where(Message_SystemDao.Properties.Status.eq(status)).list();
    }


    public void deletemessageAll() {
        messageDao.deleteAll();
    }
    public void deleteMessage(Message_System message){
        messageDao.delete(message);
    }


    public List<Message_System> getMessageByDriverID(String driver_id) {
        return messageDao.queryBuilder().where(Message_SystemDao.Properties.Driver_id.eq(driver_id)).orderAsc(Message_SystemDao.Properties.Send_time).list();
    }
    /**
     * Only rows whose Un_read_message equals 1 are returned. Any other value counts as read here.
     */
    public List<Message_System> getMessageByDriverIDAndUnRead(String driver_id) {
        return messageDao.queryBuilder().where(Message_SystemDao.Properties.Driver_id.eq(driver_id),Message_SystemDao.Properties.Un_read_message.eq(1)).list();
    }

    /**
     * Each message is saved separately, not in one transaction, so an exception partway through
     * leaves the earlier messages already marked 0.
     */
    public void updateMessageReadStatus(String driver_id) {
        List<Message_System> list = getMessageByDriverIDAndUnRead(driver_id);
        for (Message_System message : list) {
            message.setUn_read_message(0);
            insertOrReplace(message);
        }
    }

    private Message_System findMessageByGroupId(String groupId) {
        // When several rows share the group id, the first row of this unordered query is used.
        List<Message_System> list = messageDao.queryBuilder().where(Message_SystemDao.Properties.Group_id.eq(groupId)).list();
        return ListUtils.isEmpty(list) ? null : list.get(0);
    }
}
