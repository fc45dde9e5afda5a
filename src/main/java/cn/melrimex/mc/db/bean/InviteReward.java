/*
 * Records one invitation reward as a plain bean with public fields plus getters and setters. Its
 * primitive fields default to 0, while invited_surname defaults to null.
 */
package cn.melrimex.mc.db.bean;

public class InviteReward {
    public long account_id;
    public String  invited_surname; // 被邀姓名
    /**
     * Raw int code; no values are defined or checked here.
     */
    public int reward_type;// 奖励类型
    public double reward_amt;// 奖励的实际金额
    /**
     * Raw long, stored and returned unchanged, with no unit handling.
     */
    public long create_time;// 创建时间

    public long getAccount_id() {
        return account_id;
    }

    public void setAccount_id(long account_id) {
        this.account_id = account_id;
    }

    public String getInvited_surname() {
        return invited_surname;
    }

    public void setInvited_surname(String invited_surname) {
        this.invited_surname = invited_surname;
    }

    public int getReward_type() {
        return reward_type;
    }

    public void setReward_type(int reward_type) {
        this.reward_type = reward_type;
    }

    public double getReward_amt() {
        return reward_amt;
    }

    public void setReward_amt(double reward_amt) {
        this.reward_amt = reward_amt;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
