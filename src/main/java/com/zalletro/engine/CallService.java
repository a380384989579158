/*
 * A started service whose only work is to open CallActivity. CallActivity.close stops it when the
 * call ends, and createIntent builds the intent used for both starting and stopping.
 */
package com.zalletro.engine;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.zalletro.activity.CallActivity;

/**
 * Runs while an outgoing call lasts: it opens the call screen, which stops it when the call ends.
 */
public class CallService extends Service {

    public static Intent createIntent(Context context) {
        return new Intent(context, CallService.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent callIntent = new Intent(this, CallActivity.class);
        // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(callIntent);
        // If the process is killed, the service is not recreated.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
