/*
 * Shows one news item. newInstance stores the entity in the arguments bundle, onCreate reads it
 * back, and onCreateView fills the thumbnail, title, text, author and date views from it. Tapping
 * the text opens the item's link in a WebFragment that replaces the container and is added to the
 * back stack, and onCreateAnimation supplies slide animations for the open and close transitions.
 */
package jp.cyvonex.superformula.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HeadlineFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HeadlineFragment extends Fragment {

    /**
     * Holds the empty entity from the constructor until onCreate replaces it with the one from the
     * arguments.
     */
    private NewsEntity news;
    /**
     * Taken from the container on each onCreateView, so container must not be null there.
     */
    private int containerId, containerWidth;

    /**
     * The system recreates fragments through this no-argument constructor; the entity then comes
     * back from the saved arguments, not from this field.
     */
    public HeadlineFragment() {
        // Required empty public constructor
        news =  new NewsEntity();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment HeadlineFragment.
     */
    public static HeadlineFragment newInstance(NewsEntity news) {
        HeadlineFragment fragment = new HeadlineFragment();
        Bundle args = new Bundle();
        // Carrying the entity in the arguments lets it survive the fragment being recreated;
        // putSerializable requires NewsEntity to be Serializable.
        args.putSerializable("news", news);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null for an instance made by the constructor alone, so this fragment
        // must be built through newInstance.
        news = (NewsEntity) getArguments().getSerializable("news");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        containerId = container.getId();
        containerWidth = container.getWidth();

        View view =  inflater.inflate(R.layout.fragment_headline, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        byte[] thumbnail = news.getThumbnail();
        // The thumbnail must not be null; bytes that cannot be decoded give a null bitmap, and the
        // image then stays blank.
        imageView.setImageBitmap(BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length));

        TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        titleTextView.setText(news.getTitle());

        TextView descrTextView = (TextView) view.findViewById(R.id.descrTextView);
        descrTextView.setText(news.getNewsText());

        TextView authorTextView = (TextView) view.findViewById(R.id.authorTextView);
        authorTextView.setText(news.getAuthor());

        TextView dateTextView = (TextView) view.findViewById(R.id.dateTextView);
        dateTextView.setText(news.getNewsDate());

        // Only the description text is clickable; the image and the title are not.
        descrTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fManager = getFragmentManager();
                FragmentTransaction ft = fManager.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.replace(R.id.container, WebFragment.newInstance(news.getLink()));
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        return view;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // A back-stack pop of a transaction that used OPEN runs the reverse CLOSE transition, so
        // the second pair of animations plays when the user returns.
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            if (enter) {
                return AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right);
            } else {
                return AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);
            }
        }else if(transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE){
            if (enter) {
                return AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left);
            } else {
                return AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left);
            }
        }

        // Any other transit, including none, falls back to the default behaviour.
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

}
