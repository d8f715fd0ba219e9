/*
 * Lets the user change settings, with each control in onCreate reading from and writing to
 * SharedPrefManager. The level is written to both the default preferences and SharedPrefManager so
 * every screen sees the same value. The state summary is redrawn whenever the window regains
 * focus, which covers the state dialog that saves on its own. The cut-off and allotment reloads
 * run on background threads; they raise loading flags that MainActivity's onResume reads and are
 * limited to once a day by separate flags.
 */
package com.telrilor.telrilor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.telrilor.telrilor.data.DbHelper;
import com.telrilor.telrilor.util.LinkBuilder;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Settings screen opened from every screen's menu: course level, news notifications, state,
 * district and reservation category, NEET profile, reload of cut-offs and allotments, refer
 * friends, rate the app and reset the app.
 */
public class SettingsActivity extends AppCompatActivity {

    static final String TAG = Util.TAG + "-SettingsActivity";
    static final String NEWS_TOPIC = "news";
    /**
     * The array order is the spinner order, so a spinner position indexes straight into this
     * array.
     */
    static final String[] LEVELS = {"UG", "PG", "SS"};
    Context context;
    SharedPrefManager spm;
    TextView stateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle("TelriLor - Settings");
        context = this;
        spm = SharedPrefManager.getInstance(this);

