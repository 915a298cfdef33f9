/*
 * Robolectric tests for the main screen, the analog clock drawing, the stored interval and
 * don't-speak settings, the exit dialog, and the Talking service with its alarm. Hand angles are
 * read back from the shadow canvas, and ticking is checked by letting real time pass and then
 * running the main looper. Service tests set the local minute by changing the default time zone,
 * so the real zone is kept in a field and restored after each test.
 */
package com.drameria.talkingclock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.format.DateFormat;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import com.cydenia.library.ClockView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class TalkingClockTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("talkingclock", 0);
    /**
     * Captured before startAt replaces the default zone; restoreZone puts it back for later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static RadioButton button(MainActivity activity, int position) {
        return (RadioButton) ((RadioGroup) activity.findViewById(R.id.radioGroup)).getChildAt(position);
    }

    private static CheckBox box(MainActivity activity) {
        return activity.findViewById(R.id.dontSpeak);
    }

    /** Draws the view; gives the angles of the hour, minute and second hands, the last three lines drawn. */
    private static float[] hands(ClockView view) {
        Canvas canvas = new Canvas();
        view.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        float[] angles = new float[3];
        for (int i = 0; i < 3; i++) {
            // The hands are the last three lines onDraw draws, hour, minute then second; the
            // centre dot after them is a circle.
            ShadowCanvas.LinePaintHistoryEvent line = drawn.getDrawnLine(drawn.getLinePaintHistoryCount() - 3 + i);
            // atan2(dx, -dy) inverts radial's sin/-cos mapping, and adding 360 then % 360 lands in
            // 0 to 360: a line from (0, 0) to (0.5 r, 0) gives 90°.
            angles[i] = (float) (Math.toDegrees(Math.atan2(line.stopX - line.startX, line.startY - line.stopY)) + 360) % 360;
        }
        return angles;
    }

    /** Lets a second of real time pass, then runs what the main looper has due within a second. */
    private static void waitASecond() throws InterruptedException {
        // The extra 100 ms ensures the wall clock has passed the next second before the tick
        // posted a second ahead runs.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void mainScreenOpensAndStartsTalking() throws InterruptedException {
        Calendar now = Calendar.getInstance();
        MainActivity activity = launch();
        TextView clock = activity.findViewById(R.id.clock);
        assertEquals("fonts/ds_digi.ttf", shadowOf(clock.getTypeface()).getFontDescription().getFamilyName());
        assertEquals(Talking.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        ClockView clockView = activity.findViewById(R.id.clockView);
        float[] hands = hands(clockView);
        // Wraps drawn minus expected hour angle into -180 to 180, so 359.5 becomes -0.5; the 0.51
        // margin lets the minute turn between reading now and drawing.
        assertEquals(0, (hands[0] - now.get(Calendar.HOUR) * 30 - now.get(Calendar.MINUTE) * 0.5f + 540) % 360 - 180, 0.51);
        waitASecond();
        assertNotEquals(hands[2], hands(clockView)[2], 0.01);
    }

    @Test
    public void analogClockDrawsTheTimeSet() {
        ClockView view = launch().findViewById(R.id.clockView);
        view.setTime(3, 0, 0);
        // 3:00:00 gives 90° for the hour hand and 0° for the others; 19:30:45 gives 225°, 184.5°
        // and 270°.
        assertArrayEquals(new float[] {90, 0, 0}, hands(view), 0.01f);
        view.setTime(19, 30, 45);
        assertArrayEquals(new float[] {225, 184.5f, 270}, hands(view), 0.01f);
    }

    @Test
    public void intervalChoiceIsStoredAndRestored() {
        MainActivity activity = launch();
        assertTrue(button(activity, 0).isChecked());
        String[] values = {"fifteen", "thirty", "hour", "off"};
        // Going from last to first makes every click change the checked button, starting away from
        // the default at position 0.
        for (int position = 3; position >= 0; position--) {
            button(activity, position).performClick();
            assertEquals(values[position], prefs.getString("alarmTime", null));
            assertEquals(position, prefs.getInt("SAVED_RADIO_BUTTON_INDEX", -1));
        }
        button(activity, 2).performClick();
        // A new activity reads the stored index back.
        assertTrue(button(launch(), 2).isChecked());
    }

    @Test
    public void dontSpeakBoxIsStoredAndRestored() {
        CheckBox box = box(launch());
        assertTrue(box.isChecked());
        assertEquals("on", prefs.getString("dont_speak_status", null));
        box.performClick();
        assertEquals("off", prefs.getString("dont_speak_status", null));
        assertEquals(app.getString(R.string.speak), box.getText());
        assertFalse(box(launch()).isChecked());
        box.performClick();
        assertEquals("on", prefs.getString("dont_speak_status", null));
        assertEquals(app.getString(R.string.dont_speak), box.getText());
        assertTrue(box(launch()).isChecked());
        prefs.edit().remove("dont_speak_status").commit();
        assertFalse(box(launch()).isChecked());
    }

    /** Presses back and the exit dialog's button. */
    private static AlertDialog exit(MainActivity activity, int button, String text) {
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text, dialog.getButton(button).getText());
        dialog.getButton(button).performClick();
        // Runs what the click posted to the main looper before the caller checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void backPressShowsTheExitDialog() {
        MainActivity activity = launch();
        AlertDialog dialog = exit(activity, AlertDialog.BUTTON_POSITIVE, "বাদ দিন");
        assertEquals("আপনি কি বের হতে চান ?", shadowOf(dialog).getTitle());
        assertEquals(app.getString(R.string.dialog), shadowOf(dialog).getMessage());
        assertFalse(dialog.isShowing() || activity.isFinishing());
        exit(activity, AlertDialog.BUTTON_NEUTRAL, "রেটিং দিন");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.drameria.talkingclock", store.getData().getQueryParameter("id"));
        exit(activity, AlertDialog.BUTTON_NEGATIVE, "বাহির");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingStopsTheClock() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ClockView clockView = controller.get().findViewById(R.id.clockView);
        // After pause, stop and destroy, the second hand must stay put across a second of real and
        // looper time.
        controller.pause().stop().destroy();
        float second = hands(clockView)[2];
        waitASecond();
        assertEquals(second, hands(clockView)[2], 0.01);
    }

    /** Starts Talking at the given local minute, set through the time zone; returns what it said. */
    private String startAt(int minute, String alarmTime, String dontSpeak) throws InterruptedException {
        // Near a minute's end, waiting 2.5 s moves into the next minute, so the minute set here is
        // the one Talking reads.
        if (System.currentTimeMillis() % 60000 > 58000) {
            Thread.sleep(2500); // clear of the turn of a minute
        }
        int utcMinute = (int) (System.currentTimeMillis() / 60000 % 60);
        // Shifts the zone by whole minutes: UTC minute 47 and minute 15 give (15 - 47 + 60) % 60 =
        // 28, so GMT+00:28 and 47 + 28 = 75, local minute 15.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+00:%02d", (minute - utcMinute + 60) % 60)));
        // Putting null removes a key, so a null alarmTime reads as "off" and a null
        // dont_speak_status is not "on".
        prefs.edit().putString("alarmTime", alarmTime).putString("dont_speak_status", dontSpeak).commit();
        Robolectric.buildService(Talking.class).create().startCommand(0, 1);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow engine never reports readiness itself; this onInit lets parked text be
        // spoken. Each call builds a new service and engine, so null means this start said
        // nothing.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(tts).getLastSpokenText();
    }

    @Test
    public void talkingSpeaksWhenTheMinuteFitsUnlessDontSpeakIsOn() throws InterruptedException {
        String said = startAt(15, "fifteen", "off");
        assertEquals(DateFormat.getTimeFormat(app).format(new Date()), said);
        assertNotNull(startAt(30, "thirty", "off"));
        assertNotNull(startAt(0, "hour", null));
        // Minute 15 fits neither "thirty" nor "hour", "off" is never due, and "on" silences even a
        // fitting minute.
        assertNull(startAt(15, "thirty", "off"));
        assertNull(startAt(15, "hour", "off"));
        assertNull(startAt(0, null, "off"));
        assertNull(startAt(15, "fifteen", "on"));
    }

    @Test
    public void talkingArmsTheNextQuarterAndTheReceiverStartsIt() throws InterruptedException {
        startAt(20, "off", "off");
        long now = System.currentTimeMillis();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The zone offset is whole minutes, so adding it gives local time, which must fall exactly
        // on a quarter, such as 12:30:00.000.
        assertEquals(0, (alarm.triggerAtTime + TimeZone.getDefault().getOffset(now)) % (15 * 60000));
        // From minute 20 the next quarter is :30, later than now and at most ten minutes ahead.
        assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + 10 * 60000);

        // The alarm's own intent and a boot broadcast each must start Talking, hence two started
        // services.
        app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 2; i++) {
            assertEquals(Talking.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        }
    }
}
