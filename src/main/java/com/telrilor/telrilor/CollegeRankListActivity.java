/*
 * Lists colleges ranked by a chosen factor, taken from the intent's Action, for either PG or other
 * courses, querying DbHelper and opening college details on tap. onCreate first applies the same
 * daily view limit used by CollegePredictList, because both read and write the same
 * SharedPrefManager counter. It then loads the list, filters and renumbers it for Gold users, and
 * wires up the list and reveal button. onBackPressed clears a static flag on
 * CollegeRankingActivity before leaving.
 */
package com.telrilor.telrilor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.telrilor.telrilor.data.CollegeRankListAdapter;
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

public class CollegeRankListActivity extends AppCompatActivity {

    ListView listview;
    Context context;
    CollegeRankListAdapter collegeAdapter;
    private ArrayList<College> collegeList;
    /**
     * action is the ranking factor from the intent and drives both the title and the query choice.
     */
    String action, state, mode, course, adnotes, adaction, studid;
    /**
     * Static, so the last intent's mycolls value is shared with any code that reads this class
     * field.
     */
    public static boolean mycolls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(R.layout.activity_college_rank_list);

        FirebaseConfig fbconfig = new FirebaseConfig();
        String puri = fbconfig.getPromoImage(context);
        adnotes = fbconfig.getPromoText(context);
        adaction = fbconfig.getPromoAction(context);
        mode = getIntent().getStringExtra("Mode");
        course = getIntent().getStringExtra("Course");
        action = getIntent().getStringExtra("Action");
        state = getIntent().getStringExtra("State");
        mycolls = getIntent().getBooleanExtra("mycolls", false);

        studid = SharedPrefManager.getInstance(this).getStudentId();

        Log.i(Util.TAG, "Action: " + action + " Mode: " + mode + " course: " + course);

        setTitle("TelriLor-(Rank:" + action + ")");

        // This check runs after setTitle but before any query. Each call uses one view from the
        // shared daily counter, and hitting the limit opens subscriptions in limitcutoff mode and
        // stops setup.
        if (checkLimit()) {
            Intent intent = new Intent(this, SubscriptionsActivity.class);
            intent.putExtra("mode", "limitcutoff");
            startActivity(intent);
            finishAffinity();
            finish();
            return;
        }

