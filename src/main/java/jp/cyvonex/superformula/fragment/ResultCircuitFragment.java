/*
 * Shows the races of one category as a grid of circuits and opens the results of the race the user
 * taps. onCreateView reads the category, opens that category's database through setDatabase, reads
 * every race with RaceDao and closes the database before it fills the grid. A tap stores the race
 * id and calls selectRace, which opens the database again and restarts loader 0. onCreateLoader
 * hands that open database, the category and the race id to ResultLoaderAsynkTask. When the loader
 * finishes, execResultSummary replaces the container with ResultListFragment for the same race and
 * category.
 */
package jp.cyvonex.superformula.fragment;

import android.content.res.Configuration;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.IOException;
import java.util.List;

import jp.cyvonex.superformula.R;
import jp.cyvonex.superformula.adapter.CircuitSelectAdapter;
import jp.cyvonex.superformula.dao.RaceDao;
import jp.cyvonex.superformula.entity.RaceEntity;
import jp.cyvonex.superformula.helper.DatabaseHelper;
import jp.cyvonex.superformula.loader.ResultLoaderAsynkTask;

public class ResultCircuitFragment extends Fragment implements LoaderManager.LoaderCallbacks<Boolean> {

    /**
     * Both fields are replaced on every setDatabase call. db is the handle opened last: the grid's
     * handle is closed after the race query, and the one opened in selectRace goes to the loader
     * still open.
     */
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase	db;
    private String category;
    /**
     * The race id is kept as a string between the tap, the loader and execResultSummary, which
     * parses it back to an int for ResultListFragment.
     */
    private String raceid;

    public ResultCircuitFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        category = this.getArguments().getString("category");

        GridView gridView = new GridView(getActivity());

        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The column count is worked out again each time onCreateView runs, so a rotation gets
            // three columns in landscape and two in portrait.
            gridView.setNumColumns(3);
        } else {
            gridView.setNumColumns(2);
        }

        // setDatabase copies the asset first when the server never sent this category's database.
        setDatabase();

        final List<RaceEntity> raceList = new RaceDao(db).findAll();
        db.close();

        gridView.setAdapter(new CircuitSelectAdapter(getActivity(), R.layout.circuit_select_grid_item, raceList));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id){
                // pos indexes raceList directly, because the adapter was given this same list.
                RaceEntity entity = raceList.get(pos);
                raceid = Integer.toString(entity.getRaceId());
                Bundle bundle = new Bundle();
                bundle.putInt("raceid", entity.getRaceId());
                selectRace();
            }

        });

        return gridView;
    }

    private void selectRace() {
        // The category database is opened again because the handle used for the grid was closed in
        // onCreateView; this new handle is the one onCreateLoader passes to the loader.
        setDatabase();

        Bundle bundle = new Bundle();
        bundle.putString("raceid", raceid);
        bundle.putString("category", category);

        // restartLoader builds a new loader through onCreateLoader on every tap, so each race
        // loads with its own raceid and db.
        getActivity().getSupportLoaderManager().restartLoader(0, bundle, this);
    }

    /**
     * create database
     */
    private void setDatabase() {
        // The file name is the category plus ".db". createEmptyDataBase must run before
        // openDataBase. An IOException from it is rethrown as an unchecked Error, and an
        // SQLException passes through unchanged.
        this.mDbHelper = new DatabaseHelper(this.getContext(), category + ".db");
        try {
            this.mDbHelper.createEmptyDataBase();
            this.db = mDbHelper.openDataBase();
        } catch (IOException e) {
            throw new Error("Unable to create database");
        } catch (SQLException sqle) {
            throw sqle;
        }
    }

    private void execResultSummary() {
        // Posting to the main thread's queue moves the commit out of onLoadFinished, where the
        // support FragmentManager refuses to commit transactions. The zero delay only defers it
        // until the current callback returns.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // The loader lives on the activity: a race grid already left opens no result.
                if (!isAdded()) return;
                Bundle bundle = new Bundle();
                bundle.putInt("raceid", Integer.parseInt(raceid));
                bundle.putString("category", category);

                Fragment fragment = new ResultListFragment();
                fragment.setArguments(bundle);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // The results list takes this grid's place in R.id.container, and the back stack
                // entry lets Back return to the grid.
                ft.replace(R.id.container, fragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        }, 0);         // 0.0秒後
    }

    @Override
    public Loader<Boolean> onCreateLoader(int id, Bundle args) {
        // restartLoader calls this, and it reads raceid and db from fields rather than from args,
        // so selectRace must set both before it restarts the loader.
        return new ResultLoaderAsynkTask(getContext(), db, category, raceid);
    }

    @Override
    public void onLoadFinished(Loader<Boolean> loader, Boolean data) {
        execResultSummary();
    }

    @Override
    public void onLoaderReset(Loader<Boolean> loader) {

    }
}
