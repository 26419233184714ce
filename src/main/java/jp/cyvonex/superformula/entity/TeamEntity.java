/*
 * Holds one team as plain fields with getters and setters and no logic. teamid is the only int and
 * reads 0 until set.
 */
package jp.cyvonex.superformula.entity;

/**
 * One team as TeamAdapter shows it: its two car numbers and its staff and links, all as text.
 */
public class TeamEntity {

    /**
     * teamid has the same name and type as DriverEntity.teamid, which is the value that pairs a
     * team with its drivers.
     */
    int teamid;

    /**
     * The car numbers are two separate fields, so a team holds at most two; a third would need a
     * new field and accessors.
     */
    String carno1;

    String carno2;

    /**
     * ranking is text, like DriverEntity.ranking.
     */
    String ranking;

    String director;

    String engine;

    /**
     * engineer1 and engineer2 follow the same two-slot pattern as the car numbers.
     */
    String engineer1;

    String engineer2;

    String twitter;

    String facebook;

    String url;

    public int getTeamid() {
        return teamid;
    }

    public void setTeamid(int teamid) {
        this.teamid = teamid;
    }

    public String getCarno1() {
        return carno1;
    }

    public void setCarno1(String carno1) {
        this.carno1 = carno1;
    }

    public String getCarno2() {
        return carno2;
    }

    public void setCarno2(String carno2) {
        this.carno2 = carno2;
    }

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getEngine() {
        return engine;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public String getEngineer1() {
        return engineer1;
    }

    public void setEngineer1(String engineer1) {
        this.engineer1 = engineer1;
    }

    public String getEngineer2() {
        return engineer2;
    }

    public void setEngineer2(String engineer2) {
        this.engineer2 = engineer2;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
