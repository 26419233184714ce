/*
 * Holds four boxed Double sector values, each of which is null until set.
 */
package jp.cyvonex.superformula.entity;

public class SectorLapEntity {

    /**
     * These are boxed, so unboxing a null in arithmetic, as in getSec1() + 1, throws
     * NullPointerException. Check for null first.
     */
    Double sec1;

    Double sec2;

    Double sec3;

    Double sec4;

    public Double getSec1() {
        return sec1;
    }

    public void setSec1(Double sec1) {
        this.sec1 = sec1;
    }

    public Double getSec2() {
        return sec2;
    }

    public void setSec2(Double sec2) {
        this.sec2 = sec2;
    }

    public Double getSec3() {
        return sec3;
    }

    public void setSec3(Double sec3) {
        this.sec3 = sec3;
    }

    public Double getSec4() {
        return sec4;
    }

    public void setSec4(Double sec4) {
        this.sec4 = sec4;
    }
}
