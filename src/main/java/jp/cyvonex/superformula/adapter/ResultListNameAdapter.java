/*
 * Builds the fixed left-hand part of a result row from a ResultEntity: position, car number,
 * driver and team. It reuses convertView when the list hands one back, then applies the same
 * even/odd background colouring as the other row adapters. Items are added through ArrayAdapter
 * methods after construction.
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
 * 結果用ArrayAdapter（レイアウト Head）
 *   画面項目：Pos./#/Driver/Team
 */
public class ResultListNameAdapter extends ArrayAdapter<ResultEntity> {

    //レイアウト指定
    private static final int resource = R.layout.item_result_name_list;

    //コンストラクタ
    public ResultListNameAdapter(Context context) {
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

        // A recycled row already has the layout, so it is inflated only when none is passed in;
        // every field below is then overwritten, so no value carries over from the row's previous
        // item.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_result_name_list, parent, false);
        }

        //背景色を設定
        LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.result_name_list_container);
        int myColor = ContextCompat.getColor(getContext(), R.color.colorListOdd);
        // Even positions (0, 2, ...) get colorListEven and odd ones colorListOdd; the colour is
        // set on every call because recycled rows keep their old background.
        if (position % 2 == 0) {
            myColor = ContextCompat.getColor(getContext(), R.color.colorListEven);
        }
        ll.setBackgroundColor(myColor);

        //Item生成
        ResultEntity item = getItem(position);
        TextView tvPos = (TextView) convertView.findViewById(R.id.result_name_item_pos);
        TextView tvCarNo = (TextView) convertView.findViewById(R.id.result_name_item_carno);
        TextView tvDriver = (TextView) convertView.findViewById(R.id.result_name_item_driver);
        TextView tvTeam = (TextView) convertView.findViewById(R.id.result_name_item_team);

        //各種項目をセット
        tvPos.setText(Integer.toString(item.getPos()));
        tvCarNo.setText(Integer.toString(item.getCarNo()));
        tvDriver.setText(item.getDriver());
        tvTeam.setText(item.getTeam());

        return convertView;
    }
}
