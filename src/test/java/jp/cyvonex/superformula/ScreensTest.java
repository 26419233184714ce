/*
 * Checks the app's content screens on rows that are written straight into sf.db after the activity
 * starts. Before each test, startAndWriteRows adds six news and six video rows with a small PNG
 * thumbnail, dated so that higher numbers are newer. It also adds two races, three schedule rows
 * for race 2, two driver and two team standings, and two circuits. Each test opens a drawer row
 * through AppDriver.openScreen, then checks texts, colours, visibility, the fragment in the
 * container, and the address its WebView last loaded. container(), view() and webAddress() read
 * those back, and the last test fails if a cursor opened from the dao package was left open.
 */
package jp.cyvonex.superformula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

import jp.cyvonex.superformula.activity.MainActivity;
import jp.cyvonex.superformula.entity.NewsEntity;
import jp.cyvonex.superformula.entity.StandingsEntity;
import jp.cyvonex.superformula.entity.YoutubeEntity;
import jp.cyvonex.superformula.fragment.HeadlineFragment;
import jp.cyvonex.superformula.fragment.HomeFragment;
import jp.cyvonex.superformula.fragment.NewsDetailFragment;
import jp.cyvonex.superformula.fragment.WebFragment;
import jp.cyvonex.superformula.fragment.YoutubeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCloseGuard;

