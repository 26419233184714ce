/*
 * Builds the name side of a live timing row from a LiveEntity: position number, car number,
 * driver, team, and icons for status, tyre and maker. getView reuses any recycled view as is,
 * since one layout serves every item, and looks the cells up on each call. It applies the same
 * alternating stripe and passing flash rules as the data rows, read from the same item fields.
 */
package jp.cyvonex.superformula.adapter;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.cyvonex.superformula.R;
import jp.cyvonex.superformula.entity.LiveEntity;

public class LiveListNameAdapter  extends ArrayAdapter<LiveEntity> {

    private static final int resource = jp.cyvonex.superformula.R.layout.item_live_name_list;


    public LiveListNameAdapter(Context context) {
        super(context, 0);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            v = inflater.inflate(resource, parent, false);
        }

        LinearLayout container = (LinearLayout) v.findViewById(jp.cyvonex.superformula.R.id.live_name_list_container) ;

        int bgColor = ContextCompat.getColor(getContext(), jp.cyvonex.superformula.R.color.colorListOdd);
        // Even positions, starting with 0, get colorListEven; bgColor is kept as the end colour of
        // the flash animation.
        if (position % 2 == 0) {
            bgColor = ContextCompat.getColor(getContext(), jp.cyvonex.superformula.R.color.colorListEven);
        }
        container.setBackgroundColor(bgColor);

        // The position cell shows the list index plus one, so the adapter's item order is the
        // displayed order.
        LiveEntity item = getItem(position);

        TextView tvPos = (TextView) v.findViewById(jp.cyvonex.superformula.R.id.list_name_item_pos);
        TextView tvCarno = (TextView) v.findViewById(jp.cyvonex.superformula.R.id.list_name_item_carno);
        TextView tvDriver = (TextView) v.findViewById(jp.cyvonex.superformula.R.id.list_name_item_driver);
        TextView tvTeam = (TextView) v.findViewById(jp.cyvonex.superformula.R.id.list_name_item_team);

        ImageView ivStatus = (ImageView) v.findViewById(jp.cyvonex.superformula.R.id.list_name_item_status);
        ImageView ivTire = (ImageView) v.findViewById(jp.cyvonex.superformula.R.id.list_name_item_tire);
        ImageView ivMaker = (ImageView) v.findViewById(jp.cyvonex.superformula.R.id.list_name_item_engine);

        // 各フィールドにデータを設定
        tvPos.setText(Integer.toString(position + 1));
        tvCarno.setText(item.getCarno());
        tvDriver.setText(item.getDriver());
        tvTeam.setText(item.getTeam());

        // A pit status "P" wins over any position flag; otherwise "2", "3" and "9" pick the up,
        // down and checker icons. Every branch sets an image, including the dummy fallback, so a
        // recycled row never keeps the previous item's icon.
        if (item.getStatus().equals("P")) {
            ivStatus.setImageResource(jp.cyvonex.superformula.R.drawable.pit);
        } else if (item.getPosFlag().equals("2")){
            ivStatus.setImageResource(jp.cyvonex.superformula.R.drawable.up);
        } else if (item.getPosFlag().equals("3")){
            ivStatus.setImageResource(jp.cyvonex.superformula.R.drawable.down);
        } else if (item.getPosFlag().equals("9")){
            ivStatus.setImageResource(jp.cyvonex.superformula.R.drawable.checker);
        } else {
            ivStatus.setImageResource(jp.cyvonex.superformula.R.drawable.dummy);
        }

        if (item.getTire().equals("M")) {
            ivTire.setImageResource(jp.cyvonex.superformula.R.drawable.m);
        } else if (item.getTire().equals("S")){
            ivTire.setImageResource(jp.cyvonex.superformula.R.drawable.s);
        } else if (item.getTire().equals("W")){
            ivTire.setImageResource(jp.cyvonex.superformula.R.drawable.w);
        } else {
            ivTire.setImageResource(jp.cyvonex.superformula.R.drawable.dummy);
        }

        // Matching is exact and case-sensitive, so a maker of "honda" or "Toyota" falls through to
        // the dummy image; the tyre codes above match the same way.
        if (item.getMaker().equals("Honda")) {
            ivMaker.setImageResource(jp.cyvonex.superformula.R.drawable.honda);
        } else if (item.getMaker().equals("TOYOTA")){
            ivMaker.setImageResource(jp.cyvonex.superformula.R.drawable.toyota);
        } else {
            ivMaker.setImageResource(jp.cyvonex.superformula.R.drawable.dummy);
        }

        ObjectAnimator anim;
        // Same flash as the data rows: a non-"0" passing code picks a per-sector colour and fades
        // the whole row back to its stripe over 200 ms.
        if (!item.getPassing().equals("0")) {
            int fc = 0;
            if (item.getPassing().equals("L")){
                fc = ContextCompat.getColor(getContext(), jp.cyvonex.superformula.R.color.colorSec1Flash);
            } else if (item.getPassing().equals("1")){
                fc = ContextCompat.getColor(getContext(), jp.cyvonex.superformula.R.color.colorSec2Flash);
            } else if (item.getPassing().equals("2")){
                fc = ContextCompat.getColor(getContext(), jp.cyvonex.superformula.R.color.colorSec3Flash);
            } else if (item.getPassing().equals("3")){
                fc = ContextCompat.getColor(getContext(), jp.cyvonex.superformula.R.color.colorSec4Flash);
            }
            anim = ObjectAnimator.ofObject(v, "backgroundColor", new ArgbEvaluator(), fc, bgColor);
            anim.setDuration(200);
            if (anim != null) {
                anim.start();
            }
        }

        return v;
    }

}
