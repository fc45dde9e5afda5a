/*
 * Describes one income entry as a plain bean with public fields and matching getters and setters.
 * Its primitive types make every unset field read as 0 or 0.0.
 */
package cn.melrimex.mc.db.bean;

public class IncomeDetails {
    public long id;// ID
    public long income_id;
    /**
     * Stored as a raw int code; this class gives no meaning to any value.
     */
    public int income_type;// 收益类型
    public double income_amt;// 收益实际金额
    /**
     * Kept as a raw long, with no unit conversion or formatting here.
     */
    public long create_time;// 创建时间

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getIncome_id() {
        return income_id;
    }

    public void setIncome_id(long income_id) {
        this.income_id = income_id;
    }

    public int getIncome_type() {
        return income_type;
    }

    public void setIncome_type(int income_type) {
        this.income_type = income_type;
    }

    public double getIncome_amt() {
        return income_amt;
    }

    public void setIncome_amt(double income_amt) {
        this.income_amt = income_amt;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

}
