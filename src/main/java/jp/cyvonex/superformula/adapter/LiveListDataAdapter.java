/*
 * Builds each row of a live timing list from a LiveEntity, choosing one of two row layouts by the
 * item's mode and reusing a recycled view only when its tag shows the same layout. getView sets
 * the alternating stripe, fills the lap, gap, diff, sector, lap-time, speed, best-time and pit
 * cells, and colours each time from its colour code. It also flashes the row when the passing code
 * is set. Time and speed strings go through strToStr, which parses them and hands the number to
 * decToStr for H:MM:SS.fff, M:SS.fff or plain-seconds text. The sector and speed settings are
 * fixed in the constructor and read on every getView.
 */
package jp.cyvonex.superformula.adapter;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import jp.cyvonex.superformula.R;
import jp.cyvonex.superformula.entity.LiveEntity;

public class LiveListDataAdapter  extends ArrayAdapter<LiveEntity> {

    private static final int resource_race = jp.cyvonex.superformula.R.layout.item_live_race_list;
    private static final int resource_time = jp.cyvonex.superformula.R.layout.item_live_time_list;
    /**
     * Holds the layout mode of the row inflated most recently. Each inflated view keeps it as its
     * tag, and a convertView is reused only when the item's mode equals that tag.
     */
    private String mode = "B";
    /**
     * Number of sectors shown; only the value "3" changes anything, hiding the fourth sector cell
     * of each row.
     */
    private String sector = "4";
    /**
     * Speed column switch; "0" hides the speed cell in each row, and any other value leaves it
     * visible.
     */
    private String speed = "0";

    /**
     * The base ArrayAdapter gets resource 0 because getView inflates its own layouts and never
     * uses the base class's view creation.
     */
    public LiveListDataAdapter(Context context, String sector, String speed) {
        super(context, 0);
        this.sector = sector;
        this.speed = speed;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        LiveEntity item = getItem(position);

        // With no view to recycle, mode "B" gets the time layout and any other mode gets the race
        // layout, and the field records which one was used so it can become the tag below.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());

            if (item.getMode().equals("B")){
                v = inflater.inflate(resource_time, parent, false);
                this.mode = "B";
            } else {
                v = inflater.inflate(resource_race, parent, false);
                this.mode = "R";
            }

        } else {
            // Inflated views are tagged only "B" or "R", so an item whose mode is neither, say
            // "X", never matches a recycled view and always gets a fresh race layout.
            if (item.getMode().equals(convertView.getTag())) {
                v = convertView;
            } else {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                if (item.getMode().equals("B")){
                    v = inflater.inflate(resource_time, parent, false);
                    this.mode = "B";
                } else {
                    v = inflater.inflate(resource_race, parent, false);
                    this.mode = "R";
                }
            }
        }
        // Only freshly inflated views need tagging; a reused view already carries a tag equal to
        // the item's mode.
        if (v != convertView) {
            v.setTag(this.mode);
        }

        LinearLayout container = (LinearLayout) v.findViewById(jp.cyvonex.superformula.R.id.live_list_container) ;

        int bgColor = ContextCompat.getColor(getContext(), jp.cyvonex.superformula.R.color.colorListOdd);
        // Position 0 counts as even, so the first row gets colorListEven and rows alternate from
        // there; bgColor is also the colour the flash fades back to.
        if (position % 2 == 0) {
            bgColor = ContextCompat.getColor(getContext(), jp.cyvonex.superformula.R.color.colorListEven);
        }
        container.setBackgroundColor(bgColor);

        TextView tvLaps = (TextView) v.findViewById(jp.cyvonex.superformula.R.id.list_item_laps);
        TextView tvGap = (TextView) v.findViewById(jp.cyvonex.superformula.R.id.list_item_gap);
        TextView tvDiff = (TextView) v.findViewById(jp.cyvonex.superformula.R.id.list_item_diff);

        TextView tvSector1 = (TextView) v.findViewById(jp.cyvonex.superformula.R.id.list_item_sec1);
        TextView tvSector2 = (TextView) v.findViewById(jp.cyvonex.superformula.R.id.list_item_sec2);
        TextView tvSector3 = (TextView) v.findViewById(jp.cyvonex.superformula.R.id.list_item_sec3);
        TextView tvSector4 = (TextView) v.findViewById(jp.cyvonex.superformula.R.id.list_item_sec4);

