/*
 * Fetches a list of counseling events for one state and shows them as a vertical timeline.
 * onCreate reads the url and state extras, sets the heading, and starts a DataSender request on
 * the base sheet address plus the url path. The response text arrives in loadList, which parses a
 * JSON array into TimeLineModel items and only then reveals the list. Whether the stored
 * subscription type is "Student" decides the paid flag handed to TimeLineAdapter.
 */
package com.telrilor.telrilor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.telrilor.telrilor.data.TimeLineAdapter;
import com.telrilor.telrilor.util.DataSender;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.TimeLineModel;
import com.telrilor.telrilor.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeLineActivity extends AppCompatActivity {
    Context context;
    /**
     * Starts as true, and onCreate turns it off only when the stored subscription type equals
     * "Student" exactly, with case counted.
     */
    boolean paid=true;

    List<TimeLineModel> timeLineModelList;
    TimeLineModel timeLineModel;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    ProgressBar loadingProgress;
    FirebaseAnalytics mFirebaseAnalytics = null;
    TextView title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_line);
        // Either extra may be absent and come back null; a missing state makes the heading read
        // "null Counseling Events".
        String url=getIntent().getStringExtra("url");
        String state=getIntent().getStringExtra("state");
        timeLineModelList = new ArrayList<>();
        context = TimeLineActivity.this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        linearLayoutManager= new LinearLayoutManager(this);
        loadingProgress=findViewById(R.id.loading_pBar);
        if(SharedPrefManager.getInstance(context).getSubType().equals("Student"))
            paid = false;
        title = findViewById(R.id.timeline_heading);
        title.setText(state+" Counseling Events");
        getDataFromAPI(url);
        recyclerView = findViewById(R.id.activity_timeline_recycler_view);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Stays hidden until loadList has built and attached the adapter, while the progress bar
        // covers the wait.
        recyclerView.setVisibility(View.GONE);


        // Clicking the list view itself logs an analytics event with an empty bundle; the null
        // check covers the field's initial value.
        recyclerView.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            if (mFirebaseAnalytics != null)
                mFirebaseAnalytics.logEvent("Counseling_Events", bundle);
        });

    }

    private void getDataFromAPI(String sheetPath) {
        // The "url" extra is appended as a path to the timeline base address.
        String url = NetworkApi.base_sheet_url+sheetPath;
        // The params map is empty, so the request carries nothing beyond the URL.
        HashMap<String, String> params = new HashMap<>();
        DataSender dataSender = new DataSender(params);
        dataSender.setTimeLineActivity(TimeLineActivity.this);
        dataSender.execute(url);
    }

    public void loadList(String result) {
        // The work is posted to the UI thread, so this method can be called from a background
        // thread with the response text.
        runOnUiThread(()->{
            String dateText,nameText,linkText;
            // The response is in, whether it parses or not, so the loading indicator goes.
            loadingProgress.setVisibility(View.GONE);

            try {
                Log.i(Util.TAG, result);
                JSONArray timeLineJSONArray=new JSONArray(result);
                for (int i=0;i<timeLineJSONArray.length();i++)
                {
                    // getJSONObject throws JSONException when an element is not an object. That
                    // exception escapes to the outer catch and leaves the whole list hidden, not
                    // just that entry.
                    JSONObject timeLine=timeLineJSONArray.getJSONObject(i);

                    // Date and Title are required: if either is missing, the entry is logged and
                    // skipped and the loop goes on. Link is optional and stays empty when absent.
                    try{
                        dateText=timeLine.getString("Date");
                        nameText=timeLine.getString("Title");
                        linkText="";
                        try{ linkText=timeLine.getString("Link");}catch(Exception e){}
                        timeLineModel=new TimeLineModel(); //intialize the model
                        timeLineModel.setTime(dateText);
                        timeLineModel.setName(nameText);
                        timeLineModel.setLink(linkText);
                        // Items are appended to the field list, so a second call to loadList would
                        // show every entry twice.
                        timeLineModelList.add(timeLineModel); //add this data to timeline list
                    }catch (Exception e){Log.i(Util.TAG,""+e);}
                }
                // For example, a result of [{"Date":"Day 1","Title":"Round 1"},{"Title":"Round
                // 2"}] keeps only the first entry, so the adapter shows one row.
                TimeLineAdapter timeLineAdapter=new TimeLineAdapter(context,timeLineModelList,paid);
                recyclerView.setAdapter(timeLineAdapter);
                recyclerView.setVisibility(View.VISIBLE);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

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
            finishAffinity();
            startActivity(intent);
        }else if (id == R.id.action_settings) {
            Intent intent=new Intent(this, SettingsActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
}
