/*
 * Builds a lap-by-lap chart of one session's results from a per-race SQLite database, off the UI
 * thread. doInBackground opens the database named from category and race id and reads the
 * session's result rows. It then finds the highest lap count and pairs each result with its
 * per-lap rows, padded up to that count. The whole array goes to onProgressUpdate in a single
 * publish. On the UI thread, onProgressUpdate rebuilds the header with one numbered column per lap
 * and refills the name and chart adapters; onPostExecute then signals the callback. maxLaps is
 * written in the background before the publish and read afterwards in the UI step.
 */
package jp.cyvonex.superformula.helper;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.cyvonex.superformula.R;
import jp.cyvonex.superformula.adapter.ResultListChartAdapter;
import jp.cyvonex.superformula.adapter.ResultListNameAdapter;
import jp.cyvonex.superformula.dao.PersonalDao;
import jp.cyvonex.superformula.dao.ResultDao;
import jp.cyvonex.superformula.entity.PersonalEntity;
import jp.cyvonex.superformula.entity.ResultEntity;
import jp.cyvonex.superformula.entity.ResultWithPersonalEntity;

/**
 * Progress values are result rows paired with their laps; the Long result is ignored by
 * onPostExecute.
 */
public class ChartViewHelper extends AsyncTask<String, ResultWithPersonalEntity, Long> {

    /**
     * Listener
     */
    public interface ResultViewHelperCallback {
        void postExecute(Long result);
    }
    private ResultViewHelperCallback callback = null;

    //DB
    private int raceid;
    private int sessionid;
    private String dbName;

    //Adapter for name/data
    private ResultListNameAdapter nAdapter;
    private ResultListChartAdapter cAdapter;
    /**
     * Highest lap count in the session. It is both the number of header columns and the length
     * each car's lap list is padded to, and it stays 0 until doInBackground has set it.
     */
    private int maxLaps = 0;

    private Context context;
    private Activity activity;

    public ChartViewHelper(
            Context context,
            Activity activity,
            ResultListNameAdapter nAdapter,
            ResultListChartAdapter cAdapter,
            ResultViewHelperCallback callback,
            String category,
            int raceid,
            int sessionid) {

        this.context = context;
        this.activity = activity;
        this.nAdapter = nAdapter;
        this.cAdapter = cAdapter;
        this.callback = callback;
        this.raceid = raceid;
        this.sessionid = sessionid;

        // For example, category "sf" with race 3 gives "sf_3.db", the name DatabaseHelper opens
        // and copies from assets.
        this.dbName = category + "_" + Integer.toString(this.raceid) + ".db";
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.result_title_layout);
        // Clears the header row before the background work, so lap columns from an earlier run are
        // not left behind.
        layout.removeAllViewsInLayout();

    }

    @Override
    protected void onPostExecute(Long result) {
        super.onPostExecute(result);
        // Reports 1 no matter what doInBackground returned, including when no rows were found.
        callback.postExecute((long)1);

    }

    @Override
    protected void onProgressUpdate(ResultWithPersonalEntity... values) {

        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.result_title_layout);

        // One header cell per lap, numbered 1 to maxLaps; with maxLaps 0 the header stays empty.
        for(int i=1; i<=this.maxLaps; i++){

            TextView item = new TextView(context);
            final float scale = activity.getResources().getDisplayMetrics().density;
            // Converts dp to pixels with rounding: at density 2.0, 60 dp gives 120 px and 42 dp
            // gives 84 px.
            int iWidth = (int) (60 * scale + 0.5f);
            int iHeight = (int) (42 * scale + 0.5f);
            item.setWidth(iWidth);
            item.setHeight(iHeight);
            item.setTextSize(12);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(ContextCompat.getColor(context, R.color.colorTimeDefault));
            item.setText(Integer.toString(i));
            layout.addView(item);

        }
        ResultListChartAdapter cAdapter = this.cAdapter;
        // Both adapters are cleared and refilled from this one publish, so name rows and chart
        // rows come out in the same order.
        cAdapter.clear();

        ResultListNameAdapter nAdapter = this.nAdapter;
        nAdapter.clear();

        for(int i=0; i<values.length; i++){

            if(values[i] == null)
                continue;

            ResultWithPersonalEntity mydata = values[i];
            nAdapter.add(mydata.getResult());
            cAdapter.add(mydata);

        }

        super.onProgressUpdate(values);
    }

    @Override
    protected Long doInBackground(String... strings) {

        //Load DB
        DatabaseHelper dh = new DatabaseHelper(this.activity, this.dbName);
        SQLiteDatabase db = dh.openDataBase();
        ResultDao dao = new ResultDao(db);
        PersonalDao pDao = new PersonalDao(db);
        List<ResultEntity> list = dao.find("raceid = '" + this.raceid
                + "' and sessionid = " + this.sessionid);

        List<ResultWithPersonalEntity> dataList = new ArrayList<>();

        //Get Max Laps
        String sql = "select max(laps) from result where raceid = " + this.raceid
                + " and sessionid = " + this.sessionid;
        SQLiteCursor sc = (SQLiteCursor)db.rawQuery(sql, null );
        // An aggregate query without grouping yields exactly one row, so a single moveToNext lands
        // on it.
        sc.moveToNext();

        this.maxLaps = sc.getInt(0);
        sc.close();

        for(ResultEntity r : list){

            ResultWithPersonalEntity enptyData = new ResultWithPersonalEntity();
            enptyData.setResult(r);

            // One query per result row, fetching that car's laps in the same race and session.
            List<PersonalEntity> pList = pDao.find("raceid = " + this.raceid
                    + " and sessionid = "  + this.sessionid
                    + " and carno = " + r.getCarNo());

            //Total laps add empty data;
            for(int i=pList.size(); i<this.maxLaps; i++) {
                pList.add(new PersonalEntity());
            }

            enptyData.setPersonals(pList);
            dataList.add(enptyData);

        }
        db.close();

        // With no results nothing is published, so the adapters and any header cells keep what
        // they had.
        if(dataList.size() == 0)
            return null;

        ResultWithPersonalEntity[] arr = new ResultWithPersonalEntity[dataList.size()];

        int i=0;
        Iterator<ResultWithPersonalEntity> iterator = dataList.iterator();
        while (iterator.hasNext()) {

            arr[i] = iterator.next();
            i++;

        }

        // All rows go in one publish, and onProgressUpdate replaces the adapters' contents with
        // them.
        publishProgress(arr);

        return null;
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
    }
}
