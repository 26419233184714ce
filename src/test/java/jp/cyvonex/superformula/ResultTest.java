/*
 * Drives the Results screens and their loader against stub servers built by ServerData from SQL
 * text. The data comes in two layers: sf.db lists the races, and each race has an sf_version plus
 * its own sf_N.db, whose SQL results() builds with one timed session and one race session. The UI
 * tests walk the race grid, the session choice, the time chart and a car's lap dialog. The loader
 * tests call ResultLoaderAsynkTask.loadInBackground through load() and count download requests.
 * They show that a race file is fetched only when its served version changes, and that a broken
 * download leaves the stored data in place.
 */
package jp.cyvonex.superformula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.cyvonex.superformula.activity.MainActivity;
import jp.cyvonex.superformula.fragment.HomeFragment;
import jp.cyvonex.superformula.fragment.ResultCircuitFragment;
import jp.cyvonex.superformula.helper.DatabaseHelper;
import jp.cyvonex.superformula.loader.ResultLoaderAsynkTask;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

/** Results (drawer row 4): race grid, per-race download, sessions, time chart and a car's laps. */
@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    /**
     * Race N uses RESULT + "N/sf_version" and RESULT + "N/sf_N.db.sql", and its download is
     * counted as the request line "GET " + RESULT + "N/sf_N.db 200".
     */
    private static final String RESULT = "sf-result.example/result/";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Null when a test starts no server, or after aDownloadCutShortKeepsTheRaceDatabase stops its
     * own; stop() checks for that.
     */
    private StubServer server;

    /**
     * The default uncaught-exception handler from when this instance was made. One test replaces
     * it to collect crashes, and stop() puts it back so later tests run with the usual handler.
     */
    private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    @Test
    public void twoRacesShowTheirOwnSessionsChartAndLaps() throws Exception {
        // Two races, each with a result file that names different drivers, so a screen showing the
        // wrong race's data would fail the name checks.
        server = new ServerData(folder.getRoot().toPath())
                .file("app.example/data/app/version", "2.0.0")
                .file("app.example/data/app/sf.db.sql", "-- schema: sf.sql\n"
                        + "INSERT INTO race VALUES (1, 'ROUND 1', '2025/04/05', '2025/04/06', 'suzuka', 'COURSE S', '0', '0');\n"
                        + "INSERT INTO race VALUES (2, 'ROUND 2', '2025/05/17', '2025/05/18', 'autopolis', 'COURSE A', '1', '0');\n")
                .file(RESULT + "1/sf_version", "1")
                .file(RESULT + "1/sf_1.db.sql", results(1, "A.ONE", "B.TWO"))
                .file(RESULT + "2/sf_version", "1")
                .file(RESULT + "2/sf_2.db.sql", results(2, "C.THREE", "D.FOUR"))
                .start();
        MainActivity main = AppDriver.start();
        AppDriver.openScreen(main, 4);
        // Picking the category leads to the race grid, which lists ROUND 1 and ROUND 2 from the
        // served sf.db.
        AppDriver.tap(main, "SUPER FORMULA");

        // The last session (the race) comes first, with its own order.
        AppDriver.tap(main, "ROUND 1");
        AppDriver.until("condition", 30, () -> names(main).equals("B.TWO A.ONE"));
        assertEquals("▽ RACE", ((Button) main.findViewById(R.id.sessionSelectButton)).getText().toString());
        // Leaving the app and coming back starts the activity's loaders again: nothing may fail.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Exceptions that reach the default handler on any thread are collected instead of ending
        // the run, and the list must still be empty after the return.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        AppDriver.leaveAndReturn();
        assertEquals(Collections.emptyList(), crashes);
        // Back returns to the race grid; the second race must then load its own file, listing
        // D.FOUR before C.THREE in its race session.
        AppDriver.tap(main, "back");
        AppDriver.tap(main, "ROUND 2");
        AppDriver.until("condition", 30, () -> names(main).equals("D.FOUR C.THREE"));

        // ▽ opens the session choice; in qualifying the order is first ahead of second, as
        // results() writes it.
        AppDriver.tap(main, "▽");
        AppDriver.tap(main, "QUALIFYING");
        AppDriver.until("condition", 30, () -> names(main).equals("C.THREE D.FOUR"));
        AppDriver.tap(main, "TIME CHART");
        // The chart's title row lists lap numbers; each car has two laps, which gives "1\n2\n".
        AppDriver.until("condition", 30, () -> AppDriver.texts(main.findViewById(R.id.result_title_layout)).equals("1\n2\n"));

        // D.FOUR is the second driver in results(), with car value 2, so the dialog lists that
        // car's two lap rows. The last assert uses the dialog's text as its message, shown if
        // "1:31.000" is missing.
        AppDriver.tap(main, "D.FOUR");
        AppDriver.until("condition", 30, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog laps = ShadowDialog.getLatestDialog();
        AppDriver.until("condition", 30, () -> ((ListView) laps.findViewById(R.id.resultpersonalview)).getCount() == 2);
        assertTrue(AppDriver.texts(laps.getWindow().getDecorView()), AppDriver.texts(laps.getWindow().getDecorView()).contains("1:31.000"));
    }

    @Test
    public void raceDatabaseIsDownloadedOnlyWhenItsVersionChanges() throws Exception {
        // Only the race files are served; storeRaceOne makes sf.db locally.
        ServerData data = new ServerData(folder.getRoot().toPath())
                .file(RESULT + "1/sf_version", "1\n")
                .file(RESULT + "1/sf_1.db.sql", results(1, "A.ONE", "B.TWO"));
        server = data.start();
        Context context = RuntimeEnvironment.getApplication();
        storeRaceOne(context);
        String download = "GET " + RESULT + "1/sf_1.db 200";

        // The first load finds the stored version differing from the served "1\n", so it downloads
        // once. The version is stored as "1" without the newline, and sf_1.db gets the served
        // results, where B.TWO leads session 2.
        load(context);
        assertEquals(1, Collections.frequency(server.requests(), download));
        assertEquals("1", AppDriver.first(context, "sf.db", "SELECT version FROM race"));
        assertEquals("B.TWO", AppDriver.first(context, "sf_1.db", "SELECT driver FROM result WHERE sessionid = 2 AND pos = 1"));

        // Same served version, so there is no second download.
        load(context);
        assertEquals(1, Collections.frequency(server.requests(), download));

        // A new served version causes one more download and is stored as "2".
        data.file(RESULT + "1/sf_version", "2");
        load(context);
        assertEquals(2, Collections.frequency(server.requests(), download));
        assertEquals("2", AppDriver.first(context, "sf.db", "SELECT version FROM race"));
    }

    @Test
    public void categoryWithoutItsDownloadShowsTheAssetDatabase() {
        MainActivity main = AppDriver.start();
        AppDriver.openScreen(main, 4);
        // No server runs in this test, yet tapping TCR still leads to ResultCircuitFragment.
        AppDriver.tap(main, "TCR");
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ResultCircuitFragment);
    }

    @Test
    public void aDatabaseHelperCopiesItsOwnAssetAfterAnotherHelperIsMade() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The tcr.db helper is made first and used last, so its copy must use the name it was
        // built with. A count of "0" shows the copied asset has an empty race table.
        DatabaseHelper tcr = new DatabaseHelper(context, "tcr.db");
        // sf_1.db has no asset, so copying its name would fail.
        new DatabaseHelper(context, "sf_1.db");
        tcr.createEmptyDataBase();
        assertEquals("0", AppDriver.first(context, "tcr.db", "SELECT count(*) FROM race"));
    }

    /** Session 1 timed and session 2 a race, two cars of two laps each; the race reverses the order. */
    private static String results(int race, String first, String second) {
        // Opening of every VALUES tuple, "(1, " for race 1, so each row carries its race id.
        String r = "(" + race + ", ";
        // After race and session, each result row gives position and then car value. In session 1,
        // first is position 1 as car 1; in session 2, second is position 1 as car 2, which
        // reverses the order.
        StringBuilder sql = new StringBuilder("-- schema: result.sql\n"
                + "INSERT INTO sessioninfo (raceid, sessionid, sessionname, sessiontype) VALUES "
                + r + "1, 'QUALIFYING', '0'), " + r + "2, 'RACE', '1');\n"
                + "INSERT INTO result VALUES "
                + r + "1, 1, 1, '" + first + "', 'TEAM A', 2, '-', '-', '1:30.000', '2', '', '', '0'), "
                + r + "1, 2, 2, '" + second + "', 'TEAM B', 2, '+1.000', '+1.000', '1:31.000', '2', '', '', '0'), "
                + r + "2, 1, 2, '" + second + "', 'TEAM B', 2, '-', '-', '1:31.000', '2', '', '', '1'), "
                + r + "2, 2, 1, '" + first + "', 'TEAM A', 2, '+1.000', '+1.000', '1:30.000', '2', '', '', '1');\n");
        // Eight lap rows: two sessions, two cars, two laps each. The time is 89 + car + lap % 2
        // seconds, so car 1 gets 91.000 then 90.000, and car 2 gets 92.000 then 91.000.
        for (int session = 1; session <= 2; session++) {
            for (int car = 1; car <= 2; car++) {
                for (int lap = 1; lap <= 2; lap++) {
                    String time = (89 + car + lap % 2) + ".000";
                    sql.append("INSERT INTO personal VALUES " + r + session + ", " + car + ", 0, " + lap + ", '"
                            + time + "', '30.000', '30.000', '30.000', '', 'S', '250.00', '');\n");
                }
            }
        }
        return sql.toString();
    }

    /** Makes sf.db from its asset with race 1 in it, as the start-up download would. */
    private static void storeRaceOne(Context context) throws IOException {
        // The first helper copies the asset into place, and a second one opens the copy to write
        // into it.
        new DatabaseHelper(context, "sf.db").createEmptyDataBase();
        SQLiteDatabase sf = new DatabaseHelper(context, "sf.db").openDataBase();
        // Race 1 is the only row, so "SELECT version FROM race" in the tests reads its version.
        sf.execSQL("INSERT INTO race VALUES (1, 'ROUND 1', '', '', 'suzuka', '', '0', '0')");
        sf.close();
    }

    private static void load(Context context) {
        SQLiteDatabase sf = new DatabaseHelper(context, "sf.db").openDataBase();
        // loadInBackground runs on the calling thread here, so the download and its database
        // writes are finished when load returns.
        new ResultLoaderAsynkTask(context, sf, "sf", "1").loadInBackground();
    }

    /** The drivers in the name list, in its order. */
    private static String names(MainActivity main) {
        View view = main.findViewById(R.id.resultnameview);
        // Drops lines made only of digits or a TEAM name, then joins the rest: "1\nB.TWO\nTEAM
        // B\n2\nA.ONE\nTEAM A\n" becomes "B.TWO A.ONE". It returns "" while the view is absent, so
        // polling can start before the list appears.
        return view == null ? "" : AppDriver.texts(view).replaceAll("(?m)^(\\d+|TEAM .)\\n", "").trim().replace('\n', ' ');
    }

    @Test
    public void aDownloadCutShortKeepsTheRaceDatabase() throws Exception {
        server = new ServerData(folder.getRoot().toPath()).file(RESULT + "1/sf_version", "1")
                .file(RESULT + "1/sf_1.db.sql", results(1, "A.ONE", "B.TWO")).start();
        Context context = RuntimeEnvironment.getApplication();
        storeRaceOne(context);
        // A normal first load stores version 1 and race 1's results, which the broken second load
        // must leave alone.
        load(context);
        server.stop();
        server = null;
        // Version 2 is served, then its file's connection ends inside the first chunk.
        try (ServerSocket http = new ServerSocket(80, 50, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                // Two connections in order. The version request gets "2" with Content-Length 1.
                // The file request is promised a chunk of 0x1000 = 4096 bytes but gets only the 15
                // bytes of "SQLite format 3" before the socket closes.
                for (String body : new String[] {"Content-Length: 1\r\n\r\n2", "Transfer-Encoding: chunked\r\n\r\n1000\r\nSQLite format 3"}) {
                    try (Socket s = http.accept()) {
                        BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
                        // Consumes the request headers up to the blank line that ends them before
                        // answering.
                        while (!request.readLine().isEmpty()) {
                        }
                        s.getOutputStream().write(("HTTP/1.1 200 OK\r\nConnection: close\r\n" + body).getBytes());
                    } catch (IOException e) {
                    }
                }
            }).start();
            load(context);
        }
        // The stored version stays 1 and sf_1.db still holds the old results, so the broken
        // download changed neither.
        assertEquals("1", AppDriver.first(context, "sf.db", "SELECT version FROM race"));
        assertEquals("B.TWO", AppDriver.first(context, "sf_1.db", "SELECT driver FROM result WHERE sessionid = 2 AND pos = 1"));
    }

    @Test
    public void aRaceLeftBeforeItsDownloadEndsOpensNothingOverTheNextScreen() throws Exception {
        server = new ServerData(folder.getRoot().toPath()).file("app.example/data/app/version", "2.0.0")
                .file("app.example/data/app/sf.db.sql", "-- schema: sf.sql\n"
                        + "INSERT INTO race VALUES (1, 'ROUND 1', '2025/04/05', '2025/04/06', 'suzuka', 'COURSE S', '0', '0');\n")
                .file(RESULT + "1/sf_version", "1").file(RESULT + "1/sf_1.db.sql", results(1, "A.ONE", "B.TWO")).start();
        MainActivity main = AppDriver.start();
        AppDriver.openScreen(main, 4);
        AppDriver.tap(main, "SUPER FORMULA");
        // The race is tapped and Home chosen at once, while the race's loader is still downloading.
        GridView races = AppDriver.find(main.findViewById(R.id.container), GridView.class);
        // The grid click and the Home click both happen before pending transactions run, so the
        // race's screen is replaced while its loader is downloading.
        races.performItemClick(races.getChildAt(0), 0, 0);
        shadowOf(AppDriver.find(main.findViewById(R.id.navigation_drawer), ListView.class)).performItemClick(0);
        main.getSupportFragmentManager().executePendingTransactions();
        // After the download has been served and things settle, Home must still hold the
        // container.
        AppDriver.until("download", 30, () -> server.requests().contains("GET " + RESULT + "1/sf_1.db 200"));
        AppDriver.settle(500);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }
}
