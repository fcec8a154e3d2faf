/*
 * Holds shared constants: the JavaScript bridge name and the message codes carried in
 * Message.what.
 */
package kr.or.brivato;

public class Values {
    /**
     * Passed to WebViewHelper.setBridge in NoticePopupActivity as the bridge's name.
     */
    public static final String BRIDGE_NAME = "brivato";

    public static final int MSG_SET_NOTICE_ALARM_ON = 4;
    public static final int MSG_SET_NOTICE_ALARM_OFF = 5;

    public static final int MSG_LOGIN = 12;
    public static final int MSG_LOGOUT = 13;
    public static final int MSG_CLOSE_SUB_WEBVIEW = 14;
    public static final int MSG_SET_TITLE = 15;
    public static final int MSG_SHOW_LOADING_DIALOG = 16;
    public static final int MSG_DISMISS_LOADING_DIALOG = 17;
    public static final int MSG_GET_LOCATION_INFO = 20;
    public static final int MSG_OPEN_MAP = 21;
    /**
     * NoticePopupActivity matches this code in its handler and also uses it as its activity result
     * code, so both sides must use this same constant.
     */
    public static final int MSG_GO_URL = 22;
    public static final int MSG_SHOW_DIALOG = 23;
    public static final int MSG_PAYMENT_PROCESS = 24;

    public static final int RESULT_NOTICE_POPUP = 100, RESULT_SUB_WEBVIEW = 200;
}
