/*
 * Builds a home screen with two horizontal pagers, up to five news thumbnails and up to five video
 * thumbnails read from sf.db, with each image stretched to the display width. onCreateView loads
 * and filters the two lists, which are then shared by two kinds of handler. The touch listeners
 * snap each pager to the nearest page on release and update its caption. The tap handlers open a
 * HeadlineFragment or a YoutubeFragment for the tapped slot. The slot-to-entry mapping set up at
 * load time keeps caption, page and tap pointing at the same entry.
 */
package jp.cyvonex.superformula.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.cyvonex.superformula.R;
import jp.cyvonex.superformula.dao.NewsDao;
import jp.cyvonex.superformula.dao.YoutubeDao;
import jp.cyvonex.superformula.entity.NewsEntity;
import jp.cyvonex.superformula.entity.YoutubeEntity;
import jp.cyvonex.superformula.helper.DatabaseHelper;

/**
 * スーパーホーム
 */
public class HomeFragment extends Fragment {
    /**
     * There are five fixed image slots per pager; any entry past the fifth reaches the break in
     * the fill loops and is not shown.
     */
    private ImageView hImageView1;
    private ImageView hImageView2;
    private ImageView hImageView3;
    private ImageView hImageView4;
    private ImageView hImageView5;
    private TextView textHeadline;
    private ImageView dImageView1;
    private ImageView dImageView2;
    private ImageView dImageView3;
    private ImageView dImageView4;
    private ImageView dImageView5;
    private TextView textYoutubeHeadline;

    private HorizontalScrollView hScrollView;
    private HorizontalScrollView dScrollView;

    /**
     * The helper and the database are kept as fields but used only inside onCreateView, where db
     * is closed once both lists are loaded.
     */
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase db;

    /**
     * Set in onCreateView and read later by the pager listeners and tap handlers, so they hold
     * only the entries that got a slot.
     */
    private List<NewsEntity> newsList;
    private List<YoutubeEntity> youtubeList;

    /**
     * Display width in pixels, given to every image so that one image fills one screen-wide page.
     */
    private int w;
    private int containerId, containerWidth;


