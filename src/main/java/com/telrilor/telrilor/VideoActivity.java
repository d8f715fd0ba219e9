/*
 * Lists videos from the local database and plays the one tapped, either a course video in
 * VimeoActivity or a gallery video in the YouTube standalone player, then reports the watch time
 * to the server. The "Quota" extra picks the mode: "Course" takes the course id and name from the
 * intent, any other value uses the optional "SName" as the category filter, and a missing "Quota"
 * sends the user back to MainActivity. A tap records the start time and the video; when the user
 * returns, onResume (or onCreate after a recreation) turns the gap into seconds, and updateWatch
 * marks the video as watched locally and posts the duration. onSaveInstanceState keeps this timing
 * state across recreation.
 */
package com.telrilor.telrilor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.telrilor.telrilor.data.DbHelper;
import com.telrilor.telrilor.data.VideoListAdapter;
import com.telrilor.telrilor.util.DataSender;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;
import com.telrilor.telrilor.util.Video;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoActivity extends AppCompatActivity {

    Context context;
    ListView listview;
    /**
     * Holds the same list the adapter shows, in the same order, so a click position indexes it
     * directly.
     */
    private ArrayList<Video> topicList;
    private int topicCountTotal;
    private TextView textLevel;

    private String level;
    private String courseName;
    private String courseID;

    public int videoInternalID;
    /**
     * Holds the id of the last tapped video as a string; updateWatch compares it with the list
     * items' ids.
     */
    public String videoId;
    public String videoName;
    public String notes;
    public String mode;

    String sid;

    /**
     * Holds the wall-clock time of the last tap; 0 means no watch is waiting to be reported, which
     * is what the timing checks test for.
     */
    public long videoStartMillis = 0;
    /**
     * Holds the seconds watched; it is set just before updateWatch, which sends it as the
     * duration.
     */
    long elapsed;
    VideoListAdapter topicAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        setTitle("Video Gallery");
        // The "myJson" extra describes the parent course; its price and id, not the tapped item's,
        // decide below whether a video needs buying.
        final Video course = new Gson().fromJson(getIntent().getStringExtra("myJson"), Video.class);

        mode = "Gallery";

        // Restoring the timing fields lets a watch that started before the activity was destroyed
        // still be reported by the check at the end of onCreate.
        if(savedInstanceState != null) {
            videoStartMillis = savedInstanceState.getLong("starttime");
            videoId = savedInstanceState.getString("videoId");
            videoName = savedInstanceState.getString("videoName");
            courseID = savedInstanceState.getString("CourseID");
            courseName = savedInstanceState.getString("CourseName");
            notes = savedInstanceState.getString("notes");
        }else{
            videoStartMillis = 0;
            videoId = "";
            videoName = "";
            courseID = "";
            courseName = "";
            notes = "";
        }

        context = this;
        sid = SharedPrefManager.getInstance(this).getStudentId();

        level = getIntent().getStringExtra("Quota");

        if(level == null)
        {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        // Only course mode takes the title, course id and name from the intent; in gallery mode
        // courseName stays as initialised or restored, so the heading may read "Course-" alone.
        if(level.equals("Course")){
            setTitle("Counselling Courses");
            mode = "Course";
            courseID = getIntent().getStringExtra("CourseID");
            courseName = getIntent().getStringExtra("CourseName");
        }else if(getIntent().getStringExtra("SName") != null){
            courseID = getIntent().getStringExtra("SName");
        }

        textLevel = findViewById(R.id.textVideoTopic);

        DbHelper dbHelper = new DbHelper(this);
        // In gallery mode courseID is the category picked in StateActivity ("SName"), so only its
        // videos are listed; with no category it is "" and every gallery video is listed.
        topicList= dbHelper.getAllVideos(courseID);
        topicCountTotal = topicList.size();
        textLevel.setText("Course-" + courseName);

        topicAdapter = new VideoListAdapter(this,
                R.layout.video_list_item, topicList);

        // listview
        listview = findViewById(R.id.listVideoView);
        listview.setItemsCanFocus(false);
        listview.setAdapter(topicAdapter);

        topicAdapter.setActivity(this);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position,  long id) {
                Video item = topicList.get(position);

                Log.i(Util.TAG,"Vide Price " + item.getPrice() );
                // Position 0 is always playable. Any other row of a course priced above 0 opens
                // the purchase screen unless Util.boughtVideo finds the course id; for example, a
                // course with price 499, a tap on row 2 and no purchase opens
                // SubscriptionsActivity with AMT "499".
                if( (position > 0) && (course.getPrice() > 0) && !Util.boughtVideo(context, String.valueOf(course.getId()))){
                    Intent subscribeIntent = new Intent(VideoActivity.this, SubscriptionsActivity.class);
                    subscribeIntent.putExtra("mode", "buycourse");
                    subscribeIntent.putExtra("PID", String.valueOf(course.getId()));
                    subscribeIntent.putExtra("AMT", String.valueOf(course.getPrice()));
                    Log.i(Util.TAG, "razorid "+  Util.getEbookRazorID(String.valueOf(course.getId()),context));
                    startActivity(subscribeIntent);
                }else {
                    // The start time is set before the player is launched, so the gap until the
                    // user comes back measures viewing.
                    videoStartMillis = System.currentTimeMillis();
                    videoId = String.valueOf(item.getId());
                    videoName = item.getName();

                    try {
                        FirebaseAnalytics fBase = FirebaseAnalytics.getInstance(context);
                        fBase.logEvent("VideoConcept", null);
                        Intent intent;
                        // Course mode passes the item's video id to VimeoActivity, while gallery
                        // mode passes the item's url as the YouTube video id, starting at 0 ms
                        // with autoplay and lightbox both on.
                        if(level.equals("Course")) {
                            intent = new Intent(VideoActivity.this, VimeoActivity.class);
                            intent.putExtra("VID", item.getVideoId());
                            intent.putExtra("CourseID", courseID);
                            intent.putExtra("CourseName", courseName);
                            intent.putExtra("VideoName", videoName);
                            Log.i(Util.TAG, " Video Name " + videoName +" "+item.getVideoId());
                        }else {
                            intent = YouTubeStandalonePlayer.createVideoIntent(VideoActivity.this, Util.YOUTUBE_API_KEY, item.getUrl(), 0, true, true);
                        }
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(context, "Install Youtube App to play video",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Elapsed time is in whole seconds, e.g. 95,400 ms gives 95, and under one second sends
        // nothing. Clearing the start time keeps onResume, which runs right after, from reporting
        // the same watch again.
        if(videoStartMillis != 0) {
            elapsed = (System.currentTimeMillis() - videoStartMillis) / 1000;

            if(elapsed > 0) {
                updateWatch();
                videoStartMillis = 0;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on the first return to this screen after a tap on a video, measuring from that
        // tap; the start time is then cleared, so each return is reported once.
        if(videoStartMillis != 0) {
            elapsed = (System.currentTimeMillis() - videoStartMillis) / 1000;

            if(elapsed > 0) {
                updateWatch();
                videoStartMillis = 0;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Uses the same keys that onCreate reads back when savedInstanceState is not null.
        savedInstanceState.putLong("starttime", videoStartMillis);
        savedInstanceState.putString("videoId",videoId);
        savedInstanceState.putString("videoName",videoName);
        savedInstanceState.putString("CourseID",courseID);
        savedInstanceState.putString("CourseName",courseName);
        savedInstanceState.putString("notes", notes);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        if ( itemId == R.id.action_settings) {
            Intent i = new Intent(this, SettingsActivity.class);
            startActivity(i);
        }else if(itemId == R.id.action_home) {
            Intent intent = new Intent(VideoActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // finishAffinity clears this task's activities, and MainActivity then starts with
            // CLEAR_TOP as the only screen.
            finishAffinity();
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true for the "Diamond", "Emerald" and "Pearl" subscription types; for any other type
     * it returns whether the id is stored as a bought product.
     */
    private boolean boughtVideo(String id){
        boolean subscribed = false;

        String test = SharedPrefManager.getInstance(context).getSubType();
        if(test.equals("Diamond") || test.equals("Emerald") || test.equals("Pearl")){
            return true;
        }else {
            if(SharedPrefManager.getInstance(context).boughtProduct(id))
            {
                subscribed = true;
            }
        }

        return subscribed;
    }

    private void updateWatch()
    {

        // Every list entry whose id matches the tapped one is marked as watched; the loop does not
        // stop at the first match, so duplicate ids are each recorded.
        for(int i=0; i<topicList.size(); i++) {
            Video item = topicList.get(i);

            if (videoId.equals(String.valueOf(item.getId()))) {
                String watchedID = String.valueOf(item.getId());
                SharedPrefManager.getInstance(context).addWatchedVideo(watchedID);
            }
        }

        // The watch is posted whether or not a list item matched, with the student id, the whole
        // seconds and a "course - video" page label.
        String url = NetworkApi.base_srv_url + "notify-action.php";

        HashMap<String, String> dataPairs = new HashMap<>();
        dataPairs.put("sid", sid);
        dataPairs.put("duration", String.valueOf(elapsed));
        dataPairs.put("action", "WatchVideo");
        dataPairs.put("page",courseName + " - " +videoName);
        dataPairs.put("notes", Util.getNotes(context));

        DataSender dataSender = new DataSender(dataPairs);
        dataSender.execute(url);
    }

}