        // The level is kept in the default preferences (read by the college and state screens)
        // and in NLSP (SharedPrefManager.getLevel), as WelcomeActivity writes it.
        final SharedPreferences prefs = getSharedPreferences("com.telrilor.telrilor_preferences", MODE_PRIVATE);
        Spinner levelSpinner = findViewById(R.id.settings_level);
        levelSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, LEVELS));
        // The stored level picks the start position. A value missing from the array gives indexOf
        // -1, which Math.max turns into 0, so "UG" is shown.
        levelSpinner.setSelection(Math.max(0, Arrays.asList(LEVELS).indexOf(prefs.getString("level", spm.getLevel()))));
        levelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String level = LEVELS[position];
                // Spinners report the initial selection at layout time too. This early return
                // stops the screen from rewriting the level and showing a toast just by opening.
                if (level.equals(prefs.getString("level", spm.getLevel()))) return;
                prefs.edit().putString("level", level).apply();
                spm.saveLevel(level);
                Log.i(TAG, "Level set to " + level);
                Toast.makeText(context, "Level set to " + level, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Switch news = findViewById(R.id.settings_news);
        news.setChecked(spm.isSubscribedtoNews());
        // The topic subscription and the saved flag change together, so the switch's starting
        // state matches the subscription the next time the screen opens.
        news.setOnCheckedChangeListener((button, on) -> {
            if (on) FirebaseMessaging.getInstance().subscribeToTopic(NEWS_TOPIC);
            else FirebaseMessaging.getInstance().unsubscribeFromTopic(NEWS_TOPIC);
            spm.setSubscribetoNews(on);
            Log.i(TAG, "News topic subscribed: " + on);
        });

        stateText = findViewById(R.id.settings_state_text);
        showState();
        Button stateBtn = findViewById(R.id.settings_state_btn);
        // Util.getStateandRC shows the state and category dialog, and showState picks up its
        // result through onWindowFocusChanged.
        stateBtn.setOnClickListener(v -> Util.getStateandRC(context));
        Button districtBtn = findViewById(R.id.settings_district_btn);
        districtBtn.setOnClickListener(v -> chooseDistrict());

        final EditText rollno = findViewById(R.id.settings_rollno);
        final EditText rank = findViewById(R.id.settings_rank);
        final EditText score = findViewById(R.id.settings_score);
        final EditText email = findViewById(R.id.settings_email);
        rollno.setText(spm.getRollNo());
        rank.setText(spm.getAIR());
        score.setText(spm.getSCORE());
        email.setText(spm.getGmail());
        Button saveProfile = findViewById(R.id.settings_save_profile);
        saveProfile.setOnClickListener(v -> {
            // The rank is checked into a variable first so that the score check below also always
            // runs. With both fields blank, both show their errors at once.
            boolean rankOk = isNumber(rank, "Enter your NEET rank in numbers");
            if (!isNumber(score, "Enter your NEET score in numbers") || !rankOk) return;
            // The roll number and email are saved trimmed but unchecked. The four fields are saved
            // only after both numeric checks pass.
            spm.saveNeetRollno(rollno.getText().toString().trim());
            spm.saveAIR(rank.getText().toString().trim());
            spm.saveNeetScore(score.getText().toString().trim());
            spm.saveGmail(email.getText().toString().trim());
            Toast.makeText(context, "Profile saved", Toast.LENGTH_SHORT).show();
        });

        Button reloadCutoff = findViewById(R.id.settings_reload_cutoff);
        reloadCutoff.setOnClickListener(v -> reloadCutoff());
        Button reloadAllot = findViewById(R.id.settings_reload_allot);
        reloadAllot.setOnClickListener(v -> reloadAllotment());

        Button refer = findViewById(R.id.settings_refer);
        refer.setOnClickListener(v -> referFriends());
        Button rate = findViewById(R.id.settings_rate);
        rate.setOnClickListener(v -> rateAndReview());

        Button reset = findViewById(R.id.settings_reset);
        reset.setOnClickListener(v -> new AlertDialog.Builder(context)
                .setTitle("Reset App")
                .setMessage("All your settings and login details on this phone will be cleared. Continue?")
                .setPositiveButton("Reset", (dialog, which) -> {
                    // After the reset, finishAffinity clears this task so Back cannot return to
                    // screens that still hold the old login.
                    spm.reset();
                    Log.i(TAG, "App reset");
                    Intent intent = new Intent(context, PhoneAuthActivity.class);
                    finishAffinity();
                    startActivity(intent);
                })
                .setNegativeButton("Cancel", null)
                .show());
    }

    // The state dialog of Util.getStateandRC saves on its own; the summary is refreshed when it closes.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus comes back when a dialog over this screen closes, which is when a state chosen in
        // it needs showing.
        if (hasFocus) showState();
    }

    void showState() {
        stateText.setText("State: " + spm.getState() + "\nCategory: " + spm.getRCategory()
                + "\nDistrict: " + spm.getDistrict());
    }

    void chooseDistrict() {
        String state = spm.getState();
        // Districts are stored per state, so no list can be offered until a state is saved.
        if (state.equals("")) {
            Toast.makeText(context, "Select your state first", Toast.LENGTH_SHORT).show();
            return;
        }
        final ArrayList<String> districts = new DbHelper(context).getAllDistricts(state);
        // The first entry is the "Select Your District" placeholder.
        districts.remove("Select Your District");
        new AlertDialog.Builder(context)
                .setTitle("Select Your District")
                .setItems(districts.toArray(new String[0]), (dialog, which) -> {
                    // which is an index into the list after the placeholder was removed, the same
                    // list the dialog items came from.
                    spm.saveDistrict(districts.get(which));
                    showState();
                })
                .show();
    }

    /**
     * Integer.parseInt accepts "42", "-3" and "+3". It rejects "", "12.5" and "3000000000", which
     * is beyond int range, setting the given error on the field.
     */
    boolean isNumber(EditText field, String error) {
        try {
            Integer.parseInt(field.getText().toString().trim());
            return true;
        } catch (NumberFormatException e) {
            field.setError(error);
            return false;
        }
    }

    // Once a day: the flag is cleared again by SharedPrefManager.loadStudentData.
    void reloadCutoff() {
        // Allowed once per day: a second tap the same day only shows this toast.
        if (spm.isCutoffReloadedToday()) {
            Toast.makeText(context, "Cutoff already reloaded today. Try again tomorrow.", Toast.LENGTH_LONG).show();
            return;
        }
        // The loading flag is raised before the thread starts, so MainActivity shows its loading
        // label if the user goes home mid-reload.
        spm.setCutOffLoading(true);
        Toast.makeText(context, "Wait for few seconds...Uploading Cutoffs", Toast.LENGTH_LONG).show();
        // The level is read once here, so a level changed during the reload does not affect which
        // cut-offs are fetched.
        final String level = spm.getLevel();
        new Thread(() -> {
            try {
                DbHelper db = new DbHelper(context);
                // Old cut-offs are deleted first, then the current, previous and pre-previous
                // years are fetched in that order for UG or PG.
                db.deleteCutoffsforUpdate();
                for (String year : new String[]{Util.CURRENT_YEAR, Util.PREVIOUS_YEAR, Util.PRE_PREVIOUS_YEAR}) {
                    if (level.equals("UG")) db.getAllCutoffFromOriginalServer(year);
                    else if (level.equals("PG")) db.getAllPGCutoffFromOriginalServer(year);
                }
                // The day's flag is set only after every year loads. An exception skips it, so a
                // failed reload can be tried again the same day.
                spm.setCutoffReloadedToday(true);
                spm.setCutOffLoading(false);
                Log.i(TAG, "ALL Cutoff Loaded");
                // Toasts must be shown on the main thread, so results from this worker thread are
                // posted back with runOnUiThread.
                runOnUiThread(() -> Toast.makeText(context, "Cutoff Loaded", Toast.LENGTH_LONG).show());
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show());
            }
        }).start();
    }

    void reloadAllotment() {
        if (spm.isAllotReloadedToday()) {
            Toast.makeText(context, "Allotment already reloaded today. Try again tomorrow.", Toast.LENGTH_LONG).show();
            return;
        }
        spm.setAllotLoading(true);
        Toast.makeText(context, "Wait for few seconds...Downloading Allotments", Toast.LENGTH_LONG).show();
        final String level = spm.getLevel();
        new Thread(() -> {
            try {
                DbHelper db = new DbHelper(context);
                if (level.equals("UG")) {
                    // Each level has its own allotment table, which is emptied before fresh rows
                    // are downloaded.
                    db.deleteAllAllots("mc_mcallotfull");
                    db.getMCAllotFullFromServerNew();
                } else if (level.equals("PG")) {
                    db.deleteAllAllots("mc_mcallotpg");
                    db.getMCAllotPGFromServer();
                }
                // As with cut-offs, the day's flag is set only when the download finishes without
                // an exception.
                spm.setAllotReloadedToday(true);
                spm.setAllotLoading(false);
                Log.i(TAG, "Allotment Loaded");
                runOnUiThread(() -> Toast.makeText(context, "Allotment Loaded", Toast.LENGTH_LONG).show());
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show());
            }
        }).start();
    }

    /**
     * Every event carries the partner name as "source", as MainActivity.open does.
     */
    void logEvent(String event) {
        Bundle bundle = new Bundle();
        bundle.putString("source", spm.getPartnerName());
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
    }

    // Same link and share as SubscriptionsActivity.referFriends.
    void referFriends() {
        logEvent("AppReferral");
        String sid = spm.getStudentId();
        // The referral link carries the student id, so a blank id ends the action with a toast and
        // no link is built.
        if (sid.trim().equals("")) {
            Toast.makeText(context, "You can refer only after registration", Toast.LENGTH_LONG).show();
            return;
        }
        // The long link sets the referral id to the student id, adds a title, description and
        // image for the preview, and targets this app's package.
        String link = new LinkBuilder()
                .setDomain("app-links.example")
                .setLink("https://www.referrals.example/mc/refer.php?referid=" + sid)
                .setSd("Know NEET UG/PG/SS counselling procedure, cut off details, fees and medical college details. Click to install!")
                .setSt("CounselPrep App:MBBS Admission Counselling Guidance")
                .setSi("https://media.example/uploads/app-adv.png")
                .setApn("com.telrilor.telrilor")
                .build();
        // Shortening runs asynchronously and is tied to this activity. On success the short link
        // is shared as plain text; a failure is only logged, and the user sees nothing.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(Uri.parse(link))
                .buildShortDynamicLink()
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        Uri shortLink = task.getResult().getShortLink();
                        Log.i(TAG, "Dynamic Link- ShortLink: " + shortLink);
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.putExtra(Intent.EXTRA_TEXT, shortLink.toString());
                        i.setType("text/plain");
                        startActivity(i);
                    } else {
                        Log.e(TAG, "Dynamic Link Creation Failed");
                    }
                });
    }

    // Same Play Store intent as SubscriptionsActivity.rateAndReview.
    void rateAndReview() {
        logEvent("AppReview");
        String market = "market://details?id=";
        // The probe checks whether the Play Store app is installed. If it is missing,
        // NameNotFoundException switches to the web URL, so the intent still has a handler.
        try {
            getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) {
            market = "https://play.google.com/store/apps/details?id=";
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(market + getPackageName())));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home behaves as on the other screens, clearing the task and starting MainActivity fresh.
        switch (item.getItemId()) {
            case R.id.action_home:
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finishAffinity();
                startActivity(intent);
                break;
            case R.id.action_settings:
                // Already on this screen.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
