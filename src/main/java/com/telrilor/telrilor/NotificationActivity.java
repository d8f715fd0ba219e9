/*
 * Shows the notifications stored on the device in a list that can be searched, and reports how
 * long a video was watched. onCreate restores the video fields, loads notifications filtered by
 * customer type and binds them through a new NotificationListAdapter. The search box and the
 * "more" button each reload the data and swap in a fresh adapter rather than updating the old one.
 * If a saved video start time survives recreation, the elapsed seconds are posted to the server
 * once by updateWatch.
 */
package com.telrilor.telrilor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telrilor.telrilor.data.DbHelper;
import com.telrilor.telrilor.data.NotificationListAdapter;
import com.telrilor.telrilor.util.CustomNotification;
import com.telrilor.telrilor.util.DataSender;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.SharedPrefManager;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationActivity extends AppCompatActivity {
    /**
     * Replaced with a new list on every reload, never edited in place, so the adapter in use
     * always wraps the list it was built with.
     */
    private ArrayList<CustomNotification> notifyList = new ArrayList<>();
    NotificationListAdapter notifyAdapter;


    int ctype;
    String sid;
    EditText inputSearch;
    FloatingActionButton showMore;
    ListView listview;

    public long videoStartMillis = 0;
    long elapsed;
    public String videoId;
    public String notes;
    private Context context;
    /**
     * Row count passed to the next "more" load; it grows by 100 per press, so the first press asks
     * for 100 rows and the second for 200.
     */
    int shown = 100;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Notifications");
        // Only a recreated activity has these values; a fresh start gets zero and empty strings,
        // which skips the elapsed-time report at the end of onCreate.
        if(savedInstanceState != null){
            videoStartMillis = savedInstanceState.getLong("starttime");
            videoId = savedInstanceState.getString("videoId");
            notes = savedInstanceState.getString("notes");
        }else {
            videoStartMillis = 0;
            videoId="";
            notes="";
        }
        context=this;
        sid  = SharedPrefManager.getInstance(this).getStudentId();
        setContentView(R.layout.activity_notification);
        inputSearch = findViewById(R.id.inputNotifySearch);
        showMore = findViewById(R.id.morebtn);
        String custType = SharedPrefManager.getInstance(this).getCustType();
        // The match with "Counselor" is case-sensitive; any other type keeps 0, and this value
        // goes to every search query.
        ctype=0;
        if(custType.equals("Counselor")){
            ctype=1;
        }

        DbHelper db = new DbHelper(this);
        // An empty search string loads the unfiltered list for this customer type, the same as
        // clearing the search box later.
        notifyList = db.getAllNotifications("",ctype) ;
        listview = findViewById(R.id.notifylistView);

        //Populate Notifications
        notifyAdapter = new NotificationListAdapter(this,R.layout.notification_list_item,notifyList);
        listview.setItemsCanFocus(false);
        listview.setAdapter(notifyAdapter);
        // Gives the adapter a reference back to this activity; each new adapter below repeats this
        // call.
        notifyAdapter.setActivity(this);
        showMore.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DbHelper db = new DbHelper(context);
                // This overload gets only the row count, so the result replaces any
                // search-filtered list on screen.
                notifyList = db.getAllNotifications(shown);
                listview = findViewById(R.id.notifylistView);
                notifyAdapter = new NotificationListAdapter(NotificationActivity.this,R.layout.notification_list_item,notifyList);
                listview.setItemsCanFocus(false);
                listview.setAdapter(notifyAdapter);
                notifyAdapter.setActivity(NotificationActivity.this);
                // Raised after loading, so each press fetches 100 more rows than the last one.
                shown = shown+100;

            }
        });
        // The button is hidden unless the subscription type is "Pearl", ignoring case.
        if(!SharedPrefManager.getInstance(context).getSubType().equalsIgnoreCase("Pearl")){
            showMore.setVisibility(View.GONE);
        }
        // Stores the current notification count from the database in shared preferences each time
        // the screen is created.
        SharedPrefManager.getInstance(context).saveNotifCount(db.getNotificationsCount());


        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When user changed the Text

                DbHelper db = new DbHelper(context);
                // Runs on every keystroke with a new DbHelper and adapter; empty text falls back
                // to the unfiltered list.
                notifyList = db.getAllNotifications(s.toString(),ctype) ;
                notifyAdapter = new NotificationListAdapter(NotificationActivity.this,R.layout.notification_list_item,notifyList);
                listview.setAdapter(notifyAdapter);
                notifyAdapter.setActivity((NotificationActivity) context);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        if (videoStartMillis != 0 ){
            // Integer division gives whole seconds: a start 4,500 ms ago gives 4, but under 1,000
            // ms it gives 0, so nothing is sent and the start time is kept.
            elapsed = (System.currentTimeMillis() - videoStartMillis)/1000;
            if (elapsed >0){
                //send it to server
                updateWatch();
                // Clearing the start means onSaveInstanceState stores 0, so a later recreation
                // does not post the same watch time again.
                videoStartMillis = 0;

            }
        }
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // These keys must match the ones onCreate reads back.
        savedInstanceState.putLong("starttime",videoStartMillis);
        savedInstanceState.putString("videoId",videoId);
        savedInstanceState.putString("notes",notes);

        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_home:
                Intent i = new Intent(this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // finishAffinity closes this task's activities before MainActivity starts, so back
                // cannot return here.
                finishAffinity();
                startActivity(i);
                break;

            case R.id.action_settings:
                Intent ii = new Intent(this, SettingsActivity.class);
                startActivity(ii);

        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Posts student id, video id, notes and elapsed seconds; elapsed must be set before this is
     * called.
     */
    private void updateWatch(){
        String REQUEST_URL  = NetworkApi.base_srv_url+"mc-notifywatch.php";
        HashMap<String, String> postDataParams = new HashMap<>();
        postDataParams.put("sid", sid);
        postDataParams.put("vid", videoId);
        postDataParams.put("notes", notes);
        postDataParams.put("duration", String.valueOf(elapsed));
        DataSender task = new DataSender(postDataParams);
        task.execute(REQUEST_URL);
    }


}