        final ImageView imageView = findViewById(R.id.college_promo_ad);
        // A promo URL of five characters or fewer is treated as absent and the image is cleared.
        if (puri.length() > 5) {
            imageView.setAdjustViewBounds(true);
            DownloadImageTask imagedown = new DownloadImageTask(imageView);
            imagedown.execute(puri);
        } else {
            imageView.setAdjustViewBounds(false);
            imageView.setImageBitmap(null);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CollegeRankListActivity.this, OneOnOneActivity.class);
                startActivity(intent);
            }
        });

        String subscrType = SharedPrefManager.getInstance(context).getSubType();
        // The promo is hidden for the Pearl plan and for one specific student id.
        if (subscrType.equals("Pearl") || SharedPrefManager.getInstance(context).getStudentId().equals("49753"))
            imageView.setVisibility(View.GONE);

        DbHelper dbHelper = new DbHelper(this);
        String stype = SharedPrefManager.getInstance(this).getSubType();

        // PGRanker mode passes the course to the PG queries, with "AllIndiaRank" using its own
        // query. Every other mode ignores the course and calls getRankedColleges.
        if (mode.equalsIgnoreCase("PGRanker")) {
            if (action.equalsIgnoreCase("AllIndiaRank"))
                collegeList = dbHelper.getRankedPGAIRColleges(action, course, state, stype);
            else
                collegeList = dbHelper.getRankedPGColleges(action, course, state, stype);
        } else {
            collegeList = dbHelper.getRankedColleges(action, state, stype);
        }

        // Gold users keep only colleges whose type contains "Govt". Names with a colon are then
        // renumbered from 1, for example "12:X" becoming "1:X" if it is the first such entry left.
        if (stype.equals("Gold")) {
            Iterator<College> itr = collegeList.iterator();
            while (itr.hasNext()) {
                College college = itr.next();
                if (!college.getType().contains("Govt"))
                    itr.remove();
            }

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

        // OK opens CollegeRankingActivity with the same Mode. This activity is not finished and
        // still sets an adapter on the empty list.
        if (collegeList.size() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Empty Results");
            builder.setMessage("No colleges found. Try another factor");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Intent intent = new Intent(CollegeRankListActivity.this, CollegeRankingActivity.class);
                    intent.putExtra("Mode", mode);
                    startActivity(intent);
                }
            });
            builder.show();
        }

        collegeAdapter = new CollegeRankListAdapter(this, R.layout.college_rank_list_item, collegeList);

        listview = findViewById(R.id.listCollegeRankView);
        listview.setItemsCanFocus(false);
        listview.setAdapter(collegeAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {

                College college = collegeList.get(i);
                // Taps on entries whose name contains ":XXXXXXXXX" are ignored before any intent
                // is built.
                if (college.getName().contains(":XXXXXXXXX"))
                    return;

                try {
                    Intent myintent = new Intent(CollegeRankListActivity.this, CollegeDetailsActivity.class);

                    // Both branches send Mode "StateList", so the PG flag does not change how the
                    // details screen opens.
                    if (college.getPGFlag())
                        myintent.putExtra("Mode", "StateList");
                    else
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

        Button reveal = findViewById(R.id.cr_button_reveal);

        reveal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(CollegeRankListActivity.this, SubscriptionsActivity.class);
                intent.putExtra("mode", "revealrank");
                startActivity(intent);
            }
        });
        // Hide reveal button for subscribed plans
        if (stype.equals("Gold") || stype.equals("Platinum") || stype.equals("Titanium") || stype.equals("Pearl")
                || stype.equals("Diamond") || stype.equals("Emerald")) {
            reveal.setVisibility(View.GONE);
        }
    }

    /**
     * Posts an ad-click event tagged CollegeRankList with the stored student id and notes.
     */
    private void notifyAdClick() {
        String url = NetworkApi.base_srv_url + "notify-action.php";
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", studid);
        params.put("page", "CollegeRankList");
        params.put("action", "adaction");
        params.put("notes", Util.getNotes(context));
        params.put("duration", "0");
        DataSender ns = new DataSender(params);
        ns.execute(url);
    }

    /**
     * Returns true once today's views reach the limit, and otherwise adds one to the counter. On a
     * new day it reloads student data, stores today's day and sets the counter to 1.
     */
    private boolean checkLimit() {
        int expiry = SharedPrefManager.getInstance(this).getDayCutoff();
        Calendar calendar = Calendar.getInstance();
        // current day of the year
        int day_of_year = calendar.get(Calendar.DAY_OF_YEAR);

        if (expiry == day_of_year) {
            int limit = SharedPrefManager.getInstance(this).getCutoffLimit();
            int counter = SharedPrefManager.getInstance(this).getCutoffCount();

            if (counter >= limit)
                return true;
            else
                SharedPrefManager.getInstance(this).saveCutoffCount(counter + 1);

        } else {
            SharedPrefManager.getInstance(this).loadStudentData();
            SharedPrefManager.getInstance(this).saveDayCutoff(day_of_year);
            SharedPrefManager.getInstance(this).saveCutoffCount(1);
        }

        return false;
    }


    /**
     * Returns "counter/limit" when the stored day is today, or "0/limit" otherwise. For example, a
     * counter of 2 and a limit of 5 give "2/5".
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

    @Override
    public void onBackPressed() {
        // Resets the static courseRank flag on CollegeRankingActivity before the back navigation
        // returns there.
        CollegeRankingActivity.courseRank = false;
        super.onBackPressed();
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
