/*
 * A mutable holder of one session's status and leader data, all as strings, with plain getters and
 * setters. The fields fall into groups: mode and flag, the fastest lap with its car, driver, time
 * and four sector times, the best of each sector with car, driver and time, and the top speed with
 * car, driver and value. Laps, weather, condition, sessionName and telop follow. Every field is
 * null until set and none is parsed or checked, so callers convert numbers themselves.
 */
package jp.cyvonex.superformula.entity;

public class SessionEntity {

    /**
     * mode is free text. LiveEntity has its own mode field, and nothing here keeps the two in
     * step.
     */
    String mode;

    String flag;

    /**
     * Car numbers in this class are strings, unlike the int carNo in ResultEntity, so "8" must be
     * parsed before it matches 8.
     */
    String fastestNo;

    String fastestDriver;

    /**
     * fastestTime and the four fastestSec values are independent strings. Nothing checks that the
     * sectors add up to the time.
     */
    String fastestTime;

    String fastestSec1;

    String fastestSec2;

    String fastestSec3;

    String fastestSec4;

    /**
     * Each sector gets its own No, Driver and Time triple. The four triples are set separately, so
     * one can be filled while another stays null.
     */
    String sec1No;

    String sec1Driver;

    String sec1Time;

    String sec2No;

    String sec2Driver;

    String sec2Time;

    String sec3No;

    String sec3Driver;

    String sec3Time;

    String sec4No;

    String sec4Driver;

    String sec4Time;

    /**
     * speedKm is also text. Sorting speeds as strings in ascending order would put "99.5" after
     * "300.1".
     */
    String speedNo;

    String speedDriver;

    String speedKm;

    /**
     * laps is a string here but an int in ResultEntity and PersonalEntity.
     */
    String laps;

    /**
     * weather and condition are stored as given, with no fixed set of values enforced.
     */
    String weather;

    String condition;

    /**
     * sessionName and telop are plain text with no length or format rule applied.
     */
    String sessionName;

    String telop;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getFastestNo() {
        return fastestNo;
    }

    public void setFastestNo(String fastestNo) {
        this.fastestNo = fastestNo;
    }

    public String getFastestDriver() {
        return fastestDriver;
    }

    public void setFastestDriver(String fastestDriver) {
        this.fastestDriver = fastestDriver;
    }

    public String getFastestTime() {
        return fastestTime;
    }

    public void setFastestTime(String fastestTime) {
        this.fastestTime = fastestTime;
    }

    public String getFastestSec1() {
        return fastestSec1;
    }

    public void setFastestSec1(String fastestSec1) {
        this.fastestSec1 = fastestSec1;
    }

    public String getFastestSec2() {
        return fastestSec2;
    }

    public void setFastestSec2(String fastestSec2) {
        this.fastestSec2 = fastestSec2;
    }

    public String getFastestSec3() {
        return fastestSec3;
    }

    public void setFastestSec3(String fastestSec3) {
        this.fastestSec3 = fastestSec3;
    }

    public String getFastestSec4() {
        return fastestSec4;
    }

    public void setFastestSec4(String fastestSec4) {
        this.fastestSec4 = fastestSec4;
    }

    public String getSec1No() {
        return sec1No;
    }

    public void setSec1No(String sec1No) {
        this.sec1No = sec1No;
    }

    public String getSec1Driver() {
        return sec1Driver;
    }

    public void setSec1Driver(String sec1Driver) {
        this.sec1Driver = sec1Driver;
    }

    public String getSec1Time() {
        return sec1Time;
    }

    public void setSec1Time(String sec1Time) {
        this.sec1Time = sec1Time;
    }

    public String getSec2No() {
        return sec2No;
    }

    public void setSec2No(String sec2No) {
        this.sec2No = sec2No;
    }

    public String getSec2Driver() {
        return sec2Driver;
    }

    public void setSec2Driver(String sec2Driver) {
        this.sec2Driver = sec2Driver;
    }

    public String getSec2Time() {
        return sec2Time;
    }

    public void setSec2Time(String sec2Time) {
        this.sec2Time = sec2Time;
    }

    public String getSec3No() {
        return sec3No;
    }

    public void setSec3No(String sec3No) {
        this.sec3No = sec3No;
    }

    public String getSec3Driver() {
        return sec3Driver;
    }

    public void setSec3Driver(String sec3Driver) {
        this.sec3Driver = sec3Driver;
    }

    public String getSec3Time() {
        return sec3Time;
    }

    public void setSec3Time(String sec3Time) {
        this.sec3Time = sec3Time;
    }

    public String getSec4No() {
        return sec4No;
    }

    public void setSec4No(String sec4No) {
        this.sec4No = sec4No;
    }

    public String getSec4Driver() {
        return sec4Driver;
    }

    public void setSec4Driver(String sec4Driver) {
        this.sec4Driver = sec4Driver;
    }

    public String getSec4Time() {
        return sec4Time;
    }

    public void setSec4Time(String sec4Time) {
        this.sec4Time = sec4Time;
    }

    public String getSpeedNo() {
        return speedNo;
    }

    public void setSpeedNo(String speedNo) {
        this.speedNo = speedNo;
    }

    public String getSpeedDriver() {
        return speedDriver;
    }

    public void setSpeedDriver(String speedDriver) {
        this.speedDriver = speedDriver;
    }

    public String getSpeedKm() {
        return speedKm;
    }

    public void setSpeedKm(String speedKm) {
        this.speedKm = speedKm;
    }

    public String getLaps() {
        return laps;
    }

    public void setLaps(String laps) {
        this.laps = laps;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getSessionName() {
        return sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public String getTelop() {
        return telop;
    }

    public void setTelop(String telop) {
        this.telop = telop;
    }
}
