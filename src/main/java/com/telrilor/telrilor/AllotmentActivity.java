/*
 * Shows the allotment records for one college and course in a list. The records are read from the
 * local database through DbHelper and switched between a user view and a full view by two tab
 * buttons. onCreate reads the intent extras and the stored profile, fills the list once, then
 * simulates a click on one tab depending on the "Level" extra. Each tab click rebuilds the adapter
 * through changeList. On an empty result, changeList either offers to download the allotment table
 * again or sends the user to a plan upgrade or the home screen.
 */
package com.telrilor.telrilor;

import static com.telrilor.telrilor.util.Util.PREVIOUS_YEAR;
import static com.telrilor.telrilor.util.Util.TAG;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.telrilor.telrilor.data.AllotmentListAdapter;
import com.telrilor.telrilor.data.DbHelper;
import com.telrilor.telrilor.util.Cutoff;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;

import java.util.ArrayList;

public class AllotmentActivity extends AppCompatActivity {

    /**
     * Filled from the "Mode", "Quota" and "Level" intent extras; quota is passed to every DbHelper
     * query and adapter built here.
     */
    String mode, quota, level;
    /**
     * Stays false unless onCreate finds no "CType" extra, a type starting with "Govt" or
     * "Government", or a false result from Util.isPlatinumForState.
     */
    boolean isGovtCollege;
    LinearLayout allot_user_tab;
    TextView collegeName;
    Button mcUser, allStudents;
    /**
     * course starts empty but is overwritten by the "Course" extra in onCreate, so it holds
     * whatever that extra carries.
     */
    String cname, cType, sid, course="", subType, rCategory, sCategory, aiqCategory;
    /**
     * College id from the "CID" extra, 0 when the extra is absent.
     */
    int cid;
    /**
     * Replaced on every tab switch in changeList, so it always refers to the adapter built last.
     */
    AllotmentListAdapter cutoffAdapter;
    /**
     * Holds only the first load from getMCAllot; later tab switches hand their lists to changeList
     * without updating this field.
     */
    public ArrayList<Cutoff> cutoffList;
    /**
     * The activity keeps itself and its context in fields so the lambdas and the dialog callback
     * can reach them.
     */
    AllotmentActivity activity;
    ListView allotsList;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allotment);
        context = this;
        activity = this;
        DbHelper dbHelper = new DbHelper(context);
        mode = getIntent().getStringExtra("Mode");
        quota = getIntent().getStringExtra("Quota");
        level = getIntent().getStringExtra("Level");
        cType = getIntent().getStringExtra("CType");
        if(cType==null) isGovtCollege = true;
        else if(cType.startsWith("Govt") || cType.startsWith("Government")) isGovtCollege = true;
        if(!Util.isPlatinumForState(context)) isGovtCollege = true;
        sid = SharedPrefManager.getInstance(this).getStudentId();
        cid = getIntent().getIntExtra("CID", 0);
        cname = getIntent().getStringExtra("CName");
        course = getIntent().getStringExtra("Course");
        subType = SharedPrefManager.getInstance(this).getSubType();
        rCategory = SharedPrefManager.getInstance(this).getRCategory();
        // Both categories are looked up from rCategory through DbHelper and passed to every
        // adapter this activity builds.
        sCategory = dbHelper.getSCategory(rCategory);
        aiqCategory = dbHelper.getAIQCategory(rCategory);
        collegeName = findViewById(R.id.text_allot_cname);
        mcUser = findViewById(R.id.allot_mc_user);
        allStudents = findViewById(R.id.allot_full);
        allotsList = findViewById(R.id.allotlistview);
        allot_user_tab = findViewById(R.id.allot_user_tab);

        // College name on the first line, course on the second.
        collegeName.setText(cname+"\n"+course);

        // Always the getMCAllot query, whatever the level; the performClick calls below replace it
        // at once for UG and PG.
        cutoffList = dbHelper.getMCAllot(cid, quota);
        cutoffAdapter = new AllotmentListAdapter(AllotmentActivity.this, R.layout.allotment_list_item, cutoffList);
        cutoffAdapter.setSubTypeAndCategory(quota, cname, sCategory, aiqCategory);
        allotsList.setAdapter(cutoffAdapter);

        // The user tab tints itself with the theme colour, greys the other button and reloads the
        // list. Its level check reads SharedPrefManager, not the "Level" extra used in onCreate.
        mcUser.setOnClickListener(view -> {
            // Context.getColorStateList(int) needs API 23; below that only this button's
            // background is set and the other keeps its colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mcUser.setBackgroundTintList(getColorStateList(R.color.themeblue));
                allStudents.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
            } else {
                //noinspection deprecation
                mcUser.setBackgroundColor(getResources().getColor(R.color.themeblue));
            }

            mcUser.setTextColor(Color.WHITE);

            allStudents.setTextColor(Color.WHITE);
            // A stored level that is neither UG nor PG leaves the list as it is but still plays
            // the slide.
            if(SharedPrefManager.getInstance(context).getLevel().equals("UG"))
                changeList(dbHelper.getMCAllot(cid, quota), "mc_mcallot");
            else if(SharedPrefManager.getInstance(context).getLevel().equals("PG"))
                changeList(dbHelper.getMCAllotPG(cid, quota, course), "mc_mcallotpg");
            slidefromLeft(allotsList);
        });
        // The full tab switches only for the five listed plan names; any other subType shows an
        // upgrade prompt that leads to SubscriptionsActivity.
        allStudents.setOnClickListener(view -> {
            if(subType.equals("Platinum") || subType.equals("Pearl") || subType.equals("Gold")
                    || subType.equals("Diamond") || subType.equals("Emerald")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    allStudents.setBackgroundTintList(getColorStateList(R.color.themeblue));
                    mcUser.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
                } else {
                    //noinspection deprecation
                    allStudents.setBackgroundColor(getResources().getColor(R.color.themeblue));
                }


                allStudents.setTextColor(Color.WHITE);

                mcUser.setTextColor(Color.WHITE);

                // Uses the "Level" extra; for PG it runs the same query as the user tab's PG
                // branch.
                if (level.equals("PG"))
                    changeList(dbHelper.getMCAllotPG(cid, quota, course), "mc_mcallotpg");
                else
                    changeList(dbHelper.getMCAllotFull(cid, quota), "mc_mcallotfull");

                slidefromRight(allotsList);
            }
            else {
                // The target class is loaded by name, so a lookup failure arrives as
                // ClassNotFoundException and is ignored.
                try {
                    Util.popuperwithRedirect("Upgrade to Premium",
                            "Your current plan is not enough to see full allotment details. Please upgrade your current plan to see full allotment details.",
                            context, Class.forName("com.telrilor.telrilor.SubscriptionsActivity"), "See Plans", "full_allotment");
                } catch (ClassNotFoundException classNotFoundException) {
                    //nothing
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The first tab is chosen by a simulated click so the listener colours the buttons and
        // loads the data. PG and any other level hide the tab row. For a level other than UG or PG
        // no click runs, so the list keeps the first getMCAllot adapter.
        if (level.equals("UG")) {
            mcUser.performClick();
        } else if (level.equals("PG")) {
            allStudents.performClick();
            allot_user_tab.setVisibility(View.GONE);
        }
        else allot_user_tab.setVisibility(View.GONE);

        // For a stored level other than UG and a plan outside the five names, the list is cleared
        // after that first click.
        if(!SharedPrefManager.getInstance(context).getLevel().equals("UG")) {
            if(!(subType.equals("Platinum") || subType.equals("Pearl") || subType.equals("Gold") ||
                    subType.equals("Diamond") || subType.equals("Emerald"))) {
                allotsList.setAdapter(null);
            }
        }

    }

    /**
     * Builds a fresh adapter for allots and always installs it, even when it is empty. tablename
     * is used only to ask whether the whole local table is empty. allots must not be null, because
     * isEmpty is called on it.
     */
    public void changeList(ArrayList<Cutoff> allots, String tablename){
        cutoffAdapter = new AllotmentListAdapter(AllotmentActivity.this, R.layout.allotment_list_item, allots);
        cutoffAdapter.setSubTypeAndCategory(quota, cname, sCategory, aiqCategory);
        // An empty result has three outcomes. A listed plan with a table of zero rows gets the
        // reload dialog. A listed plan whose table has rows means this college has no records, so
        // an "Allotment Unavailable" popup leads home. Any other plan gets the upgrade popup.
        if(allots.isEmpty()) {
            try {
                Log.i(TAG, "Allot Sub " + subType);
                if(subType.equals("Platinum") || subType.equals("Pearl") || subType.equals("Gold") ||
                        subType.equals("Diamond") || subType.equals("Emerald")) {
                    DbHelper dbHelper1 = new DbHelper(context);
                    if (dbHelper1.getTableRowCount(tablename) == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Reload Allotment");
                        builder.setMessage("Please reload the cutoff to see Allotment Details");
                        builder.setIcon(R.drawable.logo);
                        builder.setPositiveButton("Reload Allotment", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The confirmed reload runs on the UI thread, with the
                                // allot-loading flag set before the download and cleared after it.
                                // It clears and refetches the table for the stored level, then
                                // opens CutoffMenuActivity. For UG the full table is refetched,
                                // whichever table came up empty.
                                activity.runOnUiThread(() -> {
                                    try {
                                        DbHelper dbHelper = new DbHelper(activity);
                                        SharedPrefManager.getInstance(activity).setAllotLoading(true);
                                        Toast.makeText(context, "Wait for few seconds...Downloading Allotments", Toast.LENGTH_LONG).show();
                                        String level = SharedPrefManager.getInstance(context).getLevel();
                                        if (level.equals("UG")) {
                                            dbHelper.deleteAllAllots("mc_mcallotfull");
                                            dbHelper.getMCAllotFullFromServerNew();
                                            Log.i(TAG, " Allotment Added");

                                            Intent intent = new Intent(context, CutoffMenuActivity.class);
                                            startActivity(intent);
                                        } else if (level.equals("PG")) {
                                            dbHelper.deleteAllAllots("mc_mcallotpg");
                                            dbHelper.getMCAllotPGFromServer();
                                            Log.i(TAG, PREVIOUS_YEAR + " Added");

                                            Intent intent = new Intent(context, CutoffMenuActivity.class);
                                            startActivity(intent);
                                        }
                                        // These closing steps run for any level, including one
                                        // that matched neither branch, and mark the allotments as
                                        // reloaded today.
                                        Log.i(TAG, "ALL Cutoff Loaded");
                                        Toast.makeText(context, "Cutoff Loaded", Toast.LENGTH_LONG).show();
                                        SharedPrefManager.getInstance(context).setAllotReloadedToday(true);
                                        SharedPrefManager.getInstance(activity).setAllotLoading(false);
                                    } catch (Exception e) {
                                        // The error toast is itself guarded, so a failure while
                                        // showing it is only printed.
                                        try {
                                            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                        e.printStackTrace();
                                    }
                                });
                            }
                        });
                        builder.show();
                    } else {
                        Util.popuperwithRedirect("Allotment Unavailable", "Allotment not available for the selected college",
                                context, Class.forName("com.telrilor.telrilor.MainActivity"), "Home");
                    }
                }
                else {
                    Util.popuperwithRedirect("Upgrade to Premium",
                            "Your current plan is not enough to see full allotment details. Please upgrade your current plan to see allotment details.",
                            context, Class.forName("com.telrilor.telrilor.SubscriptionsActivity"), "See Plans", "full_allotment");
                }
            } catch (ClassNotFoundException e) {
                // Only the Class.forName lookups in this block throw this.
                e.printStackTrace();
            }
        }
        // The adapter is set even when the list is empty, so the view clears behind any dialog
        // shown above.
        allotsList.setAdapter(cutoffAdapter);
    }

    public void slidefromRight(View view){
        // Starts one view-width to the right and moves to its place over 500 ms. A 1080 px wide
        // list starts at x = 1080 and ends at 0. Before layout the width is 0, so there is no
        // visible movement.
        TranslateAnimation animate = new TranslateAnimation(view.getWidth(),0, 0,0);
        animate.setDuration(500);
        view.startAnimation(animate);
    }

    public void slidefromLeft(View view){
        // Mirrors slidefromRight with a negative offset. A 1080 px list starts at x = -1080.
        TranslateAnimation animate = new TranslateAnimation(-view.getWidth(),0, 0,0);
        animate.setDuration(500);
        view.startAnimation(animate);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        // The options come from app_bar_menu and are handled in onOptionsItemSelected.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_home) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Home ends every activity in this task's affinity before starting MainActivity, so
            // Back cannot return here.
            finishAffinity();
            startActivity(intent);

        } else if (id == R.id.action_settings) {
            // Settings opens on top of this screen and keeps it on the back stack.
            startActivity(new Intent(this, SettingsActivity.class));
        }
        // Both actions still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }
}
