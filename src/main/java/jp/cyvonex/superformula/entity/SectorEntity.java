/*
 * A Serializable holder of nine strings behind plain getters and setters: circuitId, seq, ptype
 * and three x/y pairs. Nothing parses or checks them.
 */
package jp.cyvonex.superformula.entity;

import java.io.Serializable;

public class SectorEntity implements Serializable {

    String circuitId;

    /**
     * seq is text, so ordering by it as a string puts "10" before "2". Parse it to order
     * numerically.
     */
    String seq;

    String ptype;

    /**
     * All coordinates are strings. Any drawing or math must first parse x, y, p1x, p1y, p2x and
     * p2y into numbers.
     */
    String x;

    String y;

    String p1x;

    String p1y;

    String p2x;

    String p2y;

    public String getCircuitId() {
        return circuitId;
    }

    public void setCircuitId(String circuitId) {
        this.circuitId = circuitId;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getPtype() {
        return ptype;
    }

    public void setPtype(String ptype) {
        this.ptype = ptype;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getP1x() {
        return p1x;
    }

    public void setP1x(String p1x) {
        this.p1x = p1x;
    }

    public String getP1y() {
        return p1y;
    }

    public void setP1y(String p1y) {
        this.p1y = p1y;
    }

    public String getP2x() {
        return p2x;
    }

    public void setP2x(String p2x) {
        this.p2x = p2x;
    }

    public String getP2y() {
        return p2y;
    }

    public void setP2y(String p2y) {
        this.p2y = p2y;
    }
}
