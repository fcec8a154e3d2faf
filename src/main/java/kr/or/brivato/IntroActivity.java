/*
 * Shows an animated splash with a round progress bar that a self-rescheduling handler fills, then
 * starts MainActivity and finishes itself.
 */
package kr.or.brivato;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

public class IntroActivity extends Activity {
	private ImageView img_splash;
	private RoundProgress intro_progress;
	private IntroHandler handler;
	private double progRatio = 0.0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_intro);
		
		intro_progress = findViewById(R.id.intro_progress);

		img_splash = findViewById(R.id.img_splash);
		
		AnimationDrawable img = (AnimationDrawable) img_splash.getBackground();
		img.start();

		handler = new IntroHandler();

        Globals.getInstance(getApplicationContext()).setHideMenu(true);

        // 인트로 실행
		handler.sendEmptyMessage(0);
	}

	private class IntroHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Each tick adds 3 and reschedules itself 20 ms later, so the value runs 3, 6, ...,
			// 99, 102. The switch happens on the 34th tick, after about 660 ms of delays.
			progRatio += 3;
			intro_progress.setProgress((int) progRatio);

			if (progRatio >= 100) {
				// Drops anything still queued on the handler before leaving the splash.
				handler.removeCallbacksAndMessages(null);
				moveMain();
			} else {
				handler.sendEmptyMessageDelayed(0, 20);
			}
		}
	}

	
	private void moveMain() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(IntroActivity.this, MainActivity.class);
				// With CLEAR_TOP and SINGLE_TOP, a MainActivity already in the task is reused and
				// the activities above it are cleared, rather than a second one being created.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				IntroActivity.this.finish();
			}
		});
	}
}
