package jp.cyvonex.superformula;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import jp.cyvonex.superformula.activity.MainActivity;
import jp.cyvonex.superformula.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the app under Robolectric as a phone would: the splash screen, its loader, the main
 * screen and taps on the drawer. Used by the launcher and the tests.
 */
public final class AppDriver {

    private static ActivityController<MainActivity> controller;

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
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        return controller.get();
    }

    /** Puts the app behind another and brings it back, as the home key and the app's icon would. */
    public static void leaveAndReturn() {
        controller.pause().stop();
        controller.restart().start().resume();
        settle(1000);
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

    /** Runs the app until the condition holds; fails after this many seconds. */
    public static void until(String what, int seconds, BooleanSupplier done) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            settle(100);
        }
    }

    /** The first column of the first row that this query gives on one of the app's databases. */
    public static String first(Context context, String name, String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(name).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery(sql, null)) {
            if (!c.moveToFirst()) {
                throw new AssertionError(name + ": no row for " + sql);
            }
            return c.getString(0);
        } finally {
            db.close();
        }
    }

    /** Taps the drawer row of this position, as a person would. */
    public static void openScreen(MainActivity main, int position) {
        Fragment drawer = main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        ListView rows = find(drawer.getView(), ListView.class);
        shadowOf(rows).performItemClick(position);
        settle(200);
    }

    /** What is in front: the dialog shown, else the screen in the activity's container. */
    public static View front(MainActivity main) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : main.findViewById(R.id.container);
    }

    /**
     * Touches the middle of the first view on screen whose text starts with this, as a finger would;
     * "back" presses the back key.
     */
    public static void tap(MainActivity main, String text) {
        if (text.equals("back")) {
            main.onBackPressed();
            settle(300);
            return;
        }
        View view = shown(front(main), text);
        for (long end = System.currentTimeMillis() + 20_000; view == null; view = shown(front(main), text)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("nothing on screen reads " + text);
            }
            settle(100);
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        settle(300);
    }

    private static View shown(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            View root = view.getRootView();
            int x = at[0] + view.getWidth() / 2;
            if (x >= 0 && x < root.getWidth() && at[1] >= 0 && at[1] < root.getHeight()) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
