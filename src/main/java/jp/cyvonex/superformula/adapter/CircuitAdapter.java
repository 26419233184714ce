/*
 * Binds CircuitEntity rows into the item_circuit layout for a ListView and recycles row views
 * through a ViewHolder kept in each view's tag. Row backgrounds alternate by position. Three link
 * buttons are hidden when their entity value is empty. Taps on those buttons are forwarded to the
 * ListView's own item click listener, with the button as the clicked view. One listener on the
 * list therefore handles row taps and button taps alike.
 */
package jp.cyvonex.superformula.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import jp.cyvonex.superformula.R;
import jp.cyvonex.superformula.entity.CircuitEntity;

/**
 * アダプター
 */
public class CircuitAdapter extends ArrayAdapter<CircuitEntity> {

    /**
     * Caches the nine child views so that binding a recycled row skips their findViewById lookups.
     */
    private class ViewHolder {
        public ImageView ivCircuitImage;
        public TextView tvCircuitLength;
        public TextView tvCircuitCorner;
        public TextView tvCircuitAddress;
        public TextView tvCircuitTel;
        public TextView tvCircuitRecord;
        public ImageButton ibCircuitTwitter;
        public ImageButton ibCircuitFacebook;
        public ImageButton ibCircuitWww;
    }

    /**
     * Passing 0 as the resource id is harmless because getView inflates its own layout and never
     * falls back to ArrayAdapter's default view creation.
     */
    public CircuitAdapter(Context context, List<CircuitEntity> items) {
        super(context, 0, items);
    }

    /**
     * Starts with an empty list, and rows are added later through ArrayAdapter's add methods.
     */
    public CircuitAdapter(Context context) {
        super(context, 0);
    }

    //Viewを作る必要がある場合にListViewクラスにより呼ばれます。
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        //現在の行に表示するデータを取得
        final CircuitEntity item = getItem(position);

        ViewHolder holder = null;

        //convertViewは使いまわされている可能性があるのでnullの時だけ新しく作る
        if (null == convertView) {
            convertView = ((LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.item_circuit, parent, false);

            holder = new ViewHolder();
            holder.ivCircuitImage = (ImageView) convertView.findViewById(R.id.ivCircuitImage);
            holder.tvCircuitLength = (TextView) convertView.findViewById(R.id.tvCircuitLength);
            holder.tvCircuitCorner = (TextView) convertView.findViewById(R.id.tvCircuitCorner);
            holder.tvCircuitAddress = (TextView) convertView.findViewById(R.id.tvCircuitAddress);
            holder.tvCircuitTel = (TextView) convertView.findViewById(R.id.tvCircuitTel);
            holder.tvCircuitRecord = (TextView) convertView.findViewById(R.id.tvCircuitRecord);
            holder.ibCircuitTwitter = (ImageButton) convertView.findViewById(R.id.ibCircuitTwitter);
            holder.ibCircuitFacebook = (ImageButton) convertView.findViewById(R.id.ibCircuitFacebook);
            holder.ibCircuitWww = (ImageButton) convertView.findViewById(R.id.ibCircuitWww);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 偶数・奇数により色を分ける
        LinearLayout llContainer = (LinearLayout) convertView.findViewById(R.id.circuit_list_container);
        // Even positions take colorListEven and odd ones keep colorListOdd. For example, position
        // 3 gives 3 % 2 == 1, so the odd colour stays. The colour is set on every bind because a
        // recycled view may still carry the other one.
        int color = ContextCompat.getColor(getContext(), R.color.colorListOdd);
        if (position % 2 == 0) {
            color = ContextCompat.getColor(getContext(), R.color.colorListEven);
        }
        llContainer.setBackgroundColor(color);

        // Every field is written on each bind, so no image or text from a recycled row's earlier
        // item is left behind.
        holder.ivCircuitImage.setImageResource(item.getImageid());
        holder.tvCircuitLength.setText(item.getCircuitlength());
        holder.tvCircuitCorner.setText(item.getCorner());
        holder.tvCircuitAddress.setText(item.getAddress());
        holder.tvCircuitTel.setText(item.getTel());
        holder.tvCircuitRecord.setText(item.getCourserecord());

        // アイコン押下idと行番号を対応する
        if (item.getTwitter() == null || item.getTwitter().length() == 0) {
            // Visibility is set in both branches because a recycled row may have hidden the button
            // for an earlier item. A null or zero-length Twitter value hides it.
            holder.ibCircuitTwitter.setVisibility(View.GONE);
        } else {
            holder.ibCircuitTwitter.setVisibility(View.VISIBLE);
        }
        // Each of the three buttons gets its own fixed tag the first time its view is built, and
        // recycling keeps it. The button is passed as the view argument of onItemClick, so the
        // listener can read that tag from it.
        if (holder.ibCircuitTwitter.getTag() == null) {
            holder.ibCircuitTwitter.setTag(777);
        }
        if (item.getFacebook().length() == 0) {
            holder.ibCircuitFacebook.setVisibility(View.GONE);
        } else {
            holder.ibCircuitFacebook.setVisibility(View.VISIBLE);
        }
        if (holder.ibCircuitFacebook.getTag() == null) {
            holder.ibCircuitFacebook.setTag(888);
        }
        if (item.getUrl().length() == 0) {
            holder.ibCircuitWww.setVisibility(View.GONE);
        } else {
            holder.ibCircuitWww.setVisibility(View.VISIBLE);
        }
        if (holder.ibCircuitWww.getTag() == null) {
            holder.ibCircuitWww.setTag(999);
        }
        // The cast requires the adapter to be attached to a ListView. parent and position are
        // final so the click listeners below can capture them.
        final ListView list = (ListView) parent;

        // New listeners are attached on every bind and replace those from the view's earlier
        // position. A tap therefore reports the row now shown, and getItemId returns that
        // position.
        holder.ibCircuitTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the list's item click listener directly, so the list needs one set before
                // any button is tapped.
                list.getOnItemClickListener().onItemClick((AdapterView)parent, v, position, getItemId(position));
            }
        });

        holder.ibCircuitFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.getOnItemClickListener().onItemClick((AdapterView)parent, v, position, getItemId(position));
            }
        });

        holder.ibCircuitWww.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.getOnItemClickListener().onItemClick((AdapterView)parent, v, position, getItemId(position));
            }
        });

        //Viewを返す
        return convertView;
    }
}
