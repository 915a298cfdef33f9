/*
 * Main screen of the clock app. It shows an analog ClockView driven by a ClockHelper and a digital
 * clock in a bundled font, starts the Talking service, and lets the user pick a radio option and a
 * speak switch. Both choices are stored in the private "talkingclock" preferences: the radio
 * choice as an "alarmTime" string plus its index, which is used to restore it. onCreate looks up
 * the views before it attaches the radio listener, and restores the saved index last. Ads are
 * loaded at start, and the back button goes through the interstitial and an exit dialog.
 */
package com.drameria.talkingclock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DigitalClock;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.cydenia.library.ClockHelper;
import com.cydenia.library.ClockView;

public class MainActivity extends AppCompatActivity {

    private final String TAG = MainActivity.class.getSimpleName();
    private RadioGroup radioGroup;
    private CheckBox dontSpeak;
    private RadioButton alermTime;
    private Button save;
    Context context;
    private DigitalClock clock;
    private ClockView clockView;
    private ClockHelper clockHelper;
    private  AdView mAdView;
    private  InterstitialAd mInterstitialAd;
    /**
     * Key for the checked radio button's position, stored apart from the "alarmTime" string that
     * the position maps to.
     */
    final String KEY_SAVED_RADIO_BUTTON_INDEX = "SAVED_RADIO_BUTTON_INDEX";

    /**
     * Maps the checked button's position to an "alarmTime" value: 0 is "fifteen", 1 "thirty", 2
     * "hour", 3 "off". Any other position leaves alarmTime unchanged, but that index is still
     * saved.
     */
    RadioGroup.OnCheckedChangeListener radioGroupOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            RadioButton checkedRadioButton = radioGroup.findViewById(checkedId);
            int idx = radioGroup.indexOfChild(checkedRadioButton);
            SharedPreferences prefs = getSharedPreferences("talkingclock", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            if (idx == 0) {
                editor.putString("alarmTime", "fifteen");
            } else if (idx == 1) {
                editor.putString("alarmTime", "thirty");
            } else if (idx == 2) {
                editor.putString("alarmTime", "hour");
            } else if (idx == 3) {
                editor.putString("alarmTime", "off");
            }
            // alarmTime is written with apply, while the index is written with a synchronous
            // commit in SavePreferences; both go to the same "talkingclock" file.
            editor.apply();
            SavePreferences(KEY_SAVED_RADIO_BUTTON_INDEX, idx);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        clock = findViewById(R.id.clock);

        clockView = findViewById(R.id.clockView);
        // The helper is started here and stopped in onDestroy, so the two calls pair over the
        // activity's life.
        clockHelper = new ClockHelper(clockView);
        clockHelper.start();

        Typeface font = Typeface.createFromAsset(getApplicationContext()
                .getAssets(), "fonts/ds_digi.ttf");
        clock.setTypeface( font );

        // Must run before the next two calls, because it looks up radioGroup, which both of them
        // use.
        initControls();

        setupAds();

        // The listener is attached before LoadPreferences, so when restoring changes the checked
        // button, alarmTime is rewritten to match it. For example, saved index 2 checks the third
        // button and stores "hour".
        radioGroup.setOnCheckedChangeListener(radioGroupOnCheckedChangeListener);

        LoadPreferences();
    }

