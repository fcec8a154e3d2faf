/*
 * Gives every screen test the same Robolectric setup and a set of static helpers that act on a
 * screen and read back what the app did. The readable results are the web view's last requested
 * URL, the menu list's row labels, the latest dialog and the next started activity. Each helper
 * that acts (startMain, click, post) then idles the paused main looper, so posted messages and
 * delayed runnables run before the caller asserts. The 2000dp-tall screen lets the RecyclerView
 * lay out more rows as children, and those children are all that rows and row can read.
 */
package kr.or.brivato;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Helpers for driving the app's screens the way a user and its pages do. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public abstract class AppTestBase {
    /**
     * Base URL the tests expect the app's pages under; English pages add /eng after it.
     */
    static final String DOMAIN = "https://www.expo-portal.example";

    /**
     * Setting the static mInstance field to null by reflection drops flags such as hide-menu that
     * an earlier test left behind.
     */
    @Before
    public void newProcess() throws Exception {
        // Globals lives as long as the process; each test starts as a new one.
        Field instance = Globals.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Moves the paused main looper's clock forward and runs every task that falls due in that
     * span, so delayed posts run in test time rather than real time.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static MainActivity startMain() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Half a second of idling lets the work that the screen posts with short delays, such as
        // the first-launch notice, run before assertions.
        idle(500);
        return a;
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static void click(View v) {
        v.performClick();
        // performClick runs the listener at once; the following second lets the handler messages,
        // dialogs and loads it queued take effect.
        idle(1000);
    }

    /** Robolectric never draws, so the drawer's slide is stepped here until it settles. */
    static void settle(Activity a) {
        DrawerLayout drawer = a.findViewById(R.id.drawer);
        // 80 steps of 16 ms cover about 1.3 seconds, and each computeScroll moves the drawer's
        // panel one frame further.
        for (int i = 0; i < 80; i++) {
            idle(16);
            drawer.computeScroll();
        }
    }

    static boolean drawerOpen(Activity a) {
        return ((DrawerLayout) a.findViewById(R.id.drawer)).isDrawerOpen(Gravity.RIGHT);
    }

    static WebView web(Activity a) {
        return a.findViewById(R.id.mainWebview);
    }

    static String url(Activity a) {
        // Robolectric records the last URL handed to loadUrl, including javascript: URLs, and
        // never loads it, so this is what the app asked for.
        return shadowOf(web(a)).getLastLoadedUrl();
    }

    static boolean webMode(Activity a) {
        // Any other mix, such as both layouts visible, counts as menu mode.
        return a.findViewById(R.id.web_layout).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.menu_layout).getVisibility() == View.GONE;
    }

    /** A page's message, posted through the bridge that WebViewHelper registered. */
    static void post(WebView w, int code, String data) {
        ((WebViewHelper.Bridge) shadowOf(w).getJavascriptInterface(Values.BRIDGE_NAME)).postMessage(code, data);
        // The bridge only queues a handler message, so idling lets the screen's handler process
        // it.
        idle(100);
    }

    static List<String> rows(Activity a) {
        RecyclerView list = a.findViewById(R.id.recyclerview);
        List<String> labels = new ArrayList<>();
        // Only children currently laid out are read, in screen order; rows not bound to a view are
        // missing.
        for (int i = 0; i < list.getChildCount(); i++) labels.add(label(list.getChildAt(i)).getText().toString());
        return labels;
    }

    static TextView label(View row) {
        View header = row.findViewById(R.id.header_title);
        // Header rows keep their title in header_title; any other row must itself be a TextView or
        // the cast fails.
        return (TextView) (header != null ? header : row);
    }

    static View row(Activity a, String text) {
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // The first row with that label is used; an absent label gives index -1, and getChildAt
        // then returns null.
        return list.getChildAt(rows(a).indexOf(text));
    }

    static int imageOf(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static AlertDialog dialog() {
        // Latest AlertDialog shown; it remains the answer after dismissal, so a test can check
        // that no newer dialog appeared.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    static Intent started() {
        // Started intents form a queue: each call takes one, and null means nothing started since
        // the previous call.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** An app store, so that market: links resolve while checkActivities is on. */
    static void addStore() {
        ComponentName store = new ComponentName("store.example", "store.example.Store");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        // With checkActivities on, an intent with no matching activity fails instead of being
        // recorded; this filter matches ACTION_VIEW market: URIs in the default category.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(store, filter);
    }
}
