/*
 * Holds one race as plain fields with getters and setters and no logic. raceId is the only int;
 * the dates, circuit fields and version are kept as stored text.
 */
package jp.cyvonex.superformula.entity;

/**
 * One race, a row of the race table. active is the stored text; "1" marks the current race.
 */
public class RaceEntity {

    int raceId;

    String raceName;

    String fromDate;

    String toDate;

    /**
     * circuitId is text, like CircuitEntity.circuitid, so the two can be matched with equals().
     */
    String circuitId;

    String circuitName;

    /**
     * To test for the current race, use "1".equals(getActive()), which also returns false rather
     * than throwing when active is null.
     */
    String active;

    /**
     * version is plain text, and nothing here parses or compares it.
     */
    String version;

    public int getRaceId() {
        return raceId;
    }

    public void setRaceId(int raceId) {
        this.raceId = raceId;
    }

    public String getRaceName() {
        return raceName;
    }

    public void setRaceName(String raceName) {
        this.raceName = raceName;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getCircuitId() {
        return circuitId;
    }

    public void setCircuitId(String circuitId) {
        this.circuitId = circuitId;
    }

    public String getCircuitName() {
        return circuitName;
    }

    public void setCircuitName(String circuitName) {
        this.circuitName = circuitName;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
