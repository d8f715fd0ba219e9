/*
 * Shows a menu of admission-quota entries whose clicks log an analytics event tagged with the
 * partner source and open StateActivity or CollegeActivity with Mode and Quota extras. onCreate
 * reads the level and mode, hides entries by level and by whether state cutoff data exists, and
 * wires click, long-click and dialog handlers. Chosen state, category, customer type, click
 * counters and the review flag are kept in SharedPrefManager, so they last across launches. A
 * start time restored from saved state makes onCreate report a watched video through updateWatch.
 * notifyAction and updateWatch both post action records to the same server endpoint through
 * DataSender.
 */
package com.telrilor.telrilor;

import static com.telrilor.telrilor.util.Util.INTRO_VIDEO;
import static com.telrilor.telrilor.util.Util.TAG;
import static com.telrilor.telrilor.util.Util.states;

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
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.telrilor.telrilor.data.DbHelper;
import com.telrilor.telrilor.util.DataSender;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * All navigation is wired inside onCreate; the remaining methods are helpers for server reporting,
 * the rating prompt, state saving and the app bar menu.
 */
public class CutoffMenuActivity extends AppCompatActivity   {
    /**
     * Epoch milliseconds of a video start; 0 means nothing is pending, and it only becomes
     * non-zero when restored from the saved-state bundle.
     */
    long videoStartMillis = 0;
    String mode ="";
    String level ="";
    /**
     * Default id, always reassigned in onCreate from FirebaseConfig or INTRO_VIDEO.
     */
    String videoId ="BOUGANPhAWg";
    /**
     * Created in onCreate before any listener can fire; every quota handler logs through it.
     */
    FirebaseAnalytics mFirebaseAnalytics = null;
    /**
     * Read from the "setup" intent extra; when true the SQ entry is clicked automatically once its
     * listener is attached.
     */
    boolean setupFlag;
    /**
     * Set to this activity in onCreate; the listeners and the static-style SharedPrefManager calls
     * use it.
     */
    Context  context;

    /**
     * Whole seconds since videoStartMillis; updateWatch sends it as the duration, so it must be
     * set before that call.
     */
    long elapsed;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only starttime effectively survives from the bundle, because videoId is overwritten a
        // few lines below by the remote value or INTRO_VIDEO.
        if(savedInstanceState != null) {
            videoStartMillis = savedInstanceState.getLong("starttime");
            videoId = savedInstanceState.getString("videoId");
        }
        else
            videoStartMillis = 0;


        setContentView(R.layout.activity_cutoff_menu);
        context = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        FirebaseConfig fc = new FirebaseConfig();
        videoId = fc.getIntroVideoID(context);
        // A blank remote value falls back too, e.g. "  " trims to "" and INTRO_VIDEO is used.
        if(videoId == null || videoId.trim().equals(""))
            videoId = INTRO_VIDEO;

        // Mode defaults to "AllCutoff" when the launching intent has no extra; it is forwarded
        // unchanged to StateActivity by most entries.
        mode = getIntent().getStringExtra("Mode");
        if(mode == null)
            mode ="AllCutoff";


        DbHelper dbhelp = new DbHelper(this);
        // The level decides which entries stay visible: "SS" hides OPQ, SQ, NRI and abroad, while
        // "PG" hides only abroad.
        level = SharedPrefManager.getInstance(getApplicationContext()).getLevel();
        Log.i(TAG, "Cutoff Menu Activity Level is "+level );

        String tdate = SharedPrefManager.getInstance(context).getTrailDate();
        // The stored trail date is parsed with the dd/MM/yyyy pattern, so it must be saved in that
        // form for the difference to make sense.
        long diff = Util.getDateDiff(new SimpleDateFormat("dd/MM/yyyy"), tdate);
        Log.e(TAG,"Date Difference from "+tdate+" " + diff);