    /**
     * Runs again whenever the view is rebuilt, for example on return from the back stack, so the
     * queries and the image decoding repeat each time.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point displaySize = new Point();
        display.getSize(displaySize);
        w = displaySize.x;

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        hImageView1 = (ImageView)view.findViewById(R.id.hImageView1);
        hImageView2 = (ImageView)view.findViewById(R.id.hImageView2);
        hImageView3 = (ImageView)view.findViewById(R.id.hImageView3);
        hImageView4 = (ImageView)view.findViewById(R.id.hImageView4);
        hImageView5 = (ImageView)view.findViewById(R.id.hImageView5);
        textHeadline = (TextView) view.findViewById(R.id.textHeadline);

        dImageView1 = (ImageView)view.findViewById(R.id.dImageView1);
        dImageView2 = (ImageView)view.findViewById(R.id.dImageView2);
        dImageView3 = (ImageView)view.findViewById(R.id.dImageView3);
        dImageView4 = (ImageView)view.findViewById(R.id.dImageView4);
        dImageView5 = (ImageView)view.findViewById(R.id.dImageView5);
        textYoutubeHeadline = (TextView) view.findViewById(R.id.textYoutubeHeadline);

        hScrollView = (HorizontalScrollView) view.findViewById(R.id.raceinfoScrollView);
        dScrollView = (HorizontalScrollView) view.findViewById(R.id.digestScrollView);

        mDbHelper = new DatabaseHelper(getActivity(), "sf.db");
        db = mDbHelper.openDataBase();
        NewsDao nDao = new NewsDao(db);
        YoutubeDao yDao = new YoutubeDao(db);
        // The ordering strings put the newest entries first, so slot 0 holds the most recent item.
        newsList = nDao.find("newstype = 0", "newsdate desc", "5");
        // In SQL, LIKE '%' matches every non-null title, so only rows whose title is null are left
        // out.
        youtubeList = yDao.find("title like '%'", "vdate desc", "5");
        // Closed before the entities are used, so their thumbnails must already be loaded into
        // them.
        db.close();
        // An item with an empty thumbnail gets no slot, so it is taken out of its list: slot k then
        // holds newsList.get(k) (youtubeList.get(k)), which the pager and the taps below read.
        // getThumbnail must not return null.
        for (int k = newsList.size() - 1; k >= 0; k--) {
            if (newsList.get(k).getThumbnail().length == 0) newsList.remove(k);
        }
        for (int k = youtubeList.size() - 1; k >= 0; k--) {
            if (youtubeList.get(k).getThumbnail().length == 0) youtubeList.remove(k);
        }

        // index counts filled slots; once empty thumbnails are removed above, it equals the
        // entry's position in the list.
        int index = 0;
        for(NewsEntity news : newsList) {

            byte[] thumbnail = news.getThumbnail();
            // After the filtering above, this check always passes.
            if(news.getThumbnail().length > 0) {

                // decodeByteArray returns null for bytes it cannot decode; that slot then shows
                // nothing but still uses up its index.
                Bitmap bmp = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);

                // Only slot 0 sets the caption here; the touch listener sets the other captions
                // when their pages are snapped to.
                if (index == 0) {
                    hImageView1.setImageBitmap(bmp);
                    ViewGroup.LayoutParams lp = hImageView1.getLayoutParams();
                    // The page width is the display width, while the snap math uses the scroll
                    // view's own width, so pages line up only while the scroll view spans the
                    // display.
                    lp.width = w;
                    hImageView1.setLayoutParams(lp);
                    textHeadline.setText(news.getTitle());
                } else if (index == 1) {
                    hImageView2.setImageBitmap(bmp);
                    ViewGroup.LayoutParams lp = hImageView2.getLayoutParams();
                    lp.width = w;
                    hImageView2.setLayoutParams(lp);
                } else if (index == 2) {
                    hImageView3.setImageBitmap(bmp);
                    ViewGroup.LayoutParams lp = hImageView3.getLayoutParams();
                    lp.width = w;
                    hImageView3.setLayoutParams(lp);
                } else if (index == 3) {
                    hImageView4.setImageBitmap(bmp);
                    ViewGroup.LayoutParams lp = hImageView4.getLayoutParams();
                    lp.width = w;
                    hImageView4.setLayoutParams(lp);
                } else if (index == 4) {
                    hImageView5.setImageBitmap(bmp);
                    ViewGroup.LayoutParams lp = hImageView5.getLayoutParams();
                    lp.width = w;
                    hImageView5.setLayoutParams(lp);
                } else {
                    // A sixth or later entry stops the loop, so no more than five slots are ever
                    // filled.
                    break;
                }
                index++;
            }
        }


        // Fills the video pager the same way, with its caption on textYoutubeHeadline.
        index = 0;
        for(YoutubeEntity youtube : youtubeList) {

            byte[] thumbnail = youtube.getThumbnail();
            if(youtube.getThumbnail().length > 0) {

                Bitmap bmp = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);

                if (index == 0) {
                    dImageView1.setImageBitmap(bmp);
                    ViewGroup.LayoutParams lp = dImageView1.getLayoutParams();
                    lp.width = w;
                    dImageView1.setLayoutParams(lp);
                    textYoutubeHeadline.setText(youtube.getTitle());
                } else if (index == 1) {
                    dImageView2.setImageBitmap(bmp);
                    ViewGroup.LayoutParams lp = dImageView2.getLayoutParams();
                    lp.width = w;
                    dImageView2.setLayoutParams(lp);
                } else if (index == 2) {
                    dImageView3.setImageBitmap(bmp);
                    ViewGroup.LayoutParams lp = dImageView3.getLayoutParams();
                    lp.width = w;
                    dImageView3.setLayoutParams(lp);
                } else if (index == 3) {
                    dImageView4.setImageBitmap(bmp);
                    ViewGroup.LayoutParams lp = dImageView4.getLayoutParams();
                    lp.width = w;
                    dImageView4.setLayoutParams(lp);
                } else if (index == 4) {
                    dImageView5.setImageBitmap(bmp);
                    ViewGroup.LayoutParams lp = dImageView5.getLayoutParams();
                    lp.width = w;
                    dImageView5.setLayoutParams(lp);
                } else {
                    break;
                }
                index++;
            }
        }


        hScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                HorizontalScrollView scrollView = (HorizontalScrollView) v;
                // This local w is the scroll view's own width and hides the display-width field.
                int w = v.getWidth();
                int x = scrollView.getScrollX();

                // On release, the scroll position is rounded to the nearest page of width w. For
                // w = 1080 and x = 1700: i = (1700 + 540) / 1080 = 2, and s = 1080 * 2 + 1 = 2161.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // snap to the nearest page
                    int wh = w / 2;
                    int i = (x + wh) / w;
                    // For x = 500 and w = 1080: i = (500 + 540) / 1080 = 0, so the pager returns
                    // to s = 1 and shows caption 0.
                    int s = w * i + 1;

                    // If i points past the last entry, neither the caption nor the position
                    // changes, but the up event is still consumed below.
                    if (newsList.size() > i) {
                        textHeadline.setText(newsList.get(i).getTitle());
                        hScrollView.scrollTo(s, 0);

                    }

                    // Returning true consumes the up event here, so the scroll view's own fling does
                    // not move it off the snapped page.
                    return true;
                }
                // Down and move events are not consumed, so the scroll view still handles the drag
                // itself.
                return false;
            }
        });


        dScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                HorizontalScrollView scrollView = (HorizontalScrollView) v;
                int w = v.getWidth();
                int x = scrollView.getScrollX();

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // snap to the nearest page
                    int wh = w / 2;
                    // Uses the same rounding as the headline pager: for w = 1080 and x = 2600, i =
                    // (2600 + 540) / 1080 = 2 and s = 2161.
                    int i = (x + wh) / w;
                    int s = w * i + 1;

                    if (youtubeList.size() > i) {
                        textYoutubeHeadline.setText(youtubeList.get(i).getTitle());
                        dScrollView.scrollTo(s, 0);
                        // Logs the target offset, the half width, the page index and the offset
                        // actually reached, so the requested and the real scroll can be compared.
                        Log.d("SCROLL",  "ACTION_UP " + s + ":" + wh + ":" + i + ":" + dScrollView.getScrollX());

                    }

                    // Returning true consumes the up event here, as the headline pager does.
                    return true;
                }
                return false;
            }
        });


        // Each image opens the entry at its slot number; an empty slot opens nothing.
        hImageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headlineOnclick(0);
            }
        });
        hImageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headlineOnclick(1);
            }
        });
        hImageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headlineOnclick(2);
            }
        });

        hImageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headlineOnclick(3);
            }
        });

        hImageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headlineOnclick(4);
            }
        });

        // Video taps pass the same slot numbers to digestOnclick.
        dImageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                digestOnclick(0);
            }
        });
        dImageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                digestOnclick(1);
            }
        });

        dImageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                digestOnclick(2);
            }
        });

        dImageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                digestOnclick(3);
            }
        });

        dImageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                digestOnclick(4);
            }
        });

        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * id indexes newsList directly. Empty slots keep their listeners, and a tap on one does
     * nothing.
     */
    private void headlineOnclick(int id) {
        if (id >= newsList.size()) {
            return;
        }
        // The replace takes this screen's view away; back pops the transaction, and onCreateView
        // runs again and reloads both lists.
        FragmentManager fManager = getFragmentManager();
        FragmentTransaction ft = fManager.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // id has already been checked against the list size, so get cannot go out of range.
        ft.replace(R.id.container, HeadlineFragment.newInstance(newsList.get(id)));
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * id indexes youtubeList directly; a tap on an empty slot does nothing.
     */
    private void digestOnclick(int id) {
        if (id >= youtubeList.size()) {
            return;
        }
        FragmentManager fManager = getFragmentManager();
        FragmentTransaction ft = fManager.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Works as for headlines, with the video entry handed to YoutubeFragment.
        ft.replace(R.id.container, YoutubeFragment.newInstance(youtubeList.get(id)));
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Uses the same slide pairs as the headline screen: OPEN on forward navigation and CLOSE
        // when the back stack pops.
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

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

}
