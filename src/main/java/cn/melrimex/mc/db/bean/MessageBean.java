package cn.melrimex.mc.db.bean;

/**
 * Numeric fields are primitives and read 0 when unset; message and imguri may be null.
 */
public class MessageBean {

    public int message_id;// ID
    public String message;// 消息内容
    public long send_time;// 发送时间
    public int type; // 消息类型
    public int request_status;// 请求状态
    public int status;// 状态
    public String imguri; //图片路径
}
