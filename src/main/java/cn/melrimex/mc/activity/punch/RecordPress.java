/*
 * Gson target for the attendance reply, holding three month lists. Gson fills fields by name, so
 * the JSON keys are currentMonth, lastMonth and twoMonthAgo, not the accessor names. A missing key
 * leaves its list null.
 */
package cn.melrimex.mc.activity.punch;

import java.util.List;

public class RecordPress {
    List<RecordBean> currentMonth;
    List<RecordBean> lastMonth;
    List<RecordBean> twoMonthAgo;

    public List<RecordBean> getCurrentMonthList() {
        return currentMonth;
    }

    public void setCurrentMonthList(List<RecordBean> currentMonthList) {
        this.currentMonth = currentMonthList;
    }

    public List<RecordBean> getLastMonthList() {
        return lastMonth;
    }

    public void setLastMonthList(List<RecordBean> lastMonthList) {
        this.lastMonth = lastMonthList;
    }

    public List<RecordBean> getTwoMonthAgoList() {
        return twoMonthAgo;
    }

    public void setTwoMonthAgoList(List<RecordBean> twoMonthAgoList) {
        this.twoMonthAgo = twoMonthAgoList;
    }

}
