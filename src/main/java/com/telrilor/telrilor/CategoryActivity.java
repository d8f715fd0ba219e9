/*
 * Shows the cutoff rows of one college for a quota, after a per-day view limit check, and lets the
 * student switch between three years, search the rows and open the allotment screen. onCreate
 * picks a DbHelper query from the Mode and Level extras, drops rows that do not match the
 * student's category through removeEntries, and publishes the result as Util.cList. yearfilter
 * narrows Util.cList to one year and stores that in yearCutoffList. filter searches
 * yearCutoffList, or the full list when no year was chosen. Plan names read from SharedPrefManager
 * decide which years, banners and upgrade prompts appear.
 */
package com.telrilor.telrilor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.telrilor.telrilor.data.CategoryListAdapter;
import com.telrilor.telrilor.data.DbHelper;
import com.telrilor.telrilor.util.Cutoff;
import com.telrilor.telrilor.util.DataSender;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CategoryActivity extends AppCompatActivity {
    Context context;
    /**
     * Category-filtered rows for the college across all years; the same list object is stored in
     * Util.cList, which yearfilter reads.
     */
    public ArrayList<Cutoff> cutoffList;
    CategoryListAdapter cutoffAdapter;
    ListView listview;
    /**
     * mode and level come from the starting intent and decide both the database query and which
     * buttons are shown; sid is the stored student id.
     */
    String quota,mode,level,sid;
    int cid;
    String cname;
    /**
     * rCategory is read from preferences, and sCategory and aiqCategory are looked up from it in
     * DbHelper; the three drive removeEntries and every adapter. course is set only by the
     * branches that read the Course extra and is forwarded to AllotmentActivity.
     */
    String rCategory,sCategory,aiqCategory,subType,course, adnotes;
    EditText searchBox;
    /**
     * Rows of the year last chosen by a year button. It stays null for SS levels, where no button
     * is ever clicked, so filter then searches cutoffList instead.
     */
    public ArrayList<Cutoff> yearCutoffList;
    Button allot_page_btn,cYear,pYear,ppYear;
    /**
     * Holds the list size before category filtering in onCreate, then is overwritten by yearfilter
     * with the row count of the chosen year.
     */
    int initial_list_size=0;
    boolean yearFlag;
    boolean isFirstCalled=false;
    /**
     * Passed to every adapter through setSubTypeAndCategory. It stays false only when the CType
     * extra is present, starts with neither "Govt" nor "Government", and Util.isPlatinumForState
     * is true.
     */
    boolean isGovtCollege;

    /**
     * onStart runs before onResume, so this "Details" title is replaced by the "Cutoff" title each
     * time the screen comes to the front.
     */
    protected void onStart() {
        super.onStart();
        setTitle("TelriLor - Details (" + getLimitString() + ")");
    }

    /**
     * The limit string is read again here, so the title shows the count that checkLimit stored
     * during onCreate.
     */
    protected void onResume() {
        super.onResume();
        setTitle("TelriLor - Cutoff (" + getLimitString() + ")");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        context = CategoryActivity.this;

        // This title is built before checkLimit counts the visit; onResume sets it again with the
        // new count.
        setTitle("TelriLor - Cutoff (" + getLimitString() + ")");

        // Task 2 is reported to the server only while its saved status is false; saving true right
        // after stops later visits from sending it again.
        if(!SharedPrefManager.getInstance(context).getTaskStatus(2)){
            notifyAction("Goal Task"," Goal 2: Cut off Task Completed");
            SharedPrefManager.getInstance(context).saveTaskStatus(true,2);
        }

        // checkLimit also counts this visit, so it runs before any data is loaded. When the limit
        // is reached the task is cleared, the subscription screen opens with mode "limitcutoff",
        // and the return skips the rest of setup.
        if(checkLimit()){
            Intent subscribtion = new Intent(CategoryActivity.this, SubscriptionsActivity.class);
            subscribtion.putExtra("mode", "limitcutoff");
            startActivity(subscribtion);
            finishAffinity();
            finish();
            return;
        }

        mode = getIntent().getStringExtra("Mode");

        quota = getIntent().getStringExtra("Quota");
        level = getIntent().getStringExtra("Level");

        String ctype = getIntent().getStringExtra("CType");

        if(ctype == null)
            isGovtCollege = true;
        else {
            if (ctype.startsWith("Govt") || ctype.startsWith("Government"))
                isGovtCollege = true;
        }

        // Students without Platinum for the state always get the government-college treatment,
        // whatever CType says.
        if(!Util.isPlatinumForState(context))
            isGovtCollege = true;

        sid=  SharedPrefManager.getInstance(this).getStudentId();
        cid = getIntent().getIntExtra("CID",0);
        cname = getIntent().getStringExtra("CName");


        TextView tvtitle = findViewById(R.id.text_cutoff_cname);
        tvtitle.setText(cname);


        allot_page_btn = findViewById(R.id.allotment_page_btn);
        cYear = findViewById(R.id.current_year);
        pYear = findViewById(R.id.pre_year);
        ppYear = findViewById(R.id.pre_pre_year);



        // The button labels double as year keys: yearfilter compares row years with these Util
        // constants, and the reload path sends the button text to the server.
        cYear.setText(Util.CURRENT_YEAR);
        pYear.setText(Util.PREVIOUS_YEAR);
        ppYear.setText(Util.PRE_PREVIOUS_YEAR);




        Log.i(Util.TAG, "Data in Categopry Activity mode:" + mode + " Quota:" + quota + " level:" + level);

        DbHelper db = new DbHelper(this);

        // PG Seat Cutoff Level 2
        if (mode.equalsIgnoreCase("PGCutoffLevel2")) {
            course = getIntent().getStringExtra("Course");
            cutoffList = db.getAllPGCutoff(cid, quota, course);
        } else if (level.equalsIgnoreCase("SS")){
            course = getIntent().getStringExtra("Course");
            cutoffList = db.getAllSSCutoff(cid, quota, course);
        } else if (mode.equalsIgnoreCase("StateList") && level.equals("SS")) {
            course = getIntent().getStringExtra("Course");
            cutoffList = db.getAllSSCutoff(cid, quota, course);
        } else if (mode.equalsIgnoreCase("StateList") && level.equals("PG")) {
            course = getIntent().getStringExtra("Course");

            cutoffList = db.getAllPGCutoff(cid, quota, course);
        } else if (mode.equalsIgnoreCase("StateList") && level.equals("UG")) {
            // StateList UG reads the Course extra for the allotment screen but queries by college
            // and quota only.
            course = getIntent().getStringExtra("Course");
            cutoffList = db.getAllCutoff(cid, quota);
        } else if (level.equalsIgnoreCase("PG")) {
            cutoffList = db.getAllPGCutoff(cid, quota, "");
        } else
            cutoffList = db.getAllCutoff(cid, quota);


        subType = SharedPrefManager.getInstance(this).getSubType();

        rCategory = SharedPrefManager.getInstance(this).getRCategory();
        sCategory = db.getSCategory(rCategory);

        aiqCategory = db.getAIQCategory(rCategory);
        // Size before removeEntries drops rows of other categories.
        initial_list_size=cutoffList.size();
        cutoffList = removeEntries(cutoffList,quota,sCategory,aiqCategory);

        Log.i(Util.TAG, "CID: " + cid + " Cutoff List " + cutoffList.size());
        // Util.cList must be set before the cYear.performClick below, because yearfilter takes its
        // rows from it rather than from cutoffList.
        Util.cList = cutoffList;
        cutoffAdapter = new CategoryListAdapter(this, R.layout.category_list_item, cutoffList);
        cutoffAdapter.setSubTypeAndCategory(isGovtCollege, subType, sCategory, aiqCategory);


        listview = findViewById(R.id.listCategoryView);
        listview.setAdapter(cutoffAdapter);

        // This flag stays set when a reload started from yearfilter throws before clearing it, so
        // the warning shows on the next visit.
        if(SharedPrefManager.getInstance(this).isCutOffLoading()){
            Toast.makeText(getApplicationContext(),"Cutoff is not loaded properly. Please reload the cutoff by go to Settings -> Reload Data -> Reload Cutoff.",Toast.LENGTH_LONG).show();
        }

        // The current year is open to every plan; the other two buttons check the plan first.
        cYear.setOnClickListener(v -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cYear.setBackgroundTintList(getColorStateList(R.color.themeblue));
                pYear.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
                ppYear.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
            }
            else
                cYear.setBackgroundColor(getResources().getColor(R.color.themeblue));

            cYear.setTextColor(Color.WHITE);
            pYear.setTextColor(Color.WHITE);
            ppYear.setTextColor(Color.WHITE);

            yearfilter(Util.CURRENT_YEAR, CategoryActivity.this, cYear);
            slidefromLeft(listview);

        });
        // The automatic click shows current-year rows as soon as the screen opens. SS levels skip
        // it, keep every year in the list, and hide the year buttons below.
        if (!level.equals("SS"))
            cYear.performClick();

        pYear.setOnClickListener(v -> {
            // Previous-year rows are shown only for Platinum, Pearl, Gold, Diamond and Emerald;
            // any other plan, Titanium included, gets an upgrade popup that leads to
            // SubscriptionsActivity.
            if (subType.equals("Platinum") || subType.equals("Pearl") || subType.equals("Gold") || subType.equals("Diamond") || subType.equals("Emerald")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pYear.setBackgroundTintList(getColorStateList(R.color.themeblue));
                    cYear.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
                    ppYear.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
                }
                else
                    pYear.setBackgroundColor(getResources().getColor(R.color.themeblue));

                pYear.setTextColor(Color.WHITE);
                cYear.setTextColor(Color.WHITE);
                ppYear.setTextColor(Color.WHITE);
                yearfilter(Util.PREVIOUS_YEAR, CategoryActivity.this, pYear);
                slidefromRight(listview);
            } else {
                try {
                    // A ClassNotFoundException from the lookup by name is ignored without output;
                    // other exceptions are printed.
                    Util.popuperwithRedirect("Upgrade to Premium", "Your current plan is not enough to see previous year cutoff. Please upgrade your current plan to see last year cutoff.", context, Class.forName("com.telrilor.telrilor.SubscriptionsActivity"), "See Plans","last_year_cutoff");
                } catch (ClassNotFoundException e) {
                }  catch (Exception e) {
                    e.printStackTrace();
                }
            }



        });


        ppYear.setOnClickListener(v -> {
            // Same plan check and popup as the previous-year button, for the year before it.
            if (subType.equals("Platinum") || subType.equals("Pearl") || subType.equals("Gold") || subType.equals("Diamond") || subType.equals("Emerald")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ppYear.setBackgroundTintList(getColorStateList(R.color.themeblue));
                    cYear.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
                    pYear.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
                }
                else
                    ppYear.setBackgroundColor(getResources().getColor(R.color.themeblue));

                pYear.setTextColor(Color.WHITE);
                cYear.setTextColor(Color.WHITE);
                ppYear.setTextColor(Color.WHITE);


                yearfilter(Util.PRE_PREVIOUS_YEAR, CategoryActivity.this, ppYear);
                slidefromRight(listview);
            } else {
                try {
                    Util.popuperwithRedirect("Upgrade to Premium", "Your current plan is not enough to see previous year cutoff. Please upgrade your current plan to see last year cutoff.", context, Class.forName("com.telrilor.telrilor.SubscriptionsActivity"), "See Plans","last_year_cutoff");
                } catch (ClassNotFoundException e) {
                }  catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        if (level.equals("SS")) {

            cYear.setVisibility(View.GONE);
            pYear.setVisibility(View.GONE);
            ppYear.setVisibility(View.GONE);
        }

        // Forwards the extras this screen received, plus course, which stays null unless a Course
        // branch set it.
        allot_page_btn.setOnClickListener(view -> {
            Intent allotmentactivity = new Intent(CategoryActivity.this, AllotmentActivity.class);
            allotmentactivity.putExtra("CID", cid);
            allotmentactivity.putExtra("Quota", quota);
            allotmentactivity.putExtra("CName", cname);
            allotmentactivity.putExtra("Level", level);
            allotmentactivity.putExtra("Mode", mode);
            allotmentactivity.putExtra("CType",ctype);
            allotmentactivity.putExtra("Course",course);
            startActivity(allotmentactivity);
        });

        if (level.equals("SS"))
            allot_page_btn.setVisibility(View.GONE);



        // Plans in this list see no reveal banner; Titanium is listed here though not among the
        // plans that may open earlier years. Every other plan gets a label with its categories and
        // a button that opens SubscriptionsActivity with mode "revealcutoff".
        if(subType.equals("Platinum") || subType.equals("Pearl") || subType.equals("Titanium") || subType.equals("Diamond") || subType.equals("Emerald") || subType.equals("Gold")) {
        }
        else {
            LinearLayout btnBl = findViewById(R.id.button_cutoff_reveal);
            LinearLayout.LayoutParams btnPr = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            //  note the margin
            btnPr.setMargins(120, 15, 120, 15);
            TextView myTV = new TextView(this);
            myTV.setText("Your Category:" + sCategory + "(" + rCategory + ")");
            myTV.setTextSize(16);
            btnBl.addView(myTV,btnPr);

            Button myButton = new Button(this);
            myButton.setText(" Click To Reveal All Cutoff >>");
            myButton.setTextSize(18);
            myButton.setBackgroundColor(Color.rgb(25, 0, 51));
            myButton.setTextColor(Color.WHITE);
            btnBl.addView(myButton,btnPr);

            myButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent subscribtion = new Intent(CategoryActivity.this,SubscriptionsActivity.class);
                    subscribtion.putExtra("mode","revealcutoff");
                    startActivity(subscribtion);


                }
            });

        }

        searchBox = findViewById(R.id.searchbox);
        // Each change to the text runs filter, which installs a new adapter every time.
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text matches every row, so clearing the box shows the whole list again.
                filter(searchBox.getText().toString());

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });




    }
    /**
     * Example: stored day 45, today day 45, count 3 and limit 10 give "3/10". On day 46, before
     * the first visit of that day, it gives "0/10", because the stored count belongs to an earlier
     * day.
     */
    private String getLimitString() {
          int sub_day= SharedPrefManager.getInstance(this).getDayCutoff();
          int sub_limit= SharedPrefManager.getInstance(this).getCutoffLimit();

          int c = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

          int act_cutoffcount = SharedPrefManager.getInstance(this).getCutoffCount();

          if (sub_day==c) {
              return act_cutoffcount + "/" + sub_limit;
          }
          else
              return "0/" + sub_limit;

    }


    /**
     * Returns the list unchanged for SS levels and for the Pearl plan. Otherwise it keeps a row
     * when the quota starts with OPMQ or MQ, or the category starts with N. For SQ and AIQ it also
     * keeps the general categories. Rows whose category starts with the student's state or AIQ
     * category are kept for any quota. Each row is kept once.
     */
    private ArrayList<Cutoff> removeEntries (ArrayList<Cutoff> sampleList,String quota, String sCategory,String aiqCategory ){
        if(level.startsWith("SS") || SharedPrefManager.getInstance(context).getSubType().equals("Pearl"))
            return sampleList;

        ArrayList<Cutoff> userList = new ArrayList<Cutoff>();
        for (int i = 0; i < sampleList.size(); i++) {
            Cutoff cutoffi = sampleList.get(i);
            Log.i(Util.TAG,"Iterating on item:"+cutoffi.getCategory()+" :"+sCategory + ":"+aiqCategory );
            // The quota test does not depend on the row, so for OPMQ or MQ every row passes.
            // Example with quota "SQ" and sCategory "BC": rows GN and BC-A are kept, while SC is
            // kept only if it starts with aiqCategory.
            if (quota.startsWith("OPMQ") || quota.startsWith("MQ") ||  cutoffi.getCategory().startsWith("N"))
                userList.add(cutoffi);
            // For SQ and AIQ quotas keep the general categories
            else if ((quota.startsWith("SQ") || quota.startsWith("AIQ")) && (cutoffi.getCategory().startsWith("GN") || cutoffi.getCategory().startsWith("OC") || cutoffi.getCategory().startsWith("GM") || cutoffi.getCategory().startsWith("SM") || cutoffi.getCategory().startsWith("COMN") || cutoffi.getCategory().startsWith("OM"))) {
                userList.add(cutoffi);
                Log.e(Util.TAG,"Adding item:"+cutoffi.getCategory()+" :"+sCategory + ":"+aiqCategory );

            }

            else if (cutoffi.getCategory().startsWith(sCategory) || cutoffi.getCategory().startsWith(aiqCategory)) {
                userList.add(cutoffi);
                Log.e(Util.TAG,"Adding item:"+cutoffi.getCategory()+" :"+sCategory +":"+ aiqCategory );

            }

        }
        // A new list is returned and the input list is left as it was.
        return userList;
    }


    /**
     * Example on the same day with limit 5: a stored count of 5 returns true without counting; a
     * count of 4 stores 5 and returns false. On a new day the student data is reloaded, the day is
     * stored, and the count restarts at 1 for this visit.
     */
    private boolean checkLimit () {
    int sub_day= SharedPrefManager.getInstance(this).getDayCutoff();
    int c=Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    if (sub_day==c) {
        int sub_limit= SharedPrefManager.getInstance(this).getCutoffLimit();
        int act_cutoffcount = SharedPrefManager.getInstance(this).getCutoffCount();
        if (act_cutoffcount>=sub_limit){
            return true;
        }
        else{
            SharedPrefManager.getInstance(this).saveCutoffCount(act_cutoffcount+1);
        }
    }
    else{

        // Student data is reloaded once per new day, before the day and count are reset.
        SharedPrefManager.getInstance(this).loadStudentData();
        SharedPrefManager.getInstance(this).saveDayCutoff(c);
        SharedPrefManager.getInstance(this).saveCutoffCount(1);

    }
    return false;
}

    /**
     * Searches a copy of the rows of the chosen year (all rows for SS levels, which have no year
     * buttons), so a shorter search brings rows back. A row is kept once, at its first field that
     * contains the text, ignoring case.
     */
    void filter(String text) {
        ArrayList<Cutoff> temp = new ArrayList();


        // Copying keeps the clear below from emptying yearCutoffList or cutoffList, which each
        // later search starts from.
        ArrayList<Cutoff> rows = new ArrayList<>(yearCutoffList != null ? yearCutoffList : cutoffList);
        for (Cutoff s : rows) {
            //if the existing elements contains the search input
            //adding the matched item to the temp array list
            if (s.getCourse() != null && s.getCourse().toLowerCase().contains(text.toLowerCase())) {
                temp.add(s);
                continue;
            }
            if (s.getCategory() != null && s.getCategory().toLowerCase().contains(text.toLowerCase())) {
                temp.add(s);
                continue;
            }
            if (s.getQuota() != null && s.getQuota().toLowerCase().contains(text.toLowerCase())) {
                temp.add(s);
                continue;
            }
            // The round is matched as decimal text, so searching "1" keeps rounds 1, 10 and 11.
            if (Integer.toString(s.getRound()).toLowerCase().contains(text.toLowerCase())) {
                temp.add(s);
                continue;
            }


        }

        // rows now holds only the matches and is handed to a fresh adapter.
        rows.clear();
        rows.addAll(temp);

        CategoryListAdapter adapter = new CategoryListAdapter(this, R.layout.category_list_item, rows);
        adapter.setSubTypeAndCategory(isGovtCollege, subType, sCategory, aiqCategory);


        listview.destroyDrawingCache();
        listview.setAdapter(adapter);
        //sets the listview object
    }


    /**
     * Keeps rows whose year string equals text exactly, so rows with a null year never show. Each
     * call replaces yearCutoffList and initial_list_size. The Activity a is used for DbHelper and
     * the UI-thread call, and the button text is the year looked up or downloaded.
     */
    void yearfilter(String text, Activity a, Button selectedYearButton ) {
        ArrayList<Cutoff> temp = new ArrayList<Cutoff>();
        ArrayList<Cutoff> allRows = Util.cList;
        for (Cutoff s : allRows) {
            //keeping only the cutoffs of the selected year
            if (s.getYear() != null && s.getYear().equals(text)) {
                temp.add(s);
                continue;
            }
        }

        initial_list_size = temp.size();
        yearCutoffList = temp;

        DbHelper db = new DbHelper(a);

        // Years already stored locally for this level; the check below uses them to tell a year
        // that has no rows for this category from a year that was never downloaded.
        ArrayList<String> cutoff_years= db.getCutoffYears(level);


        CategoryListAdapter adapter = new CategoryListAdapter(this, R.layout.category_list_item, temp);
        adapter.setSubTypeAndCategory(isGovtCollege, subType, sCategory, aiqCategory);

        // An empty year leads to a popup or a reload offer, and the empty adapter is still
        // installed at the end.
        if (temp.isEmpty()) {

            try {

                if(subType.equals("Platinum") || subType.equals("Pearl") || subType.equals("Gold") || subType.equals("Diamond") || subType.equals("Emerald") ) {
                    if (initial_list_size > 0)

                        Util.popuperwithRedirect("No Cutoff Available","No Cutoff available for your category in the selected college" ,context,Class.forName("com.telrilor.telrilor.CutoffMenuActivity"), "Go Back");

                    else {

                        // year already stored locally, so there is no cutoff for this category
                        if (cutoff_years.contains(selectedYearButton.getText().toString()))
                            Util.popuperwithRedirect("No Cutoff Available","No Cutoff available for your category in the selected college" ,context,Class.forName("com.telrilor.telrilor.CutoffMenuActivity"), "Go Back");
                        else {

                            // The chosen year is not stored locally, so the student is offered a
                            // download of that year.
                            AlertDialog.Builder downloadcutoff = new AlertDialog.Builder(context);
                            downloadcutoff.setTitle("Reload Cutoff");
                            downloadcutoff.setMessage("Please reload the cutoff to see previous years Cutoff");
                            downloadcutoff.setIcon(R.drawable.logo);
                            downloadcutoff.setPositiveButton("Reload Cutoff", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The work is posted to the UI thread, where the toasts and
                                    // startActivity calls run.
                                    a.runOnUiThread(() -> {
                                            try {
                                                DbHelper db1 = new DbHelper(a);
                                                // The flag is raised before fetching and cleared
                                                // only at the end of the try block; an exception
                                                // leaves it set, and onCreate then shows its reload
                                                // warning.
                                                SharedPrefManager.getInstance(a).setCutOffLoading(true);

                                                Toast.makeText(context, "Wait for few seconds...Uploading Cutoffs", Toast.LENGTH_LONG).show();
                                                // This local level comes from preferences and
                                                // shadows the field, so the fetch follows the
                                                // student's stored level, not this screen's Level
                                                // extra.
                                                String level= SharedPrefManager.getInstance(context).getLevel();
                                                // Only UG and PG fetch anything, and only they
                                                // report the cutoff loaded. After a fetch
                                                // CutoffMenuActivity is started so that the new rows
                                                // are read again from the database.
                                                if (level.equals("UG")) {
                                                    String subType = SharedPrefManager.getInstance(context).getSubType();
                                                    if(subType.equals("Platinum") || subType.equals("Pearl") || subType.equals("Gold") || subType.equals("Diamond") || subType.equals("Emerald")) {
                                                        // The year to fetch is the chosen button's label.
                                                        db1.getAllCutoffFromOriginalServer(selectedYearButton.getText().toString());

                                                        Log.i(Util.TAG,selectedYearButton.getText().toString()+ "Cutoff Added");
                                                        // also reloading activity for getting latest cutoff
                                                        Intent intent = new Intent(context, CutoffMenuActivity.class);
                                                        startActivity(intent);

                                                        }
                                                } else if (level.equals("PG")) {
                                                    String subType = SharedPrefManager.getInstance(context).getSubType();
                                                    if(subType.equals("Platinum") || subType.equals("Pearl") || subType.equals("Gold") || subType.equals("Diamond") || subType.equals("Emerald")) {
                                                        db1.getAllPGCutoffFromOriginalServerNew(selectedYearButton.getText().toString());

                                                        Log.i(Util.TAG,selectedYearButton.getText().toString()+ "Cutoff Added");
                                                        // also reloading activity for getting latest cutoff
                                                        Intent intent = new Intent(context, CutoffMenuActivity.class);
                                                        startActivity(intent);

                                                    }
                                                }
                                                // These lines run for UG and PG whatever the plan
                                                // check above decided.
                                                if (level.equals("UG") || level.equals("PG")) {
                                                    Log.i(Util.TAG, "ALL Cutoff Loaded");
                                                    Toast.makeText(context, "Cutoff Loaded", Toast.LENGTH_LONG).show();
                                                    SharedPrefManager.getInstance(context).setCutoffReloadedToday(true);
                                                }
                                                SharedPrefManager.getInstance(a).setCutOffLoading(false);
                                            } catch (Exception e){

                                                try {
                                                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                                                }  catch (Exception e1) {
                                                    e1.printStackTrace();
                                                }

                                                e.printStackTrace();
                                            }

                                    });
                                }
                            });
                            downloadcutoff.show();

                        }

                    }

                }

                else{
                    // Plans outside the list get the upgrade popup instead of any reload offer.
                    Util.popuperwithRedirect("Upgrade to Premium", "Your current plan is not enough to see previous year cutoff. Please upgrade your current plan to last year cutoff.", context, Class.forName("com.telrilor.telrilor.SubscriptionsActivity"),"See Plans","last_year_cutoff");
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The adapter is installed in every case, so an empty year shows an empty list behind the
        // popup or dialog.
        listview.destroyDrawingCache();
        listview.setAdapter(adapter);
        //sets the listview object
    }

    /**
     * The view starts one full width to the right and moves back to its place over 500 ms.
     */
    public void slidefromRight(View view) {


        TranslateAnimation animate = new TranslateAnimation(view.getWidth(), 0, 0, 0);
        animate.setDuration(500);
        view.startAnimation(animate);
    }

    // slide the view in from the left
    public void slidefromLeft(View view) {


        // Starts one width to the left; during the click made in onCreate the list may not be laid
        // out yet, and with a width of 0 nothing moves.
        TranslateAnimation animate = new TranslateAnimation(-view.getWidth(), 0, 0, 0);

        animate.setDuration(500);
        view.startAnimation(animate);
    }

    /**
     * Builds form fields (student id, action, notes prefixed by Util.getNotes, page fixed to
     * "Trial", duration "0") and hands them to DataSender with the notify-action.php URL.
     */
    private void notifyAction(String action,String notes) {
        String URL = NetworkApi.base_srv_url + "notify-action.php";

        HashMap<String, String> params = new HashMap<>();
        params.put("sid", SharedPrefManager.getInstance(context).getStudentId());
        params.put("action",action);
        params.put("page","Trial");
        params.put("notes", Util.getNotes(context)+" : "+notes);
        params.put("duration",0+"");




        new DataSender(params).execute(URL);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes every activity in the task and starts MainActivity, while settings opens
        // on top of this screen. Both cases then fall through to super, whose result is returned.
        switch (item.getItemId()) {
            case R.id.action_home:
                Intent main_intent = new Intent(this, MainActivity.class);
                main_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finishAffinity();
                startActivity(main_intent);

                break;
            case R.id.action_settings:
                Intent settings_intent = new Intent(this, SettingsActivity.class);
                startActivity(settings_intent);

        }

        return super.onOptionsItemSelected(item);
    }


}
