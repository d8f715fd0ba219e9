/*
 * Builds the admission predictor input screen. It reads the mode extra and the saved level, and
 * uses the level to fill the state, quota, round and rank-type/course spinners. It also gates some
 * choices behind a set of subscription tiers. The predict button checks the entered rank and score
 * and hands every selection to CollegePredictList as intent extras. Along the way the screen
 * embeds a helper video, sends an analytics event, and chains first-run showcase hints. A
 * thumbnail click either asks for a store review once per day of the month or opens a YouTube
 * video.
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
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.SimpleShowcaseEventListener;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.telrilor.telrilor.data.CustomShowcaseView;
import com.telrilor.telrilor.data.DbHelper;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;

import java.util.ArrayList;
import java.util.Calendar;

public class PredictInputActivity extends AppCompatActivity {
    /**
     * Filled with adapters only when a saved state exists; otherwise onCreate leaves them unset.
     */
    private Spinner dropdownState,dropDownQuota,dropDownRound,dropDownASCR;
    private Context context;
    private WebView helper_video;
    /**
     * Read from preferences and defaults to "ALL"; only "PG" (case-insensitive) switches the
     * lists, the hint text and the rank-type listener.
     */
    String level;
    /**
     * Set when the YouTube intent is launched; onCreate resets it to 0 once a positive elapsed
     * time in seconds is stored in elapsed.
     */
    long videoStartMillis = 0;
    long elapsed;
    String videoId = "NTLmBDnXK2w";
    String videoIdPG = "iLtJ1CLdLLU";
    /**
     * Comes from the "Mode" extra and is forwarded unchanged to CollegePredictList; "PGPredictor"
     * selects videoIdPG for the thumbnail video.
     */
    String mode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_predict_input);
        context = PredictInputActivity.this;
        // A missing extra falls back to "Predictor", so mode is never null when it is later
        // compared or forwarded.
        mode = getIntent().getStringExtra("Mode");
        if(mode == null) mode = "Predictor";
        SharedPreferences sharedPref = getSharedPreferences("com.telrilor.telrilor_preferences", Context.MODE_PRIVATE);
        level = sharedPref.getString("level", "ALL");
        // With no saved state, only Util.getStateandRCfromPredict runs; no view is bound and no
        // listener is attached on this screen.
        if(SharedPrefManager.getInstance(context).getState().equals("")  || SharedPrefManager.getInstance(context).getState().length() < 1){
            Util.getStateandRCfromPredict(context);
        }else {
            Log.i(Util.TAG,"Mode: "+mode+" Level: "+level);
            // HELPER VIDEO PLAYER
            helper_video = findViewById(R.id.help_video_predictor);
            // JavaScript must be on because the inline HTML builds the player with the Vimeo
            // player script; without it the div stays empty.
            helper_video.getSettings().setJavaScriptEnabled(true);
            String frameVideo = "<div id='made-in-ny'></div>\n" +
                    "\n" +
                    "<script src='https://player.vimeo.com/api/player.js'></script>\n" +
                    "<script>\n" +
                    "    var options = {\n" +
                    "        id: 732307351,\n" +
                    "        autoplay: true,\n" +
                    "        responsive: true,\n" +
                    "        loop: false\n" +
                    "    };\n" +
                    "\n" +
                    "    var player = new Vimeo.Player('made-in-ny', options);\n" +
                    "\n" +
                    "\n" +
                    "    player.on('play', function() {\n" +
                    "        console.log('played the video!');\n" +
                    "    });\n" +
                    "</script>";
            // loadData has no base URL, so the page depends on the absolute script address
            // embedded in the markup.
            helper_video.loadData(frameVideo, "text/html; charset=utf-8", "UTF-8");

            dropdownState = findViewById(R.id.cp_statelist);
            dropDownQuota = findViewById(R.id.predict_quota);
            dropDownRound = findViewById(R.id.predict_round);
            dropDownASCR = findViewById(R.id.predict_ascr);

            // The state list is the same for every level; the other three spinners switch between
            // PG and non-PG lists below.
            ArrayAdapter<String> stateAdapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_dropdown_item, Util.states);
            dropdownState.setAdapter(stateAdapter);

            // For PG the rank-type spinner becomes a course list from the database, and the
            // rank-type listener below ignores its selections.
            if(level.equalsIgnoreCase("PG")) {
                DbHelper myDb = new DbHelper(context);
                ArrayList<String> pgCourses = myDb.getAllPGCourses("PG");
                ArrayAdapter<String> courseAdapterPG = new ArrayAdapter<>(this,android.R.layout.simple_spinner_dropdown_item,
                        pgCourses);
                dropDownASCR.setAdapter(courseAdapterPG);
            }
            else {
                ArrayAdapter<String> rankTypeAdapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_dropdown_item,
                        Util.predictASCRS);
                dropDownASCR.setAdapter(rankTypeAdapter);
            }

            if(level.equalsIgnoreCase("PG")) {
                ArrayAdapter<String> quotaAdapterPG = new ArrayAdapter<>(this,android.R.layout.simple_spinner_dropdown_item,
                        Util.predictPGQuota);
                dropDownQuota.setAdapter(quotaAdapterPG);
            }
            else{
                ArrayAdapter<String> quotaAdapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_dropdown_item,
                        Util.predictQuota);
                dropDownQuota.setAdapter(quotaAdapter);
            }

            // The round list and the explanatory heading are picked together by level, both using
            // Util.CURRENT_YEAR in the text.
            ArrayAdapter<String> roundAdapter;
            if(level.equalsIgnoreCase("PG")){
                roundAdapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_dropdown_item, Util.predictPGRound);
                TextView custom_cutoff = findViewById(R.id.txt_cust_details);
                custom_cutoff.setText("Based on "+ Util.CURRENT_YEAR +" PG NEET All India Rank Cut off, Predict Which College and Stream You have chance to get...");
            }
            else {
                roundAdapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_dropdown_item, Util.predictRound);
                TextView custom_cutoff = findViewById(R.id.txt_cust_details);
                custom_cutoff.setText("Based on "+ Util.CURRENT_YEAR +" NEET AIR/State Rank/Category Rank/Score Cutoff, Predict Which College You have chance to get");
            }
            dropDownRound.setAdapter(roundAdapter);

            // Read once here and captured by the listeners, so a tier change while this screen is
            // open is not seen until it is recreated.
            final String subType = SharedPrefManager.getInstance(this).getSubType();
            final EditText txtScore = findViewById(R.id.txt_cust_score);
            txtScore.setHint("Your NEET Score");
            // Starts in rank mode: score hidden, rank shown, matching position 0 of the non-PG
            // rank-type list.
            txtScore.setVisibility(View.GONE);
            final EditText txtRank = findViewById(R.id.txt_cust_air);
            txtRank.setVisibility(View.VISIBLE);
            txtRank.setHint("Your NEET Rank");

            // Android fires onItemSelected for the initial position 0 after layout, so the rank
            // field is prefilled from the profile on first show.
            dropDownASCR.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Here txtAir is the rank field (txt_cust_air).
                    final EditText txtAir = findViewById(R.id.txt_cust_air);
                    final EditText txtScore = findViewById(R.id.txt_cust_score);
                    if (!level.equalsIgnoreCase("PG")) {
                        // Position 0 is all-India rank, 1 state rank, 2 state community rank and 3
                        // score, going by the hints each branch sets.
                        if(position == 0){
                            // select AIR Rank
                            txtAir.setText("");
                            txtAir.setVisibility(View.VISIBLE);
                            txtAir.setHint("Your All India Rank");
                            String profileAir = SharedPrefManager.getInstance(context).getAIR();
                            // The profile value is copied in only when the selected item's text is
                            // exactly "AIR".
                            if (!profileAir.equals("") && dropDownASCR.getSelectedItem().equals("AIR")) {
                                txtAir.setText(profileAir);
                            }
                        }
                        else if(position == 1){
                            // select State Rank
                            if (subType.equals("Platinum") || subType.equals("Pearl") || subType.equals("Diamond") || subType.equals("Emerald") || subType.equals("Titanium")){
                                // The hidden score is forced to "720" so the click handler's
                                // 100..800 score check passes when predicting by rank.
                                txtAir.setText("");
                                txtAir.setVisibility(View.VISIBLE);
                                txtAir.setHint("Your State Rank");
                                txtScore.setVisibility(View.GONE);
                                txtScore.setText("720");
                            }else {
                                showBuyPlatinum(context,"You need to be on Platinum subscription to Predict using State Rank");
                                // setSelection(0) fires this listener again with position 0, so
                                // the form returns to all-India rank mode with the profile rank
                                // refilled.
                                dropDownASCR.setSelection(0);
                            }
                        }
                        else if(position == 2){
                            // select State Community Rank
                            if (subType.equals("Platinum") || subType.equals("Pearl") || subType.equals("Diamond") || subType.equals("Emerald") || subType.equals("Titanium")) {
                                txtAir.setText("");
                                txtAir.setVisibility(View.VISIBLE);
                                txtAir.setHint("Your State Community Rank");
                                txtScore.setVisibility(View.GONE);
                                txtScore.setText("720");
                            }else{
                                // Same gate as state rank: users outside the five listed tiers see
                                // the dialog and are moved back to position 0.
                                showBuyPlatinum(context,"You need to be on Platinum subscription to Predict using State Community Rank");
                                dropDownASCR.setSelection(0);
                            }
                        }
                        else if(position == 3){
                            // Select Score
                            txtAir.setText("1");
                            // The hidden rank now holds "1", which passes the click handler's
                            // 1..900000 rank check while predicting by score.
                            txtAir.setVisibility(View.GONE);
                            txtScore.setText("");
                            txtScore.setVisibility(View.VISIBLE);
                            txtScore.setHint("Your NEET Score");

                        }

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Do Nothing
                }
            });

            dropDownQuota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // For PG, picking "SQ" while the saved state is Tamil Nadu only shows a
                    // prompt; the selection is kept.
                    if(level.equalsIgnoreCase("PG")) {
                        if(dropDownQuota.getSelectedItem().toString().equalsIgnoreCase("SQ") && SharedPrefManager.getInstance(context).getState().equalsIgnoreCase("Tamil Nadu")){
                            showGetInputDialog(context,"Please Enter Your State Rank to Predict Your Chances");
                        }
                    }
                    // Quota positions 0 to 2 are open to everyone; from position 3 on, a listed
                    // tier is required or the spinner resets to 0.
                    if (position > 2) {
                        if (!(subType.equals("Platinum") || subType.equals("Pearl") || subType.equals("Diamond") || subType.equals("Emerald") || subType.equals("Titanium"))) {
                            showBuyPlatinum(context,"You need to be on Platinum subscription to Predict using "+dropDownQuota.getSelectedItem()+" Quota");
                            dropDownQuota.setSelection(0);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Do Nothing
                }
            });

            Button predictButton = findViewById(R.id.predict_college);
            predictButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Fields are re-read at click time so values filled by the rank-type listener,
                    // such as "1" or "720", are included.
                    String air =  ((EditText) findViewById(R.id.txt_cust_air)).getText().toString();
                    String score =  ((EditText) findViewById(R.id.txt_cust_score)).getText().toString();
                    try{
                        // A blank score becomes "720", and this value is also what is sent as the
                        // "Score" extra; 720 lies inside the 100..800 range.
                        if(score.trim().equals("")) score = "720";
                        int scoreValue = Integer.parseInt(score);
                        if( scoreValue < 100 || scoreValue > 800){
                            showGetInputDialog(context,"Enter Valid Score to proceed...");
                            return;
                        }

                        // A blank or non-numeric rank throws here, is caught below and ends the
                        // click with only a log line and no dialog.
                        int rankValue = Integer.parseInt(air);
                        if(rankValue < 1 || rankValue > 900000){
                            showGetInputDialog(context,"Enter Valid Rank to proceed...");
                            return;
                        }
                        // Tamil Nadu with quota "SQ" requires a state rank, so the all-India rank
                        // type is refused here before navigation.
                        if(SharedPrefManager.getInstance(context).getState().equalsIgnoreCase("Tamil Nadu")
                                && dropDownQuota.getSelectedItem().toString().equalsIgnoreCase("SQ")
                                && dropDownASCR.getSelectedItem().toString().equalsIgnoreCase("AIR")){
                            showGetInputDialog(context,"Please Choose and Enter Your State Rank Instead of All India Rank");
                            return;
                        }
                    }catch (Exception e){
                        // Catches parse failures for both fields; any exception stops navigation.
                        e.printStackTrace();
                        Log.i(Util.TAG,"EXCEPTION INVALID SCORE "+e.toString());
                        return;
                    }
                    // Reached only after every check passes; each spinner must have a selection
                    // because getSelectedItem() is dereferenced.
                    Intent intent = new Intent(PredictInputActivity.this, CollegePredictList.class);
                    intent.putExtra("Mode",mode);
                    intent.putExtra("State",dropdownState.getSelectedItem().toString());
                    intent.putExtra("Quota",dropDownQuota.getSelectedItem().toString());
                    intent.putExtra("AIR",air);
                    intent.putExtra("Score",score);
                    intent.putExtra("Round",dropDownRound.getSelectedItem().toString());
                    // "course" and "ASC" carry the same selection: the PG course name, or the rank
                    // type for other levels.
                    intent.putExtra("course",dropDownASCR.getSelectedItem().toString());
                    intent.putExtra("ASC",dropDownASCR.getSelectedItem().toString());
                    startActivity(intent);
                }
            });

            // The first tap on a new day (by day of month) shows the review dialog instead of the
            // video; once a review is recorded, taps go straight to the video.
            ImageView image = findViewById(R.id.predict_thumbnail_private);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // True after the RATE button in showRateDialog has stored the flag.
                    boolean alreadyAsked = SharedPrefManager.getInstance(context).askedReview();
                    Log.i(Util.TAG,"askedReview given is "+alreadyAsked);
                    if(!alreadyAsked){
                        int lastDayShown = SharedPrefManager.getInstance(context).getLastDayReview();
                        // Calendar.DATE is the day of the month, 1 to 31, matching what the CANCEL
                        // button saves.
                        int currentDay = Calendar.getInstance().get(Calendar.DATE);
                        if(lastDayShown == currentDay){
                            Log.i(Util.TAG,"show rate dialog already shown today");
                        }else {
                            Log.i(Util.TAG,"show rate dialog showing today");
                            showRateDialog(context);
                            // Returning here means this tap only shows the dialog; the video plays
                            // on a later tap.
                            return;
                        }
                    }
                    // video play push logic
                    try{
                        // Picks the PG video only when mode is exactly "PGPredictor"; any other
                        // mode uses videoId.
                        String yid = videoId;
                        if(mode.equals("PGPredictor")) yid = videoIdPG;
                        videoStartMillis = System.currentTimeMillis();
                        // The standalone player intent needs the YouTube app; when no activity can
                        // handle it, the toast below is shown.
                        Intent intent = YouTubeStandalonePlayer.createVideoIntent(
                                PredictInputActivity.this, Util.YOUTUBE_API_KEY, yid, 0, true, false);
                        startActivity(intent);
                    }catch (ActivityNotFoundException e){
                        Toast.makeText(context,"Install Youtube App to play video",Toast.LENGTH_LONG).show();
                    }
                }
             });
            // The stored elapsed seconds are kept; the start time is cleared only when at least
            // one whole second has passed.
            if(videoStartMillis != 0) {
                elapsed = (System.currentTimeMillis() - videoStartMillis) / 1000;
                if (elapsed > 0) {
                    videoStartMillis = 0;
                }
            }
            // INITIALIZE FIREBASE ANALYTICS SOURCE/REF
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            // The partner name is attached as "source" on each PredictColleges event logged when
            // this screen is built.
            String source = SharedPrefManager.getInstance(context).getPartnerName();
            Bundle bundle = new Bundle();
            bundle.putString( "source", source);
            mFirebaseAnalytics.logEvent( "PredictColleges", bundle);

            // Tutorial index 1 belongs to this screen; the flag is saved right after the first
            // hint is built, so leaving midway still counts as shown.
            boolean hasShownTutorial = SharedPrefManager.getInstance(this).getTutorialStatus(1);
            if(!hasShownTutorial) {
                // Each hint's hide callback builds the next one, giving the order state, quota,
                // rank type, round, rank field, predict button.
                createTutorial(R.id.cp_statelist,"State","Select State").setOnShowcaseEventListener(new SimpleShowcaseEventListener() {
                    @Override
                    public void onShowcaseViewHide(ShowcaseView showcaseView) {
                        createTutorial(R.id.predict_quota,"Quota","Select Quota").setOnShowcaseEventListener(new SimpleShowcaseEventListener() {
                            @Override
                            public void onShowcaseViewHide(ShowcaseView showcaseView) {
                                createTutorial(R.id.predict_ascr,"Rank","Select Rank Type").setOnShowcaseEventListener(new SimpleShowcaseEventListener() {
                                    @Override
                                    public void onShowcaseViewHide(ShowcaseView showcaseView) {
                                        createTutorial(R.id.predict_round,"Round","Select Round").setOnShowcaseEventListener(new SimpleShowcaseEventListener() {
                                            @Override
                                            public void onShowcaseViewHide(ShowcaseView showcaseView) {
                                                createTutorial(R.id.txt_cust_air,"Rank","Enter Your Rank").setOnShowcaseEventListener(new SimpleShowcaseEventListener() {
                                                    @Override
                                                    public void onShowcaseViewHide(ShowcaseView showcaseView) {
                                                        createTutorial(R.id.predict_college,"Predictor","Click to Predict").setOnShowcaseEventListener(new SimpleShowcaseEventListener() {
                                                            @Override
                                                            public void onShowcaseViewHide(ShowcaseView showcaseView) {
                                                                // After the last hint, the scroll view is moved back
                                                                // toward the state spinner.
                                                                focusOnView((ScrollView) findViewById(R.id.smenu_scroll_options),findViewById(R.id.cp_statelist));
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                });
                SharedPrefManager.getInstance(this).saveTutorialStatus(true,1);
            }
        }
    }

    /**
     * Scrolls the target into view, then builds a hint with the custom drawer and theme; callers
     * chain hints through the returned view's listener.
     */
    public ShowcaseView createTutorial(int target,String title,String content){
        ViewTarget ytarget = new ViewTarget(findViewById(target));
        focusOnView((ScrollView) findViewById(R.id.smenu_scroll_options),findViewById(target));
        return new ShowcaseView.Builder(this)
                .setTarget(ytarget)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(R.style.CustomShowcaseTheme2)
                .setShowcaseDrawer(new CustomShowcaseView(getResources()))
                .build();
    }
    /**
     * Unlike the first overload, it takes the text style from the caller, keeps the library's
     * default drawer and attaches an empty listener that callers may replace.
     */
    public ShowcaseView createTutorial(int target, String title, String content,int textTheme){
        ViewTarget ytarget = new ViewTarget(findViewById(target));
        focusOnView((ScrollView) findViewById(R.id.smenu_scroll_options),findViewById(target));
        ShowcaseView sv = new ShowcaseView.Builder(this)
                .setTarget(ytarget)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(textTheme)
                .build();
        sv.setOnShowcaseEventListener(new SimpleShowcaseEventListener() {
        });
        return sv;
    }
    /**
     * Posting defers the scroll until after layout so getBottom() returns the child's laid-out
     * position instead of 0.
     */
    private final void focusOnView(final ScrollView parentV, final View childV){
        parentV.post(new Runnable() {
            @Override
            public void run() {
                // The paidservices_second view gets an extra 1200 px below its bottom edge; every
                // other view scrolls to its bottom edge.
                if(childV == findViewById(R.id.paidservices_second))
                    parentV.scrollTo(0,childV.getBottom() + 1200);
                else parentV.scrollTo(0,childV.getBottom());
            }
        });
    }

    /**
     * Informational only: the single button just cancels the dialog, and the caller restores the
     * spinner selection itself.
     */
    public void showBuyPlatinum(Context context, String msg){
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setTitle("Platinum Subscription");
        builder1.setMessage(msg);
        builder1.setNegativeButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder1.show();
    }

    /**
     * Static so other screens can reuse it; it only shows the message, and the caller decides
     * whether to return.
     */
    public static void showGetInputDialog(Context context, String msg){
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setTitle("Error - Incorrect Values");
        builder1.setMessage(msg);
        builder1.setNegativeButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder1.show();
    }

    /**
     * RATE records that a review was asked, so later thumbnail taps skip this dialog; CANCEL
     * stores today's day of month so the dialog waits until another day.
     */
    public static void showRateDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Rate MBBBSCouncil to Watch this video")
                .setMessage("Please, Rate(*****) & Review TelriLor @ Google Playstore")
                .setPositiveButton("RATE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (context != null) {
                            // The store app URI is used when the Play Store package is installed;
                            // otherwise the lookup throws and the web store page is used.
                            String url = "market://details?id=";
                            try {
                                context.getPackageManager()
                                        .getPackageInfo("com.android.vending", 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                                url = "https://play.google.com/store/apps/details?id=";
                            }
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse(url + context.getPackageName())));
                            // Saved after startActivity, so an exception from starting the store
                            // view would skip saving the flag.
                            SharedPrefManager.getInstance(context).saveReviewAsked();
                        }
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Compared against Calendar.DATE in the thumbnail handler, e.g. cancelling
                        // on the 5th hides the dialog for the rest of that day.
                        int curday = Calendar.getInstance().get(Calendar.DATE);
                        SharedPrefManager.getInstance(context).saveLastDayReview(curday);
                    }
                })
                .show();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The helper item is made visible on this screen; the menu resource may hide it elsewhere.
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        final MenuItem helper = menu.findItem(R.id.action_helper);
        helper.setVisible(true);
        invalidateOptionsMenu();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                Intent in = new Intent(PredictInputActivity.this, SettingsActivity.class);
                startActivity(in);
                break;
            case R.id.action_home:
                Intent intent = new Intent(PredictInputActivity.this, MainActivity.class);
                // finishAffinity closes this task's activities before MainActivity starts, so Back
                // does not return to this form.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finishAffinity();
                startActivity(intent);
                break;
            case R.id.action_helper:
                // Opens a fixed helper video through Util.createHelper, separate from the
                // thumbnail and embedded videos.
                Util.createHelper(PredictInputActivity.this, "FYuNk75CDCs");
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }
}
