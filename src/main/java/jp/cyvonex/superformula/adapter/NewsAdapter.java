/*
 * Adapts NewsEntity items to rows built from item_news, caching each row's child views in a
 * ViewHolder stored as the view's tag so recycled rows skip the lookups. Each call writes the
 * item's title, author and date into the cached text views.
 */
package jp.cyvonex.superformula.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.cyvonex.superformula.R;
import jp.cyvonex.superformula.entity.NewsEntity;

public class NewsAdapter extends ArrayAdapter<NewsEntity> {

    private class ViewHolder {
        public ImageView ivNewsImage;
        public TextView tvNewsDescr;
        public TextView tvNewsAuther;
        public TextView tvNewsDate;
    }

    public NewsAdapter(Context context, int resource, List<NewsEntity> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ViewHolder holder;

        NewsEntity item = getItem(position);

        // The constructor's resource goes to the base class, but rows are always inflated from
        // item_news here.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_news, parent, false);

            holder = new ViewHolder();
            holder.ivNewsImage = (ImageView)view.findViewById(R.id.ivNewsImage);
            holder.tvNewsDescr = (TextView)view.findViewById(R.id.tvNewsDescr);
            holder.tvNewsAuther = (TextView)view.findViewById(R.id.tvNewsAuther);
            holder.tvNewsDate = (TextView)view.findViewById(R.id.tvNewsDate);
            view.setTag(holder);
        } else {
            // The tag is only ever a ViewHolder set above, so the cast holds for views this
            // adapter created.
            holder = (ViewHolder)view.getTag();
        }

        holder.tvNewsDescr.setText(item.getTitle());
        holder.tvNewsAuther.setText(item.getAuthor());
        holder.tvNewsDate.setText(item.getNewsDate());

        return view;
    }


}
