/*
 * Lists stored news items, newest newsdate first, and on a tap replaces the container with a
 * NewsDetailFragment for that item, pushed on the back stack so back returns here. The rows are
 * read from sf.db whenever the view is made, and the database is closed once they are read.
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
import jp.cyvonex.superformula.adapter.NewsAdapter;
import jp.cyvonex.superformula.dao.NewsDao;
import jp.cyvonex.superformula.entity.NewsEntity;
import jp.cyvonex.superformula.helper.DatabaseHelper;

public class NewsFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives a rotation, yet each new view reads the database again in
        // onCreateView.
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
        final NewsDao newsdao = new NewsDao(db);
        // The same newsList backs the adapter and the click handler, so a clicked position maps to
        // its own entry.
        final List<NewsEntity> newsList = newsdao.find("","newsdate desc","100");
        db.close();

        final NewsAdapter adapter = new NewsAdapter(getActivity(),R.layout.item_news,newsList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsDetailFragment fragment = new NewsDetailFragment();
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Using TRANSIT_FRAGMENT_OPEN here is what makes NewsDetailFragment choose its
                // forward animations, and the reverse ones on back.
                ft.replace(R.id.container,NewsDetailFragment.newInstance(newsList.get(position)));
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        return listView;
    }

}
