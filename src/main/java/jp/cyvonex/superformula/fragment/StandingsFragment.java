package jp.cyvonex.superformula.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import jp.cyvonex.superformula.R;
import jp.cyvonex.superformula.adapter.StandingsDataAdapter;
import jp.cyvonex.superformula.adapter.StandingsNameAdapter;
import jp.cyvonex.superformula.helper.StandingsViewHelper;
import jp.cyvonex.superformula.live.StandingsObservableScrollView;

/**
 * Shows the driver or team standings. The name list on the left and the points list on the right
 * scroll as a pair, as in ResultListFragment.
 */
public class StandingsFragment extends Fragment implements StandingsViewHelper.StandingsViewHelperCallback {

    private Button switchButton;
    private StandingsViewHelper mTask;
    private StandingsNameAdapter nAdapter;
    private StandingsDataAdapter dAdapter;
    private int standingsType = 0;	//0:ドライバー、1:チーム

    public StandingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_standings, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 横スクロールに合わせてヘッダーを移動
        StandingsObservableScrollView sv = (StandingsObservableScrollView) getActivity().findViewById(R.id.standings_list_scroll);
        sv.setOnScrollViewListener(new StandingsObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                LinearLayout ll = (LinearLayout) getActivity().findViewById(R.id.standings_title_layout);
                // The title row moves by -l so the headings stay over their columns.
                ll.setX(l * -1.0F);
            }
        });

        ListView sdataView = (ListView) getActivity().findViewById(R.id.standingsdataview);
        sdataView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ListView snameView = (ListView) getActivity().findViewById(R.id.standingsnameview);
                snameView.setSelection(firstVisibleItem);
            }
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When a scroll ends, both lists jump to the same first visible row.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    int y = view.getFirstVisiblePosition();
                    ListView snameView = (ListView) getActivity().findViewById(R.id.standingsnameview);
                    snameView.setSelection(y);
                    view.setSelection(y);
                }
            }
        });

        ListView snameView = (ListView) getActivity().findViewById(R.id.standingsnameview);
        snameView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    int y = view.getFirstVisiblePosition();
                    ListView sdataView = (ListView) getActivity().findViewById(R.id.standingsdataview);
                    sdataView.setSelection(y);
                    view.setSelection(y);
                }
            }
        });

        // ドライバー／チーム切替
        switchButton = (Button) getActivity().findViewById(R.id.standingsSwitchButton);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                standingsType = 1 - standingsType;
                dispChange();
            }
        });
    }

    @Override
    public void onStart(){
        super.onStart();
        dispChange();
    }

    /**
     * Fresh adapters are built on every call: the name rows of the team standings hide their car
     * number, and recycled rows would keep that. A new helper task then fills them.
     */
    private void dispChange() {
        ListView snameView = (ListView) getActivity().findViewById(R.id.standingsnameview);
        nAdapter = new StandingsNameAdapter(getContext());
        snameView.setAdapter(nAdapter);

        ListView sdataView = (ListView) getActivity().findViewById(R.id.standingsdataview);
        dAdapter = new StandingsDataAdapter(getContext());
        sdataView.setAdapter(dAdapter);

        // The button names the standings a tap switches to. The helper sets the "TEAM" heading
        // itself, so only the drivers' heading is set back here.
        if (standingsType == 0) {
            TextView tvName = (TextView) getActivity().findViewById(R.id.tvName);
            tvName.setText("DRIVER");
            switchButton.setText("TEAM");
        } else {
            switchButton.setText("DRIVER");
        }

        mTask = new StandingsViewHelper(getContext(), getActivity(), nAdapter, dAdapter, this, standingsType);
        mTask.execute("");
    }

    /**
     * Activityが非 Active 状態では、この Task の実行を Cancel する
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mTask != null) {
            mTask.cancel(false);
        }
    }

    @Override
    public void postExecute(Long recNum) {
    }
}
