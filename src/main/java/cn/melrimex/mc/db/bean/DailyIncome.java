/*
 * One day's income total, with its list of detail entries. The list is the only field with a
 * setter, so it can be replaced after the object exists.
 */
package cn.melrimex.mc.db.bean;

import java.util.List;

/**
 * 每日收益
 */
public class DailyIncome {
	/**
	 * A raw long date value; no conversion is made here.
	 */
	private long income_date;
	private double income_amt;
	private List<IncomeDetails> incomeDetails;

	public long getIncome_date() {
		return income_date;
	}

	public double getIncome_amt() {
		return income_amt;
	}

	public List<IncomeDetails> getIncomeDetails() {
		return incomeDetails;
	}

	public void setIncomeDetails(List<IncomeDetails> incomeDetails) {
		this.incomeDetails = incomeDetails;
	}
}
