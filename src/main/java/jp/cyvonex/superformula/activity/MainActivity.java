/*
 * Hosts one content area and swaps the fragment in it by a numeric position picked in the
 * navigation drawer. onCreate wires the toolbar to the drawer, then shows the fragment for the
 * position held on the application object, but only on a fresh start, because after recreation the
 * fragment manager restores the previous fragment itself. Each drawer pick goes through
 * onNavigationDrawerItemSelected, which replaces the fragment and writes the position back to the
 * application object. A later onCreate in the same process then reopens that screen. setFragment
 * also sets the screen orientation for the chosen position.
 */
package jp.cyvonex.superformula.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import jp.cyvonex.superformula.R;
import jp.cyvonex.superformula.entity.GlobalsEntity;
import jp.cyvonex.superformula.fragment.CircuitFragment;
import jp.cyvonex.superformula.fragment.FacebookFragment;
import jp.cyvonex.superformula.fragment.HomeFragment;
import jp.cyvonex.superformula.fragment.LiveFragment;
import jp.cyvonex.superformula.fragment.MovieFragment;
import jp.cyvonex.superformula.fragment.NavigationDrawerFragment;
import jp.cyvonex.superformula.fragment.NewsFragment;
import jp.cyvonex.superformula.fragment.RadioFragment;
import jp.cyvonex.superformula.fragment.ResultCategoryFragment;
import jp.cyvonex.superformula.fragment.ScheduleFragment;
import jp.cyvonex.superformula.fragment.StandingsFragment;
import jp.cyvonex.superformula.fragment.TwitterFragment;

/**
 * メインアクティビティ
 */
public class MainActivity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * グローバルデータ
     */
    private GlobalsEntity globals;

    /**
     * ナビゲーションドロワーフラグメント
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // グローバルデータ
        globals = (GlobalsEntity)getApplication();
        if (globals == null) {
            // 初期化
            globals.setPosition(0);
        }

        // ナビゲーションドロワーフラグメント
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

        // ツールバー設定
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The logo and title are set before the toolbar becomes the support action bar. The same
        // toolbar is then handed to the drawer setup, so it has to be found first.
        mToolbar.setLogo(R.drawable.ic_logo);
        mToolbar.setTitle("SUPER FORMULA");
        setSupportActionBar(mToolbar);

        // ナビゲーションドロワー設定
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout)findViewById(R.id.drawer_layout),
                mToolbar);

        // The null check keeps a rotation or other recreation from committing a second fresh
        // fragment over the one the fragment manager already restored.
        if (savedInstanceState == null) {
            // アプリ初回起動
            setFragment(globals.getPosition());
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // syncState brings the drawer toggle icon in line with the drawer's open or closed state.
        // It runs here because the state restore in onCreate has finished by now.
        mNavigationDrawerFragment.getDrawerToggle().syncState();
    }

    /**
     * フラグメント表示
     * @param position
     */
    private void setFragment(int position) {
        // Position 0 locks the screen to portrait, and any other position releases the lock. For
        // example, going from 0 to 5 lets the standings screen rotate again.
        if (position == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Each position from 0 to 10 builds a new fragment instance and replaces whatever is in
        // R.id.container, with no back-stack entry. Any other value commits nothing, but the
        // orientation request above has already been applied.
        switch (position) {
            case 0:
                fragmentManager.beginTransaction()
                        .replace(R.id.container, new HomeFragment())
                        .commit();
                break;
            case 1:
                fragmentManager.beginTransaction()
                        .replace(R.id.container, new LiveFragment())
                        .commit();
                break;
            case 2:
                fragmentManager.beginTransaction()
                        .replace(R.id.container, new ScheduleFragment())
                        .commit();
                break;
            case 3:
                fragmentManager.beginTransaction()
                        .replace(R.id.container, new NewsFragment())
                        .commit();
                break;
            case 4:
                fragmentManager.beginTransaction()
                        .replace(R.id.container, new ResultCategoryFragment())
                        .commit();
                break;
            case 5:
                fragmentManager.beginTransaction()
                        .replace(R.id.container, new StandingsFragment())
                        .commit();
                break;
            case 6:
                fragmentManager.beginTransaction()
                        .replace(R.id.container, new MovieFragment())
                        .commit();
                break;
            case 7:
                fragmentManager.beginTransaction()
                        .replace(R.id.container, new CircuitFragment())
                        .commit();
                break;
            case 8:
                fragmentManager.beginTransaction()
                        .replace(R.id.container, new TwitterFragment())
                        .commit();
                break;
            case 9:
                fragmentManager.beginTransaction()
                        .replace(R.id.container, new FacebookFragment())
                        .commit();
                break;
            case 10:
                fragmentManager.beginTransaction()
                        .replace(R.id.container, new RadioFragment())
                        .commit();
                break;

        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // The fragment is swapped first and the position is stored afterwards. The application
        // object is read again here instead of relying on the field set in onCreate.
        setFragment(position);
        globals = (GlobalsEntity)getApplication();
        globals.setPosition(position);
    }
}
