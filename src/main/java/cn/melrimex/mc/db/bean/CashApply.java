/*
 * Getter-only record of one cash withdrawal; its primitive fields read 0 when never set.
 */
package cn.melrimex.mc.db.bean;

/**
 * 提现申请: status 1 or 2
 */
public class CashApply {
	private int status;
	private long create_time;
	private double cash_amt;

	public int getStatus() {
		return status;
	}

	public long getCreate_time() {
		return create_time;
	}

	public double getCash_amt() {
		return cash_amt;
	}
}
