/*
 * Lists the colleges of the state passed in as "SID", read from the local DbHelper database. The
 * query is chosen from the "Mode" extra and the saved "level" preference, and the rows are then
 * narrowed by the college type picked in a spinner. Each spinner pick reruns loadCollegeList,
 * which rebuilds the adapter and the row-click handler over the new collegeList. A row tap routes
 * to CategoryActivity or CollegeDetailsActivity, based on mode, quota and search type, and
 * forwards the state, college and level extras. An empty result shows a dialog that leads to
 * CutoffMenuActivity.
 */
package com.telrilor.telrilor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.telrilor.telrilor.data.CollegeListAdapter;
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

public class CollegeActivity extends AppCompatActivity {
        ListView  listview ;
        /**
         * Filled from the intent in onCreate, except studid, which comes from prefs, and level,
         * which comes from the default preferences file.
         */
        String mode, quota, level, course, studid,sname, adnotes,adaction,sType;
        private Spinner ctypefilter ;
        /**
         * "All" skips the type filter in loadCollegeList until the spinner reports another value.
         */
        String  filter="All";
        /**
         * Falls back to 0 when the intent carries no "SID" extra.
         */
        int sid ;
        CollegeListAdapter collegeAdapter;
        private ArrayList<College> collegeList;
        Context context;

