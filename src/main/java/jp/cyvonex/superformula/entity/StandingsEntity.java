/*
 * Holds one standings row as plain fields with getters and setters and no logic. StandingsDao.find
 * fills it column by column, reading standingstype and rank as ints and every other column as
 * text, and returns the rows sorted by rank.
 */
package jp.cyvonex.superformula.entity;

/**
 * One row of the standings table. standingtype (column standingstype) is 0 for drivers and 1 for
 * teams. Points are kept as stored text; an empty totalpoint means the entry has no rank yet.
 */
public class StandingsEntity {

    /**
     * The field is named standingtype, while the column and the StandingsDao constant are
     * standingstype; the accessors follow the field name.
     */
    int standingtype;

    String carno;

    /**
     * rank is filled with getInt, so it compares as a number, and StandingsDao sorts by it.
     */
    int rank;

    String name;

    /**
     * totalpoint is text, so "10" and "9" compare as strings unless parsed, and Integer.parseInt
     * throws on an empty value.
     */
    String totalpoint;

    /**
     * point1 to point7 come from columns point1 to point7 in that order; each is text and is null
     * where the column holds NULL.
     */
    String point1;

    String point2;

    String point3;

    String point4;

    String point5;

    String point6;

    String point7;

    public int getStandingtype() {
        return standingtype;
    }

    public void setStandingtype(int standingtype) {
        this.standingtype = standingtype;
    }

    public String getCarno() {
        return carno;
    }

    public void setCarno(String carno) {
        this.carno = carno;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTotalpoint() {
        return totalpoint;
    }

    public void setTotalpoint(String totalpoint) {
        this.totalpoint = totalpoint;
    }

    public String getPoint1() {
        return point1;
    }

    public void setPoint1(String point1) {
        this.point1 = point1;
    }

    public String getPoint2() {
        return point2;
    }

    public void setPoint2(String point2) {
        this.point2 = point2;
    }

    public String getPoint3() {
        return point3;
    }

    public void setPoint3(String point3) {
        this.point3 = point3;
    }

    public String getPoint4() {
        return point4;
    }

    public void setPoint4(String point4) {
        this.point4 = point4;
    }

    public String getPoint5() {
        return point5;
    }

    public void setPoint5(String point5) {
        this.point5 = point5;
    }

    public String getPoint6() {
        return point6;
    }

    public void setPoint6(String point6) {
        this.point6 = point6;
    }

    public String getPoint7() {
        return point7;
    }

    public void setPoint7(String point7) {
        this.point7 = point7;
    }
}
