/*
 * Feeds payment URIs to the main screen as MSG_PAYMENT_PROCESS messages and checks where each one
 * goes. The outcomes are an app that handles it, an installer dialog when that app is missing, a
 * store search, or nothing when the URI is malformed. Setup pushes two shop entries so a test can
 * see whether the web view stepped back. Tests that need a missing app turn on checkActivities,
 * which makes unresolved intents fail.
 */
package kr.or.brivato;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PaymentTest extends AppTestBase {
    private MainActivity a;
    private WebView w;

    @Before
    public void openShop() {
        a = startMain();
        w = web(a);
        // Order then pay, so one step back lands on the order page.
        shadowOf(w).pushEntryToHistory("https://shop.example/order");
        shadowOf(w).pushEntryToHistory("https://shop.example/pay");
    }

    private void pay(String uri) {
        post(w, Values.MSG_PAYMENT_PROCESS, uri);
    }

    @Test
    public void webViewHandsOtherSchemesToPayment() {
        // http and https stay in the web view; any other scheme is queued to the handler as a
        // payment message and its load is cancelled.
        assertFalse(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "https://shop.example/next"));
        assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "ispmobile://TID=1"));
        idle(100);
        assertEquals("ispmobile://TID=1", started().getDataString());
    }

    @Test
    public void schemeWithAnAppOpensItAndIspGoesBack() {
        pay("intent://pay#Intent;scheme=kb-acp;package=com.kbcard.cxh.appcard;end");
        Intent card = started();
        assertEquals(Intent.ACTION_VIEW, card.getAction());
        assertEquals("kb-acp://pay", card.getDataString());
        // A card scheme does not step the web view back.
        assertEquals(0, shadowOf(w).getGoBackInvocations());

        pay("ispmobile://TID=1");
        assertEquals("ispmobile://TID=1", started().getDataString());
        // The ISP scheme starts its app and also steps back from pay to order.
        assertEquals("https://shop.example/order", w.getOriginalUrl());
    }

    @Test
    public void missingIspAppOffersItsInstaller() {
        shadowOf(app()).checkActivities(true);
        pay("ispmobile://TID=1");
        assertTrue(message(dialog()).startsWith("모바일 ISP 어플리케이션이 설치되어 있지 않습니다."));
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // Without the ISP app, the positive button loads the ISP installer page in the web view.
        assertEquals("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp", url(a));
    }

    @Test
    public void missingCardAppDialogNamesAndInstallsThisPaymentsCard() {
        shadowOf(app()).checkActivities(true);
        pay("hdcardappcardansimclick://pay");
        assertTrue(message(dialog()).startsWith("현대 앱카드 어플리케이션"));
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // With no store app the market link cannot open, so a toast reports it, while the web view
        // still steps back to order.
        assertEquals("현대 앱카드설치 url이 올바르지 않습니다", ShadowToast.getTextOfLatestToast());
        assertEquals("https://shop.example/order", w.getOriginalUrl());

        addStore();
        pay("lotteappcard://pay");
        assertTrue(message(dialog()).startsWith("롯데 앱카드 어플리케이션"));
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // Once a store exists, the positive button starts the card app's market details link.
        assertEquals("market://details?id=com.lcacApp", started().getDataString());

        // Pushing pay again gives a page to step back from; the negative button shows a
        // cancellation toast and returns to order.
        shadowOf(w).pushEntryToHistory("https://shop.example/pay");
        pay("lottesmartpay://pay");
        assertTrue(message(dialog()).startsWith("롯데 모바일결제 어플리케이션"));
        click(dialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals("(-1)결제를 취소 하셨습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("https://shop.example/order", w.getOriginalUrl());
    }

    @Test
    public void missingAntivirusOrIntentAppLeadsToAStoreSearch() {
        shadowOf(app()).checkActivities(true);
        addStore();
        pay("droidxantivirusweb://scan");
        // These go straight to a market search for their package, with no dialog step.
        assertEquals("market://search?q=net.nshc.droidxantivirus", started().getDataString());
        pay("intent://pay#Intent;scheme=somepay;package=com.some.pay;end");
        assertEquals("market://search?q=com.some.pay", started().getDataString());
    }

    @Test
    public void malformedUriOpensNothing() {
        AlertDialog notice = dialog();
        // X. is not an extra type Intent.parseUri accepts, so parsing fails, nothing starts and
        // the latest dialog is still the start-up notice.
        pay("intent://pay#Intent;X.key=value;end");
        assertNull(started());
        assertSame(notice, dialog());
    }
}
