/*
 * Shows a web page in a dialog-sized window and can hand a chosen link back to the screen that
 * opened it. onCreate reads the URL from the launching intent and loads it into a WebView.
 * WebViewHelper connects that WebView to this activity's handler, both as its handler and through
 * a JavaScript bridge. When a message arrives with a JSON payload holding a title and a url, the
 * handler returns them as the activity result and closes the popup. The close button finishes
 * without setting any result.
 */
package kr.or.brivato;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import org.json.JSONObject;

public class NoticePopupActivity extends Activity implements View.OnClickListener {

	private WebViewHelper webHelper;
	private WebView webView;
	private Prefs prefs;
	private String mType;

	/**
	 * The handler receives messages forwarded by WebViewHelper and the bridge; only MSG_GO_URL is
	 * acted on, and every other what value is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mHandler == null)
				return;

			if (msg.what == Values.MSG_GO_URL) {
				Log.d("advancedream", "handler called... MSG_GO_URL");
				String jsonString = (String) msg.obj;

				// If the payload is not valid JSON or lacks a "title" or "url" key, the code only
				// logs an error, and the popup stays open with no result set.
				try {
					JSONObject obj = new JSONObject(jsonString);

					Intent intent = new Intent();
					intent.putExtra("title", obj.getString("title"));
					intent.putExtra("url", obj.getString("url"));
					// The result code is MSG_GO_URL (22) rather than RESULT_OK, so the caller must
					// compare against that constant.
					setResult(Values.MSG_GO_URL, intent);

					finish();

				} catch (Exception e) {
					Log.d("advancedream", "handler MSG_GO_URL 오류...");
				}
			}
		}
	};

	/**
	 * 다이얼로그 형태의 Activity이므로 타이틀바를 제거
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_notice_popup);

		prefs = new Prefs(this.getApplicationContext());
		mType = getIntent().getStringExtra("type");

		webView = findViewById(R.id.notice_webview);
		webHelper = new WebViewHelper(this, webView, mHandler);
		webHelper.setActivity(this);
		webHelper.setDefaultWebClient();
		webHelper.setDefaultChromeClient();
		webHelper.setBridge(Values.BRIDGE_NAME, mHandler);
		webHelper.setBackTransparent();

		//화면 크기 구하기
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// For example, on a 1080x1920 display the window is asked to be 1026x1728.
		int width = (int)(display.getWidth() * 0.95);
		int height = (int)(display.getHeight() * 0.9);

		//다이얼로그의 크기 설정
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = width;
		params.height = height;

		//'팝업창닫기'버튼 누를 시 finish() 한다.
		findViewById(R.id.titleSubWebview).setVisibility(View.VISIBLE);
		findViewById(R.id.btnClosePopup).setOnClickListener(this);

		//URL 호출
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Closing this way skips setResult, so the caller receives the default RESULT_CANCELED
			// with no data.
			case R.id.btnClosePopup:
				finish();
				break;
		}
	}
}
