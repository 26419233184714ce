/*
 * Before each test, a fresh temporary folder is filled through ServerData and the replacement
 * server is started on it. The folder holds the access point, the two version files, the SQL
 * sources for sf.db and tcr.db, a news RSS feed with two items, one picture and a YouTube search
 * response. Each test calls InitialLoaderAsyncTask.loadInBackground directly on the test thread.
 * It then checks the default shared preferences, the databases (through AppDriver.first) and the
 * server's request log. After each test the server in the field is stopped; the third test
 * replaces that server partway through.
 */
package jp.cyvonex.superformula;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Collections;

import jp.cyvonex.superformula.loader.InitialLoaderAsyncTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/** Start-up through InitialLoaderAsyncTask against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class StartupLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;

    @Before
    public void serve() throws Exception {
        // The stub maps the host folder and then the path, so these files answer requests to
        // app.example/data/app/....
        String app = "app.example/data/app/";
        // The schema line makes the stub run src/main/sql/sf.sql before the INSERT. Reused for
        // tcr.db with ROUND 1 changed to TCR 1, the same script lets the racename checks tell the
        // two databases apart.
        String race = "-- schema: sf.sql\nINSERT INTO race VALUES (1, 'ROUND 1', '2025/04/01', '2025/04/02', 'suzuka', 'SUZUKA', '1', '0');\n";
        server = new ServerData(folder.getRoot().toPath())
                .file(app + "accesspoint", "{\"IP\":\"127.0.0.1\",\"PORT1\":\"9101\",\"PORT2\":\"9102\",\"SOUND\":\"rtmp://127.0.0.1/s\"}")
                .file(app + "version", "2.0.0\n")
                .file(app + "sf.db.sql", race)
                .file(app + "tcr_version", "1.1.0")
                .file(app + "tcr.db.sql", race.replace("ROUND 1", "TCR 1"))
                .file("news.example/apf/ap/rss.php", "<rss><channel>"
                        + "<item><title>First</title><link>http://news.example/1</link><image>http://news.example/1.png</image><pubDate>2025/04/01</pubDate></item>"
                        + "<item><title>Second</title><link>http://news.example/2</link><image></image><pubDate>2025/04/02</pubDate></item>"
                        + "</channel></rss>")
                .png("news.example/1.png")
                .file("www.googleapis.com/youtube/v3/search", "{\"items\":[{\"id\":{\"videoId\":\"v1\"},\"snippet\":{\"title\":\"Video\","
                        + "\"publishedAt\":\"2025-04-01T00:00:00Z\",\"description\":\"d\",\"thumbnails\":{\"high\":{\"url\":\"http://news.example/1.png\"}}}}]}")
                .start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void startUpStoresAccessPointAndDownloadsDatabasesNewsAndVideos() {
        Context context = RuntimeEnvironment.getApplication();
        // Calling loadInBackground directly runs the whole load synchronously, so its results can
        // be read right after it returns.
        new InitialLoaderAsyncTask(context).loadInBackground();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        assertEquals("127.0.0.1", prefs.getString("IP", null));
        assertEquals("9101", prefs.getString("PORT1", null));
        assertEquals("9102", prefs.getString("PORT2", null));
        assertEquals("rtmp://127.0.0.1/s", prefs.getString("SOUND", null));
        assertEquals("2.0.0", prefs.getString("version", null));
        assertEquals("1.1.0", prefs.getString("TCRversion", null));
        assertEquals("ROUND 1", AppDriver.first(context, "sf.db", "SELECT racename FROM race"));
        assertEquals("TCR 1", AppDriver.first(context, "tcr.db", "SELECT racename FROM race"));
        // Counts 2, so the second item, whose image element is empty, must still be stored with a
        // non-null thumbnail.
        assertEquals("2", AppDriver.first(context, "sf.db", "SELECT count(*) FROM NEWS WHERE thumbnail IS NOT NULL"));
        assertEquals("Video", AppDriver.first(context, "sf.db", "SELECT title FROM youtube WHERE thumbnail IS NOT NULL"));
    }

    @Test
    public void secondStartWithTheSameVersionsDownloadsNothing() {
        Context context = RuntimeEnvironment.getApplication();
        new InitialLoaderAsyncTask(context).loadInBackground();
        new InitialLoaderAsyncTask(context).loadInBackground();

        // Request log entries read "GET host+path status". Exactly one fetch of each built
        // database across two runs shows that unchanged versions skip the download.
        assertEquals(1, Collections.frequency(server.requests(), "GET app.example/data/app/sf.db 200"));
        assertEquals(1, Collections.frequency(server.requests(), "GET app.example/data/app/tcr.db 200"));
        // News stays at two rows after the second run, so loading the same feed twice does not
        // duplicate it.
        assertEquals("2", AppDriver.first(context, "sf.db", "SELECT count(*) FROM NEWS"));
    }

    @Test
    public void aNewVersionWhoseDownloadFailsKeepsTheStoredDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new InitialLoaderAsyncTask(context).loadInBackground();
        // Stopping first frees the ports that the next server binds on the same configuration.
        server.stop();
        // Version 3.0.0 is served, its sf.db is not (404).
        server = new ServerData(folder.newFolder().toPath()).file("app.example/data/app/version", "3.0.0").start();
        new InitialLoaderAsyncTask(context).loadInBackground();

        // The stored version stays 2.0.0 rather than 3.0.0, and sf.db still holds the first run's
        // race.
        assertEquals("2.0.0", PreferenceManager.getDefaultSharedPreferences(context).getString("version", null));
        assertEquals("ROUND 1", AppDriver.first(context, "sf.db", "SELECT racename FROM race"));
    }
}
