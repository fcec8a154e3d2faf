/*
 * Delivers data-only Firebase messages straight to the app's messaging service. The tests check
 * the popup activity it starts, the notification it posts and which data keys fill the title and
 * content. The popup is also run on its own, showing its dialog over the lock screen and closing
 * on its button. A token refresh must log the current token.
 */
package kr.or.brivato;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.WindowManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class PushTest extends AppTestBase {

    private static Intent receive(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        // Arguments must come in key-value pairs; the returned intent is the next activity the
        // service started.
        for (int i = 0; i < keysAndValues.length; i += 2) data.put(keysAndValues[i], keysAndValues[i + 1]);
        Robolectric.setupService(FirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        return started();
    }

    @Test
    public void messageGivesANotificationThatOpensTheIntroAndThePopup() {
        Intent popup = receive("title", "T", "content", "C");
        assertEquals(FCMPopup.class.getName(), popup.getComponent().getClassName());
        assertEquals("T", popup.getStringExtra("title"));
        assertEquals("C", popup.getStringExtra("content"));

        // The notification is posted under id 0, and its tap intent opens IntroActivity, not the
        // popup.
        Notification n = shadowOf(app().getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("T", shadowOf(n).getContentTitle());
        assertEquals("C", shadowOf(n).getContentText());
        assertEquals(IntroActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void missingTitleAndContentFallBackInOrder() {
        // With no title key the popup gets a fixed default title; content is taken from message
        // ahead of body, and stays null when neither it nor they are given.
        Intent popup = receive("message", "M", "body", "B");
        assertEquals("지스타", popup.getStringExtra("title"));
        assertEquals("M", popup.getStringExtra("content"));
        assertEquals("B", receive("body", "B").getStringExtra("content"));
        assertNull(receive("title", "T").getStringExtra("content"));
    }

    @Test
    public void popupShowsTheMessageOverTheLockScreenAndCloses() {
        Intent intent = new Intent(app(), FCMPopup.class).putExtra("title", "T").putExtra("content", "C");
        FCMPopup popup = Robolectric.buildActivity(FCMPopup.class, intent).setup().get();
        AlertDialog d = dialog();
        assertEquals("T", shadowOf(d).getTitle());
        assertEquals("C", message(d));
        assertEquals(R.drawable.ic_launcher, shadowOf(d).getIconId());
        // FLAG_SHOW_WHEN_LOCKED lets the popup's window appear over the lock screen.
        assertNotEquals(0, popup.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        click(d.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void tokenRefreshLogsTheCurrentToken() {
        Robolectric.setupService(FirebaseInstanceIDService.class).onTokenRefresh();
        // The service logs under the advancedream tag, and its last entry there carries the token.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("advancedream");
        assertEquals("onTokenRefresh() token = " + FirebaseInstanceId.getInstance().getToken(), logs.get(logs.size() - 1).msg);
    }
}
