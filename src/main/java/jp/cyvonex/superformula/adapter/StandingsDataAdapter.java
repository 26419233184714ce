/*
 * Builds the scrolling detail part of a standings row: total points and the points for rounds 1 to
 * 7 of one StandingsEntity. Each getView call inflates a new row, gives it the even or odd
 * background by position, and copies the eight values into their cells as they are, with no
 * formatting. The adapter starts empty and is filled through ArrayAdapter methods.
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
import jp.cyvonex.superformula.entity.StandingsEntity;

/**
 * Standings ArrayAdapter（レイアウト Detail）
 *   画面項目：Total/Rd1/Rd2/Rd3/Rd4/Rd5/Rd6/Rd7
 */
public class StandingsDataAdapter extends ArrayAdapter<StandingsEntity> {

    //レイアウト指定
    private static final int resource_list = R.layout.item_standings_data_list;

    //コンストラクタ
    public StandingsDataAdapter(Context context) {
        // Resource id 0 is passed to super only to satisfy the constructor; getView inflates
        // item_standings_data_list itself.
        super(context, 0);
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

        StandingsEntity item = getItem(position);
        //コンテキストからレイアウトを読み込む
        LayoutInflater rowInflater = LayoutInflater.from(getContext());
        // A new row is inflated for every position, and convertView is ignored.
        View rowView = rowInflater.inflate(R.layout.item_standings_data_list, parent, false);

        //背景色を設定
        LinearLayout ll = (LinearLayout) rowView.findViewById(R.id.standings_list_container);
        int myColor = ContextCompat.getColor(getContext(), R.color.colorListOdd);
        // Row 0 and other even positions get colorListEven and odd ones colorListOdd, the same
        // rule the name adapter uses for its matching rows.
        if (position % 2 == 0) {
            myColor = ContextCompat.getColor(getContext(), R.color.colorListEven);
        }
        ll.setBackgroundColor(myColor);

        //取得したレイアウトの項目を表示する
        TextView tvTotal = (TextView) rowView.findViewById(R.id.standings_item_total);
        TextView tvRd1 = (TextView) rowView.findViewById(R.id.standings_item_rd1);
        TextView tvRd2 = (TextView) rowView.findViewById(R.id.standings_item_rd2);
        TextView tvRd3 = (TextView) rowView.findViewById(R.id.standings_item_rd3);
        TextView tvRd4 = (TextView) rowView.findViewById(R.id.standings_item_rd4);
        TextView tvRd5 = (TextView) rowView.findViewById(R.id.standings_item_rd5);
        TextView tvRd6 = (TextView) rowView.findViewById(R.id.standings_item_rd6);
        TextView tvRd7 = (TextView) rowView.findViewById(R.id.standings_item_rd7);

        // The eight values go into the cells unchanged, so the text shown is exactly what the
        // entity holds; an empty total shows an empty cell.
        tvTotal.setText(item.getTotalpoint());
        tvRd1.setText(item.getPoint1());
        tvRd2.setText(item.getPoint2());
        tvRd3.setText(item.getPoint3());
        tvRd4.setText(item.getPoint4());
        tvRd5.setText(item.getPoint5());
        tvRd6.setText(item.getPoint6());
        tvRd7.setText(item.getPoint7());

        //生成したビュ－を返す
        return rowView;
    }


}