    private void setupAds() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("DD2854AFD847129AF68064E0E4454E2E").build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(MainActivity.this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial));
        mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice("DD2854AFD847129AF68064E0E4454E2E") .build());

        // Each time an interstitial closes, a new one is requested so that one is ready for the
        // next back press.
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice("DD2854AFD847129AF68064E0E4454E2E") .build());
            }
        });
    }

    /**
     * The default of 0 makes a fresh install check the first button. The stored index must be a
     * valid child position within radioGroup.
     */
    private void LoadPreferences(){
        SharedPreferences sharedPreferences = getSharedPreferences("talkingclock", MODE_PRIVATE);
        int savedRadioIndex = sharedPreferences.getInt(KEY_SAVED_RADIO_BUTTON_INDEX, 0);
        RadioButton savedCheckedRadioButton = (RadioButton)radioGroup.getChildAt(savedRadioIndex);
        savedCheckedRadioButton.setChecked(true);
    }

    /**
     * commit writes synchronously, unlike the apply calls used elsewhere in this class.
     */
    private void SavePreferences(String key, int value){
        SharedPreferences sharedPreferences = getSharedPreferences("talkingclock", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }


    private void initControls() {

        radioGroup = findViewById(R.id.radioGroup);

        dontSpeak = findViewById(R.id.dontSpeak);

        // Starts the Talking service each time the activity is created; Receiver starts the same
        // service.
        startService(new Intent(getApplicationContext(), Talking.class));

        // On the first run the status is forced to "on" and read back, so the checkbox starts
        // checked. Later runs show the stored value, and anything other than "on", including the
        // empty default, leaves it unchecked.
        if (isFirstRun()) {
            savePreference("dont_speak_status", "on");
            if (getPreferenceData("dont_speak_status").equals("on")) {
                dontSpeak.setChecked(true);
            } else {
                dontSpeak.setChecked(false);
            }
        } else {
            if (getPreferenceData("dont_speak_status").equals("on")) {
                dontSpeak.setChecked(true);
            } else {
                dontSpeak.setChecked(false);
            }
        }

        // The listener is attached after the initial setChecked calls, so restoring the state
        // neither rewrites the preference nor changes the label. The label switches only once the
        // user toggles the box.
        dontSpeak.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                SharedPreferences prefs = getSharedPreferences("talkingclock", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                if (checked) {
                    dontSpeak.setText(getString(R.string.dont_speak));
                    editor.putString("dont_speak_status","on");
                } else {
                    editor.putString("dont_speak_status","off");
                    dontSpeak.setText(getString(R.string.speak));
                }
                editor.apply();
            }
        });
    }

    /**
     * Returns the empty string when the key is missing, so callers can call equals on the result
     * directly.
     */
    private String getPreferenceData(String key) {

        SharedPreferences prefs = getSharedPreferences("talkingclock", MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    private void savePreference(String key, String value) {
        SharedPreferences prefs = getSharedPreferences("talkingclock", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Uses its own "PREFERENCE" file. The first call after install returns true and stores false,
     * so every later call, even within the same run, returns false.
     */
    private boolean isFirstRun() {
        final String PREFS_NAME = "PREFERENCE";
        final String PREF_FIRST_RUN_KEY = "isFirstRun";
        final boolean DOESNT_EXIST = true;

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // Check for first run and mark it as done
        if ((prefs.getBoolean(PREF_FIRST_RUN_KEY, DOESNT_EXIST))) {
            prefs.edit().putBoolean(PREF_FIRST_RUN_KEY, false).apply();
            return true;
        } else return false;

    }

    @Override
    protected void onStart() {
        super.onStart();

        Log.d(TAG,"INSIDE: onStart");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the start call in onCreate.
        clockHelper.stop();

        Log.d(TAG,"INSIDE: onDestroy");
    }

    @Override
    public void onBackPressed()
    {
        // Shows the interstitial when one is ready; otherwise it goes straight to the exit dialog.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();

        }else {
            showExitDialog();
        }

        // This replaces the reload listener set in setupAds(). From here on, closing the
        // interstitial shows the exit dialog and no new ad is requested.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                showExitDialog();
            }
        });

    }

    private void showExitDialog() {
        {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("আপনি কি বের হতে চান ?")
                    .setMessage(getString(R.string.dialog))
                    .setPositiveButton("বাদ দিন", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Keeps the activity open. Because onBackPressed has already replaced
                            // the ad listener, closing this interstitial reopens the exit dialog.
                            showInterstitial();
                            dialog.cancel();
                        }
                    })



                    .setNegativeButton("বাহির", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs the default back handling from the superclass, which skips this
                            // class's override and its ad step.
                            MainActivity.super.onBackPressed();
                        }

                    })
                    .setNeutralButton("রেটিং দিন", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the store page built from this app's own package name.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        }

                    })
                    .show();
        }
    }

    /**
     * Does nothing when no interstitial is loaded.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        Log.d(TAG,"INSIDE: onStop");

    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.d(TAG,"INSIDE: onPause");

    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d(TAG,"INSIDE: onResume");

    }

}
