/*
 * Runs the Live screen end to end against a local server whose replies are files written under a
 * temporary folder. open() writes the app's access point, version and database files and the /get
 * feed, starts the server and then the app, and taps drawer row 1. The helpers build the feed's
 * JSON lines: "S" sessions, "F" flags, car rows of any message type, "0" snapshots and
 * personal-feed laps. The screen updates off the test thread, so most checks poll with awaitRows
 * or awaitText for up to 60 s. The last two tests call LiveEntity's sort and PersonalLiveHepler
 * directly.
 */
package jp.cyvonex.superformula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neovisionaries.ws.client.WebSocket;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.nodemedia.NodePlayer;
import jp.cyvonex.superformula.activity.MainActivity;
import jp.cyvonex.superformula.adapter.LiveListPersonalAdapter;
import jp.cyvonex.superformula.entity.LiveEntity;
import jp.cyvonex.superformula.fragment.LiveFragment;
import jp.cyvonex.superformula.helper.PersonalLiveHepler;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubs.StubServer;

/**
 * The Live screen (drawer row 1) fed by the replacement server's /get and /&lt;carno&gt; on a
 * three-sector circuit without a speed column.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveTest {

    /**
     * Root of the files the server gives out; JUnit makes a new one for each test and deletes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Created by the first data() call and reused, so every file of a test lands under one root.
     */
    private ServerData data;
    /**
     * Set by open(); the refusal test stops it itself and sets it to null so stop() does not stop
     * it twice.
     */
    private StubServer server;
    /**
     * The rotation test replaces this with the recreated activity, so text() and icon() read the
     * new views.
     */
    private MainActivity main;

    /**
     * Runs after a failed test as well, so a server is not left running into the next test.
     */
    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void raceFeedShowsSessionAndCarsInRaceOrderWithGaps() throws Exception {
        // Messages are served in this order: the session, a flag with 2 laps to go, weather, a
        // telop, the three-car snapshot, sector and lap rows, car 3 going in and out, and last the
        // "LAP 4" telop.
        open(session("R", "1", "A.ONE", "69.000"), flag("G", "2"),
                json("type", "W", "weather", "Fine", "condition", "Dry"), json("type", "T", "msg", "GREEN"),
                snapshot(car("0", "3", "C.THREE", "1", "2", "150.000", "70.000", ""),
                        car("0", "2", "B.TWO", "1", "3", "212.500", "69.500", ""),
                        car("0", "1", "A.ONE", "1", "3", "210.000", "69.000", "")),
                car("1", "2", "B.TWO", "1", "3", "212.500", "69.500", "23.000"),
                car("2", "2", "B.TWO", "1", "3", "212.500", "69.500", "23.000", "22.500"),
                car("L", "2", "B.TWO", "1", "4", "281.000", "68.500", "23.000", "22.500", "23.000"),
                car("U", "1", "A.ONE", "1", "3", "210.000", "69.000", "24.000"),
                car("1", "3", "C.THREE", "1", "2", "150.000", "70.000", "30.000"),
                json("type", "I", "CARNO", "3"), json("type", "O", "CARNO", "3"), json("type", "T", "msg", "LAP 4"));
        // "LAP 4" is the feed's last line, so the test waits for it before reading the other
        // fields.
        awaitText(R.id.telop, "LAP 4");

        assertEquals("ROUND 6", text(R.id.sessioninfo));
        assertEquals("2 LAPS TO GO", text(R.id.lapinfo));
        assertEquals("Dry", text(R.id.condition));
        // The session's best of 69.000 s shows as one minute and 9.000 s, i.e. 1:09.000.
        assertEquals("1 A.ONE 1:09.000", text(R.id.fastestno) + " " + text(R.id.fastestdriver) + " " + text(R.id.fastesttime));
        // The race row in the SQL names circuit 'okayama', which selects this course picture.
        assertEquals(R.drawable.okayama_course, shadowOf(((BitmapDrawable) ((ImageView) main.findViewById(R.id.courseImage))
                .getDrawable()).getBitmap()).getCreatedFromResId());
        // With this feed (race mode "R", no SPEED values, no sector 4 times), the race lap header
        // shows and the best-time, sector 4 and speed headers stay hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.list_title_laps1).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.list_title_laps0).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.list_title_sec4).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.list_title_speed).getVisibility());
        // Car 2 leads because its "L" row takes it to 4 laps, ahead of car 1 (3 laps) and car 3 (2
        // laps).
        awaitRows(R.id.livenameview, "1 2 B.TWO TEAM 2", "2 1 A.ONE TEAM 1", "3 3 C.THREE TEAM 3");
        // Worked gaps: car 1, one lap short of the leader, reads "1 LAP 1 LAP"; car 3, two laps
        // short, reads "2 LAP" to the leader and "1 LAP" to car 1. Best and last both show
        // 1:08.500, because car() sends the best as LAST_TIME.
        awaitRows(R.id.livedataview, "4 - - 23.000 22.500 23.000 1:08.500 1:08.500 0",
                "3 1 LAP 1 LAP 24.000 1:09.000 1:09.000 0", "2 2 LAP 1 LAP 30.000 1:10.000 1:10.000 0");
        // Markers of the cars that crossed a line; car 3 is back on the course after its pit stop.
        ViewGroup course = main.findViewById(R.id.carlocation_content);
        // Car 1 has no marker: its only row after the snapshot came as type "U".
        assertEquals("2 3", AppDriver.texts(course).trim().replace('\n', ' '));
    }

    @Test
    public void fullScreenAndRadioButtonsSwitchTheirStateAndIcon() throws Exception {
        open(session("R", "1", "A.ONE", "69.000"));
        View screen = main.findViewById(R.id.screenButton);
        View list = main.findViewById(R.id.live_list_layout);
        screen.performClick();
        // The first click goes to full screen: the list loses its top margin and the button's icon
        // turns to the standard-screen picture.
        assertEquals(0, ((RelativeLayout.LayoutParams) list.getLayoutParams()).topMargin);
        assertEquals(R.drawable.standerdscreen, icon(R.id.screenButton));
        screen.performClick();
        assertTrue(((RelativeLayout.LayoutParams) list.getLayoutParams()).topMargin > 0);
        assertEquals(R.drawable.fullscreen, icon(R.id.screenButton));

        // The player is read from the fragment's field "np" by reflection, so renaming that field
        // breaks this test only when it runs.
        NodePlayer player = ReflectionHelpers.getField(main.getSupportFragmentManager().findFragmentById(R.id.container), "np");
        main.findViewById(R.id.radioButton).performClick();
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.radio_on, icon(R.id.radioButton));
        main.findViewById(R.id.radioButton).performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.radio_off, icon(R.id.radioButton));
    }

    @Test
    public void bestTimeSessionSortsByBestTimeAndTopRowFollowsTheFastestLap() throws Exception {
        // A best-time session ("B") whose sector bests all belong to car 1.
        List<String> feed = new ArrayList<>(Arrays.asList(
                session("B", "1", "A.ONE", "69.000", "24.000", "23.000", "22.000"), flag("G", ""),
                snapshot(car("0", "3", "C.THREE", "0", "0", "", "", ""),
                        car("0", "2", "B.TWO", "1", "5", "300.000", "69.500", "24.200", "23.100", "22.200"),
                        car("0", "1", "A.ONE", "1", "5", "301.000", "69.000", "24.000", "23.000", "22.000"))));
        // Ignored messages: time to select car 2 before the new fastest lap comes.
        for (int i = 0; i < 400; i++) {
            feed.add(json("type", "D"));
        }
        // The second session message makes car 2 the holder of every best, with a 68.900 lap.
        feed.add(session("B", "2", "B.TWO", "68.900", "23.900", "22.800", "22.200"));
        feed.add(car("L", "2", "B.TWO", "1", "6", "368.900", "68.900", "23.900", "22.800", "22.200"));
        open(feed.toArray(new String[0]));
        // Untimed cars (RUN_FLAG 0) come last with no gap.
        awaitRows(R.id.livenameview, "1 1 A.ONE TEAM 1", "2 2 B.TWO TEAM 2", "3 3 C.THREE TEAM 3");
        // Sorted by best time, car 2 is 0.500 behind (69.500 − 69.000); car 3, with RUN_FLAG 0,
        // shows only "0 0".
        awaitRows(R.id.livedataview, "1:09.000 - - 5 24.000 23.000 22.000 1:09.000 0",
                "1:09.500 0.500 0.500 5 24.200 23.100 22.200 1:09.500 0", "0 0");
        assertEquals(View.VISIBLE, main.findViewById(R.id.list_title_besttime0).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.list_title_laps1).getVisibility());

        ListView names = main.findViewById(R.id.livenameview);
        // Two clicks on row 1 select car 2 for the stopwatch panel.
        shadowOf(names).performItemClick(1);
        shadowOf(names).performItemClick(1);
        AppDriver.settle(100);
        assertEquals("2 B.TWO", text(R.id.swCarno) + " " + text(R.id.swDriver));
        // The top row shows the session's sector bests, held by car 1.
        assertEquals("1 24.000 23.000 22.000", text(R.id.swTopCarno) + " " + text(R.id.swTopSec1) + " "
                + text(R.id.swTopSec2) + " " + text(R.id.swTopSec3));
        // +0.500 is car 2's 69.500 best minus the top lap of 69.000.
        assertEquals("LAP +0.500", text(R.id.swGapSector) + " " + text(R.id.swGap));

        // The top car number turning to 2 marks that the second session message has been handled.
        awaitText(R.id.swTopCarno, "2");
        assertEquals("23.900 22.800 22.200", text(R.id.swTopSec1) + " " + text(R.id.swTopSec2) + " " + text(R.id.swTopSec3));
        // +0.600 matches car 2's earlier 69.500 minus the new top lap of 68.900.
        assertEquals("+0.600", text(R.id.swGap));
        awaitRows(R.id.livenameview, "1 2 B.TWO TEAM 2", "2 1 A.ONE TEAM 1", "3 3 C.THREE TEAM 3");
        // Car 2 now leads on 1:08.900, and car 1 is 0.100 behind (69.000 − 68.900).
        awaitRows(R.id.livedataview, "1:08.900 - - 6 23.900 22.800 22.200 1:08.900 0",
                "1:09.000 0.100 0.100 5 24.000 23.000 22.000 1:09.000 0", "0 0");
        // A double tap selects without opening the personal dialog.
        assertNull(main.getFragmentManager().findFragmentByTag("PersonalDialog"));
    }

    @Test
    public void tapOnACarOpensItsLapsFromPersonalFeedAndDismissClosesTheSocket() throws Exception {
        // Car 2's personal feed: a snapshot of laps 1 and 2, an "R" line, lap 3 first without a
        // time (type "1") and then with 68.500 and a pit mark.
        data("live/2.jsonl", String.join("\n", snapshot(lap("1", "70.100", ""), lap("2", "69.500", "")),
                json("type", "R"), lap("3", "", "1"), lap("3", "68.500", "1")));
        open(session("R", "2", "B.TWO", "69.500"), snapshot(car("0", "1", "A.ONE", "1", "3", "210.000", "69.000", ""),
                car("0", "2", "B.TWO", "1", "3", "212.500", "69.500", "")));
        awaitRows(R.id.livenameview, "1 1 A.ONE TEAM 1", "2 2 B.TWO TEAM 2");

        shadowOf((ListView) main.findViewById(R.id.livenameview)).performItemClick(1);
        // The dialog opens once the first click is not followed by a second one.
        AppDriver.until("personal dialog", 60, () -> main.getFragmentManager().findFragmentByTag("PersonalDialog") != null);
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("PersonalDialog");
        View window = dialog.getDialog().getWindow().getDecorView();
        assertTrue(AppDriver.texts(window).startsWith("2 B.TWO\n"));
        ListView laps = window.findViewById(R.id.livepersonalview);
        // Lap 3 arrives twice but is expected as one row, listed newest first; 70.100 s reads as
        // 1:10.100.
        AppDriver.until("laps newest first", 60, () -> rows(laps).equals(Arrays.asList(
                "3 1:08.500 23.000 22.500 23.000 250.00 S 1", "2 1:09.500 23.000 22.500 23.000 250.00 S",
                "1 1:10.100 23.000 22.500 23.000 250.00 S")));

        // The socket is reached through the dialog's "pTask" field and that task's "ws" field;
        // both names have to match the code.
        WebSocket socket = ReflectionHelpers.getField(ReflectionHelpers.getField(dialog, "pTask"), "ws");
        assertTrue(socket.isOpen());
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.until("socket closed", 60, () -> !socket.isOpen());
    }

    @Test
    public void reconnectMessageLeadsToANewConnectionThatKeepsUpdatingTheList() throws Exception {
        // The feed ends with "R", after which the app is expected to fetch /get again.
        open(session("R", "1", "A.ONE", "69.000"), snapshot(car("0", "1", "A.ONE", "1", "3", "210.000", "69.000", ""),
                car("0", "2", "B.TWO", "1", "3", "212.500", "69.500", "")),
                car("1", "2", "B.TWO", "1", "3", "212.500", "69.500", "23.000"), json("type", "R"));
        awaitRows(R.id.livenameview, "1 1 A.ONE TEAM 1", "2 2 B.TWO TEAM 2");
        // The server's request log shows a second /get, proving a reconnect took place.
        AppDriver.until("a second connection", 60, () -> server.requests().stream().filter(r -> r.endsWith(" /get")).count() > 1);

        // The next connection gets a feed without "R" in which car 2 has gone a lap further.
        data("live/next.jsonl", String.join("\n", session("R", "1", "A.ONE", "69.000"),
                snapshot(car("0", "1", "A.ONE", "1", "3", "210.000", "69.000", ""),
                        car("0", "2", "B.TWO", "1", "3", "212.500", "69.500", "")),
                car("L", "2", "B.TWO", "1", "4", "281.000", "68.500", "23.000", "22.500", "23.000")));
        Path live = folder.getRoot().toPath().resolve("live");
        // The new feed is written under another name and moved into place in one step, so a
        // connection never reads a half-written get.jsonl.
        Files.move(live.resolve("next.jsonl"), live.resolve("get.jsonl"), StandardCopyOption.ATOMIC_MOVE);
        // Car 2's fourth lap puts it ahead of car 1.
        awaitRows(R.id.livenameview, "1 2 B.TWO TEAM 2", "2 1 A.ONE TEAM 1");
        // The same task goes on over a new socket: car 2 keeps its one marker.
        assertEquals("2", AppDriver.texts(main.findViewById(R.id.carlocation_content)).trim());
    }

    @Test
    public void raceSessionAfterABestTimeSessionShowsEveryRowInTheRaceColumns() throws Exception {
        // Both cars are on 5 laps; car 2's total is 1.000 more than car 1's.
        String cars = snapshot(car("0", "1", "A.ONE", "1", "5", "301.000", "69.000", "24.000", "23.000", "22.000"),
                car("0", "2", "B.TWO", "1", "5", "302.000", "69.500", "24.200", "23.100", "22.200"));
        // The session starts as best time, and 400 ignored "D" lines give the list time to draw
        // before the race session comes.
        List<String> feed = new ArrayList<>(Arrays.asList(session("B", "1", "A.ONE", "69.000"), flag("G", ""), cars));
        for (int i = 0; i < 400; i++) {
            feed.add(json("type", "D"));
        }
        feed.addAll(Arrays.asList(session("R", "1", "A.ONE", "69.000"), cars));
        open(feed.toArray(new String[0]));
        // Best-time rows: car 2 is 0.500 behind (69.500 − 69.000).
        awaitRows(R.id.livedataview, "1:09.000 - - 5 24.000 23.000 22.000 1:09.000 0", "1:09.500 0.500 0.500 5 24.200 23.100 22.200 1:09.500 0");
        // Both rows are drawn again in the race layout, the second on a recycled best-time row.
        awaitRows(R.id.livedataview, "5 - - 24.000 23.000 22.000 1:09.000 1:09.000 0", "5 1.000 1.000 24.200 23.100 22.200 1:09.500 1:09.500 0");
    }

    @Test
    public void radioFollowsALostStreamAndARotationAndStopsWhenTheScreenIsLeft() throws Exception {
        open(session("R", "1", "A.ONE", "69.000"), snapshot(car("0", "1", "A.ONE", "1", "3", "210.000", "69.000", "")));
        awaitRows(R.id.livenameview, "1 1 A.ONE TEAM 1");
        LiveFragment live = (LiveFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        NodePlayer player = ReflectionHelpers.getField(live, "np");
        main.findViewById(R.id.radioButton).performClick();
        // The test calls the fragment's player callback itself, with code 1002 and message "lost";
        // the radio icon must then read off.
        live.onEventCallback(player, 1002, "lost");
        AppDriver.settle(100);
        assertEquals(R.drawable.radio_off, icon(R.id.radioButton));
        main.findViewById(R.id.radioButton).performClick();
        assertTrue(player.isPlaying());

        // The controller is AppDriver's private static field, so the test can recreate the
        // activity that AppDriver started.
        ActivityController<MainActivity> controller = ReflectionHelpers.getStaticField(AppDriver.class, "controller");
        main = controller.recreate().get();
        AppDriver.settle(500);
        // After recreation the same player draws into the new activity's view, and the radio stays
        // on.
        assertEquals(main.findViewById(R.id.live_player_view), ReflectionHelpers.getField(player, "playerView"));
        assertEquals(R.drawable.radio_on, icon(R.id.radioButton));

        // A tap, then the screen is left before the personal dialog would open.
        shadowOf((ListView) main.findViewById(R.id.livenameview)).performItemClick(0);
        // Opening drawer row 0 leaves the Live screen; the player must then stop.
        AppDriver.openScreen(main, 0);
        AppDriver.settle(1000);
        assertFalse(player.isPlaying());
    }

    /** Serves this feed on /get, starts the app and opens the Live screen. */
    private void open(String... feed) throws Exception {
        // Path prefix under which the app's own config files are served.
        String app = "app.example/data/app/";
        StringBuilder sql = new StringBuilder("-- schema: sf.sql\n"
                + "INSERT INTO race VALUES (6, 'ROUND 6', '2025/09/27', '2025/09/28', 'okayama', 'COURSE O', '1', '0');\n"
                + "INSERT INTO circuit VALUES ('okayama', 'COURSE O', '3.703km', '13', '3', '', '', '', '', '', '', '', '0');\n");
        // Two sector rows per sector n, with values 400·n and 400·n+400: for n = 1, 400 and 800;
        // for n = 3, 1200 and 1600.
        for (int n = 1; n <= 3; n++) {
            sql.append("INSERT INTO sector VALUES ('okayama', ").append(n).append(", 1, '0', ").append(400 * n)
                    .append(", 700, 0, 0, 0, 0);\nINSERT INTO sector VALUES ('okayama', ").append(n)
                    .append(", 2, '1', ").append(400 * n + 400).append(", 700, 0, 0, 0, 0);\n");
        }
        // The access point sends the app's connections to the local host on the two ports given
        // here.
        data(app + "accesspoint", "{\"IP\":\"127.0.0.1\",\"PORT1\":\"9101\",\"PORT2\":\"9102\",\"SOUND\":\"rtmp://127.0.0.1/s\"}");
        data(app + "version", "2.0.0");
        data(app + "sf.db.sql", sql.toString());
        // Each argument becomes one line of the /get feed.
        data("live/get.jsonl", String.join("\n", feed));
        // Every file is written first, and the server starts before the app so the splash loader
        // can fetch from it.
        server = data.start();
        main = AppDriver.start();
        AppDriver.openScreen(main, 1);
    }

    /**
     * More files can be added after the server has started, as the reconnect test does.
     */
    private void data(String path, String text) throws Exception {
        if (data == null) {
            data = new ServerData(folder.getRoot().toPath());
        }
        data.file(path, text);
    }

    /** A JSON object of these keys and text values. */
    private static String json(String... keyValues) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            // Keys and values alternate: json("type", "F", "flag", "G") gives
            // {"type":"F","flag":"G"}. An odd count throws on the missing value.
            out.append(i == 0 ? "{\"" : ",\"").append(keyValues[i]).append("\":\"").append(keyValues[i + 1]).append('"');
        }
        return out.append('}').toString();
    }

    /** "S": this car holds every best; sectors 1 to 3 of its best lap. */
    private static String session(String mode, String carno, String driver, String best, String... sectors) {
        // The given car holds both the best lap and the best speed.
        List<String> keys = new ArrayList<>(Arrays.asList("type", "S", "DESCR_J", "ROUND 6", "DESCR_E", "ROUND 6",
                "RACE_TYPE", mode, "LAP_BEST_NO", carno, "LAP_BEST_DRIVER_J", driver, "LAP_BEST_DRIVER_E", driver,
                "LAP_BEST_TIME", best, "SPD_BEST_NO", carno, "SPD_BEST_DRIVER_J", driver, "SPD_BEST_DRIVER_E", driver,
                "SPD_BEST_KM", "250.00"));
        // Sectors 1 to 4 are always present; any sector not given gets an empty time, so with
        // three sectors given, sector 4 is empty.
        for (int n = 1; n <= 4; n++) {
            String time = n <= sectors.length ? sectors[n - 1] : "";
            keys.addAll(Arrays.asList("LAP_BEST_S" + n, time, "S" + n + "_BEST_NO", carno, "S" + n + "_BEST_DRIVER_J",
                    driver, "S" + n + "_BEST_DRIVER_E", driver, "S" + n + "_BEST_TIME", time));
        }
        return json(keys.toArray(new String[0]));
    }

    private static String flag(String flag, String togo) {
        // togo "2" is what the race test shows as "2 LAPS TO GO".
        return json("type", "F", "flag", flag, "togo", togo);
    }

    /** A car's row as message of this type; its last lap is its best, sectors 1 to 3 as given. */
    private static String car(String type, String carno, String driver, String runFlag, String laps, String total,
                              String best, String... sectors) {
        // copyOf pads to four entries with null; the loop turns those into empty strings. Any
        // sector after the fourth is dropped.
        String[] sec = Arrays.copyOf(sectors, 4);
        for (int i = 0; i < 4; i++) {
            sec[i] = sec[i] == null ? "" : sec[i];
        }
        // The team name and START_POS come from the car number, and LAST_TIME repeats the best
        // time.
        return json("type", type, "CARNO", carno, "DRIVER_J", driver, "DRIVER_E", driver, "TEAM_J", "TEAM " + carno,
                "TEAM_E", "TEAM " + carno, "MAKER", "Honda", "BEST_TIME", best, "BEST_TOTAL_TIME", total,
                "SEC1_TIME", sec[0], "SEC2_TIME", sec[1], "SEC3_TIME", sec[2], "SEC4_TIME", sec[3], "LAST_TIME", best,
                "SPEED", "", "LAPS", laps, "TOTAL_TIME", total, "STATUS", "", "PIT", "0", "LAST_FLAG", "0",
                "SEC1_FLAG", "0", "SEC2_FLAG", "0", "SEC3_FLAG", "0", "SEC4_FLAG", "0", "SPEED_FLAG", "0", "TIRE", "S",
                "RUN_FLAG", runFlag, "START_POS", carno);
    }

    private static String snapshot(String... rows) {
        // Type "0" carries the full board as a "rows" array.
        return "{\"type\":\"0\",\"rows\":[" + String.join(",", rows) + "]}";
    }

    /** A lap of the personal feed, sent as an "L" line when its time is known. */
    private static String lap(String laps, String time, String pit) {
        // With an empty time the lap is sent as type "1"; with a time, as "L".
        return json("type", time.isEmpty() ? "1" : "L", "LAPS", laps, "LAP_TIME", time, "SEC1_TIME", "23.000",
                "SEC2_TIME", "22.500", "SEC3_TIME", "23.000", "SEC4_TIME", "", "TIRE", "S", "SPEED", "250.00", "PIT", pit);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        // Gives the resource id the shown drawable was built from, so tests can compare it with
        // R.drawable values.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The shown texts of each row of this list, joined by spaces. */
    private static List<String> rows(ListView list) {
        // Only the row views now laid out are read, so rows scrolled off the list, or not yet
        // drawn, are missing.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(AppDriver.texts(list.getChildAt(i)).trim().replace('\n', ' '));
        }
        return rows;
    }

    private void awaitRows(int list, String... expected) {
        // Waits until the rows match exactly and in order; it fails after 60 s.
        AppDriver.until(Arrays.toString(expected), 60, () -> rows(main.findViewById(list)).equals(Arrays.asList(expected)));
    }

    private void awaitText(int id, String expected) {
        AppDriver.until(expected, 60, () -> text(id).equals(expected));
    }

    @Test
    public void carsWithoutBestTimeLapsOrTotalTimeSortLast() {
        // Time sort: car 1 (69.0) before car 2 (69.5), and car 3, with no best time, last.
        assertEquals("1 2 3", sorted(LiveEntity.SortMethod.SORT_TIME, "2", "69.5", "", "", "3", "", "", "", "1", "69.0", "", ""));
        // Race sort: cars 1 and 2 both have 3 laps and sort by total (210.0 before 212.5); car 3
        // has laps but no total and comes after them; car 4 has neither and comes last.
        assertEquals("1 2 3 4", sorted(LiveEntity.SortMethod.SORT_RACE, "2", "", "3", "212.5", "4", "", "", "",
                "3", "", "3", "", "1", "", "3", "210.0"));
    }

    @Test
    public void stopwatchInACommaLocaleAndAFlagWithinItsHold() throws Exception {
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma; the finally block sets the old default
        // back even if the test fails.
        Locale.setDefault(Locale.GERMANY);
        try {
            List<String> feed = new ArrayList<>(Arrays.asList(session("B", "1", "A.ONE", "69.000", "24.000", "23.000", "22.000"),
                    flag("G", ""), snapshot(car("0", "1", "A.ONE", "1", "5", "301.000", "69.000", "24.000", "23.000", "22.000"),
                            car("0", "2", "B.TWO", "1", "5", "300.000", "69.500", "24.200", "23.100", "22.200"))));
            for (int i = 0; i < 400; i++) {
                feed.add(json("type", "D"));
            }
            // Car 2 crosses sector 1, and a yellow flag stops its clock before the 3 s hold ends.
            feed.addAll(Arrays.asList(car("1", "2", "B.TWO", "1", "5", "300.000", "69.500", "24.100"), flag("Y", ""),
                    json("type", "T", "msg", "DONE")));
            open(feed.toArray(new String[0]));
            awaitRows(R.id.livenameview, "1 1 A.ONE TEAM 1", "2 2 B.TWO TEAM 2");
            ListView names = main.findViewById(R.id.livenameview);
            shadowOf(names).performItemClick(1);
            shadowOf(names).performItemClick(1);
            AppDriver.settle(100);
            // The top sector still reads with a dot under the comma locale.
            assertEquals("24.000 LAP +0.500", text(R.id.swTopSec1) + " " + text(R.id.swGapSector) + " " + text(R.id.swGap));
            awaitText(R.id.telop, "DONE");
            // 2 s after "DONE", the stopwatch panel is expected to be empty.
            AppDriver.settle(2000);
            assertEquals("", text(R.id.swCarno) + text(R.id.swTime));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void personalFeedReportsARefusedOrFailedConnectionOnlyAsAnError() throws Exception {
        open(session("R", "1", "A.ONE", "69.000"));
        // The polling loop reads this list while the callbacks may be adding to it.
        List<Long> codes = new CopyOnWriteArrayList<>();
        // No feed for car 9: the server refuses the handshake.
        new PersonalLiveHepler(main, "9", new LiveListPersonalAdapter(main), codes::add).execute("");
        AppDriver.until("refused", 30, () -> !codes.isEmpty());
        server.stop();
        // Set to null so stop() does not stop it again.
        server = null;
        new PersonalLiveHepler(main, "9", new LiveListPersonalAdapter(main), codes::add).execute("");
        AppDriver.until("failed", 30, () -> codes.size() > 1);
        // Time for any late third report to come in before the count is checked.
        AppDriver.settle(500);
        assertEquals(Arrays.asList(-1L, -1L), codes);
    }

    /** Car numbers in the order of the live board's sort; rows of carno, best time, laps and total time. */
    private static String sorted(LiveEntity.SortMethod method, String... rows) {
        // Sets the sort mode that LiveEntity's compareTo reads from this static field.
        LiveEntity.method = method;
        List<LiveEntity> board = new ArrayList<>();
        for (int i = 0; i < rows.length; i += 4) {
            LiveEntity row = new LiveEntity();
            row.setCarno(rows[i]);
            // Every row is marked as running, so only best time, laps and total decide the order.
            row.setRunflag("1");
            row.setBesttime(rows[i + 1]);
            row.setBesttotal("");
            row.setLaps(rows[i + 2]);
            row.setTotaltime(rows[i + 3]);
            row.setStartpos(rows[i]);
            board.add(row);
        }
        Collections.sort(board);
        StringBuilder out = new StringBuilder();
        for (LiveEntity row : board) {
            out.append(out.length() == 0 ? "" : " ").append(row.getCarno());
        }
        return out.toString();
    }
}
