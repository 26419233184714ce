/*
 * Runs the live screen for the active race: a course map, a name list and a data list kept
 * scrolled together, and a button that starts and stops a sound stream through NodePlayer.
 * onCreate builds the player once for the retained instance. onActivityCreated reads the active
 * race from the database and picks the map along with the sector and speed that the data adapter
 * needs. onStart sets up the sound button and calls dispChange, which makes both adapters and a
 * LiveViewHelper task that fills them; onStop cancels that task, and postExecute starts a new one
 * when a task ends with any result but 1. A single tap on a name opens a per-car dialog after a
 * delay, while a double tap passes the car number to the running task instead.
 */
package jp.cyvonex.superformula.fragment;

import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.nodemedia.NodePlayer;
import cn.nodemedia.NodePlayerDelegate;
import cn.nodemedia.NodePlayerView;

import jp.cyvonex.superformula.R;
import jp.cyvonex.superformula.adapter.LiveListDataAdapter;
import jp.cyvonex.superformula.adapter.LiveListNameAdapter;
import jp.cyvonex.superformula.adapter.LiveListPersonalAdapter;
import jp.cyvonex.superformula.dao.RaceDao;
import jp.cyvonex.superformula.entity.LiveEntity;
import jp.cyvonex.superformula.entity.RaceEntity;
import jp.cyvonex.superformula.helper.DatabaseHelper;
import jp.cyvonex.superformula.helper.LiveViewHelper;
import jp.cyvonex.superformula.helper.PersonalLiveHepler;
import jp.cyvonex.superformula.live.LiveObservableScrollView;

/**
 * Acts as the callback for its LiveViewHelper task through postExecute and as the NodePlayer
 * delegate through onEventCallback, so both report straight back into this fragment's fields.
 */
public class LiveFragment extends Fragment implements LiveViewHelper.AsyncWebSocketCallback, PersonalLiveHepler.PersonalLiveHeplerCallback, NodePlayerDelegate {

    private LiveListDataAdapter adapter;
    private LiveListPersonalAdapter pAdapter;
    private LiveListNameAdapter nAdapter;
    private LiveListDataAdapter dAdapter;
    private LiveViewHelper mTask;
    /**
     * Created once in onCreate and kept across rotations with the retained instance; each new
     * activity gets it bound to a new view, and onDestroy stops it.
     */
    NodePlayer np;
    /**
     * sector and speed are handed as strings to LiveListDataAdapter in dispChange; getCircuitImage
     * overwrites them for the active circuit before that happens.
     */
    private String sector, speed, path;
    String circuitid = "";
    private ImageButton radiobutton;
    private ArrayAdapter<String> mAdapter;
    /**
     * Time in milliseconds of the last tap that was not part of a double tap; it starts at 0, so
     * the first tap is always a single tap.
     */
    private long mLastClickTime;
    private MediaPlayer mMediaPlayer;
    private int mVideoWidth;
    private int mVideoHeight;
    private boolean mIsVideoSizeKnown = false;
    private boolean mIsVideoReadyToBePlayed = false;
    /**
     * True while the list covers the course image; flipped by the screen button.
     */
    private boolean isFullSceen = false;
    /**
     * Read by onStart to choose the radio icon and by the radio button to choose between stop and
     * start; onEventCallback clears it for the events that stop the player.
     */
    private boolean isRadioOn = false;
    /**
     * Top margin in pixels that places the list under the course image in portrait; 699 holds
     * until the first layout pass stores the measured height.
     */
    private int courseImageHeight = 699;
    private PersonalLiveHepler pTask;
    /**
     * Shared between a tap and its delayed runnable: every tap clears it, a double tap sets it,
     * and the runnable shows the dialog only while it is still false.
     */
    private boolean tapFlag = false;

