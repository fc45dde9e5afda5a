/*
 * Holder for one hotspot's id, name, password and int status. id has a getter but no setter in
 * this class, so it stays null unless something outside these methods fills it.
 */
package cn.melrimex.mc.db.bean;

/**
 * WiFi 热点
 */
public class Wifi {
	private Long id;
	private String name;
	private String password;
	/**
	 * A primitive int, so it reads 0 until setStatus is called.
	 */
	private int status;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
