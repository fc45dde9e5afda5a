/*
 * Holds one group record as a mutable, serializable bean, registered in DaoSession as the entity
 * class of BusGroupInfoDao. Every field uses a wrapper type, so a value never set stays null
 * rather than zero. Callers must check total_income and total_number before unboxing them into
 * double or int. The constructors and setters store values as given, with no checks.
 */
package cn.melrimex.mc.database;

import java.io.Serializable;

public class BusGroupInfo implements Serializable {
	/**
	 * Key returned by getId; the no-argument constructor leaves it null until setId or the id
	 * constructor supplies one.
	 */
	private Long id;
	private String group_name;//拼车群名称
	private String address;//车队地址
	private Long admin_user_id;//管理员Id
	/**
	 * Kept as text, so no numeric parsing or range check happens here.
	 */
	private String proportion;//比例
	private String group_desc;//车队描述
	private Double total_income;//总收入
	private Integer total_number;//总人数
	private String group_head_img;//群头像

	public BusGroupInfo() {
	}

	/**
	 * Builds an instance carrying only its key, with the other eight fields left null.
	 */
	public BusGroupInfo(Long id) {
		this.id = id;
	}

	/**
	 * Arguments are assigned by position, so swapping two String arguments such as address and
	 * group_desc compiles but stores each in the other's field.
	 */
	public BusGroupInfo(Long id, String group_name, String address, Long admin_user_id, String proportion, String group_desc, Double total_income, Integer total_number, String group_head_img) {
		this.id = id;
		this.group_name = group_name;
		this.address = address;
		this.admin_user_id = admin_user_id;
		this.proportion = proportion;
		this.group_desc = group_desc;
		this.total_income = total_income;
		this.total_number = total_number;
		this.group_head_img = group_head_img;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Long getAdmin_user_id() {
		return admin_user_id;
	}

	public void setAdmin_user_id(Long admin_user_id) {
		this.admin_user_id = admin_user_id;
	}

	public String getProportion() {
		return proportion;
	}

	public void setProportion(String proportion) {
		this.proportion = proportion;
	}

	public String getGroup_desc() {
		return group_desc;
	}

	public void setGroup_desc(String group_desc) {
		this.group_desc = group_desc;
	}

	public Double getTotal_income() {
		return total_income;
	}

	public void setTotal_income(Double total_income) {
		this.total_income = total_income;
	}

	public Integer getTotal_number() {
		return total_number;
	}

	public void setTotal_number(Integer total_number) {
		this.total_number = total_number;
	}

	public String getGroup_head_img() {
		return group_head_img;
	}

	public void setGroup_head_img(String group_head_img) {
		this.group_head_img = group_head_img;
	}

	@Override
	public String toString() {
		// Lists all nine fields in declared order; a null field prints as "null".
		return "BusGroupInfo [id=" + id + ", group_name=" + group_name
				+ ", address=" + address + ", admin_user_id=" + admin_user_id
				+ ", proportion=" + proportion + ", group_desc=" + group_desc
				+ ", total_income=" + total_income + ", total_number="
				+ total_number + ", group_head_img=" + group_head_img + "]";
	}

}
