/*
 * Logs the new registration token whenever Firebase refreshes it; the token is only written to the
 * debug log.
 */
package kr.or.brivato;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = FirebaseInstanceIDService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("advancedream", "onTokenRefresh() token = " + refreshedToken);
    }
}
