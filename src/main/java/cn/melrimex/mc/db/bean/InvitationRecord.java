/*
 * Getter-only invitation record. status is a primitive that defaults to 0, while update_time is
 * boxed and may be null.
 */
package cn.melrimex.mc.db.bean;

/**
 * 邀请记录: status 1..3
 */
public class InvitationRecord {
	private String phone;
	private String head_img;
	private int status;
	private Long update_time;

	public String getPhone() {
		return phone;
	}

	public String getHead_img() {
		return head_img;
	}

	public int getStatus() {
		return status;
	}

	public Long getUpdate_time() {
		return update_time;
	}
}
