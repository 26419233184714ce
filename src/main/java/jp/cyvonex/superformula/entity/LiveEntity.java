/*
 * A Serializable row of string fields behind plain getters and setters, with a compareTo that
 * ranks rows for sorting. The static method field picks which chain of keys compareTo uses. Every
 * instance reads that field on each compare, so set it before a sort starts and leave it alone
 * until the sort ends. Numeric keys are parsed from their strings on every call, and emptyLast
 * puts rows that lack a key below rows that have it.
 */
package jp.cyvonex.superformula.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class LiveEntity implements Serializable, Comparable<LiveEntity> {

    /**
     * All instances share this field. It is not part of the serialized state, because Java never
     * serializes static fields. It starts as SORT_TIME, and switching it changes how every later
     * compareTo call ranks rows.
     */
    public static SortMethod method = SortMethod.SORT_TIME;

    /**
     * Chooses the key chain in compareTo. Both modes rank by runflag first. SORT_TIME then uses
     * besttime, besttotal and startpos. SORT_RACE then uses laps, totaltime and startpos.
     */
    public enum SortMethod {
        SORT_TIME, SORT_RACE
    }

    String carno;

    String driver;

    /**
     * Stored as text. Under SORT_TIME, compareTo parses it as a decimal, and the smaller value
     * sorts first.
     */
    String besttime;

    String besttotal;

    String gap;

    String diff;

    String sec1;

    String sec2;

    String sec3;

    String sec4;

    String laptime;

    String speed;

    /**
     * Stored as text. Under SORT_RACE it must parse as an int, and more laps sort first.
     */
    String laps;

    /**
     * Under SORT_RACE this is parsed as a decimal once laps tie, and the smaller value sorts
     * first.
     */
    String totaltime;

    String pit;

    String passing;

    String team;

    String status;

    String posFlag;

    String lastTimeColor;

    String bestTimeColor;

    String sec1TimeColor;

    String sec2TimeColor;

    String sec3TimeColor;

    String sec4TimeColor;

    String speedColor;

    String tire;

    /**
     * The last tiebreak in both modes. It is parsed as an int, and the smaller value sorts first.
     */
    String startpos;

    /**
     * The first key in both modes. It is parsed as an int, and the larger value sorts first.
     */
    String runflag;

    String maker;

    String mode;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getCarno() {
        return carno;
    }

    public void setCarno(String carno) {
        this.carno = carno;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getBesttime() {
        return besttime;
    }

    public void setBesttime(String besttime) {
        this.besttime = besttime;
    }

    public String getBesttotal() {
        return besttotal;
    }

    public void setBesttotal(String besttotal) {
        this.besttotal = besttotal;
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

    public String getSec1() {
        return sec1;
    }

    public void setSec1(String sec1) {
        this.sec1 = sec1;
    }

    public String getSec2() {
        return sec2;
    }

    public void setSec2(String sec2) {
        this.sec2 = sec2;
    }

    public String getSec3() {
        return sec3;
    }

    public void setSec3(String sec3) {
        this.sec3 = sec3;
    }

    public String getSec4() {
        return sec4;
    }

    public void setSec4(String sec4) {
        this.sec4 = sec4;
    }

    public String getLaptime() {
        return laptime;
    }

    public void setLaptime(String laptime) {
        this.laptime = laptime;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getLaps() {
        return laps;
    }

    public void setLaps(String laps) {
        this.laps = laps;
    }

    public String getTotaltime() {
        return totaltime;
    }

    public void setTotaltime(String totaltime) {
        this.totaltime = totaltime;
    }

    public String getPit() {
        return pit;
    }

    public void setPit(String pit) {
        this.pit = pit;
    }

    public String getPassing() {
        return passing;
    }

    public void setPassing(String passing) {
        this.passing = passing;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPosFlag() {
        return posFlag;
    }

    public void setPosFlag(String posFlag) {
        this.posFlag = posFlag;
    }

    public String getLastTimeColor() {
        return lastTimeColor;
    }

    public void setLastTimeColor(String lastTimeColor) {
        this.lastTimeColor = lastTimeColor;
    }

    public String getBestTimeColor() {
        return bestTimeColor;
    }

    public void setBestTimeColor(String bestTimeColor) {
        this.bestTimeColor = bestTimeColor;
    }

    public String getSec1TimeColor() {
        return sec1TimeColor;
    }

    public void setSec1TimeColor(String sec1TimeColor) {
        this.sec1TimeColor = sec1TimeColor;
    }

    public String getSec2TimeColor() {
        return sec2TimeColor;
    }

    public void setSec2TimeColor(String sec2TimeColor) {
        this.sec2TimeColor = sec2TimeColor;
    }

    public String getSec3TimeColor() {
        return sec3TimeColor;
    }

    public void setSec3TimeColor(String sec3TimeColor) {
        this.sec3TimeColor = sec3TimeColor;
    }

    public String getSec4TimeColor() {
        return sec4TimeColor;
    }

    public void setSec4TimeColor(String sec4TimeColor) {
        this.sec4TimeColor = sec4TimeColor;
    }

    public String getSpeedColor() {
        return speedColor;
    }

    public void setSpeedColor(String speedColor) {
        this.speedColor = speedColor;
    }

    public String getTire() {
        return tire;
    }

    public void setTire(String tire) {
        this.tire = tire;
    }

    public String getStartpos() {
        return startpos;
    }

    public void setStartpos(String startpos) {
        this.startpos = startpos;
    }

    public String getRunflag() {
        return runflag;
    }

    public void setRunflag(String runflag) {
        this.runflag = runflag;
    }

    public String getMaker() {
        return maker;
    }

    public void setMaker(String maker) {
        this.maker = maker;
    }

    /**
     * A negative result means this row goes first. Every call parses the values afresh and caches
     * nothing, so a key that does not parse throws NumberFormatException out of the sort.
     */
    @Override
    public int compareTo(LiveEntity o) {
        // Each key below runs only while earlier keys tie, and only when the other row's value is
        // non-empty; a skipped key counts as a tie. A row without a best time, laps or total time
        // sorts after a row that has one, and two rows without it tie on that key. If method is
        // null neither branch runs and all rows compare equal.
        int result = 0;
        if (method == SortMethod.SORT_TIME) {
            // The sign is flipped so the larger runflag sorts first. With this at "1" and o at
            // "0", 1.compareTo(0) = 1, which is negated to -1, so this row comes first. Once o's
            // value is non-empty, this.runflag must parse as an int too.
            if (o.runflag != null && o.runflag.length() != 0)
                result = -Integer.valueOf(this.runflag).compareTo(Integer.valueOf(o.runflag));
            if (result == 0) {
                result = emptyLast(this.besttime, o.besttime);
                // The value goes through Double and then BigDecimal.valueOf, so "92.50" and "92.5"
                // tie. With "92.5" against "93.1" the result is -1, so this row comes first.
                if (result == 0 && o.besttime != null && o.besttime.length() != 0)
                    result = BigDecimal.valueOf(Double.parseDouble(this.besttime)).compareTo(BigDecimal.valueOf(Double.parseDouble(o.besttime)));
            }
            if (result == 0) {
                // There is no emptyLast step here, unlike besttime. When o has a besttotal,
                // this.besttotal must also parse as a number.
                if (o.besttotal != null && o.besttotal.length() != 0)
                    result = BigDecimal.valueOf(Double.parseDouble(this.besttotal)).compareTo(BigDecimal.valueOf(Double.parseDouble(o.besttotal)));
            }
            if (result == 0) {
                // startpos sorts ascending. "3" against "7" gives -1, so the lower start position
                // leads once every other key ties.
                if (o.startpos != null && o.startpos.length() != 0)
                    result = Integer.valueOf(this.startpos).compareTo(Integer.valueOf(o.startpos));
            }
        } else if (method == SortMethod.SORT_RACE) {
            // Same runflag rule as in SORT_TIME: the larger value sorts first.
            if (o.runflag != null && o.runflag.length() != 0)
                result = -Integer.valueOf(this.runflag).compareTo(Integer.valueOf(o.runflag));
            if (result == 0) {
                result = emptyLast(this.laps, o.laps);
                // Negated so that more laps come first. "30" against "29" gives 1, which is
                // negated to -1, so this row leads.
                if (result == 0 && o.laps != null && o.laps.length() != 0)
                    result = -Integer.valueOf(this.laps).compareTo(Integer.valueOf(o.laps));
            }
            if (result == 0) {
                result = emptyLast(this.totaltime, o.totaltime);
                // totaltime sorts ascending. "3600.5" against "3612.0" gives -1, so the shorter
                // total leads among rows with equal laps.
                if (result == 0 && o.totaltime != null && o.totaltime.length() != 0)
                    result = BigDecimal.valueOf(Double.parseDouble(this.totaltime)).compareTo(BigDecimal.valueOf(Double.parseDouble(o.totaltime)));
            }
            if (result == 0) {
                if (o.startpos != null && o.startpos.length() != 0)
                    result = Integer.valueOf(this.startpos).compareTo(Integer.valueOf(o.startpos));
            }
        }
        // A result of 0 means every applied key tied. A stable sort such as Collections.sort then
        // keeps those rows in their input order.
        return result;
    }

    /**
     * 1 when only a is empty or null, -1 when only b is, else 0: an empty value sorts last.
     */
    private static int emptyLast(String a, String b) {
        // Boolean.compare orders false before true. An empty a against a filled b gives
        // compare(true, false) = 1, so a goes last. Two empty values, or two filled ones, give 0.
        return Boolean.compare(a == null || a.length() == 0, b == null || b.length() == 0);
    }

}
