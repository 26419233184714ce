/*
 * Shows the results of one race as a name list and a data list whose rows are kept in line, either
 * as a result table or as a time chart, for the session the user picks. onActivityCreated opens
 * the race's own database and reads its sessions, taking the last one as the default. It also
 * wires the session picker, the two tab buttons and the scroll syncing between the lists; onStart
 * then draws. dispChange rebuilds the adapters and starts ResultViewHelper or ChartViewHelper to
 * fill them, and the helper reports back through postExecute, which redraws on -1. Tapping a name
 * opens ResultPersonalFragment for that car, and onStop cancels any running helper.
 */
package jp.cyvonex.superformula.fragment;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import jp.cyvonex.superformula.R;
import jp.cyvonex.superformula.adapter.ResultListChartAdapter;
import jp.cyvonex.superformula.adapter.ResultListDataAdapter;
import jp.cyvonex.superformula.adapter.ResultListNameAdapter;
import jp.cyvonex.superformula.dao.SessionInfoDao;
import jp.cyvonex.superformula.entity.ResultEntity;
import jp.cyvonex.superformula.entity.SessionInfoEntity;
import jp.cyvonex.superformula.helper.ChartViewHelper;
import jp.cyvonex.superformula.helper.DatabaseHelper;
import jp.cyvonex.superformula.helper.ResultViewHelper;
import jp.cyvonex.superformula.live.ResultObservableScrollView;

