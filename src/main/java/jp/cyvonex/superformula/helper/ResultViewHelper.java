/*
 * Loads one session's results from the per-race SQLite database in the background and shows them
 * in a name list and a data list. onPreExecute rebuilds the column header row on the UI thread,
 * choosing one of two column orders by sessiontype. doInBackground reads the session's result rows
 * and publishes them all at once. onProgressUpdate replaces both adapters' contents with those
 * rows, and onPostExecute then notifies the callback. The database file name is built from
 * category and race id, the same way ChartViewHelper builds it.
 */
package jp.cyvonex.superformula.helper;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

import jp.cyvonex.superformula.R;
import jp.cyvonex.superformula.adapter.ResultListDataAdapter;
import jp.cyvonex.superformula.adapter.ResultListNameAdapter;
import jp.cyvonex.superformula.dao.ResultDao;
import jp.cyvonex.superformula.entity.ResultEntity;
import jp.cyvonex.superformula.entity.SessionEntity;

public class ResultViewHelper extends AsyncTask<String, ResultEntity, Long> {

    /**
     * Listener
     */
    public interface ResultViewHelperCallback {
        void postExecute(Long result);
    }
    private ResultViewHelperCallback callback = null;

    //DB
    private String category;
    private int raceid;
    private int sessionid;
    private String dbName;
    private SessionEntity sessionEntity;


    //Adapter for name/data
    private ResultListNameAdapter nAdapter;
    private ResultListDataAdapter dAdapter;

    /**
     * Holds the parsed constructor value; only zero versus non-zero matters, and only in
     * onPreExecute.
     */
    private int sessiontype = 0;

    private Context context;
    private Activity activity;
    /***
     * @param sessiontype 0 selects the default column order, any other value the alternative one
     */
    public ResultViewHelper(
            Context context,
            Activity activity,
            ResultListNameAdapter nAdapter,
            ResultListDataAdapter dAdapter,
            ResultViewHelperCallback callback,
            String category,
            int raceid,
            int sessionid,
            String sessiontype) {

        this.context = context;
        this.activity = activity;
        this.nAdapter = nAdapter;
        this.dAdapter = dAdapter;
        this.callback = callback;

        this.sessionEntity = new SessionEntity();
        this.category = category;
        this.raceid = raceid;
        this.sessionid = sessionid;
        // A sessiontype that is not an integer string throws NumberFormatException here, so the
        // task is never built.
        this.sessiontype = Integer.parseInt(sessiontype);

        // For example, race 5 in category "sf" gives "sf_5.db".
        this.dbName = category + "_" + Integer.toString(this.raceid) + ".db";
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.result_title_layout);
        // Removes the header cells of any earlier run before this run's columns are added.
        layout.removeAllViewsInLayout();

        // Screen density for the dp-to-pixel conversion: at density 3.0, 90 dp gives 270 px (270.5
        // truncated) and 42 dp gives 126 px.
        final float scale = activity.getResources().getDisplayMetrics().density;

