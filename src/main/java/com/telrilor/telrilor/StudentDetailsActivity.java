/*
 * Shows one student's record and lets the user change its stage, score or notes on the server.
 * onCreate reads the "SID" and "filter" extras, wires four buttons, and starts loadStudentDetails,
 * whose DataSender request has this activity registered on it. setStudentDetails then parses the
 * JSON reply into a Student and fills the labels on the UI thread. The events button forwards the
 * same id and filter to StudentActionActivity. Stage and score edits go through
 * notifyChange(String, int), notes go through notifyChange(String), and each posts to
 * change-student.php without reading a reply.
 */
package com.telrilor.telrilor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.telrilor.telrilor.util.DataSender;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Student;
import com.telrilor.telrilor.util.Util;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentDetailsActivity extends AppCompatActivity {

    /**
     * Replaced on each details reply; only setStudentDetails reads it.
     */
    Student student;
    Context context;
    String filter;
    /**
     * Student id from the "SID" extra. It is sent as stuid when loading and as sid in every change
     * request.
     */
    String sId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_details);

        context = this;
        sId = getIntent().getStringExtra("SID");
        filter = getIntent().getStringExtra("filter");

        Button eventsButton = findViewById(R.id.button_stud_events);
        eventsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes on the same id and filter, so the events list covers this student under
                // the same filter.
                Intent i = new Intent(StudentDetailsActivity.this, StudentActionActivity.class);
                i.putExtra("SID", sId);
                i.putExtra("filter", filter);
                startActivity(i);
            }
        });

        Button stageButton = findViewById(R.id.button_stud_stage);
        stageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setTitle("Choose Admission Stage");
                // Lists Util.stages, and which is the tapped row, so it is always a valid index
                // into that array when notifyChange reads it.
                alert.setItems(Util.stages, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        notifyChange("Stage", which);
                        // The toast appears right after the request is handed off; nothing here
                        // waits for or checks the server reply.
                        Toast.makeText(context, "Stage Updated.", Toast.LENGTH_SHORT).show();
                    }
                });

                alert.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                                dialog.cancel();
                            }
                        });

                final AlertDialog alertDialog = alert.create();
                alertDialog.show();
            }
        });

        Button scoreButton = findViewById(R.id.button_stud_score);
        scoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setTitle("Set NEET Score");

                final EditText input = new EditText(context);
                input.setHint("Enter Score");
                input.setHorizontallyScrolling(false);
                input.setVerticalScrollBarEnabled(true);
                // Number input limits the keypad to digits, but the text is still parsed below and
                // may be empty.
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                alert.setView(input);

                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        int score;
                        try {
                            // "520" parses to 520 and is sent as newval "520"; the score travels
                            // through the index parameter of notifyChange.
                            score = Integer.parseInt(input.getText().toString());
                        } catch (NumberFormatException ex) {
                            // Empty or out-of-range input: nothing to update
                            return;
                        }
                        notifyChange("Score", score);
                        Toast.makeText(context, "Score Updated", Toast.LENGTH_SHORT).show();
                    }
                });

                alert.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                                dialog.cancel();
                            }
                        });

                final AlertDialog alertDialog = alert.create();
                alertDialog.show();
            }
        });

        Button notesButton = findViewById(R.id.button_stud_add_notes);
        notesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setTitle("Add Call Notes");

                final EditText input = new EditText(context);
                // Three-line text box. Whatever it holds is sent, including an empty string.
                input.setLines(3);
                input.setHint("Enter Comments");
                input.setHorizontallyScrolling(false);
                input.setVerticalScrollBarEnabled(true);
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                alert.setView(input);

                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        notifyChange(input.getText().toString());
                        Toast.makeText(context, "Added Call Notes", Toast.LENGTH_SHORT).show();
                    }
                });

                alert.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                                dialog.cancel();
                            }
                        });

                final AlertDialog alertDialog = alert.create();
                alertDialog.show();
            }
        });

        // Loading starts after all four buttons are wired, so they respond while the details are
        // still pending.
        loadStudentDetails();
    }

    private void loadStudentDetails() {
        String url = NetworkApi.base_srv_url + "get-student-details.php";

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("stuid", sId);

        DataSender dataSender = new DataSender(params);
        dataSender.setStudentDetailsActivity(this);
        dataSender.execute(url);
    }

    public void setStudentDetails (String result ) {

        // A fresh Student for each reply. A reply of 10 characters or fewer, or one that fails
        // before its first setter, leaves the labels showing the new Student's unset values.
        student = new Student();

        try {
            if (result.length() > 10) {

                JSONArray jsonData = new JSONArray(result);

                // Every element writes the same fields, so when there are several objects the last
                // one wins. Each key from name to type must be present; otherwise parsing stops at
                // the missing key, with the earlier fields already set.
                for (int idx = 0; idx < jsonData.length(); idx++) {
                    JSONObject jsonObject = jsonData.getJSONObject(idx);
                    student.setName(jsonObject.getString("name"));
                    student.setMobile(jsonObject.getString("mdn"));
                    student.setDistrict(jsonObject.getString("dist"));
                    student.setState(jsonObject.getString("st"));
                    student.setCategory(jsonObject.getString("rc"));
                    student.setId(jsonObject.getString("id"));
                    student.setFilter(jsonObject.getString("filter"));
                    student.setStage(jsonObject.getString("stage"));
                    student.setCreated(jsonObject.getString("cat"));
                    student.setUpdated(jsonObject.getString("lat"));
                    student.setNotes(jsonObject.getString("lnotes"));
                    student.setScore(jsonObject.getString("score"));
                    student.setType(jsonObject.getString("type"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Labels are filled on the UI thread, so the method can be called from any thread. The
        // filter code is shown through Util.getFilterString rather than as the raw value.
        runOnUiThread (() -> {
            ((TextView) findViewById(R.id.stud_name)).setText(" Name: " + student.getName());
            ((TextView) findViewById(R.id.stud_type)).setText(" Type: " + student.getType());
            ((TextView) findViewById(R.id.stud_mobile)).setText(" Contact: " + student.getMobile());
            ((TextView) findViewById(R.id.stud_dist)).setText(" District: " + student.getDistrict());
            ((TextView) findViewById(R.id.stud_state)).setText(" State: " + student.getState());
            ((TextView) findViewById(R.id.stud_rc)).setText(" Category: " + student.getCategory());
            ((TextView) findViewById(R.id.stud_score)).setText(" NEET Score: " + student.getScore());
            ((TextView) findViewById(R.id.stud_cat)).setText(" Created: " + student.getCreated());
            ((TextView) findViewById(R.id.stud_lat)).setText(" Modified: " + student.getUpdated());
            ((TextView) findViewById(R.id.stud_filter)).setText(" Filter: " + Util.getFilterString(student.getFilter()));
            ((TextView) findViewById(R.id.stud_stage)).setText(" Stage: " + student.getStage());
            ((TextView) findViewById(R.id.stud_notes)).setText(" " + student.getNotes());
        });
    }

    /**
     * Posts one field change for the student in sId. For "Stage", index picks the text from
     * Util.stages, so index 2 sends Util.stages[2]. For "Score", index is the score itself, sent
     * as its decimal string. Any other field sends no newval.
     */
    public void notifyChange (String field, int index) {
        String url = NetworkApi.base_srv_url + "change-student.php";

        HashMap<String, String> params = new HashMap<String, String>();

        // counid is the stored value that SharedPrefManager returns from getStudentId, not the id
        // of the student shown on screen.
        String counId = SharedPrefManager.getInstance(this).getStudentId();

        params.put("counid", counId);
        params.put("sid", sId);
        params.put("what", field);
        if (field.equals("Stage")){
            params.put("newval", Util.stages[index]);
        } else if (field.equals("Score")) {
            params.put("newval", String.valueOf(index));
        }

        DataSender dataSender = new DataSender(params);
        // Unlike loadStudentDetails, this request has no activity registered on its sender.
        dataSender.execute(url);
    }

    /**
     * Notes overload: notes carries the new notes text, and "what" is always "Notes".
     */
    public void notifyChange (String notes) {
        String url = NetworkApi.base_srv_url + "change-student.php";

        HashMap<String, String> params = new HashMap<String, String>();

        // Fills counid the same way as the other overload.
        String counId = SharedPrefManager.getInstance(this).getStudentId();

        params.put("counid", counId);
        params.put("sid", sId);
        params.put("what", "Notes");
        params.put("newval", notes);

        DataSender dataSender = new DataSender(params);
        dataSender.execute(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Inflates the same app bar menu that the other two screens use.
        inflater.inflate(R.menu.app_bar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_settings:
                // Settings opens above this screen, so Back returns here.
                Intent i = new Intent(this ,SettingsActivity.class);
                startActivity(i);
                break;
            case R.id.action_home:
                Intent j = new Intent(this ,MainActivity.class);
                // finishAffinity closes the activities in this task that share its affinity before
                // MainActivity starts, so Back from home does not return to these details.
                j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finishAffinity( );
                startActivity(j);
                break;
        }

        // Every item, handled or not, ends with the superclass result.
        return super.onOptionsItemSelected(item);
    }

}