/**
 * Home, Schedule, News, Standings, Movie, Circuit, Twitter and Facebook on rows written into the
 * app's sf.db after its start, each opened from the drawer and tapped as a person would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreensTest {

    /**
     * Started afresh in startAndWriteRows before every test.
     */
    private MainActivity main;

    @Before
    public void startAndWriteRows() {
        main = AppDriver.start();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 6 pixel PNG that serves as every thumbnail, so the home slots and the lists have
        // a picture.
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Opened with OPEN_READWRITE and no create flag, so sf.db must already exist once
        // AppDriver.start returns.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("sf.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Dates 2025/06/01 to 2025/06/06 make item 6 the newest, so newest-first lists start with
        // News 6 and Video 6.
        for (int i = 1; i <= 6; i++) {
            db.execSQL("INSERT INTO NEWS VALUES (?, 0, ?, ?, ?, ?, 'AUTHOR', '', ?)", new Object[] {"n" + i, "News " + i,
                    "http://news.example/" + i, "2025/06/0" + i, "Text " + i, png.toByteArray()});
            db.execSQL("INSERT INTO youtube VALUES (?, ?, '', ?, '', ?)", new Object[] {"v" + i, "Video " + i,
                    "2025-06-0" + i, png.toByteArray()});
        }
        // ROUND 2 is the race the schedule test expects as active, and the SCHEDULE rows below
        // carry its id 2.
        db.execSQL("INSERT INTO race VALUES (1, 'ROUND 1', '', '', 'suzuka', 'COURSE S', '0', '0'), (2, 'ROUND 2', '', '', 'sugo', 'COURSE G', '1', '0')");
        // Three schedule rows on two dates become five list rows, because the schedule test
        // expects a heading before each new date.
        db.execSQL("INSERT INTO SCHEDULE VALUES (2, 1, 'DAY 1', '09:00', '10:00', 'PRACTICE', '1'), (2, 2, 'DAY 1', '11:00', '12:00', 'SUPPORT', '2'),"
                + " (2, 3, 'DAY 2', '13:00', '14:00', 'PIT WALK', '9')");
        // The first value splits drivers (0) from teams (1), which the standings test switches
        // between.
        db.execSQL("INSERT INTO standings VALUES (0, '7', 1, 'T.YAMADA', '35', '15', '20', '', '', '', '', ''),"
                + " (0, '8', 2, 'K.SATO', '26', '20', '6', '', '', '', '', ''), (1, '', 1, 'TEAM A', '61', '35', '26', '', '', '', '', ''),"
                + " (1, '', 2, 'TEAM B', '40', '14', '26', '', '', '', '', '')");
        // sugo has empty Twitter and Facebook values but a web address, while suzuka has all
        // three; the circuit test relies on the difference.
        db.execSQL("INSERT INTO circuit VALUES ('sugo', 'COURSE G', '3.586km', '11', '4', 'Miyagi', '000-3', '', '', 'http://g.example/', '1:04.691', 'K', '1'),"
                + " ('suzuka', 'COURSE S', '5.807km', '18', '4', 'Mie', '000-1', 'http://t.example/s', 'http://f.example/s', 'http://s.example/', '1:35.907', 'T', '0')");
        db.close();
    }

    @Test
    public void homePagesFollowTheirCaptionAndOpenTheirItems() {
        AppDriver.openScreen(main, 0);
        HorizontalScrollView pages = main.findViewById(R.id.raceinfoScrollView);
        TextView caption = main.findViewById(R.id.textHeadline);
        // With no swipe yet, the caption shows the newest news item. hImageView5 spans the scroll
        // view's full width, which depends on the fixed screen size from @Config.
        assertEquals("News 6", caption.getText().toString());
        assertEquals(pages.getWidth(), main.findViewById(R.id.hImageView5).getWidth());
        assertNotNull(this.<ImageView>view(R.id.dImageView5).getDrawable());

        // Scrolling 100 pixels past the first page and then releasing makes the view settle one
        // page on. scrollX ends at width + 1 and the caption follows to News 5.
        pages.scrollTo(pages.getWidth() + 100, 0);
        pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("News 5", caption.getText().toString());
        assertEquals(pages.getWidth() + 1, pages.getScrollX());

        // Slot 2 holds News 5 and opens a HeadlineFragment for it; back returns to Home.
        main.findViewById(R.id.hImageView2).performClick();
        AppDriver.settle(200);
        assertTrue(container() instanceof HeadlineFragment);
        assertEquals("News 5", this.<TextView>view(R.id.titleTextView).getText().toString());
        main.onBackPressed();
        AppDriver.settle(200);
        assertTrue(container() instanceof HomeFragment);

        // Video slot 2 holds v5 and opens its watch address in a YoutubeFragment.
        main.findViewById(R.id.dImageView2).performClick();
        AppDriver.settle(200);
        assertTrue(container() instanceof YoutubeFragment);
        assertEquals("https://www.youtube.com/watch?v=v5", webAddress());
    }

    @Test
    public void scheduleShowsTheActiveRaceAndADateHeadingAtEachNewDate() {
        AppDriver.openScreen(main, 2);
        assertEquals("ROUND 2", this.<TextView>view(R.id.tvRound).getText().toString());
        assertEquals("COURSE G", this.<TextView>view(R.id.tvCircuit).getText().toString());
        ListView rows = main.findViewById(R.id.scheduleView);
        // Expected time text and colour for each of the five list rows, the headings included.
        String[] texts = {"DAY 1", "09:00 - 10:00", "11:00 - 12:00", "DAY 2", "13:00 - 14:00"};
        int[] colors = {R.color.colorScheduleOther, R.color.colorScheduleSF1, R.color.colorScheduleOther,
                R.color.colorScheduleOther, R.color.colorScheduleSF2};
        assertEquals(texts.length, rows.getCount());
        for (int i = 0; i < texts.length; i++) {
            // Each row is built from the adapter directly, so rows not on screen are checked too.
            TextView time = rows.getAdapter().getView(i, null, rows).findViewById(R.id.schedule_time);
            assertEquals(texts[i], time.getText().toString());
            assertEquals(ContextCompat.getColor(main, colors[i]), time.getCurrentTextColor());
        }
    }

    @Test
    public void newsListsNewestFirstAndOpensTheItemThenItsLink() {
        AppDriver.openScreen(main, 3);
        ListView rows = AppDriver.find(container().getView(), ListView.class);
        assertEquals(6, rows.getCount());
        assertEquals("News 6", ((NewsEntity) rows.getItemAtPosition(0)).getTitle());
        // Row 1 is the second newest, News 5; clicking its description opens the link in a
        // WebFragment.
        shadowOf(rows).performItemClick(1);
        AppDriver.settle(200);
        assertTrue(container() instanceof NewsDetailFragment);
        TextView text = view(R.id.descrTextView);
        assertEquals("Text 5", text.getText().toString());
        text.performClick();
        AppDriver.settle(200);
        assertTrue(container() instanceof WebFragment);
        assertEquals("http://news.example/5", webAddress());
    }

    @Test
    public void standingsSwitchBetweenDriversAndTeams() {
        AppDriver.openScreen(main, 5);
        ListView names = main.findViewById(R.id.standingsnameview);
        ListView points = main.findViewById(R.id.standingsdataview);
        TextView header = main.findViewById(R.id.tvName);
        // The standings appear after a wait, so the test polls for both rows before reading them.
        AppDriver.until("condition", 30, () -> names.getCount() == 2);
        assertEquals("DRIVER", header.getText().toString());
        // A name row reads position, car number and name; the points row reads three values, here
        // 35, 15 and 20 for T.YAMADA.
        assertEquals("1\n7\nT.YAMADA\n", AppDriver.texts(names.getAdapter().getView(0, null, names)));
        assertEquals("35\n15\n20\n", AppDriver.texts(points.getAdapter().getView(0, null, points)));

        // Each click swaps the data set and the header; the wait checks the second row's name so
        // that the old set cannot pass.
        main.findViewById(R.id.standingsSwitchButton).performClick();
        AppDriver.until("condition", 30, () -> names.getCount() == 2 && ((StandingsEntity) names.getItemAtPosition(1)).getName().equals("TEAM B"));
        assertEquals("TEAM", header.getText().toString());
        assertEquals("2\nTEAM B\n", AppDriver.texts(names.getAdapter().getView(1, null, names)));

        main.findViewById(R.id.standingsSwitchButton).performClick();
        AppDriver.until("condition", 30, () -> names.getCount() == 2 && ((StandingsEntity) names.getItemAtPosition(1)).getName().equals("K.SATO"));
        assertEquals("DRIVER", header.getText().toString());
    }

    @Test
    public void movieListsNewestFirstAndOpensTheTappedVideo() {
        AppDriver.openScreen(main, 6);
        ListView rows = AppDriver.find(container().getView(), ListView.class);
        assertEquals(6, rows.getCount());
        assertEquals("Video 6", ((YoutubeEntity) rows.getItemAtPosition(0)).getTitle());
        // Row 2 is the third newest, Video 4, so the address ends in v4.
        shadowOf(rows).performItemClick(2);
        AppDriver.settle(200);
        assertTrue(container() instanceof YoutubeFragment);
        assertEquals("https://www.youtube.com/watch?v=v4", webAddress());
    }

    @Test
    public void circuitButtonsShowOnlyForTheLinksARowHasAndOpenThem() {
        AppDriver.openScreen(main, 7);
        ListView rows = AppDriver.find(container().getView(), ListView.class);
        // The test expects sugo at row 0 and suzuka at row 1.
        View sugo = rows.getChildAt(0);
        View suzuka = rows.getChildAt(1);
        assertEquals("3.586km\n11\nMiyagi\n000-3\n1:04.691\n", AppDriver.texts(sugo));
        assertEquals(View.GONE, sugo.findViewById(R.id.ibCircuitTwitter).getVisibility());
        assertEquals(View.GONE, sugo.findViewById(R.id.ibCircuitFacebook).getVisibility());
        assertEquals(View.VISIBLE, sugo.findViewById(R.id.ibCircuitWww).getVisibility());
        assertEquals(View.VISIBLE, suzuka.findViewById(R.id.ibCircuitTwitter).getVisibility());
        // A row recycled from one without links shows the buttons of its new circuit.
        View recycled = rows.getAdapter().getView(1, rows.getAdapter().getView(0, null, rows), rows);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.ibCircuitFacebook).getVisibility());

        suzuka.findViewById(R.id.ibCircuitTwitter).performClick();
        AppDriver.settle(200);
        assertTrue(container() instanceof WebFragment);
        assertEquals("http://t.example/s", webAddress());
    }

    @Test
    public void twitterAndFacebookLoadTheirPages() {
        AppDriver.openScreen(main, 8);
        // Rows 8 and 9 load the addresses held in the app's string resources.
        assertEquals(main.getString(R.string.twitter_url), webAddress());
        AppDriver.openScreen(main, 9);
        assertEquals(main.getString(R.string.facebook_url), webAddress());
    }

    @Test
    public void homeSlotsLeaveOutItemsWithoutAPictureAndOpenTheItemShown() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("sf.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // An empty blob means no picture, so the slots skip the newest news and video, and slot 1
        // shows News 5 and v5.
        db.execSQL("UPDATE NEWS SET thumbnail = x'' WHERE newsid = 'n6'");
        db.execSQL("UPDATE youtube SET thumbnail = x'' WHERE vid = 'v6'");
        db.close();
        AppDriver.openScreen(main, 0);
        main.findViewById(R.id.hImageView1).performClick();
        AppDriver.settle(200);
        assertEquals("News 5", this.<TextView>view(R.id.titleTextView).getText().toString());
        main.onBackPressed();
        AppDriver.settle(200);
        main.findViewById(R.id.dImageView1).performClick();
        AppDriver.settle(200);
        assertEquals("https://www.youtube.com/watch?v=v5", webAddress());
    }

    private Fragment container() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private <T extends View> T view(int id) {
        return main.findViewById(id);
    }

    private String webAddress() {
        // The address last given to the WebView in the current fragment's view, as the shadow
        // recorded it.
        return shadowOf(AppDriver.find(container().getView(), WebView.class)).getLastLoadedUrl();
    }

    @Test
    public void screensCloseTheCursorsTheyRead() {
        // Each screen that reads through the dao package is opened in turn, and Results comes last
        // so the category tap reaches its grid.
        for (int screen : new int[] {0, 2, 3, 6, 7, 4}) {
            AppDriver.openScreen(main, screen);
        }
        AppDriver.tap(main, "SUPER FORMULA");
        // The host keeps each cursor not yet closed, with the place that opened it.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            for (StackTraceElement at : open.getStackTrace()) {
                // A stack frame from the dao package means a cursor opened there was never closed;
                // the message prints the full trace.
                assertFalse(Log.getStackTraceString(open), at.getClassName().startsWith("jp.cyvonex.superformula.dao."));
            }
        }
    }
}
