/*
 * Holds an account's balance and income totals in public fields, alongside getters and setters, so
 * code can write a field directly without its setter. Each amount is a primitive double, so a
 * value never set reads as 0.0 rather than null. The class does no rounding or checks.
 */
package cn.melrimex.mc.db.bean;

public class AccountIncome {
    /**
     * Primitive long, so an unset id reads as 0.
     */
    public long account_id;
    public double balance;// 可转余额
    public double yesterday_income;// 昨日收益
    public double total_income;// 累计收益
    public double last_month_income;// 上月收益
    public double this_month_income;// 本月收益
    /**
     * No amount here is derived from another; for example, setting this_month_income leaves
     * total_income unchanged.
     */
    public double total_invite_reward;// 累计邀请送码奖励

    public long getAccount_id() {
        return account_id;
    }

    public void setAccount_id(long account_id) {
        this.account_id = account_id;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getYesterday_income() {
        return yesterday_income;
    }

    public void setYesterday_income(double yesterday_income) {
        this.yesterday_income = yesterday_income;
    }

    public double getTotal_income() {
        return total_income;
    }

    public void setTotal_income(double total_income) {
        this.total_income = total_income;
    }

    public double getLast_month_income() {
        return last_month_income;
    }

    public void setLast_month_income(double last_month_income) {
        this.last_month_income = last_month_income;
    }

    public double getThis_month_income() {
        return this_month_income;
    }

    public void setThis_month_income(double this_month_income) {
        this.this_month_income = this_month_income;
    }

    public double getTotal_invite_reward() {
        return total_invite_reward;
    }

    public void setTotal_invite_reward(double total_invite_reward) {
        this.total_invite_reward = total_invite_reward;
    }

    @Override
    public String toString() {
        // Prints all seven fields in declared order, with doubles formatted by Java's default
        // conversion, for example 12.5 or 1.0E7.
        return "AccountIncome [account_id=" + account_id + ", balance="
                + balance + ", yesterday_income=" + yesterday_income
                + ", total_income=" + total_income + ", last_month_income="
                + last_month_income + ", this_month_income="
                + this_month_income + ", total_invite_reward="
                + total_invite_reward + "]";
    }

}
