/*
 * Calls the page's setRegCode JavaScript function in a WebView, posting the call to the UI thread
 * of the activity it was built with.
 */
package kr.or.brivato;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

public class JavaScriptHelper {

    private Globals globals;
    private Context context;
    private WebView view;

    public JavaScriptHelper(Context context, WebView view) {
        this.context = context;
        this.view = view;

        this.globals = Globals.getInstance(this.context);
    }

    /**
     * context must be an Activity, because it is cast to one to reach runOnUiThread.
     */
    public void callJavaScriptSetRegCode(String regCode) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.loadUrl("javascript:setRegCode('" + regCode + "')");
            }
        });
    }
}
