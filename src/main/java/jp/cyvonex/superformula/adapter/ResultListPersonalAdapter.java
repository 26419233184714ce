/*
 * Shows one row per lap of a single driver from a list of PersonalEntity: lap number, lap time,
 * four sector times, speed, tyre and pit. Time and speed strings go through strToStr, which leaves
 * text that is already formatted alone and sends plain numbers to decToStr. decToStr turns a
 * seconds value into h:mm:ss.fff, m:ss.fff or plain seconds. The list handed to the constructor
 * backs the adapter, and convertView is reused when given.
 */
package jp.cyvonex.superformula.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import jp.cyvonex.superformula.R;
import jp.cyvonex.superformula.entity.PersonalEntity;

/**
 * 結果 Personal用ArrayAdapter
*/
public class ResultListPersonalAdapter extends ArrayAdapter<PersonalEntity> {

    //レイアウト指定
    private static final int resource = R.layout.item_result_personal_list;

    //コンストラクタ
    public ResultListPersonalAdapter(Context context, int resource, List<PersonalEntity> items) {
        // getView always inflates item_result_personal_list itself, so the resource passed here
        // does not decide how rows look.
        super(context, resource, items);
    }

    /**
     * 表示（行）
     *
     * @param position      位置
     * @param convertView   ビュ－
     * @param parent        親
     * @return  生成したビュ－で行を表示
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PersonalEntity item = getItem(position);

        //convertViewがnullのとき新しくViewを生成する
        if (convertView == null) {
            // Inflated only for a new row; a recycled row keeps its views, and all nine fields are
            // reset below.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_result_personal_list, parent, false);
        }

        TextView tvLaps = (TextView) convertView.findViewById(R.id.personal_item_laps);
        TextView tvLaptime = (TextView) convertView.findViewById(R.id.personal_item_laptime);
        TextView tvSec1 = (TextView) convertView.findViewById(R.id.personal_item_sec1);
        TextView tvSec2 = (TextView) convertView.findViewById(R.id.personal_item_sec2);
        TextView tvSec3 = (TextView) convertView.findViewById(R.id.personal_item_sec3);
        TextView tvSec4 = (TextView) convertView.findViewById(R.id.personal_item_sec4);
        TextView tvSpeed = (TextView) convertView.findViewById(R.id.personal_item_speed);
        TextView tvTire = (TextView) convertView.findViewById(R.id.personal_item_tire);
        TextView tvPit = (TextView) convertView.findViewById(R.id.personal_item_pit);

        //各種項目をセット
        tvLaps.setText(Integer.toString(item.getLaps()));
        // Times are formatted with three decimals. Speed, a few lines down, uses two, so a speed
        // of 250.126 is shown as "250.13".
        tvLaptime.setText(strToStr(item.getLaptime(), 3));
        tvSec1.setText(strToStr(item.getSec1time(), 3));
        tvSec2.setText(strToStr(item.getSec2time(), 3));
        tvSec3.setText(strToStr(item.getSec3time(), 3));
        tvSec4.setText(strToStr(item.getSec4time(), 3));
        tvSpeed.setText(strToStr(item.getSpeed(), 2));
        tvTire.setText(item.getTire());
        tvPit.setText(item.getPit());

        return convertView;
    }

    /**
     * 時間文字列フォーマット
     *
     * paramStr:セット文字列
     * decimal:デシマル表示桁数
     */
    private String strToStr(String paramStr, int decimal) {
        String bkStr = "";

        // An empty value stays blank instead of reaching parseDouble, which would throw on it.
        if (paramStr.length() == 0) {
            return bkStr;
        }

        // A value that already contains ' or : is treated as formatted and returned unchanged.
        if (paramStr.indexOf("'") >= 0  ||  paramStr.indexOf(":") >= 0) {
            bkStr = paramStr;
        } else {
            // Anything else must parse as a number, or NumberFormatException is thrown out of
            // getView.
            double num = Double.parseDouble(paramStr);
            bkStr = decToStr(num, decimal);
        }

        return bkStr;
    }

    /**
     * decToStr:時間文字列フォーマット
     *
     * num:セット数値
     * decimal:デシマル桁数
     */
    private String decToStr(double num, int decimal) {
        String paramStr = "";
        // A value of exactly zero comes back as an empty string, so a zero time or speed shows as
        // a blank cell.
        if (num == 0) {
            return paramStr;
        }
        if (decimal == 2) {
            // Two-decimal values, such as speed, are printed directly with no split into hours and
            // minutes.
            return String.format("%.2f", num);
        }

        //時・分・秒を分ける
        int hh = 0;
        int mm = 0;
        double ss = num;
        // Whole hours are taken off first. For example, 3725.5 gives hh=1 and leaves 125.5; the
        // minute step then gives mm=2 and ss=5.5.
        if (ss >= 60 * 60) {
            hh = (int) Math.floor(ss / (60 * 60));
            ss -= (60 * 60 * hh);
        }
        if (ss >= 60) {
            // Whole minutes come out of the remaining seconds. For example, 83.456 gives mm=1 and
            // ss=23.456.
            mm = (int) Math.floor(ss / 60);
            ss -= (60 * mm);
        }

        //各Format設定
        DecimalFormat decF = null;
        DecimalFormat decF2 = null;
        if (decimal == 2) {
            decF = new DecimalFormat("00.00");
        } else {
            decF = new DecimalFormat("00.000");
        }

        //文字列生成
        if (hh > 0) {
            decF = new DecimalFormat("00.000");
            if (decimal == 2) {
                decF = new DecimalFormat("00.00");
            }
            decF2 = new DecimalFormat("00");
            double hh2 = hh;
            // The hour is printed without padding and minutes with two digits, so 3725.5 becomes
            // "1:02:05.500".
            paramStr = String.format("%.0f", hh2) + ":" + decF2.format(mm) + ":" + decF.format(ss);
        } else {
            if (mm > 0) {
                decF = new DecimalFormat("00.000");
                if (decimal == 2) {
                    decF = new DecimalFormat("00.00");
                }
                double mm2 = mm;
                // Minutes are printed without padding and seconds as 00.000, so 83.456 becomes
                // "1:23.456" and 61.2 becomes "1:01.200".
                paramStr = String.format("%.0f", mm2) + ":" + decF.format(ss);
            } else {
                if (decimal == 2) {
                    paramStr = String.format("%.2f", ss);
                } else {
                    // Under a minute the seconds are printed without padding, so 45.1 becomes
                    // "45.100".
                    paramStr = String.format("%.3f", ss);
                }
            }
        }
        return paramStr;
    }
}
