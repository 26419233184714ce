/*
 * Builds one list row per ResultEntity showing laps, gap, diff, best time with its lap, and pit
 * count. The session type given to the constructor picks one of two row layouts for every row.
 * Each getView call inflates a fresh row instead of reusing convertView, then colours the
 * background by row parity.
 */
package jp.cyvonex.superformula.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.cyvonex.superformula.R;
import jp.cyvonex.superformula.entity.ResultEntity;

/**
 * 結果用ArrayAdapter
 *   画面項目：Laps/Gap/Diff/Best Time/Pit Count
 */
public class ResultListDataAdapter extends ArrayAdapter<ResultEntity> {

    //レイアウト指定
    private static final int resource_race = R.layout.item_result_race_list;
    /**
     * Used when the session type is 0; every other session type gets the race layout above.
     */
    private static final int resource_time = R.layout.item_result_time_list;

    //コンストラクタ（Forレース）
    private int sessiontype = 0;
    /**
     * The adapter starts empty, and rows are added through ArrayAdapter methods. The resource id 0
     * passed to super is never inflated, because getView is overridden.
     */
    public ResultListDataAdapter(Context context, String sessionType) {
        super(context, 0);
        // The session type arrives as text and must be numeric, or parseInt throws
        // NumberFormatException; for example "0" selects the time layout and "2" the race layout.
        this.sessiontype = Integer.parseInt(sessionType);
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

        //レイアウト生成
        ResultEntity item = getItem(position);
        LayoutInflater rowInflater = LayoutInflater.from(getContext());
        View rowView;
        if (this.sessiontype == 0) {
            rowView = rowInflater.inflate(resource_time, parent, false);
        } else {
            rowView = rowInflater.inflate(resource_race, parent, false);
        }

        //背景色を設定
        LinearLayout ll = (LinearLayout) rowView.findViewById(R.id.result_list_container);
        int myColor = ContextCompat.getColor(getContext(), R.color.colorListOdd);
        // Positions 0, 2, 4 take the even colour, so the first row shown uses colorListEven.
        if (position % 2 == 0) {
            myColor = ContextCompat.getColor(getContext(), R.color.colorListEven);
        }
        ll.setBackgroundColor(myColor);

        //Item設定
        TextView tvLaps = (TextView) rowView.findViewById(R.id.result_item_laps);
        TextView tvGap = (TextView) rowView.findViewById(R.id.result_item_gap);
        TextView tvDiff = (TextView) rowView.findViewById(R.id.result_item_diff);
        TextView tvBestTime = (TextView) rowView.findViewById(R.id.result_item_besttime);
        TextView tvPit = (TextView) rowView.findViewById(R.id.result_item_pitcount);

        String rowText = "";
        // An empty best time leaves the cell blank; otherwise a time of 1:23.456 set on lap 12 is
        // shown as "1:23.456  ( 12 )".
        if (item.getBestTime().length() > 0) {
            rowText = item.getBestTime() + "  ( " + item.getBestLap() + " )";
        }
        //各種項目をセット
        tvLaps.setText(Integer.toString(item.getLaps()));
        tvGap.setText(item.getGap());
        tvDiff.setText(item.getDiff());
        tvBestTime.setText(rowText);
        tvPit.setText(item.getPit());

        //生成したビュ－を返す
        return rowView;
    }
}