        TextView tvLapTime = (TextView) v.findViewById(jp.cyvonex.superformula.R.id.list_item_laptime);
        TextView tvSpeed = (TextView) v.findViewById(jp.cyvonex.superformula.R.id.list_item_speed);
        TextView tvBestTime = (TextView) v.findViewById(jp.cyvonex.superformula.R.id.list_item_besttime);
        TextView tvPitCount = (TextView) v.findViewById(jp.cyvonex.superformula.R.id.list_item_pitcount);

        if (this.sector.equals("3")){
            tvSector4.setVisibility(View.GONE);
        }
        if (this.speed.equals("0")){
            tvSpeed.setVisibility(View.GONE);
        }

        // 各フィールドにデータを設定
        tvLaps.setText(item.getLaps());
        tvGap.setText(item.getGap());
        tvDiff.setText(item.getDiff());

        // Sector, lap and best times use len 3, giving forms such as 1:23.456, while speed uses
        // len 2 and prints as plain two-decimal text; empty or zero values show as blank.
        tvSector1.setText(strToStr(item.getSec1(),3));
        tvSector2.setText(strToStr(item.getSec2(),3));
        tvSector3.setText(strToStr(item.getSec3(),3));
        tvSector4.setText(strToStr(item.getSec4(),3));

        tvLapTime.setText(strToStr(item.getLaptime(),3));
        tvSpeed.setText(strToStr(item.getSpeed(),2));
        tvBestTime.setText(strToStr(item.getBesttime(),3));
        tvPitCount.setText(item.getPit());

        // Colour codes: "1" picks colorTimePersonalBest, "2" colorTimeTotalBest, and anything
        // else, including an empty code, keeps colorTimeDefault. Each cell resets c to the default
        // first, so one cell's colour never carries into the next.
        int c = ContextCompat.getColor(getContext(), jp.cyvonex.superformula.R.color.colorTimeDefault);
        if (item.getLastTimeColor().length() > 0) {
            if (item.getLastTimeColor().equals("1")){
                c = ContextCompat.getColor(getContext(), jp.cyvonex.superformula.R.color.colorTimePersonalBest);
            } else if (item.getLastTimeColor().equals("2")){
                c = ContextCompat.getColor(getContext(), jp.cyvonex.superformula.R.color.colorTimeTotalBest);
            }
        }
        tvLapTime.setTextColor(c);

        c = ContextCompat.getColor(getContext(), jp.cyvonex.superformula.R.color.colorTimeDefault);
        if (item.getBestTimeColor().length() > 0) {
            if (item.getBestTimeColor().equals("1")) {
                c = ContextCompat.getColor(getContext(), jp.cyvonex.superformula.R.color.colorTimePersonalBest);
            } else if (item.getBestTimeColor().equals("2")) {
                c = ContextCompat.getColor(getContext(), jp.cyvonex.superformula.R.color.colorTimeTotalBest);
            }
        }
        tvBestTime.setTextColor(c);

        c = ContextCompat.getColor(getContext(), jp.cyvonex.superformula.R.color.colorTimeDefault);
        if (item.getSec1TimeColor().equals("1")){
            c = ContextCompat.getColor(getContext(), jp.cyvonex.superformula.R.color.colorTimePersonalBest);
        } else if (item.getSec1TimeColor().equals("2")){
            c = ContextCompat.getColor(getContext(), jp.cyvonex.superformula.R.color.colorTimeTotalBest);
        }
        tvSector1.setTextColor(c);

        c = ContextCompat.getColor(getContext(), jp.cyvonex.superformula.R.color.colorTimeDefault);
        if (item.getSec2TimeColor().equals("1")){
            c = ContextCompat.getColor(getContext(), jp.cyvonex.superformula.R.color.colorTimePersonalBest);
        } else if (item.getSec2TimeColor().equals("2")){
            c = ContextCompat.getColor(getContext(), jp.cyvonex.superformula.R.color.colorTimeTotalBest);
        }
        tvSector2.setTextColor(c);

        c = ContextCompat.getColor(getContext(), jp.cyvonex.superformula.R.color.colorTimeDefault);
        if (item.getSec3TimeColor().equals("1")){
            c = ContextCompat.getColor(getContext(), jp.cyvonex.superformula.R.color.colorTimePersonalBest);
        } else if (item.getSec3TimeColor().equals("2")){
            c = ContextCompat.getColor(getContext(), jp.cyvonex.superformula.R.color.colorTimeTotalBest);
        }
        tvSector3.setTextColor(c);

