/*
 * Holds app-wide state in one lazily created instance: flags for language, menu visibility and
 * login, plus shared Values and Prefs objects.
 */
package kr.or.brivato;

import android.content.Context;

public class Globals {
    private static Globals mInstance;
    private Context mContext;
    public Values values;
    public Prefs prefs;
    private boolean isKorean;
    private boolean isHideMenu;
    private boolean isLogined;

    private Globals(Context context) {
        mContext = context;

        values = new Values();

        prefs = new Prefs(mContext);

        isKorean = true;
        isHideMenu = true;
        isLogined = false;
    }

    /**
     * The context from the first call is kept; later calls return the same instance and ignore
     * their argument.
     */
    public static Globals getInstance(Context context) {
        if (mInstance == null) mInstance = new Globals(context);
        return mInstance;
    }

    public boolean isKorean() {
        return isKorean;
    }

    public void setKorean(boolean korean) {
        this.isKorean = korean;
    }

    public boolean isLogined() {
        return isLogined;
    }

    public void setLogined(boolean logined) {
        this.isLogined = logined;
    }

    public String getUrlDomain() {
        String ret = "";
        // The base site address depends on the language flag, and the English site sits under an
        // extra path segment.
        if(isKorean) ret = "https://www.expo-portal.example";
        else ret = "https://www.expo-portal.example/eng";
        return ret;
    }

    public void setHideMenu(boolean isHideMenu) {
        this.isHideMenu = isHideMenu;
    }

    public boolean isHideMenu() {
        return this.isHideMenu;
    }
}