        // The state prompt from Util.getStateandRC appears only when the difference is at least 2
        // and no state is saved; with a saved state nothing happens here.
        if( diff >= 2 && (SharedPrefManager.getInstance(context).getState() == null || SharedPrefManager.getInstance(context).getState().equals("") || SharedPrefManager.getInstance(context).getState().length() < 1 )) {
            Util.getStateandRC(context);
        }
        TextView aiq_text = findViewById(R.id.cmenu_text_aiq);
        // Each quota handler follows the same order: build the intent, log an analytics event with
        // the partner source, then start the activity.
        aiq_text.setOnClickListener(view -> {

            Intent intent = new Intent(CutoffMenuActivity.this, StateActivity.class);
            intent.putExtra("Mode",mode);
            intent.putExtra("Quota", "AIQ");
            Log.i(TAG, "Going to State Activity with Mode:" + mode + " Quota : AIQ");

            String source = SharedPrefManager.getInstance(context).getPartnerName();
            Bundle bundle = new Bundle();
            bundle.putString("source",source);
            mFirebaseAnalytics.logEvent("Quota_AIQ", bundle);

            startActivity(intent);
        });

        TextView opq_text = findViewById(R.id.cmenu_text_opq);
        opq_text.setOnClickListener(view -> {

            Intent intent = new Intent(CutoffMenuActivity.this, StateActivity.class);
            intent.putExtra("Mode",mode);
            intent.putExtra("Quota", "OPQ");
            Log.i(TAG, "Going to State Activity with Mode:" + mode + " Quota : OPQ");

            String source = SharedPrefManager.getInstance(context).getPartnerName();
            Bundle bundle = new Bundle();
            bundle.putString("source",source);
            mFirebaseAnalytics.logEvent("Quota_OPQ", bundle);

            startActivity(intent);
        });

        // Compared case-insensitively here, whereas the later level checks use exact equals, so
        // "ss" hides OPQ only.
        if(level.equalsIgnoreCase("SS"))
            opq_text.setVisibility(View.GONE);

        TextView sq_text = findViewById(R.id.cmenu_text_sq);
        // Only the visibility changes; the listener below is still attached, which lets the setup
        // path call performClick on a hidden view.
        if(!dbhelp.isStateCutoffAvailable())
            sq_text.setVisibility(View.GONE);

