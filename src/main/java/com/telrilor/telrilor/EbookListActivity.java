/*
 * Lists ebooks for the stored level from the local DbHelper database. A tapped ebook opens in
 * EbookActivity, or in SubscriptionsActivity when it has a price and is not bought. Loading
 * reloads the database once when the level has no ebooks, drops id 3010 while the user's task is
 * incomplete, and binds the list to an EbookListAdapter that is given this activity and its
 * ListView. Any exception during setup is caught and only shown as a toast. previewCourseClicked
 * opens an ebook's description link and reports the preview to the server.
 */
package com.telrilor.telrilor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.telrilor.telrilor.data.DbHelper;
import com.telrilor.telrilor.data.EbookListAdapter;
import com.telrilor.telrilor.util.DataSender;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;
import com.telrilor.telrilor.util.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class EbookListActivity extends AppCompatActivity {

    int sid;
    ListView listview;
    EbookListAdapter courseListAdapter;
    /**
     * Backs the adapter and is indexed by list position in both click handlers, so any filtering
     * has to happen on this list before the adapter is built.
     */
    private ArrayList<Video> courseArrayList;
    Context context;

    public String courseId;
    public String courseName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ebook_listactivity);



        //check for savedInstance
        if (savedInstanceState != null) {
            // Only restored here; on a fresh start both are set to empty strings.
            courseId = savedInstanceState.getString("courseId");
            courseName = savedInstanceState.getString("courseName");
        } else {
            courseId = "";
            courseName = "";
        }

        // load the local database first
        DbHelper dbHelper = new DbHelper(this);
        context = this;

        try {
            SharedPrefManager.getInstance(this).getState().equalsIgnoreCase("Tamil Nadu");
            String level = SharedPrefManager.getInstance(context).getLevel();

            // getAllEbooks is run again after reloadVideos only when the first query is empty; if
            // the reload still yields nothing, the list stays empty.
            courseArrayList = dbHelper.getAllEbooks(level);
            if (courseArrayList.size() == 0) {
                dbHelper.reloadVideos();
                courseArrayList = dbHelper.getAllEbooks(level);
                Log.i(Util.TAG, "Courses Reloaded:" + courseArrayList.size());
            }
            // Hide ebook 3010 until the user's tasks are complete
            if (!SharedPrefManager.getInstance(context).isTaskComplete()) {
                // Iterator.remove is used because removing through the list inside a for-each loop
                // would throw ConcurrentModificationException.
                Iterator<Video> itr = courseArrayList.iterator();
                while (itr.hasNext()) {
                    Video video = itr.next();
                    if (video.getId() == 3010) {
                        itr.remove();
                    }
                }
            }

            courseListAdapter = new EbookListAdapter(EbookListActivity.this, R.layout.ebook_list_item, courseArrayList);
            courseListAdapter.setActivity(EbookListActivity.this);
            listview = findViewById(R.id.listEbookView);
            listview.setItemsCanFocus(false);
            listview.setAdapter(courseListAdapter);
            courseListAdapter.setListView(listview);

            //Show the list view
            Log.i(Util.TAG, "Courses Retrieved:" + courseArrayList.size());

            final FirebaseAnalytics mFirebaseAnalytics;
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            final String source = SharedPrefManager.getInstance(context).getPartnerName();
            Bundle data = new Bundle();
            data.putString("source", source);
            mFirebaseAnalytics.logEvent("CourseList", data);

            // The position maps straight to courseArrayList because the adapter was built over
            // that same filtered list.
            listview.setOnItemClickListener((parent, view, position, id) ->
            {
                enterCourseClicked(position);
            });
        }
        catch (Exception e) {
            Toast.makeText(EbookListActivity.this,"Uninstall and Reinstall The App...",Toast.LENGTH_LONG).show();
        }

    }

    public void previewCourseClicked (int index)
    {
        // get the value based on index
        Video v = courseArrayList.get(index);
        // load
        try {
            Intent intent = new Intent(EbookListActivity.this, EbookActivity.class);
            // The preview passes the description field as the link, while enterCourseClicked
            // passes the url field.
            intent.putExtra("bookLink", v.getDescription());
            notifyAction(v.getName(), v.getName()+" Preview Clicked");
            startActivity(intent);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void enterCourseClicked (int index)
    {
        // get the value based on index
        Video v = courseArrayList.get(index);
        Log.i(Util.TAG, "razorid "+Util.getEbookRazorID(String.valueOf(v.getId()), context));
        String razorId= Util.getEbookRazorID(String.valueOf(v.getId()), context);
        // A price of 0 or an id already bought skips the purchase path; e.g. price 99 and not
        // bought sends PID, AMT "99" and the razorid to SubscriptionsActivity.
        if(v.getPrice()>0 && !Util.boughtVideo(context, String.valueOf(v.getId())))
        {
            //jump to subscriptions to buy
            Intent intent = new Intent(EbookListActivity.this, SubscriptionsActivity.class);
            intent.putExtra("mode", "buycourse");
            intent.putExtra("PID", String.valueOf(v.getId()));
            intent.putExtra("AMT", String.valueOf(v.getPrice()));
            intent.putExtra("razorid", razorId);
            startActivity(intent);
            // Returning keeps the ebook from opening on this tap.
            return;
        }
        // load
        try {
            Intent intent = new Intent(EbookListActivity.this, EbookActivity.class);
            intent.putExtra("bookLink", v.getUrl());
            startActivity(intent);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * Posts an Ebook action with duration fixed at "0"; the ebook name goes in the page field and
     * the caller's note in notes.
     */
    private void notifyAction(String ebook, String note) {
        String url = NetworkApi.base_srv_url + "notify-action.php";
        HashMap<String, String> map = new HashMap<>();
        map.put("sid", SharedPrefManager.getInstance(context).getStudentId());
        map.put("action", "Ebook");
        map.put("page", ebook);
        map.put("notes", note);
        map.put("duration", "0");
        DataSender sender = new DataSender(map);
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
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_home) {

            // Same home handling as the other menus: finishAffinity with CLEAR_TOP leaves
            // MainActivity as the only screen.
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finishAffinity();
            startActivity(intent);

        } else if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

}
