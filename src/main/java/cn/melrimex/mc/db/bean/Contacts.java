/*
 * Mutable holder for one contact's id, name, number and sort key, filled through its setters.
 */
package cn.melrimex.mc.db.bean;

/**
 * 手机联系人; sortLetters is the pinyin initial or "#"
 */
public class Contacts {
	private String id;
	private String name;
	private String tel;
	private String sortLetters;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	/**
	 * The stored value is used as given; nothing here limits it to one letter.
	 */
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
