/*
 * Holds one schedule entry as plain fields with getters and setters and no logic. The two ids are
 * ints that read 0 until set; the date, times, description and class type are text.
 */
package jp.cyvonex.superformula.entity;

/**
 * One entry of the SCHEDULE table. ScheduleFragment also builds date heading rows with -1 ids.
 */
public class ScheduleEntity {

    int raceId;

    int scheduleId;

    String scheduleDate;

    /**
     * fromTime and toTime are text, so they sort correctly only at a fixed width: "09:30" sorts
     * before "10:00", but "9:30" sorts after it.
     */
    String fromTime;

    String toTime;

    String descr;

    String classType;

    public int getRaceId() {
        return raceId;
    }

    public void setRaceId(int raceId) {
        this.raceId = raceId;
    }

    public int getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getScheduleDate() {
        return scheduleDate;
    }

    public void setScheduleDate(String scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }
}
