/*
 * Shows a menu of fee tiers and a thumbnail that opens one-on-one sessions, and logs each tap to
 * Firebase Analytics with the partner name read from SharedPrefManager. All four tier labels start
 * StateActivity in "Details" mode, each with its own "Quota" extra. The Moderate, High and
 * VeryHigh taps also raise one shared persisted counter and report to the server on every tenth
 * tap through notifyAction. The thumbnail tap goes through showRateDialog until a review is
 * recorded, unless the dialog was cancelled on the same day of month. On creation, a nonzero start
 * time restored from saved state makes updateWatch send the watch duration and log an analytics
 * event.
 */
package com.telrilor.telrilor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.telrilor.telrilor.util.DataSender;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;

import java.util.Calendar;
import java.util.HashMap;

public class DetailMenuActivity extends AppCompatActivity {


    /**
     * Holds this activity so the anonymous click listeners and the helper methods can reach
     * SharedPrefManager and Util without an outer-class reference.
     */
    Context context;
    /**
     * Whole seconds between the restored start time and now; set in onCreate and sent by
     * updateWatch as the duration.
     */
    long elapsed;
    /**
     * Start time of the intro video in milliseconds, where 0 means no watch is pending; it is
     * saved and restored across recreation and reset to 0 once the watch has been reported.
     */
    long videoStartMillis = 0;
    /**
     * Starting value only; onCreate replaces it with the remote config value or Util.INTRO_VIDEO,
     * and the result is saved with the instance state.
     */
    String videoId="BOUGANPhAWg"; // default

    FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        //check for savedInstance
        if (savedInstanceState != null) {
            // Restores the pair written by onSaveInstanceState, so a recreated activity can still
            // report the watch that was pending before.
            videoStartMillis = savedInstanceState.getLong("starttime");
            videoId = savedInstanceState.getString("videoId");
        }
        else
        {
            videoStartMillis = 0;
        }

        setContentView(R.layout.activity_detail_menu);

        context = this;

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Load intro video

        videoId = new FirebaseConfig().getIntroVideoID(context);
        // A null or blank config value falls back to Util.INTRO_VIDEO, so a blank id is not used
        // in the analytics event or the server page name.
        if(videoId==null || videoId.trim().equals("")) { videoId = Util.INTRO_VIDEO; } ;



