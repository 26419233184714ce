/*
 * Adapts a list of YoutubeEntity items to rows showing a thumbnail, title and date. The first call
 * for a row inflates item_movie and stores its three views in a ViewHolder tag. Later calls with
 * that recycled view read the holder back instead of searching the view tree.
 */
package jp.cyvonex.superformula.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.cyvonex.superformula.R;
import jp.cyvonex.superformula.entity.YoutubeEntity;

public class MovieAdapter extends ArrayAdapter<YoutubeEntity> {

    /**
     * Cached child views of one row, created once per inflated view.
     */
    private class ViewHolder {
        public ImageView ivMovieImage;
        public TextView tvMovieDescr;
        public TextView tvMovieDate;
    }

    public MovieAdapter(Context context, int resource, List<YoutubeEntity> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        YoutubeEntity item = getItem(position);

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Rows always come from item_news's counterpart item_movie here, whatever resource was
            // passed to the constructor.
            view = inflater.inflate(R.layout.item_movie, parent, false);

            holder = new ViewHolder();
            holder.ivMovieImage = (ImageView)view.findViewById(R.id.ivMovieImage);
            holder.tvMovieDescr = (TextView)view.findViewById(R.id.tvMovieDescr);
            holder.tvMovieDate = (TextView)view.findViewById(R.id.tvMovieDate);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        byte[] image = item.getThumbnail();
        // The thumbnail bytes are decoded on every getView and must be non-null; if they are not a
        // decodable image, BitmapFactory returns null and the image view is cleared.
        Bitmap bitmap = BitmapFactory.decodeByteArray(image,0,image.length);
        holder.ivMovieImage.setImageBitmap(bitmap);
        holder.tvMovieDescr.setText(item.getTitle());
        holder.tvMovieDate.setText(item.getVdate());

        return view;
    }

}
