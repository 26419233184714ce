package jp.cyvonex.superformula;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import jp.cyvonex.superformula.activity.MainActivity;
import jp.cyvonex.superformula.activity.SplashActivity;

import org.robolectric.Robolectric;

/**
 * Drives the app under Robolectric as a phone would: the splash screen, its loader, the main
 * screen and taps on the drawer. Used by the launcher and the tests.
 */
public final class AppDriver {

    private AppDriver() {}

    /** Starts SplashActivity, lets its loader finish and follows its intent to MainActivity. */
    public static MainActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        long end = System.currentTimeMillis() + 120_000;
        while (next == null && System.currentTimeMillis() < end) {
            settle(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("SplashActivity started nothing");
        }
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Runs the main looper for about this many milliseconds while background threads work. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Taps the drawer row of this position, as a person would. */
    public static void openScreen(MainActivity main, int position) {
        Fragment drawer = main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        ListView rows = find(drawer.getView(), ListView.class);
        shadowOf(rows).performItemClick(position);
        settle(200);
    }

    /** The first view of this type in the tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the shown TextViews in this tree, one a line, in drawing order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