        sq_text.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View view) {

                                                  // With no saved state the click only asks for one
                                                  // through Util.getStateandRC and does not navigate,
                                                  // so the user has to tap again afterwards.
                                                  if(SharedPrefManager.getInstance(context).getState().equals("") || SharedPrefManager.getInstance(context).getState().length() < 1 ) {
                                                      Util.getStateandRC(context);
                                                  }
                                                  else {

                                                      Intent intent ;
                                                      // "UG" skips state selection and goes straight to
                                                      // CollegeActivity for the user's own state id with
                                                      // Mode "StateList"; other levels choose a state in
                                                      // StateActivity with the current mode.
                                                      if(level.equals("UG")) {
                                                          intent = new Intent(CutoffMenuActivity.this, CollegeActivity.class);
                                                          intent.putExtra("Mode", "StateList");
                                                          intent.putExtra("Quota", "SQ");
                                                          intent.putExtra("SID", dbhelp.getUserStateID());
                                                      } else {
                                                          intent = new Intent(CutoffMenuActivity.this, StateActivity.class);
                                                        intent.putExtra("Mode",mode);
                                                        intent.putExtra("Quota", "SQ");
                                                       }
                                                    Log.i(TAG, "Going to State Activity with Mode:"+mode+" Quota : SQ");

                                                    String source = SharedPrefManager.getInstance(context).getPartnerName();
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("source",source);
                                                    mFirebaseAnalytics.logEvent("Quota_SQ", bundle);

                                                      startActivity(intent);
                                                  }
                                              }
                                          }
        );

        // performClick must come after setOnClickListener above; called earlier, the click would
        // have no listener and nothing would open.
        setupFlag = getIntent().getBooleanExtra("setup",false);
        if(setupFlag) {
            sq_text.performClick();
            // The topic is built from the saved state, so a state saved earlier in setup is what
            // gets subscribed.
            FirebaseMessaging.getInstance().subscribeToTopic(Util.getStateTopic(SharedPrefManager.getInstance(context).getState()));//state
        }
        // Long-press on AIQ opens a state picker that sets the user's state without going through
        // the normal setup flow.
        aiq_text.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final  Spinner sp;
                // The spinner lists the shared states array from Util, so the saved value is
                // always one of its entries.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(CutoffMenuActivity.this,android.R.layout.simple_spinner_item, states);
                sp=new Spinner(CutoffMenuActivity.this);
                sp.setLayoutParams(new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                sp.setAdapter(adapter);

                AlertDialog.Builder builder1 = new AlertDialog.Builder(CutoffMenuActivity.this);
                builder1.setTitle("Select Your State");
                builder1.setMessage("Pick the State for Cutoff Details..");
                builder1.setView(sp);
                builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                            // The selected item is read when OK is pressed, so the saved state,
                            // both topic subscriptions and the analytics property all use the same
                            // value.
                            SharedPrefManager.getInstance(context).saveState(sp.getSelectedItem().toString());//state
                            SharedPrefManager.getInstance(context).saveCustType("Counselor");
                            FirebaseMessaging fcm = FirebaseMessaging.getInstance();
                            // Subscribes to the general topic as well as the state topic, so
                            // messages for both reach this device.
                            fcm.subscribeToTopic(Util.getFCMSubTopic()); //fcm
                            fcm.subscribeToTopic(Util.getStateTopic(sp.getSelectedItem().toString()));//state

                            FirebaseAnalytics mAnalytics = FirebaseAnalytics.getInstance(context);
                            mAnalytics.setUserProperty("state", sp.getSelectedItem().toString());
                            dialog.cancel();

                        }
                    });

                AlertDialog d1 = builder1.create();
                d1.show();

                return  true;
            }
        });

        TextView mq_text = findViewById(R.id.cmenu_text_mq);
        mq_text.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            // The counter is increased before the check, so the
                                            // 5th, 10th and later multiples are reported; e.g.
                                            // stored 9 becomes 10, is saved, and "10" is sent as
                                            // the duration.
                                            int mgcnt = SharedPrefManager.getInstance(context).getMgmtCount();
                                            SharedPrefManager.getInstance(context).saveMgmtCount(++mgcnt);
                                            if(mgcnt % 5 == 0)
                                                notifyAction("MgmtQuotaClicked", "CutoffMenu", String.valueOf(mgcnt));


                                            Intent intent = new Intent(CutoffMenuActivity.this, StateActivity.class);
                                            intent.putExtra("Mode",mode);
                                            intent.putExtra("Quota", "MQ");
                                            Log.i(TAG, "Going to State Activity with Mode:" + mode + " Quota : MQ");

                                            String source_str = SharedPrefManager.getInstance(context).getPartnerName();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("source",source_str);
                                            mFirebaseAnalytics.logEvent("Quota_MQ", bundle);

                                            startActivity(intent);

                                        }
                                    }
        );
        mq_text.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                                              // Long-press on MQ lets the user choose a
                                              // reservation category from those stored for the
                                              // saved state.
                                              DbHelper db = new DbHelper(context);
                                              // Categories come from DbHelper for the saved state;
                                              // an empty list gives a spinner with no items.
                                              ArrayList<String> categories = db.getAllCategories(SharedPrefManager.getInstance(context).getState());
                                              final  Spinner sp;
                                              final ArrayAdapter<String> adapter = new ArrayAdapter<String>(CutoffMenuActivity.this,
                                                      android.R.layout.simple_spinner_item, categories);
                                              sp=new Spinner(CutoffMenuActivity.this);

                                              sp.setLayoutParams(new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                              sp.setAdapter(adapter);

                                              AlertDialog.Builder builder1 = new AlertDialog.Builder(CutoffMenuActivity.this);
                                              builder1.setTitle("Select Your Category");
                                              builder1.setMessage("Pick the Category for Cutoff Details..");
                                              builder1.setView(sp);
                                              builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                  public void onClick(DialogInterface dialog, int id) {
                                                      // Only the category and customer type are saved;
                                                      // unlike the state picker, no topic subscription or
                                                      // analytics property is set.
                                                      SharedPrefManager.getInstance(context).saveRCategory(sp.getSelectedItem().toString());
                                                      SharedPrefManager.getInstance(context).saveCustType("Counselor");
                                                      dialog.cancel();

                                                  }
                                              });

                                              AlertDialog d1 = builder1.create();
                                              d1.show();

                                              return  true;
            }
        });

        TextView nq_text = findViewById(R.id.cmenu_text_nq);
        nq_text.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            // Same every-fifth-click reporting as the MQ counter,
                                            // kept in a separate persisted count.
                                            int nricnt = SharedPrefManager.getInstance(context).getNRICount();
                                            SharedPrefManager.getInstance(context).saveNRICount(++nricnt);
                                            if(nricnt % 5 == 0) {
                                                notifyAction("NRIQuotaClicked", "CutoffMenu", String.valueOf(nricnt));
                                            }


                                            String source_str = SharedPrefManager.getInstance(context).getPartnerName();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("source",source_str);
                                            mFirebaseAnalytics.logEvent("Quota_NRI", bundle);

                                            Intent intent = new Intent(CutoffMenuActivity.this, StateActivity.class);

                                            intent.putExtra("Mode",mode);
                                            intent.putExtra("Quota", "NRI");
                                            Log.i(TAG, "Going to State Activity with Mode:" + mode + " Quota : NRI");

                                            startActivity(intent);
                                        }
                                    }
        );


        TextView abq_text = findViewById(R.id.cmenu_text_abq);

        // Shows a fixed information dialog; only Explore navigates, and Cancel just closes it.
        abq_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                builder1.setTitle("Study MBBS Abroad");
                builder1.setMessage("NEET Score Cutoff:\n General- 134\n OBC/SC/ST - 107\n\n" +
                                    "Qualifying NEET score is sufficient to get admission in MCI listed foreign medical colleges." +
                                     "Many Abroad colleges have cut off for +2 subject(PCB) marks varying from 60% to 85%.");

                builder1.setNegativeButton(
                        "Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                builder1.setPositiveButton(
                        "Explore",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(CutoffMenuActivity.this, StateActivity.class);
                                // Abroad uses Mode "Country" and puts no Quota extra, unlike the
                                // other entries.
                                intent.putExtra("Mode", "Country");

                                    String source = SharedPrefManager.getInstance(context).getPartnerName();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("source",source);
                                    mFirebaseAnalytics.logEvent("Quota_Abroad", bundle);
                                    // Reports the abroad choice with "0" in the duration field,
                                    // since no counter applies here.
                                    notifyAction("AbroadClicked", "CutoffMenu-Abroad", "0");

                                startActivity(intent);
                            }
                        });

                builder1.show();
            }
        });

        // Applied after all listeners are attached, so hidden entries still keep their handlers.
        if(level.equals("SS")) {
            sq_text.setVisibility(View.GONE);
            nq_text.setVisibility(View.GONE);
            abq_text.setVisibility(View.GONE);
        } else if(level.equals("PG"))
            abq_text.setVisibility(View.GONE);

        ImageView ivthumbnail = findViewById(R.id.r_thumbnail_private);
        ivthumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Until the review flag is saved, the thumbnail shows the rating prompt instead of
                // the course list on any day it has not been declined.
                boolean reviewAsked = SharedPrefManager.getInstance(context).askedReview();
                Log.i(TAG,"askedReview given is " + reviewAsked );

                // Until the app is reviewed, ask for a rating at most once per day before opening the courses
                if(!reviewAsked) {
                    int day = SharedPrefManager.getInstance(context).getLastDayReview();
                    // Only the day of month is stored and compared, so a CANCEL on the 5th also
                    // suppresses the prompt on the 5th of a later month.
                    int todayDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                    if (day != todayDay) {
                        Log.i(TAG, "show rate dialog showing today");
                        showRateDialog(context);
                        // Returning here means the course list does not open on a prompt day; the
                        // user reaches it on a later tap once the prompt is declined for the day.
                        return;
                    } else
                        Log.i(TAG, "show rate dialog already shown today");
                }

                Intent courseIntent = new Intent(CutoffMenuActivity.this, CourseListActivity.class);
                startActivity(courseIntent);
            }
        });

        // Non-zero only when the value came from the saved-state bundle, so a fresh launch never
        // reports a watch.
        if(videoStartMillis != 0) {
            // Integer division drops the remainder, e.g. 2500 ms gives 2 and is reported, while
            // 900 ms gives 0 and skips the report.
            elapsed  = (System.currentTimeMillis() - videoStartMillis)/1000;
            if(elapsed >  0) {
                updateWatch();
                String source = SharedPrefManager.getInstance(context).getPartnerName();
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                Bundle bundle = new Bundle();
                bundle.putString("source",source);
                // VALUE carries the start timestamp and ITEM_NAME the video id; the elapsed
                // seconds go only to the server through updateWatch.
                bundle.putString(FirebaseAnalytics.Param.VALUE, String.valueOf(videoStartMillis));
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, videoId);
                mFirebaseAnalytics.logEvent("IntroVideoWatched", bundle);
                // Reset so a later onSaveInstanceState stores 0 and a recreated activity does not
                // report the same watch again.
                videoStartMillis = 0;
            }
        }
    }

    /**
     * Static and driven only by the given context, so any screen can show the prompt; it must be
     * an activity context for the dialog to show.
     */
    public static void showRateDialog(final Context context) {

        new AlertDialog.Builder(context)
                .setTitle("Rate MBBBSCouncil to Watch this video")
                .setMessage("Please, Rate(*****) & Review TelriLor @ Google Playstore")
                .setPositiveButton("RATE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int i) {
                        Context ctx = context;
                        if (ctx != null) {
                            String storeUrl = "market://details?id=";
                            try {
                                ctx.getPackageManager().getPackageInfo("com.android.vending", 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                                // package does not exist
                                storeUrl = "https://play.google.com/store/apps/details?id=";
                            }
                            String source = SharedPrefManager.getInstance(context).getPartnerName();
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                            Bundle bundle = new Bundle();
                            bundle.putString("source",source);
                            mFirebaseAnalytics.logEvent("AppReview", bundle);

                            // Saving the flag makes askedReview return true, so the thumbnail
                            // opens the course list directly from then on.
                            SharedPrefManager.getInstance(context).saveReviewAsked();
                            // The app's own package name is appended to the chosen prefix to form
                            // the store page URI.
                            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl + context.getPackageName()));
                            context.startActivity(rateIntent);

                        }
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int i) {
                        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                        // Storing today's day suppresses the prompt for the rest of the day;
                        // closing the dialog another way stores nothing, so the next tap prompts
                        // again.
                        SharedPrefManager.getInstance(context).saveLastDayReview(currentDay);
                    }
                })
                .show();
    }

     /**
      * Builds the form fields expected by notify-action.php, with the student id and Util.getNotes
      * added to every report, and hands the map and URL to DataSender.
      */
     private void notifyAction(String action, String page, String duration) {
        String url = NetworkApi.base_srv_url + "notify-action.php";
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", SharedPrefManager.getInstance(context).getStudentId());
        params.put("action", action);
        params.put("page", page);
        params.put("notes", Util.getNotes(context));
        params.put("duration", duration);
        DataSender send = new DataSender(params);
        send.execute(url);
    }

    /**
     * Reports the watched intro video with its id in the page name and elapsed seconds as the
     * duration, so elapsed must already be computed.
     */
    private void updateWatch() {

        String url = NetworkApi.base_srv_url + "notify-action.php";
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", SharedPrefManager.getInstance(context).getStudentId());
         params.put("action", "WatchedVideo");
        params.put("page", "CutoffMenu-"+videoId);
        params.put("notes", Util.getNotes(context));
        params.put("duration", String.valueOf(elapsed));
        DataSender send = new DataSender(params);
        send.execute(url);

        // After reporting the watch, the customer is upgraded through Util with the "ABR" code.
        Util.upgradeCustomer(context, "ABR");
    }

    /**
     * Saves the start time and video id so a recreated activity can compute the watch time in
     * onCreate.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putLong("starttime", videoStartMillis);
        savedInstanceState.putString("videoId", videoId);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared app bar menu and makes the helper item visible, since this screen
        // offers that video help.
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);

        menu.findItem(R.id.action_helper).setVisible(true);
        invalidateOptionsMenu();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_home:
                // CLEAR_TOP together with finishAffinity closes this task's activities first, so
                // MainActivity starts as the only screen.
                Intent mainIntent = new Intent(this, com.telrilor.telrilor.MainActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finishAffinity();
                startActivity(mainIntent);
                break;
            case R.id.action_helper:
                // Opens the in-app helper with a fixed video id, independent of the intro videoId
                // field.
                Util.createHelper(this, "mF4fqYIPJNo");
                break;
            case R.id.action_settings:
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                break;

        }
        // Handled items still fall through to the superclass, whose result is returned instead of
        // true.
        return super.onOptionsItemSelected(item);
    }


}
