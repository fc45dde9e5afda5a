/*
 * Plain entity for one stored message: title, content, type, status, the group and driver it
 * refers to, send time and unread flag, all boxed so each may be null. The full constructor takes
 * every field in declaration order, so arguments of the same type, such as the Integer status and
 * un_read_message, must not be swapped.
 */
package cn.melrimex.mc.database;

public class Message_System {
	private Long id;
	private String title;
	private String content;
	private Integer msg_type;//3 system, 4 group invitation
	private Integer status;//1 pending, 2 agreed, 3 ignored
	private Long group_id;
	/**
	 * Held as a String, while the row and group ids are Long, so matching a driver across them
	 * needs a conversion.
	 */
	private String driver_id;
	private Long send_time;//ms
	private Integer un_read_message;//1 unread, 0 read

	public Message_System() {
	}

	public Message_System(Long id) {
		this.id = id;
	}

	public Message_System(Long id, String title, String content, Integer msg_type, Integer status, Long group_id, String driver_id, Long send_time, Integer un_read_message) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.msg_type = msg_type;
		this.status = status;
		this.group_id = group_id;
		this.driver_id = driver_id;
		this.send_time = send_time;
		this.un_read_message = un_read_message;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(Integer msg_type) {
		this.msg_type = msg_type;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Long getGroup_id() {
		return group_id;
	}

	public void setGroup_id(Long group_id) {
		this.group_id = group_id;
	}

	public String getDriver_id() {
		return driver_id;
	}

	public void setDriver_id(String driver_id) {
		this.driver_id = driver_id;
	}

	public Long getSend_time() {
		return send_time;
	}

	public void setSend_time(Long send_time) {
		this.send_time = send_time;
	}

	/**
	 * 1 marks unread; null is neither state, so counting unread messages should test for 1 rather
	 * than for non-zero.
	 */
	public Integer getUn_read_message() {
		return un_read_message;
	}

	public void setUn_read_message(Integer un_read_message) {
		this.un_read_message = un_read_message;
	}
}
