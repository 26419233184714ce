/*
 * A mutable holder for one car's data, with plain getters and setters. Ids, car number, laps and
 * total time are numeric. Lap, sector, tire, speed and pit values stay as text. Unlike LiveEntity
 * it is not Serializable, and ResultWithPersonalEntity keeps these objects in a list beside one
 * ResultEntity.
 */
package jp.cyvonex.superformula.entity;

public class PersonalEntity {

    /**
     * The int ids and carno read 0 until set, so an unset row cannot be told apart from id 0.
     */
    int raceid;

    int sessionid;

    int carno;

    /**
     * Stored as a double, while the other time values in this class are strings that callers must
     * parse themselves.
     */
    double totaltime;

    /**
     * An int here, whereas LiveEntity keeps laps as text.
     */
    int laps;

    String laptime;

    String sec1time;

    String sec2time;

    String sec3time;

    String sec4time;

    String tire;

    String speed;

    String pit;


    public int getRaceid() {
        return raceid;
    }

    public void setRaceid(int raceid) {
        this.raceid = raceid;
    }

    public int getSessionid() {
        return sessionid;
    }

    public void setSessionid(int sessionid) {
        this.sessionid = sessionid;
    }

    public int getCarno() {
        return carno;
    }

    public void setCarno(int carno) {
        this.carno = carno;
    }

    public double getTotaltime() {
        return totaltime;
    }

    public void setTotaltime(double totaltime) {
        this.totaltime = totaltime;
    }

    public int getLaps() {
        return laps;
    }

    public void setLaps(int laps) {
        this.laps = laps;
    }

    public String getLaptime() {
        return laptime;
    }

    public void setLaptime(String laptime) {
        this.laptime = laptime;
    }

    public String getSec1time() {
        return sec1time;
    }

    public void setSec1time(String sec1time) {
        this.sec1time = sec1time;
    }

    public String getSec2time() {
        return sec2time;
    }

    public void setSec2time(String sec2time) {
        this.sec2time = sec2time;
    }

    public String getSec3time() {
        return sec3time;
    }

    public void setSec3time(String sec3time) {
        this.sec3time = sec3time;
    }

    public String getSec4time() {
        return sec4time;
    }

    public void setSec4time(String sec4time) {
        this.sec4time = sec4time;
    }

    public String getTire() {
        return tire;
    }

    public void setTire(String tire) {
        this.tire = tire;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getPit() {
        return pit;
    }

    public void setPit(String pit) {
        this.pit = pit;
    }
}
