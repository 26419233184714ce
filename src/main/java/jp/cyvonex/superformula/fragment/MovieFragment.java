/*
 * Lists stored video entries read through YoutubeDao, newest vdate first, and opens a
 * YoutubeFragment for the tapped entry. The rows are read from sf.db each time the view is made,
 * and the database is closed once they are read.
 */
package jp.cyvonex.superformula.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import jp.cyvonex.superformula.adapter.MovieAdapter;
import jp.cyvonex.superformula.dao.YoutubeDao;
import jp.cyvonex.superformula.entity.YoutubeEntity;
import jp.cyvonex.superformula.helper.DatabaseHelper;

public class MovieFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives a rotation, but onCreateView still runs for each new view and
        // reads the database again.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());

        DatabaseHelper helper = new DatabaseHelper(getActivity(),"sf.db");
        SQLiteDatabase db = helper.openDataBase();
        final YoutubeDao youtubedao = new YoutubeDao(db);
        // Rows are asked for by vdate descending, with "100" as the last argument.
        final List<YoutubeEntity> youtubeList = youtubedao.find("","vdate desc","100");
        db.close();

        final MovieAdapter adapter = new MovieAdapter(getActivity(),R.layout.item_movie,youtubeList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                YoutubeFragment fragment = new YoutubeFragment();
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // The adapter shows youtubeList, so position picks the tapped entry from it;
                // adding the replace to the back stack lets back return to this list.
                ft.replace(R.id.container,YoutubeFragment.newInstance(youtubeList.get(position)));
                ft.addToBackStack(null);
                ft.commit();
            }

        });
        return listView;
    }

}