        // Default order is BestTime (90 dp), GAP, DIFF and LAPS (60 dp each), then PIT (30 dp),
        // all 42 dp tall.
        if(this.sessiontype == 0) {

            TextView item;
            int iWidth;
            int iHeight;

            /****
             * BestTime
             ****/
            item = new TextView(context);
            iWidth = (int) (90 * scale + 0.5f);
            iHeight = (int) (42 * scale + 0.5f);
            item.setWidth(iWidth);
            item.setHeight(iHeight);
            item.setTextSize(12);
            // Unlike the other header cells, BestTime here is right-aligned without vertical
            // centring.
            item.setGravity(Gravity.RIGHT);
            item.setTextColor(ContextCompat.getColor(context, R.color.colorTimeDefault));
            item.setText("BestTime");
            layout.addView(item);

            /****
             * GAP
             ****/
            item = new TextView(context);
            iWidth = (int) (60 * scale + 0.5f);
            iHeight = (int) (42 * scale + 0.5f);
            item.setWidth(iWidth);
            item.setHeight(iHeight);
            item.setTextSize(12);
            item.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            item.setTextColor(ContextCompat.getColor(context, R.color.colorTimeDefault));
            item.setText("GAP");
            layout.addView(item);

            /****
             * DIFF
             ****/
            item = new TextView(context);
            iWidth = (int) (60 * scale + 0.5f);
            iHeight = (int) (42 * scale + 0.5f);
            item.setWidth(iWidth);
            item.setHeight(iHeight);
            item.setTextSize(12);
            item.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            item.setTextColor(ContextCompat.getColor(context, R.color.colorTimeDefault));
            item.setText("DIFF");
            layout.addView(item);

            /****
             * LAPS
             ****/
            item = new TextView(context);
            iWidth = (int) (60 * scale + 0.5f);
            iHeight = (int) (42 * scale + 0.5f);
            item.setWidth(iWidth);
            item.setHeight(iHeight);
            item.setTextSize(12);
            item.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            item.setTextColor(ContextCompat.getColor(context, R.color.colorTimeDefault));
            item.setText("LAPS");
            layout.addView(item);

            /****
             * PIT
             ****/
            item = new TextView(context);
            iWidth = (int) (30 * scale + 0.5f);
            iHeight = (int) (42 * scale + 0.5f);
            item.setWidth(iWidth);
            item.setHeight(iHeight);
            item.setTextSize(12);
            item.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            item.setTextColor(ContextCompat.getColor(context, R.color.colorTimeDefault));
            item.setText("PIT");
            layout.addView(item);

        }else {

            // Any non-zero session type puts LAPS first: LAPS, GAP, DIFF, BestTime, PIT, with the
            // same widths as the default order.
            TextView item = new TextView(context);
            int iWidth = (int) (60 * scale + 0.5f);
            int iHeight  = (int) (42 * scale + 0.5f);
            item.setWidth(iWidth);
            item.setHeight(iHeight);
            item.setTextSize(12);
            item.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            item.setTextColor(ContextCompat.getColor(context, R.color.colorTimeDefault));
            item.setText("LAPS");
            layout.addView(item);

            //GAP
            item = new TextView(context);
            iWidth = (int) (60 * scale + 0.5f);
            iHeight  = (int) (42 * scale + 0.5f);
            item.setWidth(iWidth);
            item.setHeight(iHeight);
            item.setTextSize(12);
            item.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            item.setTextColor(ContextCompat.getColor(context, R.color.colorTimeDefault));
            item.setText("GAP");
            layout.addView(item);

            //DIFF
            item = new TextView(context);
            iWidth = (int) (60 * scale + 0.5f);
            iHeight  = (int) (42 * scale + 0.5f);
            item.setWidth(iWidth);
            item.setHeight(iHeight);
            item.setTextSize(12);
            item.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            item.setTextColor(ContextCompat.getColor(context, R.color.colorTimeDefault));
            item.setText("DIFF");
            layout.addView(item);

            //BestTime
            item = new TextView(context);
            iWidth = (int) (90 * scale + 0.5f);
            iHeight  = (int) (42 * scale + 0.5f);
            item.setWidth(iWidth);
            item.setHeight(iHeight);
            item.setTextSize(12);
            item.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            item.setTextColor(ContextCompat.getColor(context, R.color.colorTimeDefault));
            item.setText("BestTime");
            layout.addView(item);

            //PIT
            item = new TextView(context);
            iWidth = (int) (30 * scale + 0.5f);
            iHeight  = (int) (42 * scale + 0.5f);
            item.setWidth(iWidth);
            item.setHeight(iHeight);
            item.setTextSize(12);
            item.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            item.setTextColor(ContextCompat.getColor(context, R.color.colorTimeDefault));
            item.setText("PIT");
            layout.addView(item);

        }
    }

    @Override
    protected void onPostExecute(Long result) {
        super.onPostExecute(result);
        // Always reports 1, whether or not any rows were found.
        callback.postExecute((long)1);

    }

    @Override
    protected void onProgressUpdate(ResultEntity... values) {
        ResultListDataAdapter dAdapter = this.dAdapter;
        // Both adapters are cleared and then filled from the same array, so row i in the name list
        // and in the data list is the same result.
        dAdapter.clear();

        ResultListNameAdapter nAdapter = this.nAdapter;
        nAdapter.clear();

        for(int i=0; i<values.length; i++){

            // Null entries are skipped in both adapters together, so the two lists stay aligned.
            if(values[i] == null)
                continue;

            ResultEntity mydata = values[i];
            nAdapter.add(mydata);
            dAdapter.add(mydata);

        }

        super.onProgressUpdate(values);
    }

    @Override
    protected Long doInBackground(String... strings) {

        //Load DB
        DatabaseHelper dh = new DatabaseHelper(this.activity, this.dbName);
        SQLiteDatabase db = dh.openDataBase();
        ResultDao dao = new ResultDao(db);
        List<ResultEntity> list = dao.find("raceid = " + this.raceid
                + " and sessionid = " + this.sessionid);

        // The rows are already in memory, so the database is closed before the empty check and the
        // publish.
        db.close();

        // With no rows nothing is published and the adapters keep their previous contents, while
        // the header from onPreExecute is shown anyway.
        if(list == null || list.size() == 0) {
            return null;
        }

        // The list is copied into an array for the varargs publishProgress, so all rows arrive in
        // one update.
        ResultEntity[] arr = new ResultEntity[list.size()];

        int i=0;
        Iterator<ResultEntity> iterator = list.iterator();
        while (iterator.hasNext()) {

            arr[i] = iterator.next();
            i++;

        }

        publishProgress(arr);

        return null;
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
    }
}
