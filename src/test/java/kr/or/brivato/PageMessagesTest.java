/*
 * Posts page messages through the main screen's bridge and checks their effect: login and logout
 * swap the drawer icons and add or remove MY PAGE, the loading dialog follows show and dismiss,
 * and a map message starts a geo: intent. Messages that are malformed or that the main screen does
 * not act on leave it unchanged.
 */
package kr.or.brivato;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PageMessagesTest extends AppTestBase {

    @Test
    public void loginAndLogoutRebuildTheMenuAndIcons() {
        MainActivity a = startMain();
        post(web(a), Values.MSG_LOGIN, "{}");
        assertEquals(R.drawable.signoutico, imageOf(a, R.id.btn_login));
        assertEquals(R.drawable.mypageico, imageOf(a, R.id.btn_sign));
        // MY PAGE comes right after the five rows of the starting menu.
        assertEquals("MY PAGE", rows(a).get(5));

        post(web(a), Values.MSG_LOGOUT, "{}");
        assertEquals(R.drawable.signinico, imageOf(a, R.id.btn_login));
        assertEquals(R.drawable.signupico, imageOf(a, R.id.btn_sign));
        assertFalse(rows(a).contains("MY PAGE"));
    }

    @Test
    public void loadingDialogFollowsShowAndDismiss() {
        MainActivity a = startMain();
        post(web(a), Values.MSG_SHOW_LOADING_DIALOG, "");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        post(web(a), Values.MSG_DISMISS_LOADING_DIALOG, "");
        assertFalse(loading.isShowing());
    }

    @Test
    public void mapMessageOpensTheLocationAndMalformedOnesDoNothing() {
        MainActivity a = startMain();
        WebView w = web(a);
        post(w, Values.MSG_OPEN_MAP, "{\"latitude\":\"37.5\",\"longitude\":\"127.0\"}");
        // Latitude and longitude strings are joined as geo:lat,lng.
        assertEquals("geo:37.5,127.0", started().getDataString());

        post(w, Values.MSG_OPEN_MAP, "not json");
        post(w, Values.MSG_GO_URL, "{\"title\":\"T\",\"url\":\"u\"}");
        post(w, Values.MSG_CLOSE_SUB_WEBVIEW, "");
        // Neither malformed JSON nor the popup-only messages start anything, leave menu mode or
        // request a page.
        assertNull(started());
        assertFalse(webMode(a));
        assertEquals("about:blank", url(a));
    }
}
