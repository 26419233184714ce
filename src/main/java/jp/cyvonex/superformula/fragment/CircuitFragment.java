/*
 * Shows a list of circuits read from the sf.db database each time the view is built, and attaches
 * to every entry a drawable id looked up by a name built from its circuit id. A tap reads the
 * Integer tag of the tapped row view, uses its value to take the entry's Twitter, Facebook or
 * general URL, and opens a non-empty URL in a WebFragment. That fragment replaces the container
 * and goes on the back stack.
 */
package jp.cyvonex.superformula.fragment;

import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import jp.cyvonex.superformula.R;
import jp.cyvonex.superformula.adapter.CircuitAdapter;
import jp.cyvonex.superformula.dao.CircuitDao;
import jp.cyvonex.superformula.entity.CircuitEntity;
import jp.cyvonex.superformula.helper.CircuitViewHelper;
import jp.cyvonex.superformula.helper.DatabaseHelper;

public class CircuitFragment extends Fragment {

    private CircuitViewHelper cTask;
    private CircuitAdapter cAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, but onCreateView still runs again, so
        // the database is re-read and a new adapter is built each time.
        this.setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView mListView = new ListView(getActivity());

        SQLiteDatabase db;
        DatabaseHelper mDbHelper;
        mDbHelper = new DatabaseHelper(getActivity(), "sf.db");
        // The database is opened for each new view and closed right after findAll, so the list
        // must be fully read into entities before the close.
        db = mDbHelper.openDataBase();
        CircuitDao cDao = new CircuitDao(db);
        final List<CircuitEntity> circuitList = cDao.findAll();
        db.close();

        for (CircuitEntity entity : circuitList) {
            Resources res = getResources();
            // Builds a name of the form "<circuitid>_courselogo"; getIdentifier returns 0 when no
            // drawable has that name, and that 0 is stored as the image id.
            entity.setImageid(res.getIdentifier(entity.getCircuitid() + "_courselogo", "drawable", getContext().getPackageName()));
        }

        cAdapter = new CircuitAdapter(getActivity(), circuitList);
        mListView.setAdapter(cAdapter);


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int type = 0;
                // The row view must carry an Integer tag; the cast unboxes it, so a missing tag
                // throws here.
                type = (Integer) view.getTag();

                // Starts empty so that any tag other than the three handled values opens nothing.
                String cUrl = "";
                if (type == 777) {
                    cUrl = circuitList.get(position).getTwitter();
                } else if (type == 888) {
                    cUrl = circuitList.get(position).getFacebook();
                } else if (type == 999) {
                    cUrl = circuitList.get(position).getUrl();
                }

                if (cUrl.length() > 0) {
                    WebFragment wFragment = new WebFragment();
                    FragmentManager fManager = getFragmentManager();
                    FragmentTransaction ft = fManager.beginTransaction();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.replace(R.id.container, wFragment.newInstance(cUrl));
                    // Back then pops to this list instead of leaving the activity.
                    ft.addToBackStack(null);
                    ft.commit();
                }
            }
        });

        return mListView;
    }

    public void twitterTap(View v) {
        // Only prints the view's tag; nothing in this class calls it.
        System.out.println("Twitter " + v.getTag());
    }
}