    /**
     * These defaults stay for any circuit whose branch in getCircuitImage leaves a value unset;
     * suzuka, for example, keeps sector "4".
     */
    public LiveFragment(){
        sector = "4";
        speed = "0";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_live,container,false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The sound address comes from the SOUND preference, with a built-in address used when
        // none is stored.
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(getContext());
        String soundUrl = prefer.getString("SOUND","rtmp://publish-free1.videog.jp:80/live/_definst_/SOUND_STREAM_ID");

        // Rtmpサウンド
        // The player outlives a rotation (see below), so it keeps the application context, not the
        // activity's. Its view is bound in onActivityCreated(), once for each activity.
        np = new NodePlayer(getActivity().getApplicationContext());
        np.setNodePlayerDelegate(this);
        np.setBufferTime(1000);
        np.setMaxBufferTime(3000);
        np.setInputUrl(soundUrl);

        // With the instance retained, onCreate and onDestroy run once for the visit while
        // onActivityCreated and onStart run again for every new activity, so anything tied to
        // views is set up there.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view is looked up in the activity, not the fragment, so the activity layout must
        // contain live_player_view. A rotation makes a new activity with a new view, so it is
        // bound again here.
        NodePlayerView playerView = (NodePlayerView) getActivity().findViewById(R.id.live_player_view);
        playerView.setRenderType(NodePlayerView.RenderType.SURFACEVIEW);
        playerView.setUIViewContentMode(NodePlayerView.UIViewContentMode.ScaleAspectFit);
        np.setPlayerView(playerView);

        DatabaseHelper helper = new DatabaseHelper(getContext(), "sf.db");
        SQLiteDatabase db = helper.openDataBase();
        RaceDao racedao = new RaceDao(db);
        // The screen expects an active race; its circuit id decides the map, the sector and the
        // speed.
        RaceEntity race = racedao.findByActive();
        db.close();

        final ImageButton screenbutton = (ImageButton) getActivity().findViewById(R.id.screenButton);
        final ImageView courseimage = (ImageView) getActivity().findViewById(R.id.courseImage);
        // getCircuitImage also sets sector and speed, and it runs here because onActivityCreated
        // comes before onStart, whose dispChange passes them to the data adapter.
        Bitmap bmp = getCircuitImage(race.getCircuitId());
        courseimage.setImageBitmap(bmp);

        // コースイメージサイズの取得
        courseimage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener fires after layout, when getHeight() returns the real height
                // instead of 0.
                courseImageHeight = courseimage.getHeight();
                Configuration config = getResources().getConfiguration();
                RelativeLayout listlayout = (RelativeLayout) getActivity().findViewById(R.id.live_list_layout);

                // Landscape starts the list at the top and hides the full-screen button; portrait
                // starts it under the image, so an image measured at 540 px gives a 540 px top
                // margin, and shows the button.
                if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Landscape
                    RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    llp.setMargins(0, 0, 0, 0);
                    listlayout.setLayoutParams(llp);
                    listlayout.requestLayout();
                    screenbutton.setVisibility(View.GONE);
                } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Portrait
                    RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    llp.setMargins(0, courseImageHeight, 0, 0);
                    listlayout.setLayoutParams(llp);
                    listlayout.requestLayout();
                    screenbutton.setEnabled(true);
                    screenbutton.setVisibility(View.VISIBLE);
                }
                // removeGlobalOnLayoutListenerを用いて不要になったリスナーを削除する(しないと何度もリスナが動作してしまう)
                courseimage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // 横スクロールに合わせてヘッダーを移動
        final LiveObservableScrollView scrollView = (LiveObservableScrollView) getActivity().findViewById(R.id.live_list_scroll);
        scrollView.setOnScrollViewListener(new LiveObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                LinearLayout header = (LinearLayout) getActivity().findViewById(R.id.live_title_layout);
                // Moving the title row left by the horizontal offset, e.g. l = 120 sets x to -120,
                // keeps each title over its column.
                header.setX(l * -1);
            }
        });

        final ListView data = (ListView)getActivity().findViewById(R.id.livedataview);
        // The data list moves the name list to its first visible row on every scroll frame, so
        // names follow the data rows during a fling.
        data.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Once scrolling settles, both lists are snapped to the same first visible row.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    int sc = view.getFirstVisiblePosition();
                    final ListView namelist = (ListView)getActivity().findViewById(R.id.livenameview);
                    namelist.setSelection(sc);
                    data.setSelection(sc);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                final ListView namelist = (ListView)getActivity().findViewById(R.id.livenameview);
                namelist.setSelection(firstVisibleItem);
            }
        });

        final ListView name = (ListView)getActivity().findViewById(R.id.livenameview);
        // The name list has an empty onScroll, so dragging it moves the data list only once
        // scrolling has stopped.
        name.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    int sc = view.getFirstVisiblePosition();
                    final ListView datalist = (ListView)getActivity().findViewById(R.id.livedataview);
                    datalist.setSelection(sc);
                    name.setSelection(sc);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // 全画面切替ボタン
        screenbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RelativeLayout listlayout = (RelativeLayout) getActivity().findViewById(R.id.live_list_layout);
                ImageButton screenbutton = (ImageButton) getActivity().findViewById(R.id.screenButton);
                // The margin switches between courseImageHeight, which shows the course image, and
                // 0, which lets the list cover it; the icon shows the mode the next tap switches
                // to.
                if(isFullSceen==true){
                    isFullSceen = false;
                    RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    llp.setMargins(0, courseImageHeight, 0, 0);
                    listlayout.setLayoutParams(llp);
                    listlayout.requestLayout();
                    screenbutton.setImageResource(R.drawable.fullscreen);
                }else{
                    isFullSceen = true;
                    RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    llp.setMargins(0, 0, 0, 0);
                    listlayout.setLayoutParams(llp);
                    listlayout.requestLayout();
                    screenbutton.setImageResource(R.drawable.standerdscreen);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // サウンドボタン
        radiobutton = (ImageButton) getActivity().findViewById(R.id.radioButton);
        // A rotation brings a new button, whose icon is set from isRadioOn, as the retained player
        // plays on.
        radiobutton.setImageResource(isRadioOn ? R.drawable.radio_on : R.drawable.radio_off);
        // Toggles the RTMP sound. isRadioOn records whether np.start() was the last call made from
        // this button or a lost stream stopped it.
        radiobutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (isRadioOn==true) {
                        np.stop();
                        radiobutton.setImageResource(R.drawable.radio_off);
                        isRadioOn = false;
                    }else{
                        np.start();
                        radiobutton.setImageResource(R.drawable.radio_on);
                        isRadioOn = true;
                    }
            }
        });
        // Called on every start, including after a rotation, so the new list views get fresh
        // adapters and a new task.
        dispChange();
    }

    /**
     * Restarts the live feed: stops the earlier task, binds new name and data adapters to the
     * current list views, and starts a LiveViewHelper that fills both and reports back through
     * postExecute.
     */
    private void dispChange(){
        if(mTask!=null) {
            // The old task is told to stop before its adapters are replaced; cancel(false) does
            // not interrupt a background thread that is already running.
            mTask.onCancelled();
            mTask.cancel(false);
        }
        dAdapter = new LiveListDataAdapter(getContext(),sector,speed);
        ListView dlistView = (ListView) getActivity().findViewById(R.id.livedataview);
        dlistView.setAdapter(dAdapter);

        nAdapter = new LiveListNameAdapter(getContext());
        ListView nlistView = (ListView) getActivity().findViewById(R.id.livenameview);
        nlistView.setAdapter(nAdapter);

        mTask = new LiveViewHelper(getContext(),getActivity(), nAdapter, dAdapter, this);
        mTask.execute("");

        // リストビュー
        nlistView.setOnItemClickListener(new ListView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,final int position, long ids) {
                System.out.println("STS "+System.currentTimeMillis());
                tapFlag = false;
                ListView listview = (ListView) parent;
                LiveEntity car = (LiveEntity)listview.getItemAtPosition(position);
                final String carno = car.getCarno();
                final String driver = car.getDriver();

                long clickTime = System.currentTimeMillis();
                System.out.println((clickTime - mLastClickTime)+":"+clickTime+":"+mLastClickTime);

                // mLastClickTime is left unchanged by a double tap, so it keeps the first tap's
                // time.
                if(clickTime - mLastClickTime <= ViewConfiguration.getDoubleTapTimeout() + 50) {
                    tapFlag=true;
                    mTask.carSelect(carno);
                    return;
                }
                mLastClickTime = clickTime;
                // Created on the UI thread, so the runnable also runs there. Its delay (timeout +
                // 300 ms) is longer than the double-tap window, so any second tap is seen before
                // the check. A screen left or rotated within the delay is no longer resumed and
                // shows no dialog.
                Handler hand = new Handler();
                hand.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                if(!tapFlag && isResumed()){
                                personalDisp(carno,driver);
                                }
                            }
                        },ViewConfiguration.getDoubleTapTimeout()+300
                );

                System.out.println("END "+System.currentTimeMillis());
            }

        });

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with dispChange in onStart: the feed stops while the screen is hidden and a new
        // task is made on the next start.
        mTask.onCancelled();
        mTask.cancel(false);
    }

    /**
     * The sound plays on while the screen is stopped, and ends when the screen is left.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        np.stop();
    }

    @Override
    public void postExecute(final Long result) {
        System.out.println("postExecute = [" + result + "]");
        // A result of 1 starts nothing; any other value, e.g. 0 or -1, starts a new task bound to
        // the existing adapters rather than new ones as dispChange makes.
        if(result!=1){
            // WS再接続
            // Negative results come from the socket or background thread; the new task is
            // started on the UI thread, where AsyncTask.execute() and onPreExecute() belong.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTask = new LiveViewHelper(getContext(),getActivity(),nAdapter, dAdapter, LiveFragment.this);
                    mTask.execute("");
                }
            });
        }
    }

    /**
     * Hands carno and driver to LivePersonalFragment, which reads them back with getString; that
     * works because both values are Strings. The framework fragment manager is used because that
     * dialog is an android.app.DialogFragment, not a support fragment.
     */
    private void personalDisp(String carno,String driver){
        DialogFragment dialog = new LivePersonalFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("carno",carno);
        bundle.putSerializable("driver",driver);
        dialog.setArguments(bundle);
        dialog.show(getActivity().getFragmentManager(),"PersonalDialog");
    }

    // MediaPlayerの念のパターン
    private void playVideo(){
        releaseMediaPlayer();
        doCleanUp();
        try {
            path = "http://live.videog.jp/live/_definst_/VIDEO_STREAM_ID/playlist.m3u8";
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    mMediaPlayer.start();
                    radiobutton.setImageResource(R.drawable.radio_on);
                    isRadioOn = true;
                }
            });
        } catch (Exception e) {
            Log.e("MediaPlay", "error: " + e.getMessage(), e);
        }
    }

    private void stopVideo() {
        mMediaPlayer.stop();
    }

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void doCleanUp() {
        mVideoWidth = 0;
        mVideoHeight = 0;
        mIsVideoReadyToBePlayed = false;
        mIsVideoSizeKnown = false;
    }


    /**
     * Picks the course map for a circuit id and sets sector and speed as a side effect. circuitId
     * must be non-null, as equals is called on it. "okayama" gives sector "3" and speed "0";
     * "sugo" keeps the current sector and sets speed "1"; an unlisted id gets the motegi map and
     * speed "0".
     */
    private Bitmap getCircuitImage(String circuitId){
        Bitmap bmp = null;
        if (circuitId.equals("suzuka")) {
            speed = "0";
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.suzuka_course);
        }else if(circuitId.equals("okayama")){
            sector = "3";
            speed = "0";
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.okayama_course);
        }else if(circuitId.equals("autopolis")){
            sector = "3";
            speed = "0";
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.autopolis_course);
        }else if(circuitId.equals("sugo")){
            speed = "1";
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.sugo_course);
        }else if(circuitId.equals("fsw")){
            sector = "3";
            speed = "1";
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.fsw_course);
        }else {
            speed = "0";
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.motegi_course);
        }
        return bmp;
    }

    /* NodePlayerDelegate */
    @Override
    public void onEventCallback(NodePlayer player, int event, String msg){
        // Events 1002, 1003 and 1005 stop the player and turn the radio button off, so its next
        // tap starts the sound again. All other events are only logged.
        Log.i("NodeMedia.NodePlayer", "onEventCallback:"+event+" msg:"+msg);
        //处理断线
        switch (event) {
            case 1003:
            case 1002:
                np.stop();
                break;
            case 1005:
                np.stop();
                break;
            default:
                return;
        }
        // Events come from the player's thread; the button is set on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                isRadioOn = false;
                radiobutton.setImageResource(R.drawable.radio_off);
            }
        });
    }

}
