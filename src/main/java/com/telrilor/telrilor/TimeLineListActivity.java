/*
 * Lists the counseling timelines that match the user's stored study level, UG or PG, using data
 * held in Util. They are shown in a ListView whose TimeLineListAdapter also gets a reference to
 * this activity. The app bar menu offers home and settings as on the other screens.
 */
package com.telrilor.telrilor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.telrilor.telrilor.data.TimeLineListAdapter;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;
import com.telrilor.telrilor.util.Video;

import java.util.ArrayList;

public class TimeLineListActivity extends AppCompatActivity {
    Context context;
    TimeLineListAdapter timelineListAdapter;
    private ArrayList<Video> timelineArrayList;
    ListView listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_line_list);
        context=this;


        listview = findViewById(R.id.listtTimelineView);
        // The comparison ignores case, so "ug" also matches. A level that is neither UG nor PG
        // leaves the list null when it reaches the adapter.
        if(SharedPrefManager.getInstance(context).getLevel().equalsIgnoreCase("UG"))
            timelineArrayList = Util.getTimelines(Util.ugtimelines);
        if(SharedPrefManager.getInstance(context).getLevel().equalsIgnoreCase("PG"))
            timelineArrayList = Util.getTimelines(Util.pgtimelines);
        timelineListAdapter = new TimeLineListAdapter(context, R.layout.timeline_list_item, timelineArrayList);
        // Besides the context given to its constructor, the adapter also receives this activity
        // itself.
        timelineListAdapter.setActivity(TimeLineListActivity.this);
        listview.setAdapter(timelineListAdapter);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_home) {
            Intent intent=new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Closing the affinity before starting MainActivity means Back from home won't return
            // to this list.
            finishAffinity();
            startActivity(intent);
        }else if (id == R.id.action_settings) {
            Intent intent=new Intent(this, SettingsActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
}
