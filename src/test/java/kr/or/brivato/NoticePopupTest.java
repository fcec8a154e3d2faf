/*
 * Opens NoticePopupActivity with url and type extras and checks its behaviour. It should load that
 * URL into its web view with the page bridge registered, show its title bar, size its window like
 * a dialog and close on its button. A well-formed go-URL message from the page returns title and
 * URL to the caller as the activity result, while a malformed one is dropped.
 */
package kr.or.brivato;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class NoticePopupTest extends AppTestBase {
    private static final String URL = "https://www.expo-portal.example/popup/notice.do";

    private NoticePopupActivity open() {
        Intent intent = new Intent(app(), NoticePopupActivity.class).putExtra("url", URL).putExtra("type", "notice");
        return Robolectric.buildActivity(NoticePopupActivity.class, intent).setup().get();
    }

    @Test
    public void popupShowsItsPageInADialogSizedWindowAndCloses() {
        NoticePopupActivity p = open();
        WebView w = p.findViewById(R.id.notice_webview);
        assertEquals(URL, shadowOf(w).getLastLoadedUrl());
        assertNotNull(shadowOf(w).getJavascriptInterface(Values.BRIDGE_NAME));
        assertEquals(View.VISIBLE, p.findViewById(R.id.titleSubWebview).getVisibility());
        // Window width is 95% of the display width, truncated to an int: a 480-pixel display gives
        // 456.
        assertEquals((int) (p.getWindowManager().getDefaultDisplay().getWidth() * 0.95), p.getWindow().getAttributes().width);

        click(p, R.id.btnClosePopup);
        assertTrue(p.isFinishing());
    }

    @Test
    public void goUrlMessageReturnsTitleAndUrlButMalformedOnesAreIgnored() {
        NoticePopupActivity p = open();
        WebView w = p.findViewById(R.id.notice_webview);
        // This JSON lacks its closing brace, so parsing fails and the popup stays open without a
        // result.
        post(w, Values.MSG_GO_URL, "{\"title\":\"T\"");
        assertFalse(p.isFinishing());

        post(w, Values.MSG_GO_URL, "{\"title\":\"T\",\"url\":\"u\"}");
        ShadowActivity shadow = shadowOf(p);
        // The result code is the message code itself, and the result intent carries title and url
        // extras.
        assertEquals(Values.MSG_GO_URL, shadow.getResultCode());
        assertEquals("T", shadow.getResultIntent().getStringExtra("title"));
        assertEquals("u", shadow.getResultIntent().getStringExtra("url"));
        assertTrue(p.isFinishing());
    }
}
