/*
 * Feeds a list of NaviDrawerItem objects to the drawer's list view and inflates item_drawer rows
 * that show each item's icon and title. The list is held as passed, and count, item and view all
 * read it by position.
 */
package jp.cyvonex.superformula.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.cyvonex.superformula.R;
import jp.cyvonex.superformula.model.NaviDrawerItem;

/**
 * ドロワーアダプタ
 */
public class DrawerAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<NaviDrawerItem> navDrawerItems;

    public DrawerAdapter(Context context, ArrayList<NaviDrawerItem> navDrawerItems) {
        mInflater = LayoutInflater.from(context);
        this.navDrawerItems = navDrawerItems;
    }

    @Override
    public int getCount() {
        return this.navDrawerItems.size();
    }

    @Override
    public Object getItem(int i) {
        return this.navDrawerItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id, so getItemId(3) returns 3.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // ViewHolderパターンを使った方がパフォーマンスの観点から良い
        ViewHolder holder;

        // A new row is inflated only when no recycled view is offered. Otherwise the existing view
        // is reused.
        if(view == null){
            view = mInflater.inflate(R.layout.item_drawer, viewGroup, false);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.title);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        // アイコン
        ImageView icon = (ImageView) view.findViewById(R.id.menuicon);
        // タイトル
        TextView title = (TextView) view.findViewById(R.id.title);
        // Icon and title are set on every bind and overwrite what a recycled row showed. getIcon
        // is used as a drawable resource id.
        icon.setImageResource(this.navDrawerItems.get(i).getIcon());
        title.setText(navDrawerItems.get(i).getTitle());

        return view;
    }

    private static class ViewHolder {
        TextView title;
    }

}
