/*
 * Lists the logged actions of one student one page at a time, fetching them from the server by
 * student id, filter and offset. The id and filter arrive as the "SID" and "filter" intent extras.
 * The first, previous and next buttons move the shared start offset in steps of 25 and reload.
 * loadActions hands a request to DataSender with this activity registered on it.
 * setStudentActionList parses the JSON reply, rebuilds the list on the UI thread, and lets a tap
 * copy the mobile number found in that action's notes to the clipboard.
 */
package com.telrilor.telrilor;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telrilor.telrilor.data.StudentActionListAdapter;
import com.telrilor.telrilor.util.DataSender;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.StudentAction;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentActionActivity extends AppCompatActivity {

    /**
     * Reused across pages: it is cleared and refilled on every reply and handed to each new
     * adapter.
     */
    private ArrayList<StudentAction> actionList = new ArrayList<>();
    StudentActionListAdapter studentActionAdapter;
    Context context;
    ListView listview;
    String filter;
    String sId;
    /**
     * Row offset sent to the server. It never drops below 0, because only next raises it and
     * previous clamps at 0.
     */
    int start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_action);

        sId = getIntent().getStringExtra("SID");
        filter = getIntent().getStringExtra("filter");
        context = this;

        Button nextButton = findViewById(R.id.btn_stu_act_list_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next adds a page of 25 with no upper bound here; the server reply decides what
                // rows that offset holds.
                start = start + 25;
                loadActions();
            }
        });

        Button prevButton = findViewById(R.id.btn_stu_act_list_prev);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Previous from an offset of 10 gives max(-15, 0) = 0, so the offset never goes
                // negative.
                start = Math.max(start - 25, 0);
                loadActions();
            }
        });

        Button firstButton = findViewById(R.id.btn_stu_act_list_start);
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start = 0;
                loadActions();
            }
        });

        start = 0;
        loadActions();
    }

    private void loadActions() {
        String url = NetworkApi.base_srv_url + "get-actions.php";

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("stuid", sId);
        params.put("filter", filter);
        params.put("start", String.valueOf(start));

        DataSender dataSender = new DataSender(params);
        // Registers this activity on the sender. This must happen before execute, which starts the
        // request.
        dataSender.setStudentActionActivity(this);
        dataSender.execute(url);
    }

    public void setStudentActionList (String result ) {

        // Cleared first, so an empty, short or unparsable reply shows an empty page instead of the
        // previous one. A reply that fails partway keeps the rows parsed before the failure.
        actionList.clear();

        try {
            // A reply of 10 characters or fewer counts as no data. A null reply throws here and is
            // caught below.
            if (result.length() > 10) {

                JSONArray jsonData = new JSONArray(result);

                for (int idx = 0; idx < jsonData.length(); idx++) {
                    JSONObject jsonObject = jsonData.getJSONObject(idx);
                    StudentAction action = new StudentAction();
                    // Each object must carry act, page, dur, note and at as strings. A missing key
                    // throws and ends the loop.
                    action.setAction(jsonObject.getString("act"));
                    action.setPage(jsonObject.getString("page"));
                    action.setDuration(jsonObject.getString("dur"));
                    action.setNotes(jsonObject.getString("note"));
                    action.setAt(jsonObject.getString("at"));
                    actionList.add(action);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // All widget work is posted to the UI thread, so this method can be called from any
        // thread.
        runOnUiThread (new Runnable() {
            @Override
            public void run() {
                studentActionAdapter = new StudentActionListAdapter (StudentActionActivity.this, R.layout.student_action_item, actionList);

                listview = findViewById(R.id.listStudentActView);
                listview.setAdapter(studentActionAdapter);

                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // position indexes actionList directly; this matches the rows because the
                        // adapter was given the same list.
                        StudentAction action = actionList.get(position);

                        try {
                            String notes = action.getNotes();
                            // Takes the text between "Mobile:" and the next "Dist". Notes of
                            // "Mobile: 12345 Dist: X" split to " 12345 Dist: X", then to " 12345
                            // ", which is trimmed to "12345". Notes without "Mobile:" give one
                            // piece, so index 1 throws and nothing is copied.
                            String[] afterMobile = notes.split("Mobile:");
                            String[] contact = afterMobile[1].split("Dist");
                            Toast.makeText(context, "Student Contact " + (contact[0]).trim() + " copied to clipboard", Toast.LENGTH_LONG).show();

                            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("label", contact[0].trim());
                            clipboard.setPrimaryClip(clip);
                        } catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.app_bar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_settings:
                Intent i = new Intent(this ,SettingsActivity.class);
                startActivity(i);
                break;
            case R.id.action_home:
                Intent j = new Intent(this ,MainActivity.class);
                j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finishAffinity( );
                startActivity(j);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}
