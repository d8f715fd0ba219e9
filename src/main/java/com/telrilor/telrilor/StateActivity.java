/*
 * Shows a list of countries, video categories, course types, courses or states, chosen by the
 * "Mode" extra, and sends each tap to the next screen. Many taps reopen this same activity with
 * new extras, so one class walks a multi-step drill-down, for example AllCutoff to CourseList to
 * StateList to CollegeActivity. onCreate reads the intent extras and the stored level, loads rows
 * from DbHelper and installs a tap listener; the order of its checks picks the target. mode,
 * course and level are fields that the listener reads and sometimes rewrites. A banner image opens
 * a promo form, or in Country mode gates a YouTube video behind a review prompt, with the watch
 * time later reported to the server.
 */
package com.telrilor.telrilor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.telrilor.telrilor.data.DbHelper;
import com.telrilor.telrilor.data.StateListAdapter;
import com.telrilor.telrilor.util.DataSender;
import com.telrilor.telrilor.util.DownloadImageTask;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.State;
import com.telrilor.telrilor.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class StateActivity extends AppCompatActivity {

    /**
     * Forwarded unchanged to every next screen; the value "SQ" triggers the PG course-type
     * shortcut in the tap listener, and a null value skips it.
     */
    String quota;
    /**
     * Rows are indexed by list position in the tap listener; if this is null or empty, onCreate
     * stops before the list and banner are wired.
     */
    private ArrayList<State> stateList;
    StateListAdapter stateAdapter;
    int sid;
    /**
     * Chooses both the query in onCreate and the branch taken on tap. It is rewritten in place (to
     * StateList, UGStateList or Country), so later taps on the same instance follow the new
     * branch.
     */
    String mode;
    ListView listview;
    /**
     * The three flag fields hold the strings "true" or "false"; onCreate turns a missing extra
     * into "false" so the later equals calls never run on null.
     */
    String pgflag;
    String levelExtra;
    String coursetypeflag;
    String courseflag;
    String courseType;
    String course;
    /**
     * Read from shared preferences with "ALL" as the default; in the course-detail modes an extra
     * of "ALL" overrides it.
     */
    String level;
    Context context;
    /**
     * Zero means no pending watch; any other value is the wall-clock time in milliseconds when the
     * player was launched.
     */
    long videoStartMillis=0;
    long elapsed;
    String videoId = "85lLc38ME3s";
    String studid;
    /**
     * Filled from FirebaseConfig only outside Country mode, and used as the action and page tag of
     * the ad-click report.
     */
    String adaction;
    String adnotes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) { // restore state if any after oncreate()- in case of screen orientation change

            videoStartMillis = savedInstanceState.getLong("starttime");
            videoId=savedInstanceState.getString("videoId");

        } else {
            videoStartMillis = 0;
            videoId="85lLc38ME3s";
        }
        setContentView(R.layout.activity_state);

        // A missing SID extra reads as 0; missing string extras read as null, and onCreate
        // defaults only the three flags.
        sid = getIntent().getIntExtra("SID",0);
        mode = getIntent().getStringExtra("Mode");
        quota = getIntent().getStringExtra("Quota");
        pgflag = getIntent().getStringExtra("PGFlag");
        levelExtra = getIntent().getStringExtra("level");
        coursetypeflag = getIntent().getStringExtra("CourseTypeFlag");
        courseflag = getIntent().getStringExtra("CourseFlag");
        courseType = getIntent().getStringExtra("CourseType");
        course = getIntent().getStringExtra("Course");


        SharedPreferences
                sharedPref = getSharedPreferences("com.telrilor.telrilor_preferences", Context.MODE_PRIVATE);
        level = sharedPref.getString("level","ALL");
        if (pgflag==null) pgflag="false";
        if (coursetypeflag==null) coursetypeflag="false";
        if (courseflag==null) courseflag="false";
        studid = SharedPrefManager.getInstance(this).getStudentId();
        DbHelper db = new DbHelper(this);

        context = this;
        Log.i(Util.TAG, "In StateActivity With :"+ mode + " " + quota + " " + level + " " + levelExtra);
        // A null mode makes the first equals call throw. That, and any DbHelper failure, lands in
        // the catch, which shows the reinstall toast and returns before the adapter or banner is
        // set up.
        try {
            if (mode.equals("Country")) {
                setTitle("TelriLor - Pick Country");
                stateList = db.getAllCountries();
            } else if (mode.equals("VideoCategory")) {
                setTitle("TelriLor - Pick Category");
                stateList = db.getAllVideoCategories(quota);
                // When no categories are stored, the videos are reloaded and the query runs
                // exactly once more; if the list is still empty, the empty-list handling below
                // applies.
                if (stateList.size() == 0) {
                    db.reloadVideos();
                    stateList = db.getAllVideoCategories(quota);
                }
            } else if (mode.equalsIgnoreCase("AllCutoff")) {
                // Flags are checked from the deepest step up: a chosen course gives states, a
                // chosen course type gives courses, UG jumps straight to states, and otherwise
                // course types are listed.
                if (courseflag.equals("true")) {
                setTitle("TelriLor - Pick State");
                stateList = db.getAllCourses(mode, null, courseType, course, level);

            } else if (coursetypeflag.equals("true")) {
                setTitle("TelriLor - Pick Course");
                stateList = db.getAllCourses(mode, null, courseType, null, level);
                } else if (level.equals("UG")) {
                    setTitle("TelriLor - Pick State");
                    mode="StateList";
                    course=null;
                    stateList = db.getAllCourses("ugcutoff", quota, null, "MBBS", level);
                } else {
                    setTitle("TelriLor - Pick Course Type");
                    stateList = db.getAllCourses(mode, null, null, null, level);
                }
            } else if (mode.equalsIgnoreCase("StateList")) {
                if (courseflag.equals("true")) {
                    setTitle("TelriLor - Pick State");
                    stateList = db.getAllCourses(mode, quota, courseType, course, level);

                }

            } else if  (mode.equalsIgnoreCase("CollegeDetails")
                    || (mode.equals("CourseList")) || (mode.equals("StateList"))){

                // Only an explicit "ALL" extra changes level here; any other value keeps the
                // stored preference.
                if (levelExtra!=null)
                    if (levelExtra.equalsIgnoreCase("ALL")) level="ALL";

                if (courseflag.equals("true")) {
                    setTitle("TelriLor - Pick State");
                    stateList = db.getAllCourses(mode, null, courseType, course, level);
                }
                else if (coursetypeflag.equals("true")) {
                    setTitle("TelriLor - Pick Course");
                    stateList = db.getAllCourses(mode, null, courseType, null, level);
                } else if (level.equals("UG")) {
                    setTitle("TelriLor - Pick State");
                    // UGStateList matches none of the tap branches, so a tap uses the generic
                    // CollegeActivity path, which maps it back to StateList.
                    mode="UGStateList";
                    stateList = db.getAllCourses("StateList", null, "MBBS", "MBBS", level);
                } else {
                    setTitle("TelriLor - Pick Course Type");
                    stateList = db.getAllCourses(mode, null, null, null, level);
                }

            } else {
                // Any other mode, for example Cutoff, PGCutoff or PGCutoffLevel2, loads states
                // filtered by mode and quota.
                stateList = db.getAllStates(mode, quota);
                setTitle("TelriLor - Pick State");
            }
            }catch(Exception e){
                Toast.makeText(this,"Uninstall and Reinstall TelriLor App to get college details...", Toast.LENGTH_LONG).show();
                return;
            }

        // An empty list opens a dialog whose OK button goes to CutoffMenuActivity in AllCutoff
        // mode. The check below also toasts and returns, so both appear and no adapter is set.
        if (stateList!=null) {
            if (stateList.size()==0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Data Not Available");
                builder.setMessage("Requested Data Not Available ...");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(StateActivity.this, CutoffMenuActivity.class);
                        intent.putExtra("Mode", "AllCutoff");
                        startActivity(intent);
                    }
                });

                builder.show();
            }
        }

        if ((stateList == null)|| (stateList.isEmpty())) {
            Toast.makeText(this, "Uninstall and Reinstall TelriLor App to get college details...", Toast.LENGTH_LONG).show();
            return;
        }


        stateAdapter = new StateListAdapter(this, R.layout.state_list_item, stateList);
        listview = findViewById(R.id.listStateView);

        // Keeps focus on the rows rather than their child views, so taps reach the item click
        // listener below.
        listview.setItemsCanFocus(false);
        listview.setAdapter(stateAdapter);

            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // Checks run in a fixed order: the PG/SQ shortcut, Country, VideoCategory, a
                    // row named "Abroad", then the mode chain. An earlier match always wins, so a
                    // row named Abroad in PGCutoff mode opens Country mode.
                    State selectedState = stateList.get(position);
                    try {
                        // For a PG course list under quota SQ, the state step is skipped. The
                        // college list opens for the user's own state, taken from DbHelper, with
                        // the tapped row as the course.
                        if (level.equalsIgnoreCase("PG") && coursetypeflag.equals("true")) {
                            if ((quota!=null) && (quota.equals("SQ"))) {
                                Log.i(Util.TAG, "Skiping State List " + mode + " " + level + " " + quota);
                                Intent intent = new Intent(StateActivity.this, CollegeActivity.class);
                                intent.putExtra("Mode", "StateList");
                                intent.putExtra("Course", selectedState.getName());
                                intent.putExtra("Quota", quota);
                                intent.putExtra("SID", db.getUserStateID());
                                intent.putExtra("SName", db.getStateName(Integer.toString(db.getUserStateID())));
                                startActivity(intent);
                                return;
                            }
                        }

                        // Country rows go to CountryActivity with the country's id and name.
                        if (mode.equals("Country")) {
                            Log.i(Util.TAG, " Mode: " + mode);

                            Intent intent = new Intent(StateActivity.this, CountryActivity.class);
                            intent.putExtra("Mode", mode);
                            intent.putExtra("Quota", quota);
                            intent.putExtra("SID", selectedState.getSid());
                            intent.putExtra("SName", selectedState.getName());

                            Log.i(Util.TAG, "Goes to CollegeActivity with state:" + selectedState.getSid() + " " + selectedState.getName() + " Mode:" + mode + " quota:" + quota + " Course:" + course);

                            startActivity(intent);
                            return;
                        }

                        if (mode.equals("VideoCategory")) {
                            Intent intent = new Intent(StateActivity.this, VideoActivity.class);
                            // A video category is no paid course: its "course" has no price.
                            intent.putExtra("myJson", "{}");
                            intent.putExtra("Mode", mode);
                            intent.putExtra("Quota", quota);
                            intent.putExtra("SID", selectedState.getSid());
                            intent.putExtra("SName", selectedState.getName());

                            Log.i(Util.TAG, "Goes to CollegeActivity with state:" + selectedState.getSid() + " " + selectedState.getName() + " Mode:" + mode + " quota:" + quota + " Course:" + course);

                            startActivity(intent);
                            return;
                        }

                        // An "Abroad" row reopens this screen in Country mode, and this instance
                        // switches to it too, so its later taps open CountryActivity.
                        if (selectedState.getName().equals("Abroad")){
                            Intent intent = new Intent(StateActivity.this, StateActivity.class);
                            mode = "Country";
                            intent.putExtra("Mode", mode);
                            intent.putExtra("Quota", quota);
                            intent.putExtra("SID", selectedState.getSid());
                            intent.putExtra("SName", selectedState.getName());

                            Log.i(Util.TAG, "Goes to CollegeActivity with state:" + selectedState.getSid() + " " + selectedState.getName() + " Mode:" + mode + " quota:" + quota + " Course:" + course);

                            startActivity(intent);
                            return;

                        } else if (mode.equals("Cutoff")) {
                            new Intent(StateActivity.this, CollegeActivity.class);
                        } else if (mode.equals("PGCutoff")) {
                            Log.i(Util.TAG, "Goes to StateAcvity with course:" + selectedState.getName());
                            // Reopens this screen as PGCutoffLevel2 with PGFlag true. That
                            // instance loads states through getAllStates, and its taps reach the
                            // PGFlag branch below, which forwards Mode PGCutoffLevel2 and this
                            // course.
                            Intent intent = new Intent(StateActivity.this, StateActivity.class);
                            intent.putExtra("PGFlag", "true");
                            intent.putExtra("Course", selectedState.getName());
                            intent.putExtra("Mode", "PGCutoffLevel2");
                            intent.putExtra("Quota", quota);
                            intent.putExtra("SID", selectedState.getSid());
                            intent.putExtra("SName", selectedState.getName());
                            startActivity(intent);
                            return;
                        } else if (mode.equals("AllCutoff")) {
                            Log.i(Util.TAG, "Goes to StateAcvity with Course Type:" + selectedState.getName());
                            // The tapped course type reopens this screen as CourseList with
                            // CourseTypeFlag, which lists that type's courses. For UG this branch
                            // is not reached, because onCreate already changed mode to StateList.
                            Intent intent = new Intent(StateActivity.this, StateActivity.class);
                            intent.putExtra("CourseTypeFlag", "true");
                            intent.putExtra("CourseType", selectedState.getName());
                            intent.putExtra("Mode", "CourseList");
                            intent.putExtra("Quota", quota);
                            intent.putExtra("SID", selectedState.getSid());
                            intent.putExtra("SName", selectedState.getName());
                            startActivity(intent);
                            return;

                        } else if (mode.equals("CollegeDetails")) {
                            Log.i(Util.TAG, "Goes to StateActivity with Course Type:" + selectedState.getName());
                            Intent intent = new Intent(StateActivity.this, StateActivity.class);
                            intent.putExtra("CourseTypeFlag", "true");
                            intent.putExtra("CourseType", selectedState.getName());
                            intent.putExtra("Mode", "CourseList");
                            intent.putExtra("Quota", quota);
                            intent.putExtra("SID", selectedState.getSid());
                            intent.putExtra("SName", selectedState.getName());
                            startActivity(intent);
                            return;
                        } else if (mode.equals("CourseList")) {
                            Log.i(Util.TAG, "Goes to StateActivity with Course :" + selectedState.getName());
                            // The tapped course reopens this screen as StateList with CourseFlag,
                            // which lists the states offering it. A tap there takes the flag
                            // branch below to CollegeActivity.
                            Intent intent = new Intent(StateActivity.this, StateActivity.class);
                            intent.putExtra("CourseFlag", "true");
                            intent.putExtra("Course", selectedState.getName());
                            intent.putExtra("Mode", "StateList");
                            intent.putExtra("Quota", quota);
                            intent.putExtra("SID", selectedState.getSid());
                            intent.putExtra("SName", selectedState.getName());
                            startActivity(intent);
                            return;
                        } else {

                            Log.i(Util.TAG, "Goes to CollegeActivity with state:" + selectedState.getSid() + " " + selectedState.getName() + " Mode:" + mode + " PGFlag:" + pgflag + " CourseFlag:" + courseflag);
                            Intent intent = new Intent(StateActivity.this, CollegeActivity.class);
                            // Either flag being "true" sends the course chosen earlier, not the
                            // tapped row, along with the tapped state. Mode is forwarded only for
                            // the five listed values; any other mode leaves the Mode extra unset.
                            if (pgflag.equalsIgnoreCase("true") || courseflag.equalsIgnoreCase("true")) {

                                intent.putExtra("PGFlag", "true");
                                if (mode.equalsIgnoreCase("PGCutoffLevel2")) intent.putExtra("Mode", "PGCutoffLevel2");
                                else if (mode.equalsIgnoreCase("PGDetailsLevel2"))
                                    intent.putExtra("Mode", "PGDetailsLevel2");
                                else if (mode.equalsIgnoreCase("SSCutoffLevel2"))
                                    intent.putExtra("Mode", "SSCutoffLevel2");
                                else if (mode.equalsIgnoreCase("SSDetailsLevel2"))
                                    intent.putExtra("Mode", "SSDetailsLevel2");
                                else if (mode.equalsIgnoreCase("StateList"))
                                    intent.putExtra("Mode", "StateList");
                                intent.putExtra("Course", course);
                                intent.putExtra("Quota", quota);
                                intent.putExtra("SID", selectedState.getSid());
                                intent.putExtra("SName", selectedState.getName());
                                startActivity(intent);
                                return;
                            }
                        }

                        // Reached by modes with neither flag set, for example Cutoff or the UG
                        // state list. A null course becomes MBBS and is kept in the field for
                        // later taps. A course other than MBBS is not added as an extra.
                        Intent intent = new Intent(StateActivity.this, CollegeActivity.class);
                        if (course==null) {
                            course = "MBBS";
                            intent.putExtra("Course", course);
                        } else if (course.equals("MBBS")) {
                            intent.putExtra("Course", course);
                        }
                        // Turns the internal UG marker back into StateList before forwarding, so
                        // CollegeActivity receives the same mode as on the PG path.
                        if (mode.equalsIgnoreCase("UGStateList")) mode = "StateList";

                        intent.putExtra("Mode", mode);
                        intent.putExtra("Quota", quota);
                        intent.putExtra("SID", selectedState.getSid());
                        intent.putExtra("SName", selectedState.getName());


                        Log.i(Util.TAG, "Goes to CollegeActivity with state:" + selectedState.getSid() + " " + selectedState.getName() + " Mode:" + mode  + " quota:" + quota + " Course:" + course);

                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        // Video banner: asks for a review (once a day) before the video can be played

        final ImageView ivTitle = findViewById(R.id.rs_thumbnail_private);
        // In Country mode the banner keeps its review and video listener; elsewhere that listener
        // is replaced below by the promo one.
        if (mode.equals("Country")) ivTitle.setImageResource(R.drawable.seven_factors_mbbs_abroad);

        ivTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean reviewAsked = SharedPrefManager.getInstance(context).askedReview();
                Log.i(Util.TAG, "askedReview given is " + reviewAsked);

                // The RATE button stores a flag that skips this gate on later taps. The CANCEL
                // button stores the day of month, which holds the prompt back for the rest of that
                // day.
                if (reviewAsked==false) {
                    // not reviewed, but need to check not asked on same day
                    int lastday = SharedPrefManager.getInstance(context).getLastDayReview();
                    // Only the day of month is compared. For example, CANCEL on the 5th stores 5;
                    // further taps on the 5th go straight to the video, and a tap on the 6th shows
                    // the prompt again. The tap that shows the prompt never starts the video.
                    int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                    if (lastday != today) {
                        Log.i(Util.TAG, "show rate dialog showing today");
                        showRateDialog(context);
                        return;
                    } else {
                        Log.i(Util.TAG, "show rate dialog already shown today");
                    }
                }

                try {
                // The start time is taken before launching, so the recreation check in onCreate or
                // onResume can measure the watch.
                videoStartMillis = System.currentTimeMillis();
                    // Starts at 0 ms with autoplay on and lightbox mode off, in the standalone
                    // YouTube player.
                    Intent intent =
                            YouTubeStandalonePlayer.createVideoIntent(StateActivity.this, Util.YOUTUBE_API_KEY, videoId,
                                    0, true, false);
                    startActivity(intent);

                } catch (ActivityNotFoundException e) {
                    // The YouTube app may not be installed on some devices
                    videoStartMillis = 0;
                    // Clearing the start time here keeps onResume from reporting a watch that
                    // never happened.
                    Toast.makeText(context, "Install Youtube App to play video", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Outside Country mode the banner shows a remote promo image and text from FirebaseConfig.
        // Its click listener is replaced, so it opens OneOnOneActivity instead of the video.
        if (!mode.equals("Country")) {

        FirebaseConfig firebaseConfig = new FirebaseConfig();

        String image_url = firebaseConfig.getPromoImage(context);
        adnotes = firebaseConfig.getPromoText(context);
        adaction = firebaseConfig.getPromoAction(context);

        // Only a URL longer than five characters is downloaded. Otherwise the banner's bitmap is
        // cleared and it stops adjusting its bounds.
        if (image_url.length()>5) {
           ivTitle.setAdjustViewBounds(true);
            // Loads the image into the banner asynchronously; the banner stays as it is until the
            // download finishes.
            DownloadImageTask dit = new DownloadImageTask(ivTitle);
            dit.execute(image_url);
        } else {
            ivTitle.setAdjustViewBounds(false);
            ivTitle.setImageBitmap(null);
        }

           // opens the one-on-one form on image click
           ivTitle.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   Intent intent = new Intent(StateActivity.this, OneOnOneActivity.class);
                   startActivity(intent);
               }
            });
           // Hidden for the "Pearl" subscription type or the one listed student id; GONE also
           // removes the banner's space from the layout.
           if (SharedPrefManager.getInstance(context).getSubType().equals("Pearl") ||
                   SharedPrefManager.getInstance(context).getStudentId().equals("49753")) {
               ivTitle.setVisibility(View.GONE);
           }
    }

            if (videoStartMillis !=0) {
                // Whole seconds since the video was launched, truncated; e.g. a start of 1,000,000
                // ms and a now of 1,004,500 ms give 4. This reports a watch when the activity is
                // recreated with a saved start time; onResume reports it on a plain return. A
                // result of 0 sends nothing and keeps the start time for a later check.
                elapsed = (System.currentTimeMillis() - videoStartMillis)/1000;
                if (elapsed>0)
                {
                    updateWatch();
                    videoStartMillis = 0;
                }
            }


        }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the player lands here; the watch is reported once and the start time cleared.
        if (videoStartMillis != 0) {
            elapsed = (System.currentTimeMillis() - videoStartMillis) / 1000;
            if (elapsed > 0) {
                updateWatch();
                videoStartMillis = 0;
            }
        }
    }

    /**
     * Static, so it needs only a Context. RATE opens the store page and marks the review as asked
     * for good; CANCEL records today's day of month. Neither button starts the video, so the user
     * must tap the banner again.
     */
    public static void showRateDialog(final Context context){

        new AlertDialog.Builder(context)
                .setTitle("Rate MBBBSCouncil to Watch this video")
                .setMessage("Please, Rate(*****) & Review TelriLor @ Google Playstore")
                .setPositiveButton("RATE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (context != null) {

                            String link = "";
                            // If the Play Store package is installed, a market-scheme link is used
                            // that the store app opens; otherwise the web store page is used. Both
                            // append this app's own package name.
                            PackageManager packageManager = context.getPackageManager();
                            try {
                                packageManager.getPackageInfo("com.android.vending", 0);
                                link = "market://details?id=";
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                                link = "https://play.google.com/store/apps/details?id=";
                            }

                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link + context.getPackageName())));
                            // Saved after the store is launched, so every later banner tap in
                            // Country mode goes straight to the video.
                            SharedPrefManager.getInstance(context).saveReviewAsked();

                        }

                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This value is compared with the current day of month in the banner
                        // listener.
                        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                        SharedPrefManager.getInstance(context).saveLastDayReview(today);

                    }
                })
                .show();
    }

    /**
     * Reports a promo action to notify-action.php through DataSender, with a fixed duration of 0.
     * The AbroadGuidance action also upgrades the customer with "ABR".
     */
    private void notifyAdClick()
    {
        String notify_url = NetworkApi.base_srv_url + "notify-action.php";

        HashMap<String, String> params = new HashMap<>();
        params.put("sid", studid);
        params.put("action", adaction);
        if (adaction.equals("AbroadGuidance")) Util.upgradeCustomer(context,"ABR");

        params.put("page", "StateList-"+adnotes);
        params.put("notes", Util.getNotes(context));
        params.put("duration", String.valueOf(0));
        new DataSender(params).execute(notify_url);
    }

    /**
     * Sends the elapsed field as the duration, so callers must compute elapsed first. The page tag
     * carries the video id, and every report also upgrades the customer with "ABR".
     */
    private void updateWatch()
    {
        String notify_url = NetworkApi.base_srv_url + "notify-action.php";

        HashMap<String, String> params = new HashMap<>();
        params.put("sid", SharedPrefManager.getInstance(context).getStudentId());
        params.put("action", "WatchedVideo");
        params.put("page", "StateListMenu-"+videoId);
        params.put("notes", Util.getNotes(context));
        params.put("duration", String.valueOf(elapsed));
        new DataSender(params).execute(notify_url);

        Util.upgradeCustomer(context,"ABR");
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // Saving the start time and video id lets onCreate restore them after recreation, for
        // example a rotation while the player is open, and then report the pending watch.
        savedInstanceState.putLong("starttime", videoStartMillis);
        savedInstanceState.putString("videoId", videoId);
        super.onSaveInstanceState(savedInstanceState);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        MenuItem menuitem = menu.findItem(R.id.action_helper);
        // The helper action is made visible for this screen; it runs Util.createHelper when
        // tapped.
        menuitem.setVisible(true);
        invalidateOptionsMenu();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent settingsIntent;
        switch (item.getItemId()) {
            case R.id.action_settings:
                settingsIntent = new Intent(this, SettingsActivity.class);
                startActivity(settingsIntent);
                break;
            case R.id.action_home:
                Intent intent = new Intent(this, MainActivity.class);
                // finishAffinity closes this task's activities, and MainActivity then starts with
                // CLEAR_TOP, so Back from home does not return to this list.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finishAffinity();
                startActivity(intent);
                break;
            case R.id.action_helper:
                Util.createHelper(this, "");
                break;



        }
        // Returns the superclass result for every item, handled here or not.
        return super.onOptionsItemSelected(item);
    }
}
