/*
 * Shows one news item's thumbnail, title, body, author and date from the NewsEntity passed to
 * newInstance. Tapping the body opens the item's link in a WebFragment, and onCreateAnimation
 * picks slide animations by whether a transaction opens or closes this screen.
 */
package jp.cyvonex.superformula.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import jp.cyvonex.superformula.R;
import jp.cyvonex.superformula.entity.NewsEntity;

public class NewsDetailFragment extends Fragment {

    private int containerId;
    private int containerWidth;
    private NewsEntity news;

    /**
     * The entity is stored in the arguments under "news", which the framework keeps when it
     * recreates the fragment, so onCreate can read it back after a rotation.
     */
    public static NewsDetailFragment newInstance(NewsEntity news) {
        NewsDetailFragment fragment = new NewsDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("news", news);
        fragment.setArguments(args);
        return fragment;
    }

    // 引数で渡されたnewsを利用するためにオブジェクト化しておく
    public NewsDetailFragment() {
        // onCreate replaces this placeholder, so the fragment must be made through newInstance for
        // the "news" argument to exist.
        news = new NewsEntity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        this.news = (NewsEntity) args.getSerializable("news");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {

        containerId = container.getId(); //containerのIDを取得
        containerWidth = container.getWidth();

        View view = inflater.inflate(R.layout.fragment_headline, container, false);
        ImageView newsThum = (ImageView) view.findViewById(R.id.imageView);
        // getThumbnail() must return a non-null array; decodeByteArray returns null for bytes it
        // cannot decode, and the image is then left empty.
        byte[] thum = news.getThumbnail();
        newsThum.setImageBitmap(BitmapFactory.decodeByteArray(thum, 0, thum.length));
        TextView title = (TextView) view.findViewById(R.id.titleTextView);
        title.setText(news.getTitle());
        TextView newsTxt = (TextView) view.findViewById(R.id.descrTextView);
        newsTxt.setText(news.getNewsText());
        TextView author = (TextView) view.findViewById(R.id.authorTextView);
        author.setText(news.getAuthor());
        TextView date = (TextView) view.findViewById(R.id.dateTextView);
        date.setText(news.getNewsDate());

        // NEWS本文のタップイベント
        newsTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Replaces the container with the item's link shown in a WebFragment, pushed on
                // the back stack so back returns to this detail.
                ft.replace(R.id.container, WebFragment.newInstance(news.getLink()));
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        return view;
    }

    // アニメーション
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // NewsFragment opens this screen with TRANSIT_FRAGMENT_OPEN, and popping the back stack
        // runs the reverse, TRANSIT_FRAGMENT_CLOSE; so a forward move uses the slide_*_right pair
        // and a back move the slide_*_left pair, and any other transit gets the default.
        Animation anim;
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            if (enter) {
                // Fragmentの生成表示時
                anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right);
            } else {
                // Fragmentの削除時
                anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);
            }
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
            // 戻るボタン時
            if (enter) {
                anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left);
            } else {
                anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left);
            }
        } else {
            anim = super.onCreateAnimation(transit, enter, nextAnim);
        }
        return anim;
    }
}
