package jp.cyvonex.superformula.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import jp.cyvonex.superformula.R;
import jp.cyvonex.superformula.adapter.DrawerAdapter;
import jp.cyvonex.superformula.model.NaviDrawerItem;

/**
 * ナビゲーションドロワー
 * The menu rows follow MainActivity.setFragment: the row position is the screen number passed
 * to the activity.
 */
public class NavigationDrawerFragment extends Fragment {

    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        ArrayList<NaviDrawerItem> items = new ArrayList<NaviDrawerItem>();
        items.add(new NaviDrawerItem("HOME", R.drawable.ic_drawer_home));
        items.add(new NaviDrawerItem("LIVE", R.drawable.ic_drawer_live));
        items.add(new NaviDrawerItem("SCHEDULE", R.drawable.ic_drawer_schedule));
        items.add(new NaviDrawerItem("NEWS", R.drawable.ic_drawer_news));
        items.add(new NaviDrawerItem("RESULT", R.drawable.ic_drawer_result));
        items.add(new NaviDrawerItem("STANDINGS", R.drawable.ic_drawer_standings));
        items.add(new NaviDrawerItem("MOVIE", R.drawable.ic_drawer_movie));
        items.add(new NaviDrawerItem("CIRCUIT", R.drawable.ic_drawer_circuit));
        items.add(new NaviDrawerItem("TWITTER", R.drawable.ic_drawer_twitter));
        items.add(new NaviDrawerItem("FACEBOOK", R.drawable.ic_drawer_facebook));
        items.add(new NaviDrawerItem("RADIO", R.drawable.ic_drawer_radio));
        listView.setAdapter(new DrawerAdapter(getActivity(), items));

        // A tap closes the drawer and hands the position to the activity.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawerLayout.closeDrawer(mFragmentContainerView);
                ((NavigationDrawerCallbacks) getActivity()).onNavigationDrawerItemSelected(position);
            }
        });
        return listView;
    }

    /**
     * ドロワー設定
     * Called from the activity's onCreate, after its layout (and so this fragment's view) exists.
     * @param fragmentId このフラグメントのID
     * @param drawerLayout ドロワーレイアウト
     * @param toolbar ツールバー
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        // The toggle puts the drawer icon on the toolbar and opens or closes the drawer on a tap.
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
    }

    public ActionBarDrawerToggle getDrawerToggle() {
        return mDrawerToggle;
    }

    /**
     * ドロワーのタップ通知
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }
}
