/*
 * Builds the fixed left-hand part of a standings row from a StandingsEntity: rank, car number and
 * name. Rows reuse convertView, so every visible property that differs between items is set
 * explicitly on each call, including the car number's visibility, which depends on the standing
 * type. Background colour alternates by position.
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
 * Standings ArrayAdapter（レイアウト Head）
 *   画面項目：Pos./Dri. No./Name
 */
public class StandingsNameAdapter extends ArrayAdapter<StandingsEntity> {

    //レイアウト指定
    private static final int resource = R.layout.item_standings_name_list;

    //コンストラクタ
    public StandingsNameAdapter(Context context) {
        super(context, 0);
    }

    /**
     * 表示（行）
     *
     * @param position      位置
     * @param convertView   ビュ－
     * @param parent        親
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflated only when no recycled row is supplied; a recycled row keeps its layout but
            // gets new values below.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_standings_name_list, parent, false);
        }

        //背景色を設定
        LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.standings_name_list_container);
        int myColor = ContextCompat.getColor(getContext(), R.color.colorListOdd);
        // Even positions (0, 2, ...) get colorListEven and odd ones colorListOdd, and the colour
        // is reapplied because a recycled row keeps the previous one.
        if (position % 2 == 0) {
            myColor = ContextCompat.getColor(getContext(), R.color.colorListEven);
        }
        ll.setBackgroundColor(myColor);

        //Item生成
        StandingsEntity item = getItem(position);
        TextView tvPos = (TextView) convertView.findViewById(R.id.standings_name_item_pos);
        TextView tvCarNo = (TextView) convertView.findViewById(R.id.standings_name_item_carno);
        TextView tvDriver = (TextView) convertView.findViewById(R.id.standings_name_item_driver);

        //各種項目をセット
        if (item.getTotalpoint().length() == 0) {
            tvPos.setText("");
        } else {
            // Rank is an int and goes through Integer.toString, since setText(int) would treat it
            // as a resource id.
            tvPos.setText(Integer.toString(item.getRank()));
        }
        // When the standing type is 1, the car number cell is hidden below, and shown otherwise.
        tvCarNo.setText(item.getCarno());
        tvDriver.setText(item.getName());

        //Standing Type
        if (item.getStandingtype() == 1) {
            //Standing Type 1 のケースは carNo非表示
            tvCarNo.setVisibility(View.GONE);
        } else {
            // VISIBLE must be set explicitly: a recycled row from a type-1 entry would otherwise
            // keep the car number hidden.
            tvCarNo.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
