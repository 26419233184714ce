/*
 * Draws one row per ResultWithPersonalEntity as a horizontal strip of lap-time cells, one per
 * PersonalEntity, added in code to the row's container. The cell whose lap number equals the
 * result's best lap is coloured as the total best. Each call builds the row from scratch, because
 * the number of cells differs from item to item. strToStr and decToStr carry the same time
 * formatting as the live data adapter, with an added null check.
 */
package jp.cyvonex.superformula.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import jp.cyvonex.superformula.R;
import jp.cyvonex.superformula.entity.PersonalEntity;
import jp.cyvonex.superformula.entity.ResultEntity;
import jp.cyvonex.superformula.entity.ResultWithPersonalEntity;

public class ResultListChartAdapter extends ArrayAdapter<ResultWithPersonalEntity> {

    private static final int resource_chart = R.layout.item_result_chart_list;


    public ResultListChartAdapter(Context context) {
        super(context, 0);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultWithPersonalEntity item = getItem(position);
        ResultEntity result = item.getResult();
        View v = null;

        // convertView is not reused: a recycled row would already hold the previous item's cells,
        // and adding more would stack them.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        v = inflater.inflate(resource_chart, parent, false);

        LinearLayout container = (LinearLayout) v.findViewById(jp.cyvonex.superformula.R.id.result_list_container) ;

        int bgColor = ContextCompat.getColor(getContext(), jp.cyvonex.superformula.R.color.colorListOdd);
        if (position % 2 == 0) {
            bgColor = ContextCompat.getColor(getContext(), jp.cyvonex.superformula.R.color.colorListEven);
        }
        container.setBackgroundColor(bgColor);

        List<PersonalEntity> personales = item.getPersonals();
        // Cells appear in the container in the order getPersonals returns them.
        for (PersonalEntity personal : personales) {
            TextView dynamicTextView = new TextView(getContext());
            float scale = v.getResources().getDisplayMetrics().density;


            // Sizes are dp converted to pixels with rounding: at density 2.0 a cell is
            // (int)(60*2+0.5) = 120 by (int)(42*2+0.5) = 84 px, and setTextSize(12) is in sp.
            dynamicTextView.setWidth((int)(60 * scale + 0.5f)) ;
            dynamicTextView.setHeight((int)(42 * scale + 0.5f)) ;
            dynamicTextView.setTextSize(12);
            dynamicTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            dynamicTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTimeDefault));
            // The lap time is shown as its raw string, without strToStr formatting.
            dynamicTextView.setText(personal.getLaptime());

            // getBestLap is parsed on every cell, so it must hold an integer string or
            // Integer.parseInt throws.
            if (personal.getLaps() == Integer.parseInt(result.getBestLap())) {
                dynamicTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTimeTotalBest));
            }
            container.addView(dynamicTextView);
        }
        return v;
    }


    private String strToStr(String sTime, int len){
        double time;
        // Null and empty both give ""; any other text must parse as a double.
        if (sTime == null) {
            return "";
        }
        if (sTime.length() == 0) {
            return "";
        }
        time = Double.parseDouble(sTime);
        return decToStr(time, len);
    }

    /**
     * Same rules as the live data version: strict thresholds, so 60.0 prints 60.000 and 3725.5
     * gives 1:02:05.500.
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
        if (dTime > 60*60) {
            dHH = Math.floor(dTime / (60 * 60)); // 切り捨て
        }
        double dRest = dTime - dHH * (60 * 60);

        if (dRest > 60) {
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
