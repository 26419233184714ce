/*
 * Turns each ScheduleEntity into a row holding a time column and a description column, coloured by
 * the entry's class type. An entry with an empty description is shown as a date-only row with a
 * fixed text size. Every other entry shows its from-to time range next to its description. Each
 * call inflates a new row, and the list given to the constructor supplies the entries.
 */
package jp.cyvonex.superformula.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.cyvonex.superformula.R;
import jp.cyvonex.superformula.entity.ScheduleEntity;

/**
 * スケジュール ListAdapter
 */
public class ScheduleListAdapter extends ArrayAdapter<ScheduleEntity> {

    //コンストラクタ
    public ScheduleListAdapter(Context context, int resource, List<ScheduleEntity> items) {
        super(context, resource, items);}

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

        ScheduleEntity item = getItem(position);
        // Gets the inflater from the context's system service. A new row is inflated on every
        // call, so convertView is never used.
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.item_schedule_list, parent, false);

        ViewHolder holder = new ViewHolder();
        holder.tvTime = (TextView) rowView.findViewById(R.id.schedule_time);
        holder.tvDescr = (TextView) rowView.findViewById(R.id.schedule_descr);
        // The holder with the two text views is stored as the row's tag.
        rowView.setTag(holder);

        int txColor = ContextCompat.getColor(getContext(), R.color.colorScheduleOther);
        // Class type "1" uses colorScheduleSF1, "9" uses colorScheduleSF2, and any other value
        // keeps colorScheduleOther; the comparison is exact string equality.
        if (item.getClassType().equals("1")) {
            txColor = ContextCompat.getColor(getContext(), R.color.colorScheduleSF1);
        } else if (item.getClassType().equals("9")) {
            txColor = ContextCompat.getColor(getContext(), R.color.colorScheduleSF2);
        }


        // An empty description marks a date heading: the time column shows the date, the
        // description is cleared, and the date text is set to size 14 (sp, the default unit of
        // setTextSize).
        if (item.getDescr().length() == 0) {
            //日付だけのケース
            holder.tvTime.setText(item.getScheduleDate());
            holder.tvDescr.setText("");
            holder.tvTime.setTextColor(txColor);
            holder.tvDescr.setTextColor(txColor);
            holder.tvTime.setTextSize(14);
        } else {
            // An entry from 09:00 to 10:30 appears as "09:00 - 10:30"; the text size here stays at
            // the layout's own value.
            holder.tvTime.setText(item.getFromTime() + " - " + item.getToTime());
            holder.tvDescr.setText(item.getDescr());
            holder.tvTime.setTextColor(txColor);
            holder.tvDescr.setTextColor(txColor);
        }

        return rowView;
    }


    private class ViewHolder {
        public TextView tvTime;
        public TextView tvDescr;
    }
}
