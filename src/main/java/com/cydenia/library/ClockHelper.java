/*
 * Keeps a ClockView in step with the system clock on the main thread: each tick hands the current
 * hour, minute and second to the view and reposts itself a second later, until stop() removes it.
 */
package com.cydenia.library;

import android.os.Handler;
import android.os.Looper;

import java.util.Calendar;

/** Keeps a ClockView on the current time: once at start() and then every second until stop(). */
public class ClockHelper {

    private final ClockView clockView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            Calendar now = Calendar.getInstance();
            clockView.setTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND));
            handler.postDelayed(this, 1000);
        }
    };

    public ClockHelper(ClockView clockView) {
        this.clockView = clockView;
    }

    public void start() {
        // Clearing first stops a second start() from running two ticks side by side.
        handler.removeCallbacks(tick);
        tick.run();
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
