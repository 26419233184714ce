package jp.cyvonex.superformula;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.FileOutputStream;

import jp.cyvonex.superformula.activity.MainActivity;
import jp.cyvonex.superformula.model.NaviDrawerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's start under Robolectric, run by the README's start command and not by `mvn test` on
 * its own: SplashActivity, its loader, MainActivity, then the screen given as -Dscreen=N (a drawer
 * row, 0 Home to 10 Radio). Prints the texts on screen (and the address of a shown web view) and
 * writes target/screen.png. The environment variable TAPS may name texts to tap next,
 * comma-separated (e.g. "SUPER FORMULA,ROUND 1,back"); the texts of the window in front are
 * printed after each tap. The host's media player is told about the radio file, as a phone's
 * player knows how to play it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(app.getDatabasePath("sfradio.mp3"))),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        MainActivity main = AppDriver.start();
        int screen = Integer.getInteger("screen", 0);
        if (screen != 0) {
            AppDriver.openScreen(main, screen);
        }
        String taps = System.getenv("TAPS");
        for (String text : taps == null || taps.isEmpty() ? new String[0] : taps.split(",")) {
            AppDriver.tap(main, text);
            AppDriver.settle(1000);
            System.out.println("== tap " + text + " ==");
            System.out.print(AppDriver.texts(AppDriver.front(main)));
        }
        AppDriver.settle(Long.getLong("seconds", 3) * 1000);
        View window = main.getWindow().getDecorView();
        System.out.println("== screen " + screen + " ==");
        System.out.print(AppDriver.texts(window));
        WebView web = AppDriver.find(window, WebView.class);
        if (web != null) {
            System.out.println("== web view: " + Shadows.shadowOf(web).getLastLoadedUrl());
        }
        ListView drawer = AppDriver.find(main.findViewById(R.id.navigation_drawer), ListView.class);
        System.out.print("== drawer:");
        for (int i = 0; i < drawer.getCount(); i++) {
            System.out.print(" " + ((NaviDrawerItem) drawer.getItemAtPosition(i)).getTitle());
        }
        System.out.println();
        // Robolectric draws no frames, so the window's drawing time, at which view animations (the
        // Live screen's car markers) are drawn, would still be 0.
        ReflectionHelpers.setField(ReflectionHelpers.getField(window, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: target/screen.png ==");
    }
}
