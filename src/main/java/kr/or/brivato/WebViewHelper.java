package kr.or.brivato;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sets up a screen's web view: pages load inside it, other schemes go to the handler as
 * Values.MSG_PAYMENT_PROCESS, and the page posts its messages to the handler through the bridge.
 */
public class WebViewHelper {

    public interface RefreshListener {
        void onFinishRefresh();
    }

    private Activity activity;
    private WebView webView;
    private Handler handler;
    private RefreshListener refreshListener;

    public WebViewHelper(Activity activity, WebView webView, Handler handler) {
        this.activity = activity;
        this.webView = webView;
        this.handler = handler;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setDefaultWebClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) return false;
                // intent:, ispmobile: and the card apps' schemes belong to another app.
                handler.obtainMessage(Values.MSG_PAYMENT_PROCESS, url).sendToTarget();
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (refreshListener != null) refreshListener.onFinishRefresh();
            }
        });
    }

    public void setDefaultChromeClient() {
        webView.setWebChromeClient(new WebChromeClient());
    }

    public void setBridge(String name, Handler handler) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Bridge(handler), name);
    }

    public void setBackTransparent() {
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * The page calls postMessage(code, data): code is one of the numbers in Values, data its JSON
     * or URI string.
     */
    static class Bridge {
        private final Handler handler;

        Bridge(Handler handler) {
            this.handler = handler;
        }

        @JavascriptInterface
        public void postMessage(int code, String data) {
            handler.obtainMessage(code, data).sendToTarget();
        }
    }
}