        c = ContextCompat.getColor(getContext(), jp.cyvonex.superformula.R.color.colorTimeDefault);
        if (item.getSec4TimeColor().equals("1")){
            c = ContextCompat.getColor(getContext(), jp.cyvonex.superformula.R.color.colorTimePersonalBest);
        } else if (item.getSec4TimeColor().equals("2")){
            c = ContextCompat.getColor(getContext(), jp.cyvonex.superformula.R.color.colorTimeTotalBest);
        }
        tvSector4.setTextColor(c);

        c = ContextCompat.getColor(getContext(), jp.cyvonex.superformula.R.color.colorTimeDefault);
        if (item.getSpeedColor().equals("1")){
            c = ContextCompat.getColor(getContext(), jp.cyvonex.superformula.R.color.colorTimePersonalBest);
        } else if (item.getSpeedColor().equals("2")){
            c = ContextCompat.getColor(getContext(), jp.cyvonex.superformula.R.color.colorTimeTotalBest);
        }
        tvSpeed.setTextColor(c);

        ObjectAnimator anim;
        // A passing code other than "0" fades the background from a flash colour to the stripe
        // colour over 200 ms: "L" uses colorSec1Flash, and "1", "2" and "3" use the sector 2, 3
        // and 4 flash colours.
        if (!item.getPassing().equals("0")) {
            int fc = 0;
            if (item.getPassing().equals("L")) {
                fc = ContextCompat.getColor(getContext(), R.color.colorSec1Flash);
            } else if (item.getPassing().equals("1")) {
                fc = ContextCompat.getColor(getContext(), R.color.colorSec2Flash);
            } else if (item.getPassing().equals("2")) {
                fc = ContextCompat.getColor(getContext(), R.color.colorSec3Flash);
            } else if (item.getPassing().equals("3")) {
                fc = ContextCompat.getColor(getContext(), R.color.colorSec4Flash);
            }
            // ObjectAnimator drives the "backgroundColor" property of the row view v through its
            // setBackgroundColor setter, with ArgbEvaluator blending the two colours channel by
            // channel.
            anim = ObjectAnimator.ofObject(v, "backgroundColor", new ArgbEvaluator(), fc, bgColor);
            anim.setDuration(200);
            if (anim != null) {
                anim.start();
            }
        }

        return v;
    }

    /**
     * An empty string gives ""; anything else is parsed with Double.parseDouble, so sTime must be
     * non-null and numeric or an exception is thrown. For example "83.456" with len 3 becomes
     * 1:23.456.
     */
    private String strToStr(String sTime, int len){
        double time;
        if (sTime.length() == 0) {
            return "";
        }
        time = Double.parseDouble(sTime);
        return decToStr(time, len);
    }

    /**
     * Splits seconds into hours, minutes and seconds by floor division. Zero returns "", and len 2
     * returns two decimals at once, so 312.456 gives 312.46. Otherwise 3725.5 gives 1:02:05.500.
     * The thresholds are strict, so exactly 60.0 stays in seconds and prints 60.000.
     */
    private String decToStr(double dTime, int len){
        String timeRet = "";

        if (dTime == 0) {
            return "";
        }
        if (len == 2) {
            return String.format("%.2f", dTime);
        }

        double dHH = 0;
        double dMM = 0;
        double dSS = 0;
        String pattern;
        DecimalFormat ss;
        DecimalFormat mm;
        if (dTime > 60 * 60) {
            dHH = Math.floor(dTime / (60 * 60)); // 切り捨て
        }
        double dRest = dTime - dHH * (60 * 60);

        if (dRest > 60) {
            dMM = Math.floor(dRest / 60); // 切り捨て
        }
        // Whole hours and minutes are subtracted from the original value, so dSS stays below 60
        // unless the remainder after hours is exactly 60.
        dSS = dTime - dHH * (60 * 60) - dMM * 60;

        if (len == 2) {
            pattern = "00.00";
        } else {
            pattern = "00.000";
        }
        if (dHH > 0) {
            ss  = new DecimalFormat(pattern);
            mm  = new DecimalFormat("00");
            timeRet = String.format("%.0f", dHH) + ":" + mm.format(dMM) + ":" + ss.format(dSS);
        } else if (dMM > 0) {
            ss  = new DecimalFormat(pattern);
            timeRet = String.format("%.0f", dMM) + ":" + ss.format(dSS);
        } else {
            if (len == 2) {
                timeRet = String.format("%.2f", dSS);
            } else {
                timeRet = String.format("%.3f", dSS);
            }
        }

        return timeRet;
    }

}
