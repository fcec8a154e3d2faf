/*
 * Runs the app's single screen, which switches between a native menu pane and a web view that
 * loads site pages. onCreate sets up the web view through WebViewHelper first, then the menu list
 * and buttons, starts in menu mode and loads a blank page. Drawer buttons and back presses call
 * setViewMode, which picks the visible pane and the URL to load. Page script posts codes into
 * mHandler, which shows the spinner, opens a map, changes the login state or passes an external
 * URL to paymentProcess. When no installed app accepts that URL, paymentProcess uses the managed
 * dialogs to offer an install.
 */
package kr.or.brivato;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

/**
 * Single screen with two modes. A right-side drawer and menu list open pages in one web view, and
 * the page talks back through the "brivato" bridge into mHandler.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * Request codes for the permission API; a result comes back to onRequestPermissionsResult
     * tagged with the same number, so the values must stay distinct.
     */
    public static final int PERMISSION_REQUEST_COARSE_LOCATION = 1001;
    public static final int PERMISSION_REQUEST_FINE_LOCATION = 1002;
    public static final int PERMISSION_REQUEST_FCM = 1003;
    public static final int PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 1004;
    public static final int PERMISSION_REQUEST_SEND_SMS = 1005;
    public static final int PERMISSION_REQUEST_READ_CONTACTS = 1006;
    public static final int PERMISSION_REQUEST_CALL_PHONE = 1007;
    public static final int PERMISSION_REQUEST_BLUETOOTH = 1008;
    public static final int PERMISSION_REQUEST_CAMERA = 1009;

    /**
     * Screen size in pixels, read once in onCreate from the default display.
     * onConfigurationChanged only calls super, so these keep their first values after a rotation.
     */
    private int mDeviceWidth = 0;
    private int mDeviceHeight = 0;

    /**
     * The side panel that holds the buttons; toggleMenu opens and closes it from the right edge.
     */
    private DrawerLayout drawer;
    private RecyclerView recyclerview;
    private ExpandableMenuAdapter menuAdapter;
    private Values values = null;
    /**
     * Stores the FCM token and the flag that says whether the notification notice still has to be
     * shown.
     */
    private Prefs prefs;

    /**
     * The two panes that setViewMode swaps. After any call that changes mode, one of them is
     * VISIBLE and the other is GONE.
     */
    private LinearLayout web_layout, menu_layout;

    private LinearLayout btn_btc, btn_cnf, btn_news, btn_tv;
    private ImageView btn_toggle, btn_ticket, btn_live, btn_insta, btn_facebook, btn_twiter, btn_youtube, btn_blog, btn_lang, btn_close, btn_login, btn_sign;
    private TextView textViewTitle;

    /**
     * Which pane is in front. backProcess reads it to choose between going back to the menu and
     * asking to exit.
     */
    public enum ViewMode {
        Menu,
        Web
    }

    /**
     * Written only by setViewMode. A Web request with an empty url leaves it unchanged.
     */
    private ViewMode currentViewMode;
    /**
     * One spinner, built in onCreate and reused; page script shows and hides it through handler
     * codes.
     */
    private ProgressDialog asyncDialog;
    private Context mContext;
    private Globals mGlobals;

    /**
     * Set each time onCreateDialog builds DIALOG_ISP.
     */
    public AlertDialog alertIsp;
    /**
     * Ids for the managed dialogs.
     */
    public final static int DIALOG_PROGRESS_WEBVIEW   = 0;
    public final static int DIALOG_PROGRESS_MESSAGE   = 1;
    public final static int DIALOG_ISP                = 2;
    public final static int DIALOG_CARDAPP            = 3;
    /**
     * Card key that onCreateDialog reads when it builds DIALOG_CARDAPP, so paymentProcess must set
     * it before calling showDialog. It is static, so every instance of this activity shares it.
     */
    public static String DIALOG_CARDNM = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The application context serves Prefs, Globals and the toasts. Dialogs and ProgressDialog
        // take the activity itself because they need a window.
        mContext = getApplicationContext();
        prefs = new Prefs(mContext);
        mGlobals = Globals.getInstance(mContext);

        mainWebView = findViewById(R.id.mainWebview);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        mDeviceWidth = metrics.widthPixels;
        mDeviceHeight = metrics.heightPixels;

        // The spinner carries a fixed Korean loading message and is not cancelled anywhere here;
        // it only goes away on MSG_DISMISS_LOADING_DIALOG.
        asyncDialog = new ProgressDialog(this);
        asyncDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        asyncDialog.setMessage("컨텐츠 정보를 불러오고 있습니다");

        FirebaseInstanceId.getInstance().getToken();
        // The token can still be null on a first launch. In that case nothing is written to prefs.
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null) {
            token = FirebaseInstanceId.getInstance().getToken();
            Log.d("AppLog", String.format("token = %s", token));
            prefs.setFCMToken(token);
        }
        // The screen starts in Korean and logged out; these resets run before initMenuView builds
        // the list from them.
        mGlobals.setKorean(true);
        mGlobals.setLogined(false);

        // initWebView must come before setViewMode and goHome, which use mainWebView. initMenuView
        // must come before setViewMode, which toggles menu_layout and web_layout, and before any
        // notifyChangeLogin, which sets the login button icons.
        initWebView();
        initMenuView();

        setViewMode(ViewMode.Menu, null);

        // The notice appears once. The flag is cleared right after show(), so later launches skip
        // it, and the permission request waits until the dialog is dismissed.
        if (prefs.getIsShowNoticeMessage()) {
            show_notice_about_FCM();
            prefs.setIsShowNoticeMessage(false);
        }

        // Loads an empty page so the web view holds no site page until a button picks one.
        goHome();

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Passes the pause on so the web view can suspend work such as animations while the
        // activity is hidden. onResume undoes this.
        if (mainWebView != null)
            mainWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mainWebView != null)
            mainWebView.onResume();
    }

    /**
     * Loads the empty page; it is used once, at the end of onCreate.
     */
    private void goHome() {
        mainWebView.loadUrl("about:blank");
    }

    /**
     * Flips the drawer state. The login and sign buttons call this after opening a page, and
     * btn_toggle and btn_close call it directly.
     */
    public void toggleMenu() {
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
        } else {
            drawer.openDrawer(Gravity.RIGHT);
        }
    }

    /**
     * In Menu mode the url is ignored and the web view keeps its page and history. In Web mode a
     * null or empty url returns before anything changes, so the current pane stays.
     */
    public void setViewMode(ViewMode mode, String url) {

        if (mode == ViewMode.Menu) {
            currentViewMode = ViewMode.Menu;
            menu_layout.setVisibility(View.VISIBLE);
            web_layout.setVisibility(View.GONE);
        } else {
            if (url == null || url.equals(""))
                return;
            currentViewMode = ViewMode.Web;
            mainWebView.clearHistory();
            // The page shown before this one is still the current entry; it leaves the history
            // once this page has loaded, so back from here returns to the menu.
            clearHistoryOnLoad = true;
            menu_layout.setVisibility(View.GONE);
            web_layout.setVisibility(View.VISIBLE);

            // A url that starts with http (https included) loads as it is. Any other url is taken
            // as a path under the Globals domain and joined with one slash, so "login/login.do"
            // loads domain + "/login/login.do".
            if (url.startsWith("http")) {
                mainWebView.loadUrl(url);
            } else {
                mainWebView.loadUrl(mGlobals.getUrlDomain() + "/" + url);
            }
        }
    }

    /**
     * Matches the two login-area icons to the login flag and rebuilds the menu, so the MY PAGE
     * section appears and disappears with the login. setMenuList already installs a new adapter,
     * so the notify that follows acts on that new one.
     */
    public void notifyChangeLogin() {

        if (mGlobals.isLogined()) {
            btn_login.setImageResource(R.drawable.signoutico);
            btn_sign.setImageResource(R.drawable.mypageico);
        } else {
            btn_login.setImageResource(R.drawable.signinico);
            btn_sign.setImageResource(R.drawable.signupico);
        }

        setMenuList();
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Finds the panes, list, drawer and buttons. This activity listens for clicks on all of them,
     * and onClick dispatches by view id. setMenuList runs right after recyclerview is found
     * because it needs it, and it also needs mGlobals, which onCreate sets up first.
     */
    private void initMenuView() {

        web_layout = findViewById(R.id.web_layout);
        menu_layout = findViewById(R.id.menu_layout);

        recyclerview = findViewById(R.id.recyclerview);
        setMenuList();

        drawer = findViewById(R.id.drawer);
        btn_toggle = findViewById(R.id.btn_toggle);
        btn_toggle.setOnClickListener(this);
        btn_ticket = findViewById(R.id.btn_ticket);
        btn_ticket.setOnClickListener(this);
        btn_live = findViewById(R.id.btn_live);
        btn_live.setOnClickListener(this);
        btn_btc = findViewById(R.id.btn_btc);
        btn_btc.setOnClickListener(this);
        btn_cnf = findViewById(R.id.btn_cnf);
        btn_cnf.setOnClickListener(this);
        btn_news = findViewById(R.id.btn_news);
        btn_news.setOnClickListener(this);
        btn_tv = findViewById(R.id.btn_tv);
        btn_tv.setOnClickListener(this);

        btn_insta = findViewById(R.id.btn_insta);
        btn_insta.setOnClickListener(this);
        btn_facebook = findViewById(R.id.btn_facebook);
        btn_facebook.setOnClickListener(this);
        btn_twiter = findViewById(R.id.btn_twiter);
        btn_twiter.setOnClickListener(this);
        btn_youtube = findViewById(R.id.btn_youtube);
        btn_youtube.setOnClickListener(this);
        btn_blog = findViewById(R.id.btn_blog);
        btn_blog.setOnClickListener(this);
        btn_lang = findViewById(R.id.btn_lang);
        btn_lang.setOnClickListener(this);

        btn_close = findViewById(R.id.btn_close);
        btn_close.setOnClickListener(this);

        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        btn_sign = findViewById(R.id.btn_sign);
        btn_sign.setOnClickListener(this);
    }

    /**
     * Page script reaches mHandler through the bridge named "brivato".
     */
    private void initWebView() {

        mainWebView = findViewById(R.id.mainWebview);
        // mHandler is a field initializer, so it already exists when onCreate reaches here. The
        // helper and the bridge receive the same handler, so messages from both arrive in one
        // switch.
        webHelper = new WebViewHelper(this, mainWebView, mHandler);
        webHelper.setRefreshListener(new WebViewHelper.RefreshListener() {

            // Runs after each page finish that the helper reports. Only the first finish after a
            // Web-mode setViewMode clears the history; the flag is then reset, so later navigation
            // inside the page keeps its back stack.
            @Override
            public void onFinishRefresh() {
                if (clearHistoryOnLoad) {
                    clearHistoryOnLoad = false;
                    mainWebView.clearHistory();
                }
            }
        });
        webHelper.setDefaultWebClient();
        webHelper.setDefaultChromeClient();
        // Exposes the bridge to page script under Values.BRIDGE_NAME; its calls end up as messages
        // to mHandler.
        webHelper.setBridge(Values.BRIDGE_NAME, mHandler);
        webHelper.setBackTransparent();
        webHelper.setActivity(this);
    }

    private WebViewHelper webHelper;
    /**
     * Set by setViewMode in Web mode and reset by the refresh listener in initWebView.
     */
    private boolean clearHistoryOnLoad;
    private WebViewHelper checkWebHelper;

    private WebView mainWebView;
    private WebView checkWebView;

    private PopupWindow menuPopup;

    /**
     * Builds the whole menu from scratch on each call: a new layout manager, a new item list and a
     * new adapter. Rows added straight to data are visible at once. A HEADER with
     * invisibleChildren holds rows that stay collapsed until the adapter expands them. When the
     * menu is not hidden and the user is logged out, data has 17 top-level rows (header, 12 rows,
     * then 4 headers). Hidden gives 5. Logging in adds MY PAGE to either count.
     */
    private void setMenuList() {
        recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        List<ExpandableMenuAdapter.Item> data = new ArrayList<ExpandableMenuAdapter.Item>();

        data.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.HEADER, false, "G-STAR", "G-STAR", "", ""));

        data.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, false, "행사개요", "Overview", "brivato/brivato_info.do", ""));
        // isHideMenu trims the list to what stays open. The same flag makes btn_btc and btn_cnf
        // show the not-open alert instead of loading a page.
        if (!mGlobals.isHideMenu()) {
            data.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, false, "프로그램", "Program", "brivato/brivato_program.do", ""));
            data.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, false, "전시장 안내", "Venue", "", ""));
            data.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, true, "행사장구성", "Maps", "brivato/brivato_comp_info.do", ""));
            data.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, true, "부스배치도", "Floor Plan", "brivato/brivato_booth_info.do", ""));
            data.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, true, "편의시설", "Convenient Facilities", "brivato/brivato_fac_info.do", ""));
            data.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, true, "교통안내", "Transportation", "brivato/brivato_traffic_info.do", ""));
            data.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, true, "숙박안내", "Accommondation", "brivato/brivato_acc_info.do", ""));
            data.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, true, "관광지안내", "Sightseeing", "brivato/brivato_tour_info.do", ""));
            data.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, false, "사무국 안내", "Contact", "brivato/brivato_office_info.do", ""));
            data.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, false, "G-STAR 앱 안내", "G-STAR App", "brivato/brivato_app_info.do", ""));
            data.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, false, "전년도 행사결과", "Review 2019", "brivato/brivato_last_report_list.do", ""));
        }


        // With the menu hidden, this section keeps 2 of its 13 children: the Visitor row and the
        // BTB ticket row.
        ExpandableMenuAdapter.Item participant = new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.HEADER, false, "PARTICIPATION", "PARTICIPATION", "", "");
        participant.invisibleChildren = new ArrayList<>();

        if (!mGlobals.isHideMenu()) {
            participant.invisibleChildren.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, false, "전시참가사", "Exhibitor", "", ""));
            participant.invisibleChildren.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, true, "참가안내", "Exhibitor guide", "part/brivato_part_info.do", ""));
            participant.invisibleChildren.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, true, "참가신청", "Registration", "part/brivato_form_step01.do", ""));
            participant.invisibleChildren.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, true, "관련 서식 제출안내", "Download Additional Forms", "part/brivato_form_paper_info.do", ""));
        }
        participant.invisibleChildren.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, false, "참관객", "Visitor", "", ""));
        if (!mGlobals.isHideMenu()) {
            participant.invisibleChildren.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, true, "BTC 티켓구매", "Ticket for BTC", "part/brivato_btc_info.do", ""));
        }
        // The BTB ticket row is not gated, which matches btn_ticket in onClick: it opens the same
        // page even when the menu is hidden.
        participant.invisibleChildren.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, true, "BTB 티켓구매", "Ticket for BTB", "part/brivato_btb_info.do", ""));
        if (!mGlobals.isHideMenu()) {
            participant.invisibleChildren.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, false, "스폰서", "Sponsor", "", ""));
            participant.invisibleChildren.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, true, "신청안내", "Sponsorship guide", "part/brivato_spon_info.do", ""));
            participant.invisibleChildren.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, false, "프레스", "Press", "", ""));
            participant.invisibleChildren.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, true, "등록안내", "Press guide", "part/brivato_rpt_info.do", ""));
            participant.invisibleChildren.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, true, "프레스등록", "Registration", "part/brivato_rpt_inscr.do", ""));
            participant.invisibleChildren.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, true, "프레스룸", "Pressroom", "part/brivato_press_list.do", ""));
        }

        data.add(participant);


        ExpandableMenuAdapter.Item match = new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.HEADER, false, "Live Biz Matching", "Live Biz Matching", "", "");
        match.invisibleChildren = new ArrayList<>();

        match.invisibleChildren.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, false, "라이브 비즈매칭 안내", "Live Biz Matching Info.", "match/match_info.do", ""));

        data.add(match);

        // The whole conference section is left out when hidden, in step with btn_cnf showing the
        // not-open alert.
        if (!mGlobals.isHideMenu()) {
            ExpandableMenuAdapter.Item conference = new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.HEADER, false, "CONFERENCE", "CONFERENCE", "", "");
            conference.invisibleChildren = new ArrayList<>();

            conference.invisibleChildren.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, false, "행사개요", "Overview", "conference/conf_info.do", ""));
            conference.invisibleChildren.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, false, "프로그램", "Program", "conference/conf_prog_info.do", ""));
            conference.invisibleChildren.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, false, "연사소개", "Speakers", "conference/conf_speaker_list.do", ""));
            conference.invisibleChildren.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, false, "사전등록", "Registration", "", ""));
            conference.invisibleChildren.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, true, "등록안내", "Conference visitor guide", "conference/conf_pre_info.do", ""));
            conference.invisibleChildren.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, true, "사전등록", "Registration", "conference/conf_pre_inscr.do", ""));

            data.add(conference);
        }

        ExpandableMenuAdapter.Item news = new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.HEADER, false, "NEWS&MEDIA", "NEWS&MEDIA", "", "");
        news.invisibleChildren = new ArrayList<>();

        news.invisibleChildren.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, false, "뉴스", "News", "", ""));
        // Board rows carry two paths. The pair 1 and 7 is the same pair btn_news chooses between:
        // 1 when Korean and 7 otherwise.
        news.invisibleChildren.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, true, "뉴스", "News", "board/board_user_list.do?bmt_idx=1", "board/board_user_list.do?bmt_idx=7"));
        news.invisibleChildren.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, true, "보도자료", "Press release", "board/board_user_list.do?bmt_idx=2", "board/board_user_list.do?bmt_idx=8"));
        news.invisibleChildren.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, false, "미디어", "Media", "", ""));
        news.invisibleChildren.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, true, "이미지", "Images", "board/board_user_list.do?bmt_idx=12", "board/board_user_list.do?bmt_idx=13"));
        news.invisibleChildren.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, true, "동영상", "Videos", "board/board_user_list.do?bmt_idx=4", "board/board_user_list.do?bmt_idx=10"));
        data.add(news);

        // Present only while the login flag is set. logIn and logOut rebuild the list through
        // notifyChangeLogin, so this section follows the flag.
        if (mGlobals.isLogined()) {
            ExpandableMenuAdapter.Item mypage = new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.HEADER, false, "MY PAGE", "MY PAGE", "", "");
            mypage.invisibleChildren = new ArrayList<>();

            mypage.invisibleChildren.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, false, "신청내역", "Application details", "", ""));
            mypage.invisibleChildren.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, true, "지스타 라이브 비즈매칭", "G-STAR Live Biz Matching", "mypage/my_btb_list.do", ""));
            mypage.invisibleChildren.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, true, "프레스 등록", "Registration for Press", "mypage/my_rpt_list.do", ""));
            mypage.invisibleChildren.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, false, "회원정보수정", "Change my private info", "", ""));
            mypage.invisibleChildren.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, true, "회원정보수정", "Change my private info", "mypage/member_upscr.do", ""));
            mypage.invisibleChildren.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, true, "비밀번호 변경", "Change Password", "mypage/member_pw_upscr.do", ""));
            mypage.invisibleChildren.add(new ExpandableMenuAdapter.Item(ExpandableMenuAdapter.CHILD, true, "회원탈퇴", "Membership Withdrawal", "mypage/member_secession.do", ""));

            data.add(mypage);
        }

        // A new adapter replaces the old one. Any expanded or collapsed state the old adapter held
        // is lost on each rebuild.
        menuAdapter = new ExpandableMenuAdapter(this, data);
        recyclerview.setAdapter(menuAdapter);
    }


    /**
     * Created as a field initializer on the main thread, so it runs on the main looper. The web
     * bridge and WebViewHelper post here. Unlisted codes are ignored, and MSG_GO_URL and
     * MSG_CLOSE_SUB_WEBVIEW only log.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (mHandler == null) return;

            switch (msg.what) {
                case Values.MSG_GO_URL:
                    Log.d("AppLog", "MainActivity handler called... MSG_GO_URL");
                    break;
                // msg.obj is a JSON string with latitude and longitude. optString returns empty
                // text for a missing key, so {"latitude":"37.5","longitude":"127.0"} gives
                // geo:37.5,127.0. A malformed string, or no app that handles geo URIs, ends in the
                // catch and is only logged.
                case Values.MSG_OPEN_MAP:
                    Log.d("AppLog", "MainActivity handler called... MSG_OPEN_MAP");

                    String params = (String)msg.obj;

                    try {
                        JSONObject object = new JSONObject(params);

                        String param = String.format("geo:%s,%s", object.optString("latitude"), object.optString("longitude"));
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(param));
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.e("AppLog", "지도호출관련 메시지처리 실패");
                    }
                    break;
                case Values.MSG_CLOSE_SUB_WEBVIEW:
                    Log.d("AppLog", "MainActivity handler called... MSG_CLOSE_SUB_WEBVIEW");
                    break;
                case Values.MSG_SHOW_LOADING_DIALOG:
                    Log.d("AppLog", "MainActivity handler called... MSG_SHOW_LOADING_DIALOG");
                    // The page drives the loading spinner through these two codes. Dismissing a dialog
                    // that is not showing does nothing.
                    asyncDialog.show();
                    break;
                case Values.MSG_DISMISS_LOADING_DIALOG:
                    Log.d("AppLog", "MainActivity handler called... MSG_DISMISS_LOADING_DIALOG");
                    asyncDialog.dismiss();
                    break;
                // msg.obj holds a raw URL string, which paymentProcess parses as an intent URI and
                // hands to another app.
                case Values.MSG_PAYMENT_PROCESS:
                    Log.d("AppLog", "MainActivity handler called... MSG_PAYMENT_PROCESS");
                    String cmd = (String)msg.obj;
                    paymentProcess(cmd);
                    break;
                // These two only change the native flag and the menu. They are triggered by the
                // page through the bridge, not by the login buttons.
                case Values.MSG_LOGIN:
                    Log.d("AppLog", "MainActivity handler called... MSG_LOGIN");
                    logIn();
                    break;
                case Values.MSG_LOGOUT:
                    Log.d("AppLog", "MainActivity handler called... MSG_LOGOUT");
                    logOut();
                    break;
            }
        }
    };

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("AppLog", "onActivityResult requestCode=" + requestCode);
        Log.d("AppLog", "onActivityResult resultCode=" + resultCode);
        Log.d("AppLog", "onActivityResult data=" + data);

        if (requestCode == Values.RESULT_NOTICE_POPUP && resultCode == Values.MSG_GO_URL) {
            String title = data.getStringExtra("title");
            String url = data.getStringExtra("url");
        }
    }

    /**
     * One listener serves every button. Site pages go through setViewMode, which in Web mode also
     * clears history on load. External links start an ACTION_VIEW activity and leave the web view
     * untouched.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_login:

                // The page choice follows the current login flag, but the flag itself changes only
                // when the page later posts MSG_LOGIN or MSG_LOGOUT. toggleMenu then flips the
                // drawer, which closes it when the button was pressed from the open drawer.
                if (mGlobals.isLogined()) {
                    setViewMode(ViewMode.Web, "login/logout_submit.do");
                } else {
                    setViewMode(ViewMode.Web, "login/login.do");
                }
                toggleMenu();
                break;
            case R.id.btn_sign:
                if (mGlobals.isLogined()) {
                    setViewMode(ViewMode.Web, "mypage/member_upscr.do");
                } else {
                    setViewMode(ViewMode.Web, "member/member_agree.do");
                }
                toggleMenu();
                break;
            case R.id.btn_ticket:
                // BTB 티켓구매
                setViewMode(ViewMode.Web, "part/brivato_btb_info.do");
                break;
            case R.id.btn_live:
                setViewMode(ViewMode.Web, "https://biz.portal.example/login/");
                break;
            case R.id.btn_btc:
                // With the menu hidden, this shows the alert and returns at once, so no page loads
                // and the pane stays as it was.
                if (mGlobals.isHideMenu()) {
                    showNotOpenAlert();
                    return;
                }
                setViewMode(ViewMode.Web, "part/brivato_btc_info.do");
                break;
            case R.id.btn_cnf:
                if (mGlobals.isHideMenu()) {
                    showNotOpenAlert();
                    return;
                }
                setViewMode(ViewMode.Web, "conference/conf_info.do");
                break;
            case R.id.btn_news:
                // Picks the board by language: bmt_idx 1 when Korean, 7 otherwise. These are the
                // same paths as the first news row in setMenuList.
                if (mGlobals.isKorean()) {
                    setViewMode(ViewMode.Web, "board/board_user_list.do?bmt_idx=1");
                } else {
                    setViewMode(ViewMode.Web, "board/board_user_list.do?bmt_idx=7");
                }
                break;
            case R.id.btn_tv:
                // Opens an external page in whatever app handles ACTION_VIEW for it; the current
                // pane and the web view stay as they are.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.twitch.tv/example_channel"));
                startActivity(intent);
                break;
            case R.id.btn_insta:
                Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example.page/"));
                startActivity(intent1);
                break;
            case R.id.btn_facebook:
                Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example.page/"));
                startActivity(intent2);
                break;
            case R.id.btn_twiter:
                Intent intent3 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_account"));
                startActivity(intent3);
                break;
            case R.id.btn_youtube:
                Intent intent4 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"));
                startActivity(intent4);
                break;
            case R.id.btn_blog:
                Intent intent5 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://blog.naver.com/example_blog"));
                startActivity(intent5);
                break;
            case R.id.btn_lang:

                // Only the global flag and the button icon change. The list is not rebuilt, only
                // rebound through notifyDataSetChanged, so each visible row binds again under the
                // new flag.
                if (mGlobals.isKorean()) {
                    mGlobals.setKorean(false);
                    btn_lang.setImageResource(R.drawable.lanchgkor);
                } else {
                    mGlobals.setKorean(true);
                    btn_lang.setImageResource(R.drawable.lanchg);
                }

                menuAdapter.notifyDataSetChanged();

                break;

            // Both ids fall through to the same toggle, so the close button also opens the drawer
            // if it is pressed while the drawer is shut.
            case R.id.btn_toggle:
            case R.id.btn_close:
                toggleMenu();
                break;
        }
    }

    /**
     * A plain info dialog with one button that has no action of its own. Closing it by any means
     * fires the dismiss listener, which asks for WAKE_LOCK under PERMISSION_REQUEST_FCM.
     */
    public void show_notice_about_FCM() {
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle("알림서비스 안내");
        ab.setMessage("최신소식 관련한 알림메시지를 원하지 않는 경우 언제든지 설정에서 알림을 끌 수 있습니다.");
        ab.setPositiveButton("확인", null);
        ab.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WAKE_LOCK}, PERMISSION_REQUEST_FCM);
            }
        });
        ab.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == PERMISSION_REQUEST_COARSE_LOCATION && grantResults.length > 0) {
            int grantResult = grantResults[0];
        }
    }

    /**
     * MSG_LOGIN and MSG_LOGOUT only flip the flag and refresh the icons and menu; the web session
     * is the page's concern.
     */
    private void logIn() {
        // Setting the flag before notifyChangeLogin matters, because the icons and setMenuList
        // both read it.
        mGlobals.setLogined(true);
        notifyChangeLogin();
    }
    private void logOut() {
        mGlobals.setLogined(false);
        notifyChangeLogin();
    }

    @Override
    public void onBackPressed() {

        backProcess();
    }

    /**
     * Back works in three steps. First the web history; then, from Web mode, the menu; then, from
     * the menu, an exit dialog whose positive button finishes the activity. Menu mode does not
     * clear web history, so the canGoBack check still comes first there.
     */
    private void backProcess() {

        if (mainWebView.canGoBack()) {
            mainWebView.goBack();
        } else {
            if (currentViewMode == ViewMode.Web) {
                setViewMode(ViewMode.Menu, null);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("지스타를 종료하시겠습니까?");

                builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog, and the activity stays on the menu.
                        dialog.cancel();
                    }
                });
                builder.setPositiveButton("종료", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.finish();
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Chooses the text by the language flag and shows it with a single OK button. The empty
     * listener means that clicking only dismisses the dialog.
     */
    public void showNotOpenAlert() {
        String msg, ok;

        if (mGlobals.isKorean()) {
            msg = "이 페이지는 2020년도에 운영하지 않습니다.";
            ok = "확인";
        } else {
            msg = "This page is not open in 2020";
            ok = "OK";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);

        builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Takes a dp value and rounds to the nearest pixel. At density 2.0,
     * 16 gives 16 * 2 + 0.5 = 32.5, cut to 32; at density 1.5, 15 gives 22.5 + 0.5 = 23.
     */
    public int GetPixelFromDips(float dips)
    {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dips * scale + 0.5f);
    }

    /**
     * Returns true only when an active network exists and reports itself connected. A null active
     * network, as with no connection at all, gives false.
     */
    private boolean getNetworkState()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null || !ni.isConnected()) return false;
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Only passes the change to super, so the size fields and the dialogs keep what they had.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Called through the managed dialog system the first time showDialog asks for an id. The
     * dialog it builds is cached per id until removeDialog, which is why paymentProcess removes
     * DIALOG_CARDAPP before showing it. DIALOG_PROGRESS_MESSAGE breaks out of the switch to
     * super's default, which returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Log.d("AppLog", "onCreateDialog()...");
        switch (id) {

            case DIALOG_PROGRESS_WEBVIEW:
            {
                Log.d("AppLog", "DIALOG_PROGRESS_WEBVIEW...");
                ProgressDialog pd = new ProgressDialog(this);
                pd.setMessage("로딩중입니다. \n잠시만 기다려주세요.");
                pd.setIndeterminate(true);
                pd.setCancelable(true);
                return pd;
            }
            case DIALOG_PROGRESS_MESSAGE:
            {
                Log.d("AppLog", "DIALOG_PROGRESS_MESSAGE...");
                break;
            }
            case DIALOG_ISP :
            {
                Log.d("AppLog", "DIALOG_ISP...");

                // Built once and cached. Install loads the app's download page into the web view,
                // and cancel shows a toast and steps the web view back past the empty page that
                // paymentProcess loaded.
                alertIsp = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("알림")
                        .setMessage("모바일 ISP 어플리케이션이 설치되어 있지 않습니다. \n설치를 눌러 진행 해 주십시요.\n취소를 누르면 결제가 취소 됩니다.")
                        .setPositiveButton("설치", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mainWebView.loadUrl("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp");

                                Log.d("AppLog", "must be finished....");
                            }
                        })
                        .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(mContext, "(-1)결제를 취소 하셨습니다.", Toast.LENGTH_SHORT).show();
                                mainWebView.goBack();
                                Log.d("AppLog", "must be finished....");
                            }
                        })
                        .create();
                return alertIsp;
            }

            case DIALOG_CARDAPP :
            {
                // Reads the static card key at build time. Since paymentProcess removes the cached
                // dialog first, each payment failure builds a dialog for its own card.
                return getCardInstallAlertDialog(DIALOG_CARDNM);
            }
        }
        return super.onCreateDialog(id);
    }

    /**
     * Two tables that share the card keys set in paymentProcess: one holds the display name, the
     * other the store URI. The name is looked up when the dialog is built, and the URI when
     * install is clicked. A key missing from the tables makes the message start with the text
     * "null".
     */
    private AlertDialog getCardInstallAlertDialog(final String coCardNm)
    {
        Log.d("AppLog", "coCardNm=" + coCardNm);

        final Hashtable<String,String> cardNm = new Hashtable<String,String>();				//카드사명
        cardNm.put("HYUNDAE", "현대 앱카드");
        cardNm.put("SAMSUNG", "삼성 앱카드");
        cardNm.put("LOTTE"	, "롯데 모바일결제");
        cardNm.put("LOTTEAPPCARD", "롯데 앱카드");
        cardNm.put("SHINHAN", "신한 앱카드");
        cardNm.put("KB"	    , "국민 앱카드");
        cardNm.put("HANASK" , "하나SK 통합안심클릭");


        final Hashtable<String,String> cardInstallUrl = new Hashtable<String,String>();	//카드사 설치 url
        cardInstallUrl.put("HYUNDAE", "market://details?id=com.hyundaicard.appcard");
        cardInstallUrl.put("SAMSUNG", "market://details?id=kr.co.samsungcard.mpocket");
        cardInstallUrl.put("LOTTE"	, "market://details?id=com.lotte.lottesmartpay");
        cardInstallUrl.put("LOTTEAPPCARD", "market://details?id=com.lcacApp");
        cardInstallUrl.put("SHINHAN", "market://details?id=com.shcard.smartpay");
        cardInstallUrl.put("KB"	    , "market://details?id=com.kbcard.cxh.appcard");
        cardInstallUrl.put("HANASK" , "market://details?id=com.ilk.visa3d");


        AlertDialog alertCardApp = new AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle("알림")
            .setMessage(cardNm.get(coCardNm) + " 어플리케이션이 설치되어 있지 않습니다. \n설치를 눌러 진행 해 주십시요.\n취소를 누르면 결제가 취소 됩니다.")
            .setPositiveButton("설치", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Opens this card app's store page. If no app handles that URI, a toast
                    // appears instead. Either way the web view then goes back one entry, past the
                    // empty page that paymentProcess loaded.
                    Uri uri = Uri.parse(cardInstallUrl.get(coCardNm));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    Log.d("<INIPAYMOBILE>", "Call : " + uri.toString());

                    try
                    {
                        startActivity(intent);
                    }
                    catch (ActivityNotFoundException anfe)
                    {
                        Toast.makeText(mContext, cardNm.get(coCardNm) + "설치 url이 올바르지 않습니다", Toast.LENGTH_SHORT).show();
                    }
                    mainWebView.goBack();
                }
            })
            .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                // Cancelling shows a toast and goes back one entry, past the empty page to the
                // page that started payment.
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(mContext, "(-1)결제를 취소 하셨습니다.", Toast.LENGTH_SHORT).show();
                    mainWebView.goBack();
                }
            })
            .create();

        return alertCardApp;
    }


    private void paymentProcess(String cmd) {

        Intent intent;

        try {
            // A string that does not parse is logged and dropped. No dialog appears and the web
            // view stays where it is.
            intent = Intent.parseUri(cmd, Intent.URI_INTENT_SCHEME);
            Log.d("AppLog","intent url : "+ cmd );
            Log.d("AppLog","intent getDataString : "+ intent.getDataString() );
            Log.d("AppLog","intent getPackage : "+ intent.getPackage() );

        } catch (URISyntaxException ex) {
            Log.e("AppLog", "URI syntax error : "+ cmd + ":" + ex.getMessage());
            return;
        }

        Uri uri = Uri.parse(intent.getDataString());
        intent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(intent);
            // Once the ISP app has been started, the web view steps back one entry. Other schemes
            // that launch leave the web view where it is.
            if (cmd.startsWith("ispmobile://")) {
                mainWebView.goBack();
            }
        } catch (ActivityNotFoundException e) {

            Log.e("AppLog", "intent.getDataString(): " + intent.getDataString());
            Log.e("INIPAYMOBILE", "INIPAYMOBILE, ActivityNotFoundException INPUT >> "+ cmd);
            Log.e("INIPAYMOBILE", "INIPAYMOBILE, uri.getScheme()"+ intent.getDataString());

            // Reaching here means no installed app handles the scheme. The ISP case tests the raw
            // cmd; the card cases test the rebuilt data string. Each branch loads an empty page
            // first so that the install dialog's goBack returns to the page that started payment.
            // The card dialog is dropped so that showDialog builds it for this payment's card.
            removeDialog(DIALOG_CARDAPP);
            if (cmd.startsWith("ispmobile://")) {
                mainWebView.loadData("<html><body></body></html>", "text/html", "euc-kr");
                showDialog(DIALOG_ISP);
            } else if(intent.getDataString().startsWith("hdcardappcardansimclick://")){
                // The key must be set before showDialog, because onCreateDialog reads
                // DIALOG_CARDNM when it builds the dialog.
                DIALOG_CARDNM = "HYUNDAE";
                Log.e("INIPAYMOBILE", "INIPAYMOBILE, 현대앱카드설치 ");
                mainWebView.loadData("<html><body></body></html>", "text/html", "euc-kr");
                showDialog(DIALOG_CARDAPP);
            } else if (intent.getDataString().startsWith("shinhan-sr-ansimclick://")) {
                DIALOG_CARDNM = "SHINHAN";
                Log.e("INIPAYMOBILE", "INIPAYMOBILE, 신한카드앱설치 ");
                mainWebView.loadData("<html><body></body></html>", "text/html", "euc-kr");
                showDialog(DIALOG_CARDAPP);
            } else if(intent.getDataString().startsWith("mpocket.online.ansimclick://")) {
                DIALOG_CARDNM = "SAMSUNG";
                Log.e("INIPAYMOBILE", "INIPAYMOBILE, 삼성카드앱설치 ");
                mainWebView.loadData("<html><body></body></html>", "text/html", "euc-kr");
                showDialog(DIALOG_CARDAPP);
            } else if(intent.getDataString().startsWith("lottesmartpay://")) {
                DIALOG_CARDNM = "LOTTE";
                Log.e("INIPAYMOBILE", "INIPAYMOBILE, 롯데모바일결제 설치 ");
                mainWebView.loadData("<html><body></body></html>", "text/html", "euc-kr");
                showDialog(DIALOG_CARDAPP);
            } else if(intent.getDataString().startsWith("lotteappcard://")) {
                DIALOG_CARDNM = "LOTTEAPPCARD";
                Log.e("INIPAYMOBILE", "INIPAYMOBILE, 롯데앱카드 설치 ");
                mainWebView.loadData("<html><body></body></html>", "text/html", "euc-kr");
                showDialog(DIALOG_CARDAPP);
            } else if(intent.getDataString().startsWith("kb-acp://")) {
                DIALOG_CARDNM = "KB";
                Log.e("INIPAYMOBILE", "INIPAYMOBILE, KB카드앱설치 ");
                mainWebView.loadData("<html><body></body></html>", "text/html", "euc-kr");
                showDialog(DIALOG_CARDAPP);
            } else if(intent.getDataString().startsWith("hanaansim://")){
                DIALOG_CARDNM = "HANASK";
                Log.e("INIPAYMOBILE", "INIPAYMOBILE, 하나카드앱설치 ");
                mainWebView.loadData("<html><body></body></html>", "text/html", "euc-kr");
                showDialog(DIALOG_CARDAPP);
            } else if (intent.getDataString().startsWith("droidxantivirusweb")) {
                Log.d("<INIPAYMOBILE>", "ActivityNotFoundException, droidxantivirusweb 문자열로 인입될시 마켓으로 이동되는 예외 처리: ");
                Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
                marketLaunch.setData(Uri.parse("market://search?q=net.nshc.droidxantivirus"));
                startActivity(marketLaunch);
            } else {
                if (cmd.startsWith("intent://")) {
                    Log.d("<INIPAYMOBILE>", "Custom URL (intent://) 로 인입될시 마켓으로 이동되는 예외 처리: ");
                    try {
                        Intent excepIntent = Intent.parseUri(cmd, Intent.URI_INTENT_SCHEME);
                        String packageNm = excepIntent.getPackage();
                        Log.d("<INIPAYMOBILE>", "excepIntent getPackage : " + packageNm);
                        Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
                        marketLaunch.setData(Uri.parse("market://search?q=" + packageNm));
                        startActivity(marketLaunch);
                    } catch (URISyntaxException e1) {
                        Log.e("<INIPAYMOBILE>", "INTENT:// 인입될시 예외 처리  오류 : " + e1);
                    }
                }
            }
        }
    }
}
