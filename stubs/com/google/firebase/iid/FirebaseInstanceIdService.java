// Stand-in for Firebase's token-refresh service, which can't be had here: a plain Service that
// calls the token-refresh callback each time it is started (FirebaseInstanceId starts it when it
// makes a new token).
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On the main thread, unlike the library's background-thread call.
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
