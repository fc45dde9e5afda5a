/*
 * Holds nineteen boxed fields for one driver, from phone and token to group and income values,
 * each null until set. The nineteen-argument constructor takes every field in declaration order.
 * Implementing Serializable lets a whole Driver travel in an Intent extra or Bundle, which works
 * because every field type here (Long, String, Integer, Double, Boolean) is itself Serializable.
 */
package cn.melrimex.mc.database;

import java.io.Serializable;

public class Driver implements Serializable {
	private Long id;
	private String phone;
	private String token;
	private String surname;
	private String name;
	private String idcard_no;
	private String head_img;
	private String driver_license_img;
	private String vehicle_license_img;
	private String audit_content;
	private String often_route;
	private String invite_code;
	private Integer status;
	private Integer auth_success;
	private Integer isAdmin;//1 or 3: captain
	private Integer belongGroup;//1 in a group, 2 in none
	private Long group_id;//车队id
	private Double user_income;//本月收益
	private Boolean is_current_user;//only on this device: the logged-in driver

	public Driver() {
	}

	public Driver(Long id) {
		this.id = id;
	}

	/**
	 * Takes the columns in declaration order, id first and is_current_user last; many neighbouring
	 * parameters share a type, so a swapped argument still compiles and callers must keep this
	 * exact order.
	 */
	public Driver(Long id, String phone, String token, String surname, String name, String idcard_no, String head_img, String driver_license_img, String vehicle_license_img, String audit_content, String often_route, String invite_code, Integer status, Integer auth_success, Integer isAdmin, Integer belongGroup, Long group_id, Double user_income, Boolean is_current_user) {
		this.id = id;
		this.phone = phone;
		this.token = token;
		this.surname = surname;
		this.name = name;
		this.idcard_no = idcard_no;
		this.head_img = head_img;
		this.driver_license_img = driver_license_img;
		this.vehicle_license_img = vehicle_license_img;
		this.audit_content = audit_content;
		this.often_route = often_route;
		this.invite_code = invite_code;
		this.status = status;
		this.auth_success = auth_success;
		this.isAdmin = isAdmin;
		this.belongGroup = belongGroup;
		this.group_id = group_id;
		this.user_income = user_income;
		this.is_current_user = is_current_user;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdcard_no() {
		return idcard_no;
	}

	public void setIdcard_no(String idcard_no) {
		this.idcard_no = idcard_no;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public String getDriver_license_img() {
		return driver_license_img;
	}

	public void setDriver_license_img(String driver_license_img) {
		this.driver_license_img = driver_license_img;
	}

	public String getVehicle_license_img() {
		return vehicle_license_img;
	}

	public void setVehicle_license_img(String vehicle_license_img) {
		this.vehicle_license_img = vehicle_license_img;
	}

	public String getAudit_content() {
		return audit_content;
	}

	public void setAudit_content(String audit_content) {
		this.audit_content = audit_content;
	}

	public String getOften_route() {
		return often_route;
	}

	public void setOften_route(String often_route) {
		this.often_route = often_route;
	}

	public String getInvite_code() {
		return invite_code;
	}

	public void setInvite_code(String invite_code) {
		this.invite_code = invite_code;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getAuth_success() {
		return auth_success;
	}

	public void setAuth_success(Integer auth_success) {
		this.auth_success = auth_success;
	}

	/**
	 * Null when never filled; testing for captain as getIsAdmin() == 1 would unbox and throw,
	 * whereas Integer.valueOf(1).equals(getIsAdmin()) copes with null.
	 */
	public Integer getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(Integer isAdmin) {
		this.isAdmin = isAdmin;
	}

	/**
	 * Holds 1 or 2 per the field note, or null when unset, which is not the same as 2 and must be
	 * handled before unboxing.
	 */
	public Integer getBelongGroup() {
		return belongGroup;
	}

	public void setBelongGroup(Integer belongGroup) {
		this.belongGroup = belongGroup;
	}

	public Long getGroup_id() {
		return group_id;
	}

	public void setGroup_id(Long group_id) {
		this.group_id = group_id;
	}

	/**
	 * A Double, so fractional amounts carry floating-point rounding; null means no value was
	 * loaded, not zero.
	 */
	public Double getUser_income() {
		return user_income;
	}

	public void setUser_income(Double user_income) {
		this.user_income = user_income;
	}

	/**
	 * A Boolean rather than boolean: null, false and true are three states, and if
	 * (getIs_current_user()) throws on null.
	 */
	public Boolean getIs_current_user() {
		return is_current_user;
	}

	public void setIs_current_user(Boolean is_current_user) {
		this.is_current_user = is_current_user;
	}
}