        // Lowest
        TextView lowest = findViewById(R.id.dmenu_text_lowest);
        lowest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DetailMenuActivity.this, StateActivity.class);
                // StateActivity reads the mode and the tier; the four tier listeners differ only
                // in this Quota value, the event name and, for the upper three, the counter step.
                intent.putExtra("Mode", "Details");
                intent.putExtra("Quota", "Lowest");

                // set the tracking it
                final String source = SharedPrefManager.getInstance(context).getPartnerName();
                Bundle data = new Bundle();
                data.putString("source", source);

                mFirebaseAnalytics.logEvent("Fees_Lowest", data);
                startActivity(intent);

            }
        });

        // Low
        TextView low = findViewById(R.id.dmenu_text_low);
        low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DetailMenuActivity.this, StateActivity.class);
                intent.putExtra("Mode", "Details");
                intent.putExtra("Quota", "Low");

                // set the tracking it
                final String source = SharedPrefManager.getInstance(context).getPartnerName();
                Bundle data = new Bundle();
                data.putString("source", source);
                mFirebaseAnalytics.logEvent("Fees_Low", data);

                startActivity(intent);
            }
        });

        // Moderate
        TextView mf_fees = findViewById(R.id.dmenu_text_mod);
        // Moderate, High and VeryHigh all read and write the same HFees counter, so the tenth tap
        // across the three combined triggers the notice; e.g. a stored 9 plus one VeryHigh tap
        // saves 10 and calls notifyAction("10").
        mf_fees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // increment business logic
                int action_count = SharedPrefManager.getInstance(context).getHFeesCount();
                // log the event onto server
                action_count = action_count + 1;
                // The count is saved before the modulo check, so it keeps growing even when
                // notifyAction is not called.
                SharedPrefManager.getInstance(context).saveHFeesCount(action_count);
                if(action_count%10==0) {
                    notifyAction(String.valueOf(action_count));
                }

                Intent intent = new Intent(DetailMenuActivity.this, StateActivity.class);
                intent.putExtra("Mode", "Details");
                intent.putExtra("Quota", "Moderate");

                // set the tracking it
                final String source = SharedPrefManager.getInstance(context).getPartnerName();
                Bundle data = new Bundle();
                data.putString("source", source);

                mFirebaseAnalytics.logEvent("Fees_Moderate", data);


                startActivity(intent);
            }
        });
        // HighFees
        TextView hf_fees = findViewById(R.id.dmenu_text_hf);
        hf_fees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // increment business logic
                int action_count = SharedPrefManager.getInstance(context).getHFeesCount();
                // log the event onto server
                action_count = action_count + 1;
                // Same shared counter as the Moderate label, so taps on either add to one total.
                SharedPrefManager.getInstance(context).saveHFeesCount(action_count);
                if(action_count%10==0) {
                    notifyAction(String.valueOf(action_count));
                }

                Intent intent = new Intent(DetailMenuActivity.this, StateActivity.class);
                intent.putExtra("Mode", "Details");
                intent.putExtra("Quota", "High");

                // set the tracking it
                final String source = SharedPrefManager.getInstance(context).getPartnerName();
                Bundle data = new Bundle();
                data.putString("source", source);

                mFirebaseAnalytics.logEvent("Fees_High", data);

                startActivity(intent);
            }
        });

        // VHF
        TextView vhf_fees = findViewById(R.id.dmenu_text_vhf);
        vhf_fees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // increment business logic
                int action_count = SharedPrefManager.getInstance(context).getHFeesCount();
                // log the event onto server
                action_count = action_count + 1;
                // Same shared counter as the Moderate and High labels.
                SharedPrefManager.getInstance(context).saveHFeesCount(action_count);
                if(action_count%10==0) {
                    notifyAction(String.valueOf(action_count));
                }

                Intent intent = new Intent(DetailMenuActivity.this, StateActivity.class);
                intent.putExtra("Mode", "Details");
                intent.putExtra("Quota", "VeryHigh");
                // set the tracking it
                final String source = SharedPrefManager.getInstance(context).getPartnerName();
                Bundle data = new Bundle();
                data.putString("source", source);

                mFirebaseAnalytics.logEvent("Fees_VeryHigh", data);

                startActivity(intent);
            }
        });

        ImageView rd_img = findViewById(R.id.rd_thumbnail_private);
        rd_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent;
                boolean asked = SharedPrefManager.getInstance(context).askedReview();
                Log.i(Util.TAG, "askedReview given is " + asked);
                if(!asked) {
                    // not yet asked - check last asked date, to show not more than one per day
                    int last_days_asked = SharedPrefManager.getInstance(context).getLastDayReview();
                    // Only the day of month is compared, so a cancel on the 5th suppresses the
                    // dialog on any later 5th as well, while any other day shows it again.
                    if(last_days_asked!= Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
                        // not asked today; lets ask today
                        Log.i(Util.TAG, "show rate dialog showing today");
                        showRateDialog(context);
                        // Returning skips the OneOnOneActivity launch, so after the dialog the
                        // user has to tap the thumbnail again.
                        return;
                    }
                    else
                    {
                        Log.i(Util.TAG, "show rate dialog already shown today");
                    }
                    // else // already asked today; shut up...
                }

                // Reached when a review is already recorded or the dialog was cancelled earlier on
                // this day of month.
                intent = new Intent(DetailMenuActivity.this, OneOnOneActivity.class);
                startActivity(intent);
            }
        });


        // Nonzero only when a start time was restored from saved state, since the fresh-start
        // branch above sets it to 0.
        if(videoStartMillis!=0) {
            // came back to the app; log event and consolidate and update server
            elapsed = (System.currentTimeMillis() - videoStartMillis) / 1000;

            // only log events here.. chek for elapsed seconds, rest all done by Click
            if (elapsed > 0) {
                // Runs only for at least one whole second, because the division truncates; e.g.
                // 2500 ms gives 2, while 800 ms gives 0 and nothing is reported.
                updateWatch();
                // set the tracking it
                final FirebaseAnalytics mFirebaseAnalytics;
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                final String source = SharedPrefManager.getInstance(context).getPartnerName();
                Bundle data = new Bundle();
                data.putString("source", source);
                // VALUE carries the start timestamp, not the elapsed seconds; the seconds go to
                // the server through updateWatch instead.
                data.putString(FirebaseAnalytics.Param.VALUE, String.valueOf(videoStartMillis));
                data.putString(FirebaseAnalytics.Param.ITEM_NAME, videoId);
                mFirebaseAnalytics.logEvent("IntroVideoWatched", data);
                // Clearing the start time makes the next onSaveInstanceState store 0, so a later
                // recreation does not report the same watch again.
                videoStartMillis = 0;
            }

        }

    }


    // Asks the user to rate the app on the Play Store.

    public static void showRateDialog(final Context context) {
        // The positive button opens the store page and records the review, and the negative button
        // stores today's day of month, which the thumbnail listener compares before asking again.
        new AlertDialog.Builder(context)
                .setTitle("Rate MBBBSCouncil to Watch this video")
                .setMessage("Please, Rate(*****) & Review TelriLor @ Google Playstore")
                .setPositiveButton("RATE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String url = "";
                        if (context != null) {
                            PackageManager pm = context.getPackageManager();
                            try {
                                // Picks the market scheme when the store app package is installed
                                // and the web page when getPackageInfo throws
                                // NameNotFoundException; either prefix gets this app's package
                                // name appended.
                                pm.getPackageInfo("com.android.vending", 0);
                                url = "market://details?id=";
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                                url = "https://play.google.com/store/apps/details?id=";
                            }

                            // set the tracking it

                            final FirebaseAnalytics mFirebaseAnalytics;
                            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                            final String source = SharedPrefManager.getInstance(context).getPartnerName();
                            Bundle data = new Bundle();
                            data.putString("source", source);
                            mFirebaseAnalytics.logEvent("AppReview", data);

                            // Once this flag is saved, askedReview returns true and later
                            // thumbnail taps go straight to OneOnOneActivity.
                            SharedPrefManager.getInstance(context).saveReviewAsked();

                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url + context.getPackageName())));

                            SharedPrefManager.getInstance(context).saveReviewAsked();
                        }
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // will be asked after 1 day
                        int day_asked = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                        // Only the day of month is kept, matching the comparison in the thumbnail
                        // listener.
                        SharedPrefManager.getInstance(context).saveLastDayReview(day_asked);
                    }
                })
                .show();
    }

    /**
     * Sends a HighFeesClicked action with the running tap count in the duration field, hands the
     * map to DataSender for the request to notify-action.php, then calls Util.upgradeCustomer with
     * "PVT".
     */
    private void notifyAction(String count) {
        String url = NetworkApi.base_srv_url + "notify-action.php";
        HashMap<String, String> map = new HashMap<>();
        map.put("sid", SharedPrefManager.getInstance(context).getStudentId());
        map.put("action", "HighFeesClicked");
        map.put("page", "Private-CollegeDetails");
        map.put("notes", Util.getNotes(context));
        map.put("duration", count);

        DataSender sender = new DataSender(map);
        sender.execute(url);

        Util.upgradeCustomer(context, "PVT");
    }

    /**
     * Reports elapsed seconds for the current video to the same endpoint; the page field embeds
     * videoId, so both elapsed and videoId have to be set first, as onCreate does before calling
     * it.
     */
    private void updateWatch() {
        String url = NetworkApi.base_srv_url + "notify-action.php";
        HashMap<String, String> map = new HashMap();
        map.put("sid", SharedPrefManager.getInstance(context).getStudentId());
        map.put("action", "WatchedVideo");
        map.put("page", "DetailsMenu-"+videoId);
        map.put("notes", Util.getNotes(context));
        map.put("duration", String.valueOf(elapsed));

        DataSender sender = new DataSender(map);
        sender.execute(url);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Both keys must match the getLong and getString calls in onCreate, or the pending watch
        // is lost on recreation.
        savedInstanceState.putLong("starttime", videoStartMillis);
        savedInstanceState.putString("videoId", videoId);

        // call superclass to save any view hierarchy
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_home) {

            // finishAffinity together with CLEAR_TOP drops this task's activity stack, so
            // MainActivity starts as the only screen.
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finishAffinity();
            startActivity(intent);

        } else if (id == R.id.action_settings) {
            // Settings opens on top of this activity, with no flags, so back returns here.
            startActivity(new Intent(this, SettingsActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }
}
