/*
 * Lists courses from the local DbHelper, filtered by whether the stored state is Tamil Nadu. If
 * the first query returns nothing, the videos are reloaded once and the query is repeated.
 * enterCourseClicked, used for row taps, sends a paid course that has not been bought to
 * SubscriptionsActivity and any other course to VideoActivity, with the course serialized to JSON.
 * previewCourseClicked builds the same VideoActivity launch without the price check. The adapter
 * is given this activity and the ListView, and both click methods are public and take a position
 * in courseArrayList.
 */
package com.telrilor.telrilor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.telrilor.telrilor.data.CourseListAdapter;
import com.telrilor.telrilor.data.DbHelper;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;
import com.telrilor.telrilor.util.Video;

import java.util.ArrayList;

public class CourseListActivity extends AppCompatActivity {

    private ArrayList<Video> courseArrayList;
    CourseListAdapter courseListAdapter;

    int sid;
    ListView listview;
    Context context;

    public String courseName, courseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);

        // The course id and name come from saved state when there is any, and are otherwise set to
        // empty strings.
        if (savedInstanceState != null) {
            courseId = savedInstanceState.getString("courseId");
            courseName = savedInstanceState.getString("courseName");
        } else {
            courseId = "";
            courseName = "";
        }

        DbHelper db = new DbHelper(this);
        context = this;
        // Any exception in this block, from preferences, the database or the views, is caught and
        // shows the reinstall toast instead of the list.
        try {
            String state = SharedPrefManager.getInstance(this).getState();
            // The check ignores case, so "tamil nadu" also selects the Tamil Nadu course set.
            boolean tamilnadu = state.equalsIgnoreCase("Tamil Nadu");
            courseArrayList = db.getAllCourses(tamilnadu);
            // An empty result triggers a single reload and a second query. If that is still empty,
            // the list simply shows no rows.
            if (courseArrayList.size() == 0) {
                Log.i(Util.TAG, "Courses Reloaded:" + courseArrayList.size());
                db.reloadVideos();
                courseArrayList = db.getAllCourses(tamilnadu);
            }
            courseListAdapter = new CourseListAdapter(this, R.layout.course_list_item, courseArrayList);
            courseListAdapter.setActivity(this);
            listview = findViewById(R.id.listCourseView);
            listview.setItemsCanFocus(false);
            listview.setAdapter(courseListAdapter);
            // The adapter gets the ListView after it has been attached to it.
            courseListAdapter.setListView(listview);
            Log.i(Util.TAG, "Courses Retrieved:" + courseArrayList.size());


            // Logs a "CourseList" analytics event whose "source" parameter is the partner name
            // stored in preferences.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            String source = SharedPrefManager.getInstance(context).getPartnerName();
            Bundle bundle = new Bundle();
            bundle.putString("source", source);
            mFirebaseAnalytics.logEvent("CourseList", bundle);

            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, final View v, int position, long arg3) {
                    enterCourseClicked(position);
                }
            });
        } catch (Exception e) {
            Toast.makeText(CourseListActivity.this, "Uninstall and Reinstall The App...", Toast.LENGTH_LONG).show();
        }
    }

    public void previewCourseClicked(int position) {
        // Builds the same VideoActivity intent as enterCourseClicked, without checking price or
        // purchase, so paid courses open too.
        final Video course = courseArrayList.get(position);
        try {
            Intent play = new Intent(CourseListActivity.this,
                    VideoActivity.class);
            play.putExtra("Quota", "Course");
            play.putExtra("CourseName", course.getName());
            play.putExtra("CourseID", String.valueOf(course.getId()));
            Gson gson = new Gson();
            play.putExtra("myJson", gson.toJson(course));
            startActivity(play);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void enterCourseClicked(int position) {
        final Video course = courseArrayList.get(position);
        //check if it is a paid course
        if (course.getPrice() > 0) {
            if (!Util.boughtVideo(context, String.valueOf(course.getId()))) {
                //not bought yet, open the Subscriptions Activity
                Intent sub = new Intent(CourseListActivity.this,
                        SubscriptionsActivity.class);
                sub.putExtra("mode", "buycourse");
                sub.putExtra("PID", String.valueOf(course.getId()));
                sub.putExtra("AMT", String.valueOf(course.getPrice()));
                // Only logs the payment id looked up for this course id. It is not added to the
                // intent.
                Log.i(Util.TAG, "razorid " + Util.getEbookRazorID(String.valueOf(course.getId()), context));
                startActivity(sub);
                return;
            }
        }

        try {

            Intent play = new Intent(CourseListActivity.this,
                    VideoActivity.class);
            // The player receives the quota "Course", the course name, the id as a string and the
            // whole Video object as JSON under "myJson".
            play.putExtra("Quota", "Course");
            play.putExtra("CourseName", course.getName());
            play.putExtra("CourseID", String.valueOf(course.getId()));
            Gson gson = new Gson();
            play.putExtra("myJson", gson.toJson(course));
            startActivity(play);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Home runs finishAffinity and then starts MainActivity with CLEAR_TOP. The superclass
        // result is returned for every item.
        if (id == R.id.action_home) {
            Intent main = new Intent(this, MainActivity.class);
            main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finishAffinity();
            startActivity(main);
        } else if (id == R.id.action_settings) {
            Intent settings = new Intent(this, SettingsActivity.class);
            startActivity(settings);
        }

        return super.onOptionsItemSelected(item);
    }

}