        @Override
        protected void onStart() {
                super.onStart();
                // The title is rebuilt on start and on resume so the pick count shown follows the
                // current values in prefs.
                setTitle("TelriLor - Pick ("+getLimitString()+")-"+sname);
        }
        @Override
        protected void onResume() {
                super.onResume();
                setTitle("TelriLor - Pick ("+getLimitString()+")-"+sname);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_college);
                // mode has no null fallback, yet loadCollegeList calls mode.equals on it, so the
                // launching intent must carry "Mode".
                mode = getIntent().getStringExtra("Mode");
                quota = getIntent().getStringExtra("Quota");
                sid=getIntent().getIntExtra("SID", 0);
                studid=SharedPrefManager.getInstance(this).getStudentId();
                sname=getIntent().getStringExtra("SName");
                sType=getIntent().getStringExtra("Stype");
                course=getIntent().getStringExtra("Course");
                           SharedPreferences prefs = getSharedPreferences("com.telrilor.telrilor_preferences", MODE_PRIVATE);
                // Any level other than "SS", "PG" or "UG" (the default "ALL", for example) falls
                // through to the later mode-only branches of loadCollegeList.
                level =  prefs.getString("level", "ALL");
                if(course==null) course = "MBBS";
                Log.i(Util.TAG," Details in College Activity is  "+mode+"\t"+course+"\t"+quota+"\t"+level);
                if(sname==null) sname ="";
                setTitle("TelriLor - Pick ("+getLimitString()+")-"+sname);
                context = this;
                ctypefilter = findViewById(R.id.ctypefilter);
                ArrayAdapter<String> cadapter = new ArrayAdapter<>(this,
                        android.R.layout.simple_spinner_dropdown_item, Util.collegefilter);
                ctypefilter.setAdapter(cadapter);
                ctypefilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                filter = ctypefilter.getSelectedItem().toString() ;
                                loadCollegeList();
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                });
                FirebaseConfig fconfig = new FirebaseConfig();
                String promo_image = fconfig.getPromoImage(context);
                adnotes = fconfig.getPromoText(context);
                adaction = fconfig.getPromoAction(context);
                ImageView  collegePromoAd = findViewById(R.id.college_promo_ad);
                // A promo URL of five characters or fewer counts as no image: the view is cleared
                // instead of downloaded.
                if(promo_image.length()>5){
                        collegePromoAd.setAdjustViewBounds(true);
                        new DownloadImageTask(collegePromoAd).execute(promo_image);
                }
                else {
                     collegePromoAd.setAdjustViewBounds(false);
                     collegePromoAd.setImageBitmap(null);
                }
                // A tap on the promo opens OneOnOneActivity whether or not an image was loaded.
                collegePromoAd.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                                Intent if1on1 = new Intent(CollegeActivity.this, OneOnOneActivity.class);
                                startActivity(if1on1);
                        }
                });
                loadCollegeList();
                // The promo is hidden for "Pearl" subscribers and for one fixed student ID.
                if(SharedPrefManager.getInstance(context).getSubType().equals("Pearl") ||
                   SharedPrefManager.getInstance(context).getStudentId().equals("49753") ){
                        collegePromoAd.setVisibility(View.GONE);
                }
        }
        /**
         * Picks the query by mode, then by level for "StateList". For example, "Government" runs
         * getAllPvtColleges(sid, false); "StateList" with level "UG" runs getAllColleges;
         * "StateList" with level "ALL" runs getAllPGColleges. Any other mode, such as
         * "SearchName", runs getAllColleges.
         */
        private void loadCollegeList(){
                DbHelper db = new DbHelper(this);
                if(mode.equals("Government")){
                        collegeList = db.getAllPvtColleges(sid,false);
                }
                else if (mode.equals("Private")){
                        collegeList = db.getAllPvtColleges(sid,true);
                }
                else if (mode.equals("Cutoff")){
                        collegeList = db.getAllColleges(sid,mode,quota,course);
                }
                else if(level.equals("SS") && mode.equals("StateList")){
                        collegeList = db.getAllSSColleges(sid,mode,quota,course);
                }
                else if(level.equals("PG") && mode.equals("StateList")){
                        collegeList = db.getAllPGColleges(sid,mode,quota,course);
                }
                else if(level.equals("UG") && mode.equals("StateList")){
                        collegeList = db.getAllColleges(sid,mode,quota,course);
                }

                else if(mode.equals("StateList"))
                      collegeList = db.getAllPGColleges(sid,mode,quota,course);
                else{
                        collegeList = db.getAllColleges(sid,mode,quota,course);
                }
                // Removal goes through the iterator, so deleting while looping does not throw
                // ConcurrentModificationException. "Private" keeps type "Private", "Deemed" keeps
                // "Deemed University", and any other filter keeps "Govt" or "Govt-Aided". For
                // example, the types [Private, Govt-Aided, Deemed University] under the filter
                // "Govt" leave only [Govt-Aided].
                if(!filter.equalsIgnoreCase("All")){
                        Iterator<College> listIterator = collegeList.iterator();
                        if(filter.equalsIgnoreCase("Private")){
                                while (listIterator.hasNext()) {
                                        College college = listIterator.next();
                                        Log.i(Util.TAG, "College Type is "+college.getType()+" "+db.getPGCollegeNameByID(college.getCid()));
                                        if(!college.getType().equalsIgnoreCase("Private")){
                                                listIterator.remove();
                                        }
                                }
                        }
                        else if (filter.equals("Deemed")) {
                                while (listIterator.hasNext()) {
                                        College college = listIterator.next();
                                        if (!college.getType().equalsIgnoreCase("Deemed University")) {
                                                listIterator.remove();
                                        }
                                }

                        }
                        else{
                                while (listIterator.hasNext()) {
                                        College college = listIterator.next();
                                        if (!((college.getType().equalsIgnoreCase("Govt")) || (college.getType().equalsIgnoreCase("Govt-Aided")))) {
                                                listIterator.remove();
                                        }
                                }
                        }

                }
                // The adapter and the click listener are built again on every call; the listener
                // reads the collegeList field, so a position always indexes the list as last
                // filtered.
                collegeAdapter = new CollegeListAdapter(this, R.layout.college_list_item, collegeList);
                listview = findViewById(R.id.listCollegeView);
                listview.setItemsCanFocus(false);
                listview.setAdapter(collegeAdapter);
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                               College  col = collegeList.get(position);
                                 try{
                                        Intent i;
                                        // Sent on; the fields keep this list's mode and quota for reloads.
                                        String sendMode = mode, sendQuota = quota;
                                        // "Cutoff" mode goes to CategoryActivity. For "StateList",
                                        // a null quota goes to CollegeDetailsActivity and a set
                                        // quota to CategoryActivity. "SearchName" with stype
                                        // "cutoff" (any case) goes to CategoryActivity with quota
                                        // "search". Everything else goes to CollegeDetailsActivity
                                        // with Mode "StateList".
                                        if(mode.equals("Cutoff")){
                                                i = new Intent(CollegeActivity.this, CategoryActivity.class);

                                        }
                                        else if(mode.equals("StateList") && quota==null){
                                                i = new Intent(CollegeActivity.this, CollegeDetailsActivity.class);
                                                i.putExtra("Course", course);
                                        }
                                        else if(mode.equals("StateList") && quota!=null){
                                                i = new Intent(CollegeActivity.this, CategoryActivity.class);
                                                i.putExtra("Course", course);
                                        }
                                        else if(mode.equals("SearchName") && sType!=null && sType.equalsIgnoreCase("Cutoff")){
                                                i = new Intent(CollegeActivity.this, CategoryActivity.class);
                                                sendQuota = "search";
                                        }
                                        else{
                                                i = new Intent(CollegeActivity.this, CollegeDetailsActivity.class);
                                                sendMode="StateList";
                                        }
                                         i.putExtra("Mode",sendMode);
                                         i.putExtra("Level",level);
                                         i.putExtra("Quota",sendQuota);
                                         i.putExtra("SID", sid);
                                         i.putExtra("SName", sname);
                                         i.putExtra("CID", col.getCid());
                                         i.putExtra("CName", col.getName());
                                         i.putExtra("CType",col.getType());
                                         // The log shows this activity's own mode and quota, not
                                         // the sendMode and sendQuota values placed in the intent.
                                         Log.i(Util.TAG, "Goes to CollegeActivity with Mode:"+mode+" Level:"+level+
                                                 " Mode:"+mode+" Sid:"+sid+" Course:"+course+" Quota:"+quota);
                                        startActivity(i);
                                }catch(Exception e){
                                   e.printStackTrace();
                                }
                        }
                });
                // The message is the same fixed text whatever the mode, and this activity stays on
                // the back stack behind the menu it opens.
                if(collegeList.size()==0){
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Data Not Available");
                        builder.setMessage("State Quota Cut off not available for your state...");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() { public void onClick(DialogInterface arg0, int arg1){
                                Intent menuChange = new Intent(CollegeActivity.this, CutoffMenuActivity.class);
                                menuChange.putExtra("Mode","AllCutoff");
                                startActivity(menuChange);
                        }});
                        builder.show();

                }

        }
        /**
         * The saved count is shown only if it was saved on today's day of the year; otherwise the
         * count shows as 0. With limit 5, count 3 and saved day 120, day 120 gives "3/5" and day
         * 121 gives "0/5". Only the day of the year is compared, so the same day of a later year
         * also matches.
         */
        private String getLimitString(){
                int countLimit=SharedPrefManager.getInstance(this).getCutoffLimit();
                int countSet=SharedPrefManager.getInstance(this).getCutoffCount();
                int  dayCutoff=SharedPrefManager.getInstance(this).getDayCutoff();
                int day= Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                return  (dayCutoff==day)? countSet +"/"+countLimit:"0"+"/"+countLimit;
        }
        /**
         * Posts the student ID, the page, the notes and a zero duration to notify-action.php
         * through DataSender. In "Private" mode it first calls upgradeCustomer with "ABR" when the
         * promo action is "AbroadGuidance", and with "PVT" otherwise.
         */
        private void notifyAdClick(){
                String url = NetworkApi.base_srv_url+"notify-action.php";
                HashMap<String, String> postData = new HashMap<String, String>();
                postData.put("sid", studid);
                if(mode.equals("Private")) {
                        postData.put("page", "Private-CollegeList");
                        if(adaction.equals("AbroadGuidance")){
                                Util.upgradeCustomer(context,"ABR");
                        }
                         else Util.upgradeCustomer(context,"PVT");
                }
                else postData.put("page", "Govt-CollegeList");
                postData.put("action", "adaction");
                postData.put("notes",Util.getNotes(context));
                postData.put("duration","0");
                DataSender sender = new DataSender(postData);
                sender.execute(url);
        }
        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
                // Inflate the menu; this adds items to the action bar if it is present.
                getMenuInflater().inflate(R.menu.app_bar_menu, menu);
                return super.onCreateOptionsMenu(menu);
        }
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
                // finishAffinity closes every activity of this task before MainActivity starts, so
                // Back from home does not return to this list.
                switch(item.getItemId()){
                        case R.id.action_home:
                                Intent mainIntent = new Intent(this, MainActivity.class);
                                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                finishAffinity();
                                startActivity(mainIntent);
                                break;
                        case R.id.action_settings: startActivity(new Intent(this, SettingsActivity.class));break;
                }
                return super.onOptionsItemSelected(item);
        }
}
