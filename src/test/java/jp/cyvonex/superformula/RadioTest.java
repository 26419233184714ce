/*
 * Exercises the Radio screen (drawer row 10) against a stub server that serves a version text and
 * an mp3. Before each test, serve() writes both files and starts the server. It also gives the
 * shadow media player a duration for the downloaded file so that file can be prepared, and it
 * records every MediaPlayer the app creates, so the player count shows how often the screen built
 * one. The tests check the shown volume and play button, that the mp3 is fetched again only when
 * the version text changes, that one player survives leaving and returning, and that leaving early
 * creates no player.
 */
package jp.cyvonex.superformula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.cyvonex.superformula.activity.MainActivity;
import jp.cyvonex.superformula.fragment.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.StubServer;

/** The Radio screen against the replacement server: its download, version check and player. */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    /**
     * Path prefix shared by the served files and by the request lines the tests count, such as
     * "GET sf-radio.example/data/radio/sfradio.mp3 200".
     */
    private static final String RADIO = "sf-radio.example/data/radio/";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ServerData data;
    private StubServer server;
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void serve() throws Exception {
        // The served version ends in a newline, yet the screen is expected to show "Vol.3" without
        // it.
        data = new ServerData(folder.getRoot().toPath()).file(RADIO + "version", "Vol.3\n").file(RADIO + "sfradio.mp3", "ID3 sample");
        server = data.start();
        // The host's player plays only the files it is told about: the radio file, as on a phone.
        Context app = RuntimeEnvironment.getApplication();
        // Media info is keyed by data source, so it must name the file the app plays: sfradio.mp3
        // in the app's database directory, where the test later reads the downloaded bytes. 60_000
        // is the duration in milliseconds and 0 the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(app.getDatabasePath("sfradio.mp3"))),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // Players are appended in creation order, so players.get(0) is the first one the screen
        // made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void radioShowsTheDownloadedVolumeAndPlaysAndPauses() throws Exception {
        MainActivity main = AppDriver.start();
        AppDriver.openScreen(main, 10);
        // The checks below run only once a player exists, and by then the file and version are
        // expected to be in place.
        AppDriver.until("player", 30, () -> players.size() == 1);
        assertEquals("Vol.3", ((TextView) main.findViewById(R.id.tvVol)).getText().toString());
        assertEquals("ID3 sample", new String(Files.readAllBytes(main.getDatabasePath("sfradio.mp3").toPath())));

        // The first click starts playback and activates the button, and the second pauses and
        // deactivates it, so the button's activated state follows isPlaying.
        main.findViewById(R.id.ibPlay).performClick();
        assertTrue(players.get(0).isPlaying());
        assertTrue(main.findViewById(R.id.ibPlay).isActivated());
        main.findViewById(R.id.ibPlay).performClick();
        assertFalse(players.get(0).isPlaying());
        assertFalse(main.findViewById(R.id.ibPlay).isActivated());
    }

    @Test
    public void radioDownloadsOnlyAVersionItHasNotGot() throws Exception {
        MainActivity main = AppDriver.start();
        AppDriver.openScreen(main, 10);
        AppDriver.until("player", 30, () -> players.size() == 1);
        // Home replaces the screen, then Radio opens again and builds a second player; with the
        // version still Vol.3, the mp3 must have been requested only once.
        AppDriver.openScreen(main, 0);
        AppDriver.openScreen(main, 10);
        AppDriver.until("player", 30, () -> players.size() == 2);
        assertEquals("Vol.3", ((TextView) main.findViewById(R.id.tvVol)).getText().toString());
        assertEquals(1, Collections.frequency(server.requests(), "GET " + RADIO + "sfradio.mp3 200"));

        // The next opening sees a version it has not got, so the mp3 is downloaded a second time
        // and the third player comes with Vol.4.
        data.file(RADIO + "version", "Vol.4\n");
        AppDriver.openScreen(main, 0);
        AppDriver.openScreen(main, 10);
        AppDriver.until("player", 30, () -> players.size() == 3);
        assertEquals("Vol.4", ((TextView) main.findViewById(R.id.tvVol)).getText().toString());
        assertEquals(2, Collections.frequency(server.requests(), "GET " + RADIO + "sfradio.mp3 200"));
    }

    @Test
    public void radioPlaysOnWithOnePlayerUntilLeftAndAFileItCannotPlayLeavesTheButtonIdle() throws Exception {
        MainActivity main = AppDriver.start();
        AppDriver.openScreen(main, 10);
        AppDriver.until("player", 30, () -> players.size() == 1);
        main.findViewById(R.id.ibPlay).performClick();
        // Back in the app, the loader's result comes again: the player plays on and the button follows it.
        AppDriver.leaveAndReturn();
        // A second version request shows the returned screen ran its check again. The settle gives
        // any late result time to create another player, which would break the count of one below.
        AppDriver.until("second load", 30, () -> Collections.frequency(server.requests(), "GET " + RADIO + "version 200") == 2);
        AppDriver.settle(300);
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        main.findViewById(R.id.ibPlay).performClick();
        assertFalse(players.get(0).isPlaying());
        // Leaving for Home must release the player, which puts its shadow in END.
        AppDriver.openScreen(main, 0);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        Context app = RuntimeEnvironment.getApplication();
        // From here on, the shadow throws IOException when a player is given this file, so the
        // next player cannot be prepared.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.fromFile(app.getDatabasePath("sfradio.mp3"))), new IOException("unreadable"));
        AppDriver.openScreen(main, 10);
        AppDriver.until("player", 30, () -> players.size() == 2);
        main.findViewById(R.id.ibPlay).performClick();
        assertFalse(main.findViewById(R.id.ibPlay).isActivated());
    }

    @Test
    public void radioLeftBeforeItsDownloadEndsLeavesTheNextScreenRunning() {
        MainActivity main = AppDriver.start();
        // Two drawer rows tapped at once: Radio's loader is still downloading when Home replaces it.
        ListView rows = AppDriver.find(main.findViewById(R.id.navigation_drawer), ListView.class);
        // Pending transactions are run after each click, so Radio is attached and then replaced by
        // Home while its download is still running.
        shadowOf(rows).performItemClick(10);
        main.getSupportFragmentManager().executePendingTransactions();
        shadowOf(rows).performItemClick(0);
        main.getSupportFragmentManager().executePendingTransactions();
        // Once the mp3 has been served and things settle, Home must still hold the container and
        // no player may exist.
        AppDriver.until("download", 30, () -> server.requests().contains("GET " + RADIO + "sfradio.mp3 200"));
        AppDriver.settle(500);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        assertEquals(0, players.size());
    }
}
