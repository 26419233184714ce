/*
 * Binds RaceEntity items into circuit_select_grid_item cells and recycles them through a
 * ViewHolder in the tag. Each cell shows the circuit name, a drawable picked by circuit id, and a
 * line with the race name and date range.
 */
package jp.cyvonex.superformula.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.cyvonex.superformula.R;
import jp.cyvonex.superformula.entity.RaceEntity;

/**
 * アダプター
 */
public class CircuitSelectAdapter extends ArrayAdapter<RaceEntity> {

    private class ViewHolder {
        public ImageView ivCircuit;
        public TextView tvCircuitName;
        public TextView tvRaceName;
    }

    /**
     * The id is handed to ArrayAdapter, but getView inflates its own layout, so the id does not
     * decide the cell layout.
     */
    public CircuitSelectAdapter(Context context, int id, List<RaceEntity> items) {
        super(context, id, items);
    }

    //Viewを作る必要がある場合にListViewクラスにより呼ばれます。
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //現在の行に表示するデータを取得
        RaceEntity item = getItem(position);

        ViewHolder holder = null;

        //convertViewは使いまわされている可能性があるのでnullの時だけ新しく作る
        if (null == convertView) {
            convertView = ((LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.circuit_select_grid_item, parent, false);

            holder = new ViewHolder();
            holder.ivCircuit = (ImageView) convertView.findViewById(R.id.circuit_imageview);
            holder.tvCircuitName = (TextView) convertView.findViewById(R.id.circuit_name);
            holder.tvRaceName = (TextView) convertView.findViewById(R.id.circuit_raceinfo);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        Resources r = convertView.getResources();
        // The drawable is looked up by name at runtime. An id value of 3, for example, makes the
        // name result_3 in this app's package. getIdentifier returns 0 when no drawable has that
        // name.
        int resId = r.getIdentifier("result_" + item.getCircuitId(), "drawable", getContext().getPackageName());
        holder.tvCircuitName.setText(item.getCircuitName());
        holder.ivCircuit.setImageResource(resId);
        // The race line is the name, a space, the from date, a hyphen and the to date. Name A with
        // dates B and C gives "A B-C".
        holder.tvRaceName.setText(item.getRaceName() + " " + item.getFromDate() + "-" + item.getToDate());

        //Viewを返す
        return convertView;
    }
}
