/*
 * Shows one row per PersonalEntity record: lap number, lap and sector times, tyre, speed and pit
 * text. getView reuses a recycled view when given and looks the cells up on each call. Every time
 * and speed string goes through strToStr and decToStr, the same formatting as the live data list
 * except that the minute and hour thresholds are inclusive.
 */
package jp.cyvonex.superformula.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;

import jp.cyvonex.superformula.R;
import jp.cyvonex.superformula.entity.PersonalEntity;

public class LiveListPersonalAdapter  extends ArrayAdapter<PersonalEntity> {

    private static final int resource = jp.cyvonex.superformula.R.layout.item_live_personal_list;

    public LiveListPersonalAdapter(Context context) {
        super(context, 0);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        PersonalEntity item = getItem(position);

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            v = inflater.inflate(resource, parent, false);
        }

        TextView tvLaps = (TextView) v.findViewById(R.id.personal_item_laps);
        TextView tvLapTime = (TextView) v.findViewById(R.id.personal_item_laptime);

        TextView tvSector1 = (TextView) v.findViewById(R.id.personal_item_sec1);
        TextView tvSector2 = (TextView) v.findViewById(R.id.personal_item_sec2);
        TextView tvSector3 = (TextView) v.findViewById(R.id.personal_item_sec3);
        TextView tvSector4 = (TextView) v.findViewById(R.id.personal_item_sec4);

        TextView tvTire = (TextView) v.findViewById(R.id.personal_item_tire);
        TextView tvSpeed = (TextView) v.findViewById(R.id.personal_item_speed);
        TextView tvPit = (TextView) v.findViewById(R.id.personal_item_pit);

        // 各フィールドにデータを設定
        tvLaps.setText(Integer.toString(item.getLaps()));
        // The lap count above is an int and is turned into text first, because
        // TextView.setText(int) would treat it as a string resource id.
        tvLapTime.setText(strToStr(item.getLaptime(),3));
        tvSector1.setText(strToStr(item.getSec1time(),3));
        tvSector2.setText(strToStr(item.getSec2time(),3));
        tvSector3.setText(strToStr(item.getSec3time(),3));
        tvSector4.setText(strToStr(item.getSec4time(),3));
        tvSpeed.setText(strToStr(item.getSpeed(),2));
        tvTire.setText(item.getTire());
        tvPit.setText(item.getPit());

        return v;
    }

    /**
     * An empty string gives ""; otherwise the text must parse as a double, and "0" parses to zero,
     * which decToStr also shows as blank.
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
     * With inclusive thresholds, exactly 60.0 becomes 1:00.000 and exactly 3600.0 becomes
     * 1:00:00.000, while 83.456 gives 1:23.456. len 2 skips the split and returns two decimals,
     * e.g. 312.46.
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
        if (dTime >= 60*60) {
            dHH = Math.floor(dTime / (60 * 60)); // 切り捨て
        }
        double dRest = dTime - dHH * (60 * 60);

        if (dRest >= 60) {
            dMM = Math.floor(dRest / 60); // 切り捨て
        }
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
