/*
 * Shows the app's main menu screen with a right-side drawer and a back-press exit prompt. In
 * onCreate it first shows a one-time notification notice, tracked by a flag in Prefs. It then
 * saves the current FCM token if one exists, gives the list a vertical layout, and registers this
 * activity as the click listener for every button. Only the toggle button does anything when
 * clicked: it opens the drawer. Pressing back asks for confirmation before the activity finishes.
 */
package kr.or.brivato;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.firebase.iid.FirebaseInstanceId;

public class MenuActivity extends AppCompatActivity implements View.OnClickListener {

	private RecyclerView recyclerview;
	private Prefs prefs;

	private ImageView btn_toggle;

	private DrawerLayout drawer;

	private ImageView btn_ticket;

	private ImageView btn_live;

	private LinearLayout btn_btc;

	private LinearLayout btn_cnf;

	private LinearLayout btn_news;

	private LinearLayout btn_tv;

	private ImageView btn_insta;

	private ImageView btn_fb;

	private ImageView btn_twiter;

	private ImageView btn_youtube;

	private ImageView btn_blog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);


		// FCM 관련 notice
		prefs = new Prefs(this);
		// The flag defaults to true in Prefs, so the notice appears on first launch. It is cleared
		// as soon as show() returns, not when the user dismisses the dialog, so the notice never
		// appears a second time even if the app is closed while it is on screen.
		if (prefs.getIsShowNoticeMessage()) {
			show_notice_about_FCM();
			prefs.setIsShowNoticeMessage(false);
		}

		FirebaseInstanceId.getInstance().getToken();

		// getToken() can return null before the token has been generated; in that case nothing is
		// stored and any token saved earlier stays in Prefs.
		if (FirebaseInstanceId.getInstance().getToken() != null) {
			String token1 = FirebaseInstanceId.getInstance().getToken();
			Log.d("advancedream", "token received");
			prefs.setFCMToken(token1);
		}

		// The view must be assigned before setMenuList runs, because setMenuList sets the layout
		// manager on this field.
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

		btn_fb = findViewById(R.id.btn_facebook);
		btn_fb.setOnClickListener(this);

		btn_twiter = findViewById(R.id.btn_twiter);
		btn_twiter.setOnClickListener(this);


		btn_youtube = findViewById(R.id.btn_youtube);
		btn_youtube.setOnClickListener(this);

		btn_blog = findViewById(R.id.btn_blog);
		btn_blog.setOnClickListener(this);
	}

	private void setMenuList() {
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerview.setLayoutManager(layoutManager);
		// 메뉴 목록은 아직 채워지지 않음
	}

	/**
	 * Clicks from all registered buttons arrive here; those with any other id fall through with no
	 * effect. Because of the isDrawerOpen check, tapping the toggle again while the drawer is open
	 * does nothing, so this method never closes it.
	 */
	@Override
	public void onClick(View view) {
		// 토글 버튼만 동작: 오른쪽 드로어 열기
		if (view.getId() == R.id.btn_toggle && !drawer.isDrawerOpen(Gravity.RIGHT)) {
			drawer.openDrawer(Gravity.RIGHT);
		}
	}

	/**
	 * The confirm button has a null listener, so tapping it only dismisses the dialog; the dismiss
	 * listener body is empty, so nothing else runs afterwards.
	 */
	public void show_notice_about_FCM() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("알림서비스 안내");
		builder.setMessage("최신소식 관련한 알림메시지를 원하지 않는 경우 언제든지 설정에서 알림을 끌 수 있습니다.");
		builder.setPositiveButton("확인", null);
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});

		builder.show();
	}

	/**
	 * Replaces the default back behaviour, so back never closes the screen directly and always
	 * shows the confirmation dialog.
	 */
	@Override
	public void onBackPressed() {
		backProcess();
	}

	private void backProcess() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("지스타를 종료하시겠습니까?");

		builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		// Only this button calls finish(); cancelling or dismissing the dialog leaves the activity
		// open.
		builder.setPositiveButton("종료", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				finish();
			}
		});
		builder.show();
	}
}
