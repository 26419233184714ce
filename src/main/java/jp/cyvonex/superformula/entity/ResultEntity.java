/*
 * A mutable holder for one result line, with plain getters and setters. Race id, session id,
 * position, car number and laps are ints that read 0 until set. Driver, team, gaps, times, average
 * and pit are kept as unparsed strings. It is the result half of ResultWithPersonalEntity.
 */
package jp.cyvonex.superformula.entity;

public class ResultEntity {

    int raceId;

    int sessionId;

    /**
     * pos is an int, so an unset row reads as position 0, never null.
     */
    int pos;

    /**
     * carNo is an int here, while LiveEntity and SessionEntity hold car numbers as strings.
     * Matching them needs a conversion, for example "8" against 8.
     */
    int carNo;

    String driver;

    String team;

    int laps;

    String gap;

    String diff;

    /**
     * bestTime and bestLap are separate strings, and nothing here ties one to the other.
     */
    String bestTime;

    String bestLap;

    /**
     * Stored as text, not a number. Sorting by it as a string would put "99.0" after "100.0",
     * because '9' sorts after '1'.
     */
    String totalTime;

    String ave;

    String pit;


    public int getRaceId() {
        return raceId;
    }

    public void setRaceId(int raceId) {
        this.raceId = raceId;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getCarNo() {
        return carNo;
    }

    public void setCarNo(int carNo) {
        this.carNo = carNo;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public int getLaps() {
        return laps;
    }

    public void setLaps(int laps) {
        this.laps = laps;
    }

    public String getGap() {
        return gap;
    }

    public void setGap(String gap) {
        this.gap = gap;
    }

    public String getDiff() {
        return diff;
    }

    public void setDiff(String diff) {
        this.diff = diff;
    }

    public String getBestTime() {
        return bestTime;
    }

    public void setBestTime(String bestTime) {
        this.bestTime = bestTime;
    }

    public String getBestLap() {
        return bestLap;
    }

    public void setBestLap(String bestLap) {
        this.bestLap = bestLap;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getAve() {
        return ave;
    }

    public void setAve(String ave) {
        this.ave = ave;
    }

    public String getPit() {
        return pit;
    }

    public void setPit(String pit) {
        this.pit = pit;
    }
}
