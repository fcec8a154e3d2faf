/*
 * Wraps one SharedPreferences file, named by PREF_KEY, behind typed getters and setters for the
 * app's saved settings. The preferences object and its editor are static, so every new Prefs
 * replaces them for all instances, and all instances share one editor. Each setter writes one key
 * and calls commit(), which saves to disk before returning. Each getter supplies its own default
 * when the key is missing: "Y" for the permission popup, "N" for auto-login, true for the notice
 * flag, 0 for the badge count, and an empty string for the rest.
 */
package kr.or.brivato;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
	/**
	 * Static and reassigned by each constructor call, so a getter reads whichever file handle the
	 * most recent Prefs opened; every constructor opens the same file name.
	 */
	public static SharedPreferences pref;
	private static SharedPreferences.Editor editor;
	private Context mContext;
	private final String PREF_KEY = "PREF_KEY";
	private final String PREF_CUSTOMER_KEY = "PREF_CUSTOMER_KEY";
	private final String PREF_USER_PASS = "PREF_USER_PASS";
	private final String PREF_USER_AUTO_LOGIN = "PREF_USER_AUTO_LOGIN";
	private final String PREF_RESERVE_KEY = "PREF_RESERVE_KEY";
	private final String PREF_ERR_LOG = "PREF_ERR_LOG";
	private final String PREF_SHOW_PERMISSION_POPUP = "PREF_SHOW_PERMISSION_POPUP";
	private final String PREF_BADGE_COUNT = "PREF_BADGE_COUNT";
	private final String PREF_USER_ID = "PREF_USER_ID";
	private final String PREF_FCM_TOKEN = "PREF_FCM_TOKEN";
	private final String PREF_VER_COUNTRY_INFO = "PREF_VER_COUNTRY_INFO";
	private final String PREF_VER_EMBASSY_INFO = "PREF_VER_EMBASSY_INFO";
	private final String PREF_IS_DONT_SHOW_TUTORIAL = "PREF_IS_SHOW_TUTORIAL";

	private final String PREF_COUNTRY_DATA = "PREF_COUNTRY_DATA";
	private final String PREF_NEWEST_DATA = "PREF_NEWEST_DATA";
	private final String PREF_REFERENCE_DATA = "PREF_REFERENCE_DATA";
	private final String PREF_IS_SHOW_NOTICE_MESSAGE = "PREF_IS_SHOW_NOTICE_MESSAGE";


	/**
	 * The value 0 equals Context.MODE_PRIVATE, so the file is readable only by this app.
	 */
	private int PRIVATE_MODE = 0;

	public Prefs(Context context) {
		mContext = context;
		pref = mContext.getSharedPreferences(PREF_KEY, PRIVATE_MODE);
		editor = pref.edit();
	}

	public void setShowPermissionPopup( String data ){
		editor.putString(PREF_SHOW_PERMISSION_POPUP, data);
		// commit() blocks until the write finishes; calling it on the main thread performs disk
		// I/O there.
		editor.commit();
	}

	public String getShowPermissionPopup() {
		return pref.getString(PREF_SHOW_PERMISSION_POPUP, "Y");
	}

	public void setCustomerKey( String data ){
		editor.putString(PREF_CUSTOMER_KEY, data);
		editor.commit();
	}

	public String getCustomerKey() {
		return pref.getString(PREF_CUSTOMER_KEY, "");
	}

	public void setUserPass( String data) {
		editor.putString(PREF_USER_PASS, data);
		editor.commit();
	}

	public String getUserPass() {
		return pref.getString(PREF_USER_PASS, "");
	}

	public void setAutoLogin( String data ){
		editor.putString(PREF_USER_AUTO_LOGIN, data);
		editor.commit();
	}

	public String getAutoLogin() {
		return pref.getString(PREF_USER_AUTO_LOGIN, "N");
	}

	public void setBadgeCount( int data ){
		editor.putInt(PREF_BADGE_COUNT, data);
		editor.commit();
	}

	public int getBadgeCount() {
		return pref.getInt(PREF_BADGE_COUNT, 0);
	}

	public void setErrLog( String data ){
		editor.putString(PREF_ERR_LOG, data);
		editor.commit();
	}

	public String getErrLog() {
		return pref.getString(PREF_ERR_LOG, "");
	}

	public void setReserveKey( String data ){
		editor.putString(PREF_RESERVE_KEY, data);
		editor.commit();
	}

	public String getReserveKey() {
		return pref.getString(PREF_RESERVE_KEY, "");
	}

	/**
	 * Removes every key in the file, not just the login data, so afterwards each getter returns
	 * its default again, including true for the notice flag.
	 */
	public void clear(){
		editor.clear();
		editor.commit();
	}

	public String getUserId() {
		return pref.getString(PREF_USER_ID, "");
	}

	public void setUserId(String userId) {
		editor.putString(PREF_USER_ID, userId);
		editor.commit();
	}


	public String getFCMToken() {
		return pref.getString(PREF_FCM_TOKEN, "");
	}

	public void setFCMToken(String _id) {
		editor.putString(PREF_FCM_TOKEN, _id);
		editor.commit();
	}



	public boolean getIsShowNoticeMessage() {
		// Defaults to true, so a fresh install or a cleared file makes MenuActivity show its
		// notice again.
		return pref.getBoolean(PREF_IS_SHOW_NOTICE_MESSAGE, true);
	}

	public void setIsShowNoticeMessage(boolean _b) {
		editor.putBoolean(PREF_IS_SHOW_NOTICE_MESSAGE, _b);
		editor.commit();

	}

}
