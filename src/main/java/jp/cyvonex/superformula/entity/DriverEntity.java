/*
 * Data holder for one driver: package-private fields, one getter and one setter each, and no
 * logic. Setters store what they get, including null and empty text, and getters return it
 * unchanged.
 */
package jp.cyvonex.superformula.entity;

/**
 * One driver, a row of the driver table. Ids are ints and read 0 until set; the rest stay text.
 */
public class DriverEntity {

    int driverid;

    /**
     * TeamEntity holds a teamid of the same int type, which is the value that ties a driver to a
     * team.
     */
    int teamid;

    /**
     * carno is text, so car numbers compare as strings: "10" sorts before "9".
     */
    String carno;

    String drivername;

    String birthday;

    String origin;

    /**
     * height, weight and birthday are stored as text, with no unit or format check here.
     */
    String height;

    String weight;

    String bloodtype;

    String twitter;

    String facebook;

    String url;

    /**
     * ranking is also text, unlike the int rank of StandingsEntity.
     */
    String ranking;

    public int getDriverid() {
        return driverid;
    }

    public void setDriverid(int driverid) {
        this.driverid = driverid;
    }

    public int getTeamid() {
        return teamid;
    }

    public void setTeamid(int teamid) {
        this.teamid = teamid;
    }

    public String getCarno() {
        return carno;
    }

    public void setCarno(String carno) {
        this.carno = carno;
    }

    public String getDrivername() {
        return drivername;
    }

    public void setDrivername(String drivername) {
        this.drivername = drivername;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBloodtype() {
        return bloodtype;
    }

    public void setBloodtype(String bloodtype) {
        this.bloodtype = bloodtype;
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

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }
}
