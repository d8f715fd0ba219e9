/*
 * Lets a student pick a state, a course and a ranking factor, then opens CollegeRankListActivity
 * with those choices as extras. onCreate fills the three spinners from Util arrays, DbHelper and
 * the saved level and subscription type. It wires each factor button and the rank spinner to
 * rankColleges, and on a first visit it chains showcase tutorials over the controls. rankColleges
 * builds the Intent, lets the My Colleges checkbox override course and state, reports through
 * notifyAction, then clears the static flags the rank spinner sets just before calling it. The
 * options menu opens a help video, settings or the home screen.
 */
package com.telrilor.telrilor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.SimpleShowcaseEventListener;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.telrilor.telrilor.data.CustomShowcaseView;
import com.telrilor.telrilor.data.DbHelper;
import com.telrilor.telrilor.util.DataSender;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class CollegeRankingActivity extends AppCompatActivity {
    /**
     * Entries shown in the rank spinner: Util.cr_ranks for the listed subscription tiers,
     * otherwise Util.cr_ranksPoor; the spinner listener compares this reference to pick its state
     * check.
     */
    String[] rankTypes;
    private Context context;
    /**
     * Value of the "Mode" extra; rankColleges forwards it and sends the course spinner's entry
     * only when it equals "PGRanker", ignoring case.
     */
    String mode;
    public Spinner dropdownState, dropdownCourse, dropdownRankorCourse;
    public CheckBox mycolls;
    private Button btnAir, btnSr, btnAge, btnMBBSSeats, btnCourses, btnAvgp, btnGfees, btnSfees, btnBeds,
            btnmFees,btnrank;
    private WebView helper_video;
    String level;
    /**
     * Set by a pick in the rank spinner just before it calls rankColleges; both true make that
     * call send Action "Rank" with the spinner's entry. rankColleges clears them, so a later
     * button click, here or in a new screen, sends the button's own action.
     */
    public static boolean factorRank=false;
    public static boolean courseRank=false;
    /**
     * When the "fromGuide" extra is true, the My Colleges box starts checked.
     */
    Boolean fromGuide;
    long elapsed;
    long videoStartMillis = 0L;
    /**
     * YouTube video played in the standalone player when the factors thumbnail is tapped.
     */
    String videoId = "tjRrO1xDH0M";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_college_ranking);
        context = this;
        // The caller must supply "Mode": rankColleges calls equalsIgnoreCase on it.
        mode = getIntent().getStringExtra("Mode");
        fromGuide = getIntent().getBooleanExtra("fromGuide", false);
        SharedPreferences sp = this.getSharedPreferences("com.telrilor.telrilor_preferences", Context.MODE_PRIVATE);
        // Level defaults to "ALL" when not saved; this local hides the field of the same name, so
        // the spinner listener below reads this value.
        String level = sp.getString("level", "ALL");
        Log.i(Util.TAG, "Mode: " + mode + " Level: " + level);
        dropdownState = findViewById(R.id.cr_statelist);
        dropdownCourse = findViewById(R.id.cr_courselist);
        dropdownRankorCourse = findViewById(R.id.cr_ranks_or_course);
        mycolls = findViewById(R.id.savedcolls);
        if(fromGuide)
            mycolls.setChecked(true);

        helper_video = findViewById(R.id.help_video_ranker);
        WebSettings settings = helper_video.getSettings();
        // JavaScript must be on, or the embedded player script below never runs and the WebView
        // stays blank.
        settings.setJavaScriptEnabled(true);
        // Small HTML page that loads the Vimeo player API and starts the given video with autoplay
        // into the empty div.
        String summary = "<div id='made-in-ny'></div>\n" +
                "\n" +
                "<script src='https://player.vimeo.com/api/player.js'></script>\n" +
                "<script>\n" +
                "    var options = {\n" +
                "        id: 732305533,\n" +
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
        helper_video.loadData(summary, "text/html; charset=utf-8", "UTF-8");

        ArrayAdapter<String> stateAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, Util.states);
        dropdownState.setAdapter(stateAdapter);

        DbHelper dbHelper = new DbHelper(this);
        // Courses come from DbHelper for the saved level; the "All Courses" entry is removed
        // because a ranking needs one concrete course.
        ArrayList courses = dbHelper.getAllPGCourses(level);
        courses.remove("All Courses");
        ArrayAdapter<String> courseadapt = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, courses);
        dropdownCourse.setAdapter(courseadapt);
        dropdownCourse.setVisibility(View.VISIBLE);

        // My Colleges is offered only to UG users, so "ALL" and "PG" never reach the mycolls
        // branch of rankColleges through this box unless fromGuide checked it.
        if(!level.equals("UG"))
            mycolls.setVisibility(View.GONE);

        rankTypes=Util.cr_ranksPoor;
        String subscriptionType = SharedPrefManager.getInstance(context).getSubType();
        // Any of these five tier names, in any case, unlocks the full factor list; every other
        // value, including an empty string, keeps the reduced list.
        if(subscriptionType.equalsIgnoreCase("Diamond") || subscriptionType.equalsIgnoreCase("Emerald")
                || subscriptionType.equalsIgnoreCase("Pearl")|| subscriptionType.equalsIgnoreCase("Titanium")
                || subscriptionType.equalsIgnoreCase("Platinum"))  {
            rankTypes =Util.cr_ranks;
        }
        ArrayAdapter<String> factorsadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, rankTypes);
        dropdownRankorCourse.setAdapter(factorsadapter);

        // For PG the factor list is replaced by the course ranking list from DbHelper, whatever
        // the tier, so a spinner pick then names a course.
        if (level.equalsIgnoreCase("PG")) {
            ArrayList courseRanking= dbHelper.getAllCourseRank();
            ArrayAdapter<String> courseRankingAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                    courseRanking);
            dropdownRankorCourse.setAdapter(courseRankingAdapter);
        }

        // Each factor button passes its own fixed action string; since the static flags are false
        // at this point, rankColleges sends that string as the Action extra.
        btnAir = findViewById(R.id.cr_button_air);
        btnAir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rankColleges("AllIndiaRank");
            }
        });

        btnSr = findViewById(R.id.cr_button_sr);
        btnSr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rankColleges("StateRank");
            }
        });

        btnAge = findViewById(R.id.cr_button_age);
        btnAge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rankColleges("CollegeAge");
            }
        });

        btnMBBSSeats = findViewById(R.id.cr_button_seats);
        btnMBBSSeats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rankColleges("MBBSSeats");
            }
        });
        btnCourses = findViewById(R.id.cr_button_pg_courses);
        btnCourses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rankColleges("Courses");
            }
        });

        btnAvgp = findViewById(R.id.cr_button_avgp);
        btnAvgp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rankColleges("OPPerDay");
            }
        });

        btnBeds = findViewById(R.id.cr_button_beds);
        btnBeds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rankColleges("TotalBeds");
            }
        });

        btnGfees = findViewById(R.id.cr_button_gfees);
        btnGfees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rankColleges("GovtFees");
            }
        });

        btnSfees = findViewById(R.id.cr_button_sfees);
        btnSfees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rankColleges("StateQuotaFees");
            }
        });

        btnmFees = findViewById(R.id.cr_button_mfees);
        btnmFees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rankColleges("MgmtQuotaFees");
            }
        });

        btnrank = findViewById(R.id.cr_button_Rank);
        btnrank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Rank button swaps which selector is visible: showing the rank spinner hides
                // the course spinner, and the reverse.
                if(dropdownCourse.getVisibility()==View.VISIBLE){
                    dropdownCourse.setVisibility(View.GONE);
                }
                else
                    dropdownCourse.setVisibility(View.VISIBLE);
                if (dropdownRankorCourse.getVisibility()==View.GONE) {
                    dropdownRankorCourse.setVisibility(View.VISIBLE);

                }else {
                    dropdownRankorCourse.setVisibility(View.GONE);
                    // Hiding the rank spinner resets it to its first entry, which the item
                    // listener ignores, so the reset starts no ranking.
                    dropdownRankorCourse.setSelection(0);
                }

            }
        });

        dropdownRankorCourse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
               // Example: UG user, state still "Select Your State", My Colleges unchecked, picks
               // entry 5; a toast asks for a state and the spinner snaps back to 0. Picking entry
               // 3 instead falls through to the later branches.
               if(level.equalsIgnoreCase("UG") && position > 4
                        && dropdownState.getSelectedItem().equals("Select Your State") && !mycolls.isChecked())
               {
                   Toast.makeText(context,"Please Select State",Toast.LENGTH_LONG).show();
                   dropdownRankorCourse.setSelection(0);
               }
              else if(dropdownState.getSelectedItemPosition() == 0
                       && rankTypes.equals(Util.cr_ranksPoor) && position==2) {
                   Toast.makeText(context,"Please Select State",Toast.LENGTH_LONG).show();
                   dropdownRankorCourse.setSelection(0);
               }
               else if(position !=0) {
                   // courseRank is set only for PG, so only a PG pick sends Action "Rank" with the
                   // chosen course; a UG pick sends the entry text itself as the Action.
                   if (level.equalsIgnoreCase("PG")) {
                       courseRank = true;
                   }
                   factorRank = true;
                   rankColleges(dropdownRankorCourse.getSelectedItem().toString());
               }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        ImageView thumbNailRankFactors = findViewById(R.id.gov_thumbnail_factors);
        thumbNailRankFactors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Start time is stored before launch; if no app can handle the intent, a toast
                    // asks the user to install YouTube.
                    videoStartMillis = System.currentTimeMillis();
                    Intent videoIntent = YouTubeStandalonePlayer.createVideoIntent(CollegeRankingActivity.this,
                            Util.YOUTUBE_API_KEY, videoId, 0, true, false);
                    startActivity(videoIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "Install Youtube App to play video", Toast.LENGTH_LONG).show();
                }

            }
        });

        // Logs a "RankColleges" analytics event tagged with the partner name stored in
        // SharedPrefManager.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        String source = SharedPrefManager.getInstance(context).getPartnerName();
        Bundle bundle = new Bundle();
        bundle.putString("source", source);
        mFirebaseAnalytics.logEvent("RankColleges", bundle);

        // Tutorial 2 runs once: each step is built only when the previous showcase hides, so the
        // steps appear one at a time in this order.
        if (!SharedPrefManager.getInstance(this).getTutorialStatus(2)) {
            createTutorial(R.id.cr_statelist, "State", "Select State")
                    .setOnShowcaseEventListener(new SimpleShowcaseEventListener() {
                        @Override
                        public void onShowcaseViewHide(ShowcaseView showcaseView) {
                            createTutorial(R.id.cr_courselist, "Course", "Select Course")
                                    .setOnShowcaseEventListener(new SimpleShowcaseEventListener() {
                                        @Override
                                        public void onShowcaseViewHide(ShowcaseView showcaseView) {
                                            createTutorial(R.id.cr_button_Rank, "Rank", "Get Choice Selection List Based on State Preferance, AIQ Candidates Preferance and More On")
                                                    .setOnShowcaseEventListener(new SimpleShowcaseEventListener() {
                                                        @Override
                                                        public void onShowcaseViewHide(ShowcaseView showcaseView) {
                                                            createTutorial(R.id.cr_button_age, "Establishment", "Get College List Based on the Establishment Year of College")
                                                                    .setOnShowcaseEventListener(new SimpleShowcaseEventListener() {
                                                                        @Override
                                                                        public void onShowcaseViewHide(ShowcaseView showcaseView) {
                                                                            createTutorial(R.id.cr_button_seats, "Seats", "Find Out Each College Have How Many Seats")
                                                                                    .setOnShowcaseEventListener(new SimpleShowcaseEventListener() {
                                                                                        @Override
                                                                                        public void onShowcaseViewHide(ShowcaseView showcaseView) {
                                                                                            createTutorial(R.id.cr_button_pg_courses, "Course", "Find Out Each College Have How Many Courses")
                                                                                                    .setOnShowcaseEventListener(new SimpleShowcaseEventListener() {
                                                                                                        @Override
                                                                                                        public void onShowcaseViewHide(ShowcaseView showcaseView) {
                                                                                                            createTutorial(R.id.cr_button_avgp, "Patients", "Get College List Based On Average Out Patients Per Day in Affliated Hospital Of a College")
                                                                                                                    .setOnShowcaseEventListener(new SimpleShowcaseEventListener() {
                                                                                                                        @Override
                                                                                                                        public void onShowcaseViewHide(ShowcaseView showcaseView) {
                                                                                                                            createTutorial(R.id.cr_button_beds, "Beds", "Get Priority Colleges List Based On Number of Beds in Affliated Hospital Of a College")
                                                                                                                                    .setOnShowcaseEventListener(new SimpleShowcaseEventListener() {
                                                                                                                                        @Override
                                                                                                                                        public void onShowcaseViewHide(ShowcaseView showcaseView) {
                                                                                                                                            createTutorial(R.id.cr_button_gfees, "Government Quota Fees", "Get Colleges List Based On The Order, Where Government Quota Fees Is Low")
                                                                                                                                                    .setOnShowcaseEventListener(new SimpleShowcaseEventListener() {
                                                                                                                                                        @Override
                                                                                                                                                        public void onShowcaseViewHide(ShowcaseView showcaseView) {
                                                                                                                                                            createTutorial(R.id.cr_button_mfees, "Management Quota Fees", "Get Colleges List Based On The Order, Where Management Quota Fees Is Low", R.style.CustomShowcaseTheme3)
                                                                                                                                                                    .setOnShowcaseEventListener(new SimpleShowcaseEventListener() {
                                                                                                                                                                        @Override
                                                                                                                                                                        public void onShowcaseViewHide(ShowcaseView showcaseView) {
                                                                                                                                                                            // After the last step, the options scroll view is
                                                                                                                                                                            // scrolled back toward the Rank button.
                                                                                                                                                                            final ScrollView sv = findViewById(R.id.crmenu_scroll_options);
                                                                                                                                                                            focusOnView(sv, findViewById(R.id.cr_button_Rank));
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
                                                                        }
                                                                    });
                                                        }
                                                    });

                                        }
                                    });
                        }
                    });

            // The status is saved as soon as the first step is shown, so a tour left halfway is
            // not offered again.
            SharedPrefManager.getInstance(this).saveTutorialStatus(true, 2);
        }
    }

    /**
     * Scrolls the options list toward the target, then builds and shows a showcase over it with
     * the default tutorial theme; callers attach the listener that opens the next step.
     */
    public ShowcaseView createTutorial(int target, String title, String content) {
        ViewTarget elementTarget = new ViewTarget(findViewById(target));
        final ScrollView sv = findViewById(R.id.crmenu_scroll_options);
        focusOnView(sv, findViewById(target));
        return new ShowcaseView.Builder(this)
                .setTarget(elementTarget)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(R.style.CustomShowcaseTheme2)
                .setShowcaseDrawer(new CustomShowcaseView(getResources()))
                .build();
    }

    /**
     * Same as the three-argument form but with a caller-chosen style. The empty listener is set
     * here and is later replaced by the caller's own listener.
     */
    public ShowcaseView createTutorial(int target, String title, String content, int style) {
        ViewTarget elementTarget = new ViewTarget(findViewById(target));
        final ScrollView sv = findViewById(R.id.crmenu_scroll_options);
        focusOnView(sv, findViewById(target));
        ShowcaseView showcaseView = new ShowcaseView.Builder(this)
                .setTarget(elementTarget)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(style)
                .setShowcaseDrawer(new CustomShowcaseView(getResources()))
                .build();
        showcaseView.setOnShowcaseEventListener(new SimpleShowcaseEventListener() {
        });
        return showcaseView;
    }

    /**
     * Posting defers the scroll until after the pending layout pass, so the child's position is
     * known; only Buttons trigger a scroll, so the spinner targets leave the list where it is.
     */
    private final void focusOnView(final ScrollView parentV, final View childV) {
        parentV.post(new Runnable() {
            @Override
            public void run() {
                if (childV instanceof Button) {
                    // getBottom is the child's bottom edge inside its parent, so the list scrolls
                    // until that edge is at the top of the scroll view.
                    int scrollHeight = childV.getBottom();
                    parentV.scrollTo(0, scrollHeight);
                }

            }
        });
    }

    /**
     * Builds the list screen's Intent from the spinners and the static flags; any exception skips
     * the launch, and the flags are cleared on every exit.
     */
    public void rankColleges(String action) {

        try {
            Intent rank = new Intent(this, CollegeRankListActivity.class);
            rank.putExtra("Mode", mode);
            // Both flags are true only after a PG pick in the rank spinner; the selected spinner
            // entry then travels as the Course with Action "Rank".
            if (courseRank && factorRank) {
                rank.putExtra("Action", "Rank");
                rank.putExtra("Course", dropdownRankorCourse.getSelectedItem().toString());
            }
            else {
                rank.putExtra("Action", action);
                // Outside "PGRanker" mode the course is fixed to "MBBS", whatever the course
                // spinner shows.
                if (mode.equalsIgnoreCase("PGRanker"))
                    rank.putExtra("Course", dropdownCourse.getSelectedItem().toString());
                else
                    rank.putExtra("Course", "MBBS");
            }
            // The state is sent as shown, which may still be the placeholder entry when none was
            // picked.
            rank.putExtra("State", dropdownState.getSelectedItem().toString());

            // My Colleges overrides course and state: course is always MBBS and state is the
            // placeholder, so the list comes from saved colleges. With no saved colleges a popup
            // asks to uncheck the box and no list opens.
            if(mycolls.isChecked()) {
                if (!SharedPrefManager.getInstance(context).getBMColleges().isEmpty()) {
                    if (courseRank && factorRank) {
                        rank.putExtra("Action", "Rank");
                        rank.putExtra("Course", "MBBS");
                    } else {
                        rank.putExtra("Action", action);
                        rank.putExtra("Course", "MBBS");
                    }
                    rank.putExtra("State", "Select Your State");
                } else {
                    Util.popuper("Colleges Not Saved", "Please Uncheck My Colleges", context);
                    // Returning here still runs the finally block, so the flags are cleared even
                    // though no list opens.
                    return;
                }
                rank.putExtra("mycolls", true);
            }
            // Reported only when a list is about to open, never after the no-saved-colleges popup.
            notifyAction("CollegeRanking", mode);
            startActivity(rank);
        } catch (Exception e) {
        } finally {
            // Clearing both flags makes the next button click send its own action, even if this
            // call failed.
            courseRank = false;
            factorRank = false;
        }

    }

    /**
     * Sends a fire-and-forget report of the screen action to notify-action.php with the student
     * id, the level-based page name and notes from Util.getNotes.
     */
    private void notifyAction(String event, String eventInfo) {
        String url = NetworkApi.base_srv_url + "notify-action.php";
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", SharedPrefManager.getInstance(context).getStudentId());
        // Page name is the saved level plus "Ranker", e.g. level "PG" gives "PGRanker".
        params.put("page", SharedPrefManager.getInstance(context).getLevel() + "Ranker");
        params.put("action", event);
        params.put("notes", Util.getNotes(context));
        // Duration is always sent as "0"; no timing is measured for this action.
        params.put("duration", "0");
        DataSender sender = new DataSender(params);
        sender.execute(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        // The helper item is forced visible on this screen so the help video is reachable from the
        // app bar.
        MenuItem helpervideo = menu.findItem(R.id.action_helper);
        helpervideo.setVisible(true);
        invalidateOptionsMenu();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){

            case R.id.action_helper:
                // Opens the help video for this screen through Util.createHelper.
                Util.createHelper(CollegeRankingActivity.this, "cgu-6jCSmGo");
                break;

            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;

            case R.id.action_home:
                Intent i = new Intent(CollegeRankingActivity.this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // finishAffinity closes this task's activities before MainActivity starts, so Back
                // does not return to this screen.
                finishAffinity();
                startActivity(i);
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
