/*
 * Pairs a group id and a driver's income with that driver's summary object, kept in
 * package-private fields and reached through getters and setters.
 */
package cn.melrimex.mc.db.bean;

import cn.melrimex.mc.database.Driver;

import java.io.Serializable;

/**
 *@Description:拼车群成员
 */
public class DriverIncome  implements Serializable{
    String  group_id;   //群id
    Double  user_income; //司机本月收益
    /**
     * Serializing this object also serializes the Driver it holds, so that Driver must itself be
     * serializable when set.
     */
    Driver simpleDriverUserVO; //司机简单信息 driverUser

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public Double getUser_income() {
        return user_income;
    }

    public void setUser_income(Double user_income) {
        this.user_income = user_income;
    }

    public Driver getSimpleDriverUserVO() {
        return simpleDriverUserVO;
    }

    public void setSimpleDriverUserVO(Driver simpleDriverUserVO) {
        this.simpleDriverUserVO = simpleDriverUserVO;
    }
}
