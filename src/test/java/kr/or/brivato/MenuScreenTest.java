/*
 * Checks MenuActivity on its own: first launch shows the notification notice and stores the
 * Firebase token, the toggle opens the right drawer, and back asks to exit and finishes on
 * confirm.
 */
package kr.or.brivato;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MenuScreenTest extends AppTestBase {

    @Test
    public void menuScreenNoticesOnceStoresTheTokenOpensTheDrawerAndAsksToExit() {
        MenuActivity m = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertEquals("알림서비스 안내", shadowOf(dialog()).getTitle());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), new Prefs(m).getFCMToken());

        click(m, R.id.btn_toggle);
        settle(m);
        assertTrue(drawerOpen(m));

        m.onBackPressed();
        AlertDialog exit = dialog();
        assertEquals("지스타를 종료하시겠습니까?", message(exit));
        click(exit.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(m.isFinishing());

        // A second MenuActivity adds no AlertDialog, so the exit dialog is still the latest.
        Robolectric.buildActivity(MenuActivity.class).setup();
        assertSame("the notice shows once", exit, dialog());
    }
}