public class ResultListFragment extends Fragment implements
        ResultViewHelper.ResultViewHelperCallback,
        ChartViewHelper.ResultViewHelperCallback {

    private Button sessionButton;
    private ImageButton resultButton;
    private ImageButton timechartButton;
    private TextView tvResult;
    private TextView tvTimechart;
    /**
     * These hold the helpers dispChange started last, so onStop can cancel them; each dispChange
     * replaces the helper for the mode it draws.
     */
    private ResultViewHelper mTask;
    private ChartViewHelper cTask;

    private ResultListNameAdapter nAdapter;
    private ResultListDataAdapter dAdapter;
    private ResultListChartAdapter cAdapter;

    private String category;

    private String sessiontype;
    private String tapCarNo = "";
    /**
     * dispMode keeps its value across session changes, so picking a session redraws in the mode
     * already shown.
     */
    private int dispMode = 0;	//0:リザルト、1:タイムチャート
    private int raceid = 0;
    /**
     * sessionid stays 0 until a session is read, and onStart draws only when it is above 0.
     */
    private int sessionid = 0;

    public ResultListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_result_list, container, false);

    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        sessionButton = (Button)getActivity().findViewById(R.id.sessionSelectButton);
        resultButton = (ImageButton)getActivity().findViewById(R.id.resultButton);
        timechartButton = (ImageButton)getActivity().findViewById(R.id.timechartButton);
        tvResult = (TextView)getActivity().findViewById(R.id.tvResult);
        tvTimechart = (TextView)getActivity().findViewById(R.id.tvTimechart);

        Bundle arguments = this.getArguments();
        category = arguments.getString("category");
        raceid = arguments.getInt("raceid");

        // Each race has its own database file named category, underscore, race id and ".db"; for
        // example category "cat" with raceid 3 opens "cat_3.db".
        DatabaseHelper mDbHelper = new DatabaseHelper(getActivity(),this.category + "_" + Integer.toString(raceid) + ".db");

        // Without that file the method returns before any listener is set, so the buttons do
        // nothing and sessionid stays 0, which keeps onStart from drawing.
        if(!mDbHelper.checkDataBaseExists()){
            return;
        }

        SQLiteDatabase db = mDbHelper.openDataBase();

        final List<SessionInfoEntity> sessionInfoList = new SessionInfoDao(db).find("raceid = " + raceid);
        // The session list is read once and kept by the listeners below, so the database can be
        // closed here.
        db.close();
        // The last session in the list is the default, and its name, id and type fill the button
        // and fields. With no sessions nothing is wired, just as with no database.
        if(sessionInfoList.size() > 0 ) {
            String sessionName = "▽ " + sessionInfoList.get(sessionInfoList.size() - 1).getSessionName();
            sessionButton.setText(sessionName);
            sessionid = sessionInfoList.get(sessionInfoList.size() -1).getSessionId();
            sessiontype = sessionInfoList.get(sessionInfoList.size() -1).getSessionType();

            ResultObservableScrollView sv = (ResultObservableScrollView) getActivity().findViewById(R.id.result_list_scroll);
            sv.setOnScrollViewListener(new ResultObservableScrollView.ScrollViewListener() {
                @Override
                public void onScrollChanged(int l, int t, int oldl,int oldt) {
                    LinearLayout ll = (LinearLayout)getActivity().findViewById(R.id.result_title_layout);
                    // Shifts the title row to the negative of l, so l = 120 puts it at x = -120
                    // and the headings move with the scrolled columns.
                    ll.setX(l * -1.0F);
                }
            });

            ListView rdateView	 = (ListView)getActivity().findViewById(R.id.resultdataview);
            rdateView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
                    ListView rnameView	 = (ListView)getActivity().findViewById(R.id.resultnameview);
                    // Every scroll of the data list moves the name list to the same first row, so
                    // both show the same rows while the data list is dragged.
                    rnameView.setSelection(firstVisibleItem);
                }
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // When scrolling stops, both lists are set to the data list's first visible
                    // row, so a row left part-way scrolled is brought to the top and the two line
                    // up.
                    if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                        int y = view.getFirstVisiblePosition();
                        ListView rnameView 	 = (ListView)getActivity().findViewById(R.id.resultnameview);
                        rnameView.setSelection(y);
                        view.setSelection(y);
                    }
                }
            });

            ListView rnameView	 = (ListView)getActivity().findViewById(R.id.resultnameview);
            rnameView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
                }
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                        int y = view.getFirstVisiblePosition();
                        ListView rdateView 	 = (ListView)getActivity().findViewById(R.id.resultdataview);
                        rdateView.setSelection(y);
                        view.setSelection(y);
                    }
                }
            });

            sessionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Labels are built in sessionInfoList order, so the dialog's which index picks
                    // the matching session below.
                    String[] buttonLabels = new String[sessionInfoList.size()];
                    for(int i = 0; i < sessionInfoList.size(); i++){
                        buttonLabels[i] = sessionInfoList.get(i).getSessionName();
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    // ダイアログの設定
                    builder.setTitle("SESSION SELECT");          //タイトル
                    builder.setItems(buttonLabels, new DialogInterface.OnClickListener() { // dialog selection
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            String sessionName = "▽ " + sessionInfoList.get(which).getSessionName();
                            sessionButton.setText(sessionName);
                            sessionid = sessionInfoList.get(which).getSessionId();
                            sessiontype = sessionInfoList.get(which).getSessionType();
                            // Redraws the new session in the current dispMode.
                            dispChange();

                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();

                }
            });

            // Each tab button only sets dispMode and redraws, so tapping the tab already shown
            // starts a fresh load.
            resultButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispMode = 0;
                    dispChange();

                }
            });

            timechartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispMode = 1;
                    dispChange();
                }
            });
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        // onStart runs after onActivityCreated and again whenever the screen returns from onStop,
        // where the helpers were cancelled, so it restarts the load for the current session and
        // mode.
        if(sessionid > 0) {
            this.dispChange();
        }
    }


    private void dispChange() {

        // 氏名
        ListView rnameView	 = (ListView)getActivity().findViewById(R.id.resultnameview);
        // A new name adapter on each call, which the helper fills, so rows from the previous
        // session or mode do not stay on screen.
        nAdapter = new ResultListNameAdapter(getContext());
        rnameView.setAdapter(nAdapter);

        if(dispMode == 0){

            resultButton.setImageResource(R.drawable.tab_active);
            timechartButton.setImageResource(R.drawable.tab_done);

            tvResult.setTextColor(ContextCompat.getColor(getContext(), R.color.colorResultActive));
            tvTimechart.setTextColor(ContextCompat.getColor(getContext(), R.color.colorResultDone));

            ListView rdateView	 = (ListView)getActivity().findViewById(R.id.resultdataview);
            // The result adapter and ResultViewHelper both get the session type; the chart branch
            // passes it to neither.
            dAdapter = new ResultListDataAdapter(getContext(),sessiontype);
            rdateView.setAdapter(dAdapter);

            mTask = new ResultViewHelper(getContext(), getActivity(), nAdapter, dAdapter, this, category, raceid, sessionid, sessiontype);
            mTask.execute("");

        } else {

            resultButton.setImageResource(R.drawable.tab_done);
            timechartButton.setImageResource(R.drawable.tab_active);

            tvResult.setTextColor(ContextCompat.getColor(getContext(), R.color.colorResultDone));
            tvTimechart.setTextColor(ContextCompat.getColor(getContext(), R.color.colorResultActive));


            ListView rdateView	 = (ListView)getActivity().findViewById(R.id.resultdataview);
            cAdapter = new ResultListChartAdapter(getContext());
            rdateView.setAdapter(cAdapter);

            // ChartViewHelper gets the race and session ids but no session type.
            cTask = new ChartViewHelper(getContext(), getActivity(), nAdapter, cAdapter, this, category, raceid, sessionid);
            cTask.execute("");
        }

        // A tap reads the row as a ResultEntity from the name list's adapter and passes its car
        // number and driver to personalDisp.
        rnameView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView lv = (ListView) parent;

                ResultEntity e = (ResultEntity) lv.getItemAtPosition(position);
                personalDisp(e.getCarNo(),e.getDriver());
            }
        });
    }

    /**
     * Activityが非 Active 状態では（各種 Dialog も含む）、この Task の実行を Cancel する
     */
    @Override
    public void onStop() {
        super.onStop();
        // Each helper's onCancelled is called directly, then cancel(false). Under AsyncTask's
        // rules this does not interrupt a running background step, but a cancelled task skips
        // onPostExecute.
        if(mTask!=null){
            mTask.onCancelled();
            mTask.cancel(false); //AsynkTaskの停止
        }
        if(cTask!=null){
            cTask.onCancelled();
            cTask.cancel(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 戻り値が -1 の場合は再表示する
     *
     * @param rtnCode
     */
    @Override
    public void postExecute(Long rtnCode) {
        // This single postExecute serves both helper callback interfaces. A code of -1 makes
        // dispChange start a new task in the current mode, and any other code leaves the lists as
        // the helper filled them.
        if(rtnCode == -1) {
            dispChange();
        }
    }

    private void personalDisp(int carno,String driver) {

        DialogFragment dialog = new ResultPersonalFragment();

        Bundle bundle = new Bundle();
        // These keys are the ones ResultPersonalFragment reads back; the Integer and String values
        // come back through getInt and getString.
        bundle.putSerializable("category", category);
        bundle.putSerializable("raceid", raceid);
        bundle.putSerializable("sessionid", sessionid);
        bundle.putSerializable("carno", carno);
        bundle.putSerializable("driver", driver);
        dialog.setArguments(bundle);

        // ResultPersonalFragment is a framework DialogFragment, so it is shown through the
        // activity's framework FragmentManager, not the support one this fragment belongs to.
        dialog.show(this.getActivity().getFragmentManager(), "PersonalDialog");
    }

}
