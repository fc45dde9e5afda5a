/*
 * Public-field holder for one feedback submission: user id, theme and content.
 */
package cn.melrimex.mc.db.bean;

public class FeedbackBean {
    public Long user_id;// 用户id
    public String content;
    public String theme;
}
