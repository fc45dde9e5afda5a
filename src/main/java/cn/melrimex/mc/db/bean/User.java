/*
 * Package-private vehicle and driver fields with no accessors, reachable only from this package.
 */
package cn.melrimex.mc.db.bean;

public class User {
	String busId;// 车辆id
	String driveId;//司机id
	int sitWay;
	int sitNumber;
	int driveType;
	String isAttention;
	String driveImg;
	String pathLine;
	String driveNmber;
	String mobileNumber;
	String driveName;
}
