/*
 * Exercises the main screen as a user would: the collapsible menu list in the right drawer, the
 * quick buttons, the language switch, the login-dependent buttons and the back key. Each test
 * starts a fresh MainActivity through startMain and reads results back through the base helpers:
 * menu row labels, the web view's last requested URL and whether the web or menu layout shows.
 * Loading a page switches from menu mode to web mode. The hide-menu flag in Globals, cleared
 * before every test, decides whether some sections and pages exist.
 */
package kr.or.brivato;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class MainScreenTest extends AppTestBase {

    @Test
    public void opensInMenuModeWithTheFirstHeaderOpen() {
        MainActivity a = startMain();

        assertFalse(webMode(a));
        // With menus hidden, only the first header starts expanded, showing its one child row; the
        // other headers start collapsed.
        assertEquals(Arrays.asList("G-STAR", "행사개요", "PARTICIPATION", "Live Biz Matching", "NEWS&MEDIA"), rows(a));
        // Starting the screen stores the current Firebase token in Prefs.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), new Prefs(a).getFCMToken());
        // Nothing has been requested yet, so the web view still holds about:blank.
        assertEquals("about:blank", url(a));

        AlertDialog notice = dialog();
        assertEquals("알림서비스 안내", shadowOf(notice).getTitle());
        notice.dismiss();
        idle(100);
        // Dismissing the notice leads to a WAKE_LOCK request under the screen's FCM request code.
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(MainActivity.PERMISSION_REQUEST_FCM, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WAKE_LOCK}, request.requestedPermissions);

        // A second launch in the same process shows no new notice, so the notice's shown state
        // outlives the first activity.
        startMain();
        assertSame("the notice shows on first launch only", notice, dialog());
    }

    @Test
    public void hiddenSectionsShowOnceMenusAreShown() {
        Globals.getInstance(app()).setHideMenu(false);
        MainActivity a = startMain();
        // With menus shown, more rows appear under the first header, including a dash-prefixed
        // sub-row.
        assertEquals(Arrays.asList("G-STAR", "행사개요", "프로그램", "전시장 안내", "- 행사장구성"), rows(a).subList(0, 5));

        click(row(a, "G-STAR"));
        // Collapsing the first header reveals the CONFERENCE header between Live Biz Matching and
        // NEWS&MEDIA.
        assertEquals(Arrays.asList("G-STAR", "PARTICIPATION", "Live Biz Matching", "CONFERENCE", "NEWS&MEDIA"), rows(a));

        // These two buttons load their pages only while menus are shown.
        click(a, R.id.btn_btc);
        assertEquals(DOMAIN + "/part/brivato_btc_info.do", url(a));
        click(a, R.id.btn_cnf);
        assertEquals(DOMAIN + "/conference/conf_info.do", url(a));
    }

    @Test
    public void toggleAndCloseButtonsOpenAndCloseTheRightDrawer() {
        MainActivity a = startMain();
        click(a, R.id.btn_toggle);
        settle(a);
        assertTrue(drawerOpen(a));
        click(a, R.id.btn_close);
        settle(a);
        assertFalse(drawerOpen(a));
    }

    @Test
    public void headerTogglesMoveTheirRowsOutAndBackInOrder() {
        MainActivity a = startMain();
        // Arrow rotation marks state: 180 degrees collapsed, 0 expanded.
        assertEquals(180f, row(a, "PARTICIPATION").findViewById(R.id.img_arrow).getRotation(), 0f);

        click(row(a, "PARTICIPATION"));
        // Expanding inserts the header's own rows directly below it and pushes later headers down.
        assertEquals(Arrays.asList("G-STAR", "행사개요", "PARTICIPATION", "참관객", "- BTB 티켓구매", "Live Biz Matching", "NEWS&MEDIA"), rows(a));
        assertEquals(0f, row(a, "PARTICIPATION").findViewById(R.id.img_arrow).getRotation(), 0f);

        // Each header finds its own position when tapped, after the rows above it moved.
        click(row(a, "G-STAR"));
        click(row(a, "PARTICIPATION"));
        // After G-STAR collapses, PARTICIPATION sits at index 1 instead of 2, and tapping it still
        // removes its own two rows.
        assertEquals(Arrays.asList("G-STAR", "PARTICIPATION", "Live Biz Matching", "NEWS&MEDIA"), rows(a));
        assertEquals(180f, row(a, "G-STAR").findViewById(R.id.img_arrow).getRotation(), 0f);

        click(row(a, "PARTICIPATION"));
        click(row(a, "G-STAR"));
        // Expanding in the opposite order restores the starting list, so each header reinserts
        // exactly the rows it removed.
        assertEquals(Arrays.asList("G-STAR", "행사개요", "PARTICIPATION", "참관객", "- BTB 티켓구매", "Live Biz Matching", "NEWS&MEDIA"), rows(a));
    }

    @Test
    public void rowWithAPathOpensItsPageAndClosesTheDrawer() {
        MainActivity a = startMain();
        click(a, R.id.btn_toggle);
        settle(a);

        // A row with a page path loads it, switches to web mode and closes the drawer; settle lets
        // the closing slide finish.
        click(row(a, "행사개요"));
        settle(a);
        assertTrue(webMode(a));
        assertEquals(DOMAIN + "/brivato/brivato_info.do", url(a));
        assertFalse(drawerOpen(a));
    }

    @Test
    public void plainLabelsIgnoreTapsAndSubRowsHaveTheirOwnStyle() {
        MainActivity a = startMain();
        click(row(a, "PARTICIPATION"));
        TextView plain = (TextView) row(a, "참관객");
        TextView sub = (TextView) row(a, "- BTB 티켓구매");

        // A row without a path leaves the screen in menu mode and requests nothing.
        click(plain);
        assertFalse(webMode(a));
        assertEquals("about:blank", url(a));
        // Plain labels are bold, while dash-prefixed sub-rows are grey and smaller.
        assertEquals(Typeface.BOLD, plain.getTypeface().getStyle());
        assertEquals(Color.parseColor("#a1a1a1"), sub.getCurrentTextColor());
        assertTrue(sub.getTextSize() < plain.getTextSize());
    }

    @Test
    public void languageButtonSwitchesLabelsIconAndDomain() {
        MainActivity a = startMain();
        click(a, R.id.btn_lang);
        // English mode gives the button the lanchgkor icon.
        assertEquals(R.drawable.lanchgkor, imageOf(a, R.id.btn_lang));
        click(row(a, "NEWS&MEDIA"));
        // Korean labels are replaced by English ones; labels already in English stay as they were.
        assertEquals(Arrays.asList("G-STAR", "Overview", "PARTICIPATION", "Live Biz Matching", "NEWS&MEDIA", "News", "- News"), rows(a).subList(0, 7));

        click(row(a, "- News"));
        // English pages live under DOMAIN/eng, and this row's English path uses a different
        // bmt_idx than the Korean news button's page.
        assertEquals(DOMAIN + "/eng/board/board_user_list.do?bmt_idx=7", url(a));
        // A row with no English path opens its Korean path on the English domain.
        click(row(a, "Overview"));
        assertEquals(DOMAIN + "/eng/brivato/brivato_info.do", url(a));

        // Switching back restores the lanchg icon and the Korean labels.
        click(a, R.id.btn_lang);
        assertEquals(R.drawable.lanchg, imageOf(a, R.id.btn_lang));
        assertEquals("행사개요", rows(a).get(1));
    }

    @Test
    public void quickButtonsOpenPagesOrOtherApps() {
        MainActivity a = startMain();
        click(a, R.id.btn_ticket);
        // Quick buttons switch to web mode just as menu rows do.
        assertTrue(webMode(a));
        assertEquals(DOMAIN + "/part/brivato_btb_info.do", url(a));
        click(a, R.id.btn_live);
        // This button's page is on another host, not under DOMAIN.
        assertEquals("https://biz.portal.example/login/", url(a));
        click(a, R.id.btn_news);
        assertEquals(DOMAIN + "/board/board_user_list.do?bmt_idx=1", url(a));
        click(a, R.id.btn_lang);
        // The news button follows the language: board 1 in Korean, board 7 under /eng in English.
        click(a, R.id.btn_news);
        assertEquals(DOMAIN + "/eng/board/board_user_list.do?bmt_idx=7", url(a));

        int[] buttons = {R.id.btn_tv, R.id.btn_insta, R.id.btn_facebook, R.id.btn_twiter, R.id.btn_youtube, R.id.btn_blog};
        String[] hosts = {"www.twitch.tv", "www.instagram.com", "www.facebook.com", "twitter.com", "www.youtube.com", "blog.naver.com"};
        // Social buttons start an external activity; each is checked by the host of the intent's
        // data URI, and the two arrays pair by index.
        for (int i = 0; i < buttons.length; i++) {
            click(a, buttons[i]);
            assertEquals(hosts[i], started().getData().getHost());
        }
    }

    @Test
    public void btcAndConferenceAreNotOpenWhileMenusAreHidden() {
        MainActivity a = startMain();
        // While menus are hidden these buttons show a dialog in the current language and leave the
        // screen in menu mode.
        click(a, R.id.btn_btc);
        assertEquals("이 페이지는 2020년도에 운영하지 않습니다.", message(dialog()));
        click(a, R.id.btn_lang);
        click(a, R.id.btn_cnf);
        assertEquals("This page is not open in 2020", message(dialog()));
        assertFalse(webMode(a));
    }

    @Test
    public void loginAndSignButtonsFollowTheLoginStateAndCloseTheDrawer() {
        MainActivity a = startMain();
        click(a, R.id.btn_toggle);
        settle(a);
        // Logged out, the login button opens the login page and closes the open drawer, and the
        // sign button opens the member agreement page.
        click(a, R.id.btn_login);
        settle(a);
        assertEquals(DOMAIN + "/login/login.do", url(a));
        assertFalse(drawerOpen(a));
        click(a, R.id.btn_sign);
        assertEquals(DOMAIN + "/member/member_agree.do", url(a));

        // The page's MSG_LOGIN message, sent with an empty JSON object, switches both buttons to
        // their logged-in pages.
        post(web(a), Values.MSG_LOGIN, "{}");
        click(a, R.id.btn_login);
        assertEquals(DOMAIN + "/login/logout_submit.do", url(a));
        click(a, R.id.btn_sign);
        assertEquals(DOMAIN + "/mypage/member_upscr.do", url(a));
    }

    @Test
    public void backGoesThroughHistoryThenToTheMenuThenAsksToExit() {
        MainActivity a = startMain();
        click(a, R.id.btn_ticket);
        // Until the page loads, the engine keeps the page shown before it as the current entry.
        shadowOf(web(a)).pushEntryToHistory("about:blank");
        shadowOf(web(a)).pushEntryToHistory(url(a));
        // onPageFinished reaches the refresh listener set through WebViewHelper; the two pushes
        // after it leave a.do and b.do at the end of the history.
        shadowOf(web(a)).getWebViewClient().onPageFinished(web(a), url(a));
        shadowOf(web(a)).pushEntryToHistory(DOMAIN + "/a.do");
        shadowOf(web(a)).pushEntryToHistory(DOMAIN + "/b.do");

        // The first back steps from b.do to a.do and stays in web mode; the second returns to menu
        // mode instead of stepping back again.
        a.onBackPressed();
        assertEquals(DOMAIN + "/a.do", web(a).getOriginalUrl());
        assertTrue(webMode(a));
        a.onBackPressed();
        assertFalse(webMode(a));

        // In menu mode back asks to exit: the negative button keeps the activity, the positive one
        // finishes it.
        a.onBackPressed();
        assertEquals("지스타를 종료하시겠습니까?", message(dialog()));
        click(dialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aNewMainScreenStartsKoreanAndLoggedOut() {
        MainActivity first = startMain();
        // Logging in and switching to English on one screen must not carry into the next
        // MainActivity, although Globals is cleared only at the test's start.
        post(web(first), Values.MSG_LOGIN, "{}");
        click(first, R.id.btn_lang);
        first.finish();

        MainActivity a = startMain();
        assertEquals(Arrays.asList("G-STAR", "행사개요", "PARTICIPATION", "Live Biz Matching", "NEWS&MEDIA"), rows(a));
        click(a, R.id.btn_login);
        assertEquals(DOMAIN + "/login/login.do", url(a));
    }

    @Test
    public void myPageRowsOpenTheirOwnPages() {
        MainActivity a = startMain();
        // MY PAGE exists only after login, and tapping it expands its sub-rows.
        post(web(a), Values.MSG_LOGIN, "{}");
        click(row(a, "MY PAGE"));

        click(row(a, "- 회원정보수정"));
        assertEquals(DOMAIN + "/mypage/member_upscr.do", url(a));
        click(row(a, "- 비밀번호 변경"));
        assertEquals(DOMAIN + "/mypage/member_pw_upscr.do", url(a));
        click(a, R.id.btn_lang);
        // Positions are used here because the labels change with the language.
        assertEquals(Arrays.asList("- Change my private info", "- Change Password"), rows(a).subList(10, 12));
    }
}
