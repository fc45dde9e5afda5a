package cn.melrimex.mc.db.bean;

public class PassengerBean {
    /**
     * A primitive id reads 0 when unset, which looks like a real id of 0.
     */
    public long id; // ID（唯一标识）
    public String name;// 姓
    public String phone; //手机号
    public String head_img; // 头像
    public int sex;// 性别
}
