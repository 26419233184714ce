/*
 * Starts MainActivity under Robolectric through AppDriver and checks where start ends: the toolbar
 * title, a HomeFragment in the container, and an sf.db file in the app's database folder. The
 * drawer test first checks that the drawer's eleven rows carry the expected titles in order. It
 * then opens each row's screen through AppDriver.openScreen and asserts the fragment type the
 * container then holds and that the drawer has closed. The container helper reads whichever
 * fragment currently sits in R.id.container.
 */
package jp.cyvonex.superformula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.widget.ListView;

import jp.cyvonex.superformula.activity.MainActivity;
import jp.cyvonex.superformula.fragment.CircuitFragment;
import jp.cyvonex.superformula.fragment.FacebookFragment;
import jp.cyvonex.superformula.fragment.HomeFragment;
import jp.cyvonex.superformula.fragment.MovieFragment;
import jp.cyvonex.superformula.fragment.NewsFragment;
import jp.cyvonex.superformula.fragment.RadioFragment;
import jp.cyvonex.superformula.fragment.ResultCategoryFragment;
import jp.cyvonex.superformula.fragment.ScheduleFragment;
import jp.cyvonex.superformula.fragment.StandingsFragment;
import jp.cyvonex.superformula.fragment.TwitterFragment;
import jp.cyvonex.superformula.model.NaviDrawerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start with no server reachable, and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startEndsOnHomeFromTheAssetDatabase() {
        MainActivity main = AppDriver.start();
        assertEquals("SUPER FORMULA", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        assertTrue(container(main) instanceof HomeFragment);
        // sf.db has to exist in the app's database folder once start has finished, even though
        // this test serves nothing.
        assertTrue(main.getDatabasePath("sf.db").exists());
    }

    @Test
    public void drawerRowsOpenTheirScreens() {
        MainActivity main = AppDriver.start();
        ListView rows = AppDriver.find(main.findViewById(R.id.navigation_drawer), ListView.class);
        String[] titles = {"HOME", "LIVE", "SCHEDULE", "NEWS", "RESULT", "STANDINGS", "MOVIE", "CIRCUIT",
                "TWITTER", "FACEBOOK", "RADIO"};
        // Comparing the count first makes an added or removed drawer row fail here, before any
        // title is compared.
        assertEquals(titles.length, rows.getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((NaviDrawerItem) rows.getItemAtPosition(i)).getTitle());
        }
        // Live needs an active race, which the empty asset database lacks.
        Class<?>[] screens = {HomeFragment.class, null, ScheduleFragment.class, NewsFragment.class,
                ResultCategoryFragment.class, StandingsFragment.class, MovieFragment.class, CircuitFragment.class,
                TwitterFragment.class, FacebookFragment.class, RadioFragment.class};
        DrawerLayout drawerLayout = main.findViewById(R.id.drawer_layout);
        // Walks from RADIO (index 10) down to HOME (0). Start already shows HOME, so HOME comes
        // last and each open has to replace a different screen.
        for (int i = screens.length - 1; i >= 0; i--) {
            if (screens[i] == null) {
                continue;
            }
            // Opening the drawer before each row is what lets the isDrawerOpen check below show
            // that opening a screen closes it.
            drawerLayout.openDrawer(Gravity.START);
            AppDriver.openScreen(main, i);
            // The simple class name is the failure message, so a failure names the screen that did
            // not appear.
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(container(main)));
            assertFalse(drawerLayout.isDrawerOpen(Gravity.START));
        }
    }

    /**
     * Returns null when the container holds no fragment, and isInstance is then false.
     */
    private static Fragment container(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
