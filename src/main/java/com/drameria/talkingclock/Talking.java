/*
 * Runs each time it is started: it reads the interval stored under "alarmTime" and, if the current
 * minute falls on that interval and "dont_speak_status" is not "on", speaks the local time in the
 * device's short format. The text-to-speech engine reports readiness only through onInit, so the
 * text is parked in pending and whichever of onInit or onStartCommand comes second speaks it.
 * Either way it sets an exact wake-up alarm, broadcast to Receiver, for the next quarter hour.
 */
package com.drameria.talkingclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.text.format.DateFormat;

import java.util.Calendar;

/** Speaks the time when the minute fits "alarmTime", then arms the alarm for the next quarter hour. */
public class Talking extends Service implements TextToSpeech.OnInitListener {

    private TextToSpeech tts;
    private boolean ready;
    private String pending;

    @Override
    public void onCreate() {
        super.onCreate();
        tts = new TextToSpeech(this, this);
    }

    @Override
    public void onInit(int status) {
        ready = status == TextToSpeech.SUCCESS;
        speak();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences prefs = getSharedPreferences("talkingclock", MODE_PRIVATE);
        String alarmTime = prefs.getString("alarmTime", "off");
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.MINUTE);
        // Any other value, such as the default "off", is never due; "hour" needs minute 0, so
        // minute 15 with "thirty" or "hour" stays silent.
        boolean due = alarmTime.equals("fifteen") ? minute % 15 == 0
                : alarmTime.equals("thirty") ? minute % 30 == 0
                : alarmTime.equals("hour") && minute == 0;
        if (due && !prefs.getString("dont_speak_status", "").equals("on")) {
            pending = DateFormat.getTimeFormat(this).format(now.getTime());
            speak();
        }

        Calendar next = (Calendar) now.clone();
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // Always moves forward 1 to 15 minutes with seconds cleared: 12:20:33 gives 12:30:00, and
        // 12:15 gives 12:30, not 12:15 again.
        next.add(Calendar.MINUTE, 15 - minute % 15);
        PendingIntent alarm = PendingIntent.getBroadcast(this, 0, new Intent(this, Receiver.class), PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).setExact(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), alarm);
        return START_NOT_STICKY;
    }

    /** Says the pending time once the engine is ready; until then it waits for onInit. */
    private void speak() {
        if (ready && pending != null) {
            tts.speak(pending, TextToSpeech.QUEUE_FLUSH, null, null);
            pending = null;
        }
    }

    @Override
    public void onDestroy() {
        tts.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
