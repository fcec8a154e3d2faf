/*
 * Builds a cancelable alert dialog at creation time over the fcm_popup layout. Its window flags
 * wake and unlock the device, and the panel theme is applied on top of the activity's own theme.
 */
package kr.or.brivato;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows one push message as a dialog over the lock screen. The "title" and "content" extras come
 * from FirebaseMessagingService.showMessage, and the close or back button finishes the activity.
 */
public class FCMPopup extends Activity {
	private String type_str;
	private String arg1;
	private String title, content;
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// These flags let the dialog appear over the keyguard and turn the display on when the
		// popup is started by a push message while the device is locked.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		setContentView(R.layout.fcm_popup);

		AlertDialog.Builder d = new AlertDialog.Builder(this);
		d.setIcon(R.drawable.ic_launcher);
		
		d.setTitle(title);
		d.setMessage(content);
		d.setCancelable(true);
		
		d.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		});
		d.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		
		d.show();
	}

	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid,
			boolean first) {
		super.onApplyThemeResource(theme, resid, first);
		// With force set to true, the panel style's attributes replace those already set by the
		// base theme.
		theme.applyStyle(android.R.style.Theme_Light_Panel, true);
	}

}
