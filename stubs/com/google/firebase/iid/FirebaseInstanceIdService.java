// Stand-in for the push service's client (Firebase Instance ID): the service whose callback the
// push service calls when the token changes. It does nothing until the app overrides it.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
