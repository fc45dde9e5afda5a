/*
 * Plain entity for one row of the BANK table: a nullable Long key and four account fields, all
 * boxed so a NULL column maps to null. BankDao builds it through the five-argument constructor in
 * column order and writes the key back with setId after an insert.
 */
package cn.melrimex.mc.database;

public class Bank {
	private Long id;
	private String account_id;
	private Integer account_type;//账户类型
	private String account_no;
	private String account_name;

	public Bank() {
	}

	public Bank(Long id) {
		this.id = id;
	}

	public Bank(Long id, String account_id, Integer account_type, String account_no, String account_name) {
		this.id = id;
		this.account_id = account_id;
		this.account_type = account_type;
		this.account_no = account_no;
		this.account_name = account_name;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAccount_id() {
		return account_id;
	}

	public void setAccount_id(String account_id) {
		this.account_id = account_id;
	}

	public Integer getAccount_type() {
		return account_type;
	}

	public void setAccount_type(Integer account_type) {
		this.account_type = account_type;
	}

	public String getAccount_no() {
		return account_no;
	}

	public void setAccount_no(String account_no) {
		this.account_no = account_no;
	}

	public String getAccount_name() {
		return account_name;
	}

	public void setAccount_name(String account_name) {
		this.account_name = account_name;
	}
}
