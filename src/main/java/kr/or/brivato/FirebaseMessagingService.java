/*
 * Handles each incoming push by reading a title and text from the data payload. It posts a system
 * notification that opens IntroActivity, then at once launches FCMPopup with the same text.
 * Missing fields get defaults before either path runs. Errors in the popup path are logged and
 * swallowed.
 */
package kr.or.brivato;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    private static final String TAG = FirebaseMessagingService.class.getSimpleName();
    private Context mContext;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        mContext = getApplicationContext();
        Map data = message.getData();
        Log.d("advancedream", "onMessageReceived:" + data);

        // Only the data map is read. A missing title gets a fixed default, and the text is taken
        // from content, then message, then body; it may stay null if none of these is present.
        String title = (String) data.get("title");
        if (title == null) title = "지스타";
        String content = (String) data.get("content");
        if (content == null) content = (String) data.get("message");
        if (content == null) content = (String) data.get("body");

        sendNotification(title, content);
        showMessage(title, content);
    }

    private void sendNotification(String title, String body) {
        Intent intent = new Intent(this, IntroActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with CANCEL_CURRENT drops any earlier PendingIntent that matches this
        // intent, so the notification always carries a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Every call uses id 0, so each new message replaces the previous notification instead of
        // adding another.
        notificationManager.notify(0, notificationBuilder.build());
    }

    private void showMessage(String title, String body){
        try {
            AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            int vibeMode = am.getRingerMode();
            int defaultSetting = Notification.DEFAULT_SOUND;

            if (vibeMode==am.RINGER_MODE_VIBRATE) {
                defaultSetting = Notification.DEFAULT_VIBRATE;
            } else if (am.getRingerMode()==am.RINGER_MODE_SILENT) {
                defaultSetting = 0;
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
            builder.setContentTitle(title);
            builder.setContentText(body);
            builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher));
            builder.setColor(Color.parseColor("#007cc3"));
            builder.setTicker(body);
            builder.setAutoCancel(true);
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);

            if (defaultSetting!=0) {
                builder.setDefaults(defaultSetting);
            }

            Intent notiIntent = new Intent(mContext, IntroActivity.class);
            notiIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent pi = PendingIntent.getActivity(mContext, 0, notiIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pi);

            Intent i=new Intent(mContext, FCMPopup.class);
            i.putExtra("title", title);
            i.putExtra("content", body);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so
            // the popup shows this message's title and content rather than an older one.
            PendingIntent pi1 = PendingIntent.getActivity(mContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                // send() starts the popup at once; the NEW_TASK flag is needed because a service
                // context has no task to launch an activity into.
                pi1.send();
            } catch (PendingIntent.CanceledException ce) {
                Log.e("advancedream","GCMBroadcastReceiver showNoty() 푸시메시지 수신중에 예외가 발생했습니다.");
            }
        } catch (Exception e) {
            // Any other failure while preparing the popup is logged and dropped, and the
            // notification already posted by sendNotification stays.
            Log.e("advancedream","GCMBroadcastReceiver showNoty() 오류발생");
        }
    }
}
