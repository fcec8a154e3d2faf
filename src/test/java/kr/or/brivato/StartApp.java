package kr.or.brivato;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app under Robolectric as the launcher would and prints the screen that follows the
 * intro. Run by the README's start command; the plain test run leaves it out.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity intro = Robolectric.buildActivity(launcher, launch).setup().get();
        idle(1000);

        Intent next = shadowOf(intro).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle(500);
        System.out.println("화면: " + main.getClass().getSimpleName() + (webMode(main) ? " (웹 모드)" : " (메뉴 모드)"));
        System.out.println("메뉴: " + String.join(" | ", rows(main)));
        System.out.println("웹뷰: " + url(main));
    }
}
