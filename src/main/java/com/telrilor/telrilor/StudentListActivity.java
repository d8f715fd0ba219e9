/*
 * Shows a server-backed list of students a page at a time, in offset steps of 25. onCreate reads
 * the Mode and Search extras and wires four paging buttons. Each button changes the shared start
 * offset, calls loadStudents and relabels the range. loadStudents sends the paging state through a
 * DataSender that holds this activity. setStudentList takes the JSON text of a reply, records the
 * total count and rebuilds the list on the main thread. Tapping a row opens StudentDetailsActivity
 * with that student's id.
 */
package com.telrilor.telrilor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telrilor.telrilor.data.StudentListAdapter;
import com.telrilor.telrilor.util.DataSender;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Student;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentListActivity extends AppCompatActivity {
    Context context;
    StudentListAdapter studentAdapter;
    /**
     * The one list object that every adapter wraps; it is cleared and refilled on each reply
     * rather than replaced.
     */
    private ArrayList<Student> studentList = new ArrayList<Student>();
    String mode;
    ListView listview;
    /**
     * Offset of the first requested record; it starts at 0 and changes only in the four paging
     * handlers.
     */
    int start;
    String searchStr = "";
    TextView range,records;
    /**
     * The total record count kept as text; it stays "0" until a reply carries the count entry, and
     * the next and last handlers parse it as an int.
     */
    String totalRecords = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list);
        context = this;
        // These extras go out unchanged as the mode and search parameters of every request, so
        // they fix the query for this screen.
        mode = getIntent().getStringExtra("Mode");
        searchStr = getIntent().getStringExtra("Search");
        ImageView next = findViewById(R.id.img_stu_list_next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offsets step by the page size of 25, so the range label reads e.g. "50-75" after
                // two presses; they stop at the last page.
                start = Math.min(start + 25, Integer.parseInt(totalRecords) - 1) / 25 * 25;
                loadStudents();
                range.setText(start + "-" + (start + 25));
            }
        });
        ImageView prev = findViewById(R.id.img_stu_list_prev);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start = Math.max(start - 25, 0);
                loadStudents();
                range.setText(start + "-" + (start + 25));
            }
        });
        ImageView first = findViewById(R.id.img_stu_list_first);
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start = 0;
                loadStudents();
                range.setText(start + "-" + (start + 25));
            }
        });
        ImageView last = findViewById(R.id.img_stu_list_last);
        last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last page holds 1 to 25 records (none when there are none).
                int lastSet = (Integer.parseInt(totalRecords) - 1) % 25 + 1;
                start = Integer.parseInt(totalRecords) - lastSet;
                loadStudents();
                range.setText(start + "-" + (start + lastSet));
            }
        });
        range = findViewById(R.id.txt_lst_range);
        records = findViewById(R.id.txt_lst_count);
        // Before any reply arrives the label reads "0-25" whatever the total is.
        range.setText(start + "-" + (start + 25));
        loadStudents();
    }

    private void loadStudents() {
        String url = NetworkApi.base_srv_url + "get-students.php";
        HashMap<String, String> params = new HashMap<String, String>();
        // The counid parameter is filled from the stored id that SharedPrefManager returns.
        params.put("counid", String.valueOf(SharedPrefManager.getInstance(this).getStudentId()));
        params.put("mode", mode);
        params.put("search", searchStr);
        params.put("start", String.valueOf(start));
        // A new DataSender is made for each request, carrying the offset as it stands at call
        // time.
        DataSender dataSender = new DataSender(params);
        dataSender.setStudentListActivity(this);
        dataSender.execute(new String[]{url});
    }

    public void setStudentList(String studentData) {
        // Clearing first means a reply with no usable data leaves an empty list instead of the
        // previous page.
        studentList.clear();
        try {
            // Replies of ten characters or fewer count as no data; a null reply throws here and is
            // caught below, with the same empty result.
            if (studentData.length() > 10) {
                JSONArray jsonArray = new JSONArray(studentData);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    // an entry with id "0" carries the total record count in "mdn"
                    if (jo.getString("id").equals("0")) {
                        totalRecords = jo.getString("mdn");
                    } else {
                        Student student = new Student();
                        student.setName(jo.getString("name"));
                        student.setMobile(jo.getString("mdn"));
                        student.setDistrict(jo.getString("dist"));
                        student.setState(jo.getString("st"));
                        student.setCategory(jo.getString("rc"));
                        student.setId(jo.getString("id"));
                        student.setStage(jo.getString("stage"));
                        student.setCreated(jo.getString("cat"));
                        student.setUpdated(jo.getString("lat"));
                        studentList.add(student);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // View updates are posted to the main thread, so this method can be called from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                records.setText(totalRecords);
                // A fresh adapter is built on every reply, over the same shared list.
                studentAdapter = new StudentListAdapter(StudentListActivity.this, R.layout.student_list_item, studentList);
                listview = findViewById(R.id.listStudentView);
                listview.setAdapter(studentAdapter);
                // attach listener to the list view
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Get the student for the selected position
                        Student student = studentList.get(position);
                        try {
                            Intent intent = new Intent(StudentListActivity.this, StudentDetailsActivity.class);
                            intent.putExtra("SID", student.getId());
                            // The details screen is opened with an empty filter extra.
                            intent.putExtra("filter", "");
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_home:
                Intent homeIntent = new Intent(this, MainActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // finishAffinity closes this activity and those below it in the task before
                // MainActivity is started, so Back does not return here.
                finishAffinity();
                startActivity(homeIntent);
                break;
            case R.id.action_settings:
                Intent settingIntent = new Intent(this, SettingsActivity.class);
                startActivity(settingIntent);
                break;
        }
        // Handled and unhandled items alike return the superclass result.
        return super.onOptionsItemSelected(item);
    }

}
