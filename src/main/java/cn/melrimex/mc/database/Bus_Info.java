/*
 * Holds one vehicle record as a mutable, serializable bean, registered in DaoSession as the entity
 * class of Bus_InfoDao. Wrapper types keep unset values null, so bus_model, take_way and seat_num
 * must be checked before unboxing. Nothing here validates them.
 */
package cn.melrimex.mc.database;

import java.io.Serializable;

public class Bus_Info implements Serializable {
	private Long id;
	/**
	 * The owner id is held as a String, while the record's own key in id is a Long.
	 */
	private String user_id;//用户id
	private String bus_num;//车牌号码
	private Integer bus_model;//车辆型号
	private Integer take_way;//搭乘方式
	private Integer seat_num;//座位数
	private String bus_img;//车辆半身照
	
	public Bus_Info() {
	}

	/**
	 * Leaves the six non-key fields null.
	 */
	public Bus_Info(Long id) {
		this.id = id;
	}

	/**
	 * Stores each argument as given by position, null included.
	 */
	public Bus_Info(Long id, String user_id, String bus_num, Integer bus_model, Integer take_way, Integer seat_num, String bus_img) {
		this.id = id;
		this.user_id = user_id;
		this.bus_num = bus_num;
		this.bus_model = bus_model;
		this.take_way = take_way;
		this.seat_num = seat_num;
		this.bus_img = bus_img;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getBus_num() {
		return bus_num;
	}

	public void setBus_num(String bus_num) {
		this.bus_num = bus_num;
	}

	public Integer getBus_model() {
		return bus_model;
	}

	public void setBus_model(Integer bus_model) {
		this.bus_model = bus_model;
	}

	public Integer getTake_way() {
		return take_way;
	}

	public void setTake_way(Integer take_way) {
		this.take_way = take_way;
	}

	public Integer getSeat_num() {
		return seat_num;
	}

	public void setSeat_num(Integer seat_num) {
		this.seat_num = seat_num;
	}

	public String getBus_img() {
		return bus_img;
	}

	public void setBus_img(String bus_img) {
		this.bus_img = bus_img;
	}

	@Override
	public String toString() {
		// Prints all seven fields in declared order, showing null values as "null".
		return "Bus_Info [id=" + id + ", user_id=" + user_id + ", bus_num="
				+ bus_num + ", bus_model=" + bus_model + ", take_way="
				+ take_way + ", seat_num=" + seat_num + ", bus_img=" + bus_img
				+ "]";
	}
	
	
}
