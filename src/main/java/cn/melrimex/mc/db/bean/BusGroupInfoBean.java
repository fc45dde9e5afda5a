/*
 * Getter-only holder for a group's name, address, description, share, totals and two lists,
 * drivers and groupIncomeVOs. Nothing in this class sets its fields. Serializing it also
 * serializes both lists, so Driver and DriverIncome must be serializable as well.
 */
package cn.melrimex.mc.db.bean;

import cn.melrimex.mc.database.Driver;

import java.io.Serializable;
import java.util.List;

/**
 * 车队信息: drivers for a member, groupIncomeVOs for the captain
 */
public class BusGroupInfoBean implements Serializable {
	private Long id;
	private String group_name;
	private String address;
	private String group_desc;
	/**
	 * Kept as a String, not a number, so any arithmetic on it needs parsing first.
	 */
	private String proportion;
	/**
	 * Boxed Integer and Double, so these totals may be null and need a check before unboxing.
	 */
	private Integer total_number;
	private Double total_income;
	private List<Driver> drivers;
	private List<DriverIncome> groupIncomeVOs;

	public Long getId() {
		return id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public String getAddress() {
		return address;
	}

	public String getGroup_desc() {
		return group_desc;
	}

	public String getProportion() {
		return proportion;
	}

	public Integer getTotal_number() {
		return total_number;
	}

	public Double getTotal_income() {
		return total_income;
	}

	public List<Driver> getDrivers() {
		return drivers;
	}

	public List<DriverIncome> getGroupIncomeVOs() {
		return groupIncomeVOs;
	}
}
