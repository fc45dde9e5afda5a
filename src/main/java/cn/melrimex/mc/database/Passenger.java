/*
 * Plain entity with a nullable Long key and four profile fields; the full constructor takes all
 * five in declaration order, and every field is boxed so a missing value stays null.
 */
package cn.melrimex.mc.database;

public class Passenger {
	private Long id;
	private String name;
	private String phone;
	private String head_img;
	/**
	 * The codes for sex are not defined in this class; null means none recorded.
	 */
	private Integer sex;

	public Passenger() {
	}

	public Passenger(Long id) {
		this.id = id;
	}

	public Passenger(Long id, String name, String phone, String head_img, Integer sex) {
		this.id = id;
		this.name = name;
		this.phone = phone;
		this.head_img = head_img;
		this.sex = sex;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}
}
