/*
 * Starts the Talking service for any broadcast it receives, without reading the intent.
 */
package com.drameria.talkingclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, Talking.class));
    }
}
