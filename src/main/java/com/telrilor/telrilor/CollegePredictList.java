/*
 * Shows a list of colleges predicted for a student's rank or score under one quota, using inputs
 * from the launching intent and queries run through DbHelper. onCreate does all the work in a
 * fixed order. It first charges one view against a daily limit kept in SharedPrefManager, and
 * leaves for the subscriptions screen if the limit is used up. It then chooses a query by course
 * level and quota, filters and renumbers the results for Gold users, and wires up the list, reveal
 * and bookmark controls. Server notifications are posted in the background through DataSender to
 * notify endpoints.
 */
package com.telrilor.telrilor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.telrilor.telrilor.data.CollegePredictListAdapter;
import com.telrilor.telrilor.data.DbHelper;
import com.telrilor.telrilor.util.College;
import com.telrilor.telrilor.util.DataSender;
import com.telrilor.telrilor.util.DownloadImageTask;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

public class CollegePredictList extends AppCompatActivity {

    ListView listview;
    Context context;
    CollegePredictListAdapter collegeAdapter;
    private ArrayList<College> collegeList;
    /**
     * Most of these values come from intent extras. air is replaced by score in score mode, and
     * mystate is read from preferences so that state-based quotas query the user's own state.
     */
    String quota, round, air, adnotes, adaction, score, state, mystate, mode, ascType;
    String studid, course, level;
    /**
     * isCompare decides whether the bookmark button is shown. isFromQP lets the course extra
     * override ascType and, on the Student plan, replaces the list with a popup.
     */
    boolean isCompare, isFromQP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_college_predict_list);

        FirebaseConfig fbconfig = new FirebaseConfig();
        String puri = fbconfig.getPromoImage(context);
        adnotes = fbconfig.getPromoText(context);
        adaction = fbconfig.getPromoAction(context);
        mode = getIntent().getStringExtra("Mode");
        quota = getIntent().getStringExtra("Quota");
        course = getIntent().getStringExtra("course");
        air = getIntent().getStringExtra("AIR");
        score = getIntent().getStringExtra("Score");
        round = getIntent().getStringExtra("Round");
        ascType = getIntent().getStringExtra("ASC");
        state = getIntent().getStringExtra("State");
        isCompare = getIntent().getBooleanExtra("isCompare", false);
        isFromQP = getIntent().getBooleanExtra("FROM_QP", false);

        studid = SharedPrefManager.getInstance(this).getStudentId();
        Log.i(Util.TAG, " Predictor List ACS type " + ascType);

        // The limit check runs before any query and also uses up one view. When the limit is
        // reached, finishAffinity clears the task and the return skips all remaining setup, so no
        // list is built.
        if (checkLimit()) {
            Intent intent = new Intent(this, SubscriptionsActivity.class);
            intent.putExtra("mode", "limitdetails");
            startActivity(intent);
            finishAffinity();
            finish();
            return;
        }

        // Only "PG" (in any case) selects the PG queries. The default "ALL" and every other value
        // fall through to the non-PG queries.
        level = getSharedPreferences("com.telrilor.telrilor_preferences", MODE_PRIVATE).getString("level", "ALL");

        // The flag is saved before the notification is sent, so the goal message goes out only
        // while task 5 is still unmarked in preferences.
        if (!SharedPrefManager.getInstance(context).getTaskStatus(5)) {
            SharedPrefManager.getInstance(context).saveTaskStatus(true, 5);
            notifyAction("Goal Task", "Goal 5: Predictor Task Completed");
        }

        setTitle("TelriLor-(Predict:" + quota + ")");

        final ImageView imageView = findViewById(R.id.college_predict_promo_ad);

        // A promo URL of five characters or fewer counts as no promo: the image is cleared and
        // bounds adjustment is turned off.
        if (puri.length() > 5) {
            imageView.setAdjustViewBounds(true);
            DownloadImageTask imagedown = new DownloadImageTask(imageView);
            imagedown.execute(puri);
        } else {
            imageView.setAdjustViewBounds(false);
            imageView.setImageBitmap(null);
        }

        // Tapping the promo image always opens OneOnOneActivity.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CollegePredictList.this, OneOnOneActivity.class);
                startActivity(intent);
            }
        });

        // The promo is hidden for the Pearl plan and for one specific student id.
        String subscrType = SharedPrefManager.getInstance(context).getSubType();
        if (subscrType.equals("Pearl") || SharedPrefManager.getInstance(context).getStudentId().equals("49753"))
            imageView.setVisibility(View.GONE);

        DbHelper dbHelper = new DbHelper(this);
        String stype = SharedPrefManager.getInstance(this).getSubType();
        mystate = SharedPrefManager.getInstance(this).getState();

        String rcat = SharedPrefManager.getInstance(context).getRCategory();
        // The stored reservation category is mapped by DbHelper to a state-quota code (scat) and
        // an all-India code (acat). These are passed as the category argument by the branches that
        // need them.
        String scat = dbHelper.getSCategory(rcat);
        String acat = dbHelper.getAIQCategory(rcat);

        // When the user arrives from the QP flow, a non-empty course extra takes the place of the
        // ASC type.
        if (isFromQP && course != null && !course.equals(""))
            ascType = course;

        // Score-based prediction passes the score in place of the rank
        if (ascType.equalsIgnoreCase("Score"))
            air = score;

        // PG queries pass acat for AIQ and DNBQ and the quota code itself for MNQ, SQ, OPMQ and
        // NRI. Only SQ uses mystate instead of the chosen State extra.
        if (level.equalsIgnoreCase("PG")) {

            if (quota.equalsIgnoreCase("AIQ")) {
                collegeList = dbHelper.getPredictPGColleges(quota, state, air, acat, round, stype, ascType);
            } else if (quota.equalsIgnoreCase("DNBQ")) {
                collegeList = dbHelper.getPredictPGColleges(quota, state, air, acat, round, stype, ascType);
            } else if (quota.equalsIgnoreCase("MNQ")) {
                collegeList = dbHelper.getPredictPGColleges(quota, state, air, "MNQ", round, stype, ascType);
            } else if (quota.equalsIgnoreCase("SQ")) {
                collegeList = dbHelper.getPredictPGColleges(quota, mystate, air, "SQ", round, stype, ascType);
            } else if (quota.equalsIgnoreCase("OPMQ")) {
                collegeList = dbHelper.getPredictPGColleges(quota, state, air, "OPMQ", round, stype, ascType);
            } else if (quota.equalsIgnoreCase("NRI")) {
                collegeList = dbHelper.getPredictPGColleges(quota, state, air, "NRI", round, stype, ascType);
            }

        } else {

            // In the non-PG branch, SQ and MQ query against the user's own state (mystate). SQ
            // uses scat, AIQ and OPQ use acat, and the other quotas pass their own quota name as
            // the category.
            if (quota.equalsIgnoreCase("AIQ")) {
                collegeList = dbHelper.getPredictColleges(quota, state, air, acat, round, stype, ascType);
            } else if (quota.equalsIgnoreCase("SQ")) {
                collegeList = dbHelper.getPredictColleges(quota, mystate, air, scat, round, stype, ascType);
            } else if (quota.equalsIgnoreCase("OPMQ")) {
                collegeList = dbHelper.getPredictColleges(quota, state, air, "OPMQ", round, stype, ascType);
            } else if (quota.equalsIgnoreCase("MNQ")) {
                collegeList = dbHelper.getPredictColleges(quota, state, air, "MNQ", round, stype, ascType);
            } else if (quota.equalsIgnoreCase("MQ")) {
                collegeList = dbHelper.getPredictColleges(quota, mystate, air, "MQ", round, stype, ascType);
            } else if (quota.equalsIgnoreCase("NRI")) {
                collegeList = dbHelper.getPredictColleges(quota, state, air, "NRI", round, stype, ascType);
            } else if (quota.equalsIgnoreCase("OPQ")) {
                collegeList = dbHelper.getPredictColleges(quota, state, air, acat, round, stype, ascType);
            }
        }

        // Gold users see only colleges whose type contains "Govt". The iterator's remove is used
        // so that entries can be deleted while the list is being walked.
        if (stype.equals("Gold")) {
            Iterator<College> itr = collegeList.iterator();
            while (itr.hasNext()) {
                College college = itr.next();
                if (!college.getType().contains("Govt"))
                    itr.remove();
            }

            // Renumbering counts only names that contain a colon. For example, the survivors "4:A"
            // and "9:B" become "1:A" and "2:B", while a name without a colon is left as it is and
            // does not advance idx.
            int idx = 1;
            for (College college : collegeList) {
                String name = college.getName();
                String[] splits = name.split(":");
                if (splits.length > 1) {
                    college.setName(idx + ":" + splits[1]);
                    idx++;
                }
            }
        }

        Log.i(Util.TAG, " Predictor List Size " + collegeList.size());

        // With no results, a dialog offers to go back to PredictInputActivity with the same Mode.
        // This activity is not finished, and the adapter below is still built on the empty list.
        if (collegeList.size() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("No Colleges For this Rank/Score");
            builder.setMessage("No colleges found under this quota for the given Rank/Score. Try another Quota(SQ/MNQ/MQ)");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Intent intent = new Intent(CollegePredictList.this, PredictInputActivity.class);
                    intent.putExtra("Mode", mode);
                    startActivity(intent);
                }
            });
            builder.show();
        }

        collegeAdapter = new CollegePredictListAdapter(this, R.layout.college_predict_list_item, collegeList);

        listview = findViewById(R.id.listCollegePredictView);
        listview.setItemsCanFocus(false);

        // A Student-plan user coming from QP gets no list, only a count taken from
        // dbHelper.chkcollegeList and a redirect to subscriptions. The return also skips the click
        // handler, the reveal and bookmark wiring, and the AIR notification.
        if (isFromQP && stype.equals("Student")) {
            listview.setAdapter(null);

            String msg = "You have possibilities in " + dbHelper.getPossibilityCount(dbHelper.chkcollegeList) + " colleges";
            Util.popuperwithRedirect("Congrats..!", msg, context, SubscriptionsActivity.class, "See Colleges");
            return;
        } else {
            listview.setAdapter(collegeAdapter);
        }

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {

                // Position i indexes collegeList directly, because the adapter was built on this
                // same list.
                College college = collegeList.get(i);
                try {
                    // Taps on entries whose name contains ":XXXXXXXXX" are ignored.
                    if (college.getName().contains(":XXXXXXXXX"))
                        return;

                    Intent myintent;
                    myintent = new Intent(CollegePredictList.this, CollegeDetailsActivity.class);

                    // Mode starts as "Cutoff". For PGPredictor, the second putExtra with the same
                    // key replaces it with "StateList".
                    myintent.putExtra("Mode", "Cutoff");
                    if (mode.equalsIgnoreCase("PGPredictor"))
                        myintent.putExtra("Mode", "StateList");
                    myintent.putExtra("CID", college.getCid());
                    myintent.putExtra("CName", college.getName());
                    myintent.putExtra("CType", college.getType());

                    startActivity(myintent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Button reveal = findViewById(R.id.coll_predict_button_reveal);
        reveal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myintent = new Intent(CollegePredictList.this, SubscriptionsActivity.class);
                myintent.putExtra("mode", "revealrank");
                startActivity(myintent);
            }
        });

        // The reveal button stays visible only for plans not listed here, such as Student, and it
        // opens subscriptions in revealrank mode.
        if (stype.equals("Pearl") || stype.equals("Gold") || stype.equals("Platinum") || stype.equals("Titanium")
                || stype.equals("Diamond") || stype.equals("Emerald")) {
            reveal.setVisibility(View.GONE);
        }

        // Report the user's rank and score to the server when predicting by AIR
        if (ascType.equalsIgnoreCase("AIR") && !mode.equalsIgnoreCase("PGPredictor"))
            notifyAIRScore();

        // The bookmark button is hidden unless isCompare is set, but its click listener below is
        // attached either way.
        if (!isCompare) {
            findViewById(R.id.bookmark_fab).setVisibility(View.GONE);
        }

        Button bookmark = findViewById(R.id.bookmark_fab);
        // The whole current collegeList, after any Gold filtering, is saved as the bookmarked
        // colleges. FilterActivity is opened with the mycols flag and the QP score only on API 23
        // and above.
        bookmark.setOnClickListener(v -> {
            SharedPrefManager.getInstance(context).saveBMColleges(collegeList);

            Intent myintent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    myintent = new Intent(CollegePredictList.this, FilterActivity.class);
                    myintent.putExtra("mycols", true);
                    myintent.putExtra("score", SharedPrefManager.getInstance(context).getQPScore());
                    startActivity(myintent);
                }
            }

        });

        bookmark.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
    }

    /**
     * Builds "counter/limit" text for today's views. For example, with day 120 stored, counter 3
     * and limit 10, it returns "3/10" on day 120 and "0/10" on any other day.
     */
    private String getLimitString() {
        int expiry = SharedPrefManager.getInstance(this).getDayCutoff();
        int limit = SharedPrefManager.getInstance(this).getCutoffLimit();
        int counter = SharedPrefManager.getInstance(this).getCutoffCount();

        Calendar calendar = Calendar.getInstance();

        // current day of the year
        int day_of_year = calendar.get(Calendar.DAY_OF_YEAR);

        if (expiry == day_of_year) {
            return counter + "/" + limit;
        } else {
            return "0" + "/" + limit;
        }
    }

    /**
     * Returns true when today's views are used up, and otherwise records this view. For example,
     * with limit 5 on the stored day, a counter of 5 returns true, while a counter of 3 is saved
     * as 4 and returns false.
     */
    private boolean checkLimit() {
        int expiry = SharedPrefManager.getInstance(this).getDayCutoff();
        Calendar calendar = Calendar.getInstance();
        // current day of the year
        int day_of_year = calendar.get(Calendar.DAY_OF_YEAR);

        if (expiry == day_of_year) {
            int limit = SharedPrefManager.getInstance(context).getCutoffLimit();
            int counter = SharedPrefManager.getInstance(context).getCutoffCount();

            if (counter >= limit)
                return true;
            else
                SharedPrefManager.getInstance(context).saveCutoffCount(counter + 1);

        } else {
            // On the first visit of a new day, the student data is reloaded, today's day is stored
            // and the counter starts at 1 for this view.
            SharedPrefManager.getInstance(this).loadStudentData();
            SharedPrefManager.getInstance(this).saveDayCutoff(day_of_year);
            SharedPrefManager.getInstance(this).saveCutoffCount(1);
        }

        return false;
    }

    /**
     * The mode argument becomes the server's action field, and the notes are prefixed with
     * Util.getNotes. The post runs asynchronously and its result is not checked.
     */
    private void notifyAction(String mode, String notes) {
        String url = NetworkApi.base_srv_url + "notify-action.php";
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", SharedPrefManager.getInstance(context).getStudentId());
        params.put("action", mode);
        params.put("page", "Trial");
        params.put("notes", Util.getNotes(context) + " : " + notes);
        params.put("duration", "0");
        DataSender ns = new DataSender(params);
        ns.execute(url);
    }

    /**
     * Posts an ad-click event tagged with this page's name, using the student id captured in
     * onCreate.
     */
    private void notifyAdClick() {
        String url = NetworkApi.base_srv_url + "notify-action.php";
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", studid);
        params.put("page", "CollegePredictList");
        params.put("action", "adaction");
        params.put("notes", Util.getNotes(context));
        params.put("duration", "0");
        DataSender ns = new DataSender(params);
        ns.execute(url);
    }

    /**
     * Sends the prediction inputs to the server. It is called only for the AIR type, so air here
     * is still the rank extra and has not been replaced by the score.
     */
    private void notifyAIRScore() {
        String url = NetworkApi.base_srv_url + "notify-air-v2.php";
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", studid);
        params.put("state", state);
        params.put("air", air);
        params.put("score", score);
        params.put("quota", quota);
        params.put("asctype", ascType);

        DataSender ns = new DataSender(params);
        ns.execute(url);
    }

    //
    // Menu options
    //
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Settings opens over this screen. Home finishes the task before starting MainActivity
        // with CLEAR_TOP.
        int id = item.getItemId();
        Intent intent = null;

        switch (id) {
            case R.id.action_settings:
                intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                break;

            case R.id.action_home:
                intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finishAffinity();
                startActivity(intent);
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
