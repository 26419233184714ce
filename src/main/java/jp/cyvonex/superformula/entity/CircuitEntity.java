/*
 * Plain holder for one circuit's data: fields with one getter and one setter each, and no logic or
 * checks. The fields are package-private, so code in this package can also set them directly. A
 * setter stores its argument as given, null included.
 */
package jp.cyvonex.superformula.entity;

/**
 * One circuit, a row of the circuit table, all columns as stored text. imageid is not a column:
 * it is the drawable id of the circuit's logo, set by CircuitFragment, and reads 0 until set.
 */
public class CircuitEntity {

    /**
     * circuitid is a String, not an int, so it must be compared as text, with equals().
     */
    String circuitid;

    String circuitname;

    String circuitlength;

    String corner;

    /**
     * sector is a single text value, not a list of points.
     */
    String sector;

    String address;

    String tel;

    String twitter;

    String facebook;

    String url;

    /**
     * courserecord, winner and speed are kept as display text, and no time or speed arithmetic is
     * done on them here.
     */
    String courserecord;

    String winner;

    String speed;

    int imageid;

    public String getCircuitid() {
        return circuitid;
    }

    public void setCircuitid(String circuitid) {
        this.circuitid = circuitid;
    }

    public String getCircuitname() {
        return circuitname;
    }

    public void setCircuitname(String circuitname) {
        this.circuitname = circuitname;
    }

    public String getCircuitlength() {
        return circuitlength;
    }

    public void setCircuitlength(String circuitlength) {
        this.circuitlength = circuitlength;
    }

    public String getCorner() {
        return corner;
    }

    public void setCorner(String corner) {
        this.corner = corner;
    }

    public String getSector() {
        return sector;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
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

    public String getCourserecord() {
        return courserecord;
    }

    public void setCourserecord(String courserecord) {
        this.courserecord = courserecord;
    }

    public String getWinner() {
        return winner;
    }

    public void setWinner(String winner) {
        this.winner = winner;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public int getImageid() {
        return imageid;
    }

    /**
     * Any int is accepted, and there is no check that it names a real resource.
     */
    public void setImageid(int imageid) {
        this.imageid = imageid;
    }
}
