/*
 * Shows the counselor's menu, with the counselor name from shared preferences and buttons that
 * open StudentListActivity in different modes or StudentActionActivity for events. Every
 * StudentListActivity launch puts both a "Mode" and a "Search" extra, with an empty Search where
 * no term applies. The search and filter buttons first collect input in an AlertDialog and launch
 * the list from the dialog's positive button. The action bar menu either returns to MainActivity
 * after finishing this task's activities or opens settings.
 */
package com.telrilor.telrilor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;

public class CounselorMenuActivity extends AppCompatActivity {

    /**
     * Holds this activity, set in onCreate, so the anonymous listeners can build dialogs, views
     * and toasts without `this` meaning the listener.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counselor_menu);
        context = this;
        // The stored name goes into the header label as "Counselor:" followed by the name, with no
        // space after the colon.
        SharedPrefManager pref = SharedPrefManager.getInstance(this);
        String counsname = pref.getName();
        setTitle("Counselor Management");

        TextView counlabel = findViewById(R.id.text_counselor_name);
        counlabel.setText("Counselor:" + counsname);

        // Latest mode needs no term, so Search is sent as an empty string rather than left out.
        Button latestBtn = this.findViewById(R.id.btn_counselor_latest);
        latestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent student = new Intent(CounselorMenuActivity.this, StudentListActivity.class);
                student.putExtra("Mode", "Latest");
                student.putExtra("Search", "");
                startActivity(student);
            }
        });

        Button searchBtn = this.findViewById(R.id.btn_counselor_search);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search term is typed into a single-line text EditText used as the dialog's
                // whole content view.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setTitle("Search Name/Mobile");
                final EditText input = new EditText(context);
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                alertDialogBuilder.setView(input);

                alertDialogBuilder
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        String search = input.getText().toString();
                                        // At least two characters are required: "a" shows the
                                        // toast and opens nothing, while "ab" is sent as the
                                        // Search extra. The text is not trimmed, so two spaces
                                        // also pass.
                                        if (search.length() < 2) {
                                            Toast.makeText(context, "Enter atleast two characters to search", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        // The dialog is dismissed before the list is launched, so
                                        // it does not remain when the user comes back.
                                        dialog.dismiss();
                                        Intent student = new Intent(CounselorMenuActivity.this,
                                                StudentListActivity.class);
                                        student.putExtra("Mode", "Search");
                                        student.putExtra("Search", search);
                                        startActivity(student);

                                    }
                                })
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Cancel only closes the dialog and starts nothing.
                                        dialog.cancel();
                                    }
                                });
                alertDialogBuilder.show();
            }
        });

        // This button sends Mode "Private" with an empty Search, the same pattern as the Latest
        // button.
        Button myinterestedBtn = this.findViewById(R.id.btn_mgmt_interested);
        myinterestedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent student = new Intent(CounselorMenuActivity.this, StudentListActivity.class);
                student.putExtra("Mode", "Private");
                student.putExtra("Search", "");
                startActivity(student);
            }
        });

        Button abroadBtn = this.findViewById(R.id.btn_abroad_interested);
        abroadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent student = new Intent(CounselorMenuActivity.this, StudentListActivity.class);
                student.putExtra("Mode", "Abroad");
                student.putExtra("Search", "");
                startActivity(student);
            }
        });

        Button eventsBtn = this.findViewById(R.id.btn_events);
        eventsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The events screen gets the student id stored in shared preferences as "SID", and
                // a "filter" extra of "Events" instead of the Mode/Search pair.
                Intent call = new Intent(CounselorMenuActivity.this, StudentActionActivity.class);
                call.putExtra("SID", SharedPrefManager.getInstance(context).getStudentId());
                call.putExtra("filter", "Events");
                startActivity(call);
            }
        });

        Button filterBtn = this.findViewById(R.id.btn_filter_stage);
        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setTitle("Filter Students");

                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                final Spinner stageSpinner = new Spinner(context);
                // The first spinner lists Util.stages and the second lists Util.filters, stacked
                // vertically in a LinearLayout that forms the dialog body.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, Util.stages);
                stageSpinner.setAdapter(adapter);
                stageSpinner.setPadding(2, 15, 2, 15);
                layout.addView(stageSpinner);

                final Spinner typeSpinner = new Spinner(context);
                ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, Util.filters);
                typeSpinner.setAdapter(adapter2);
                typeSpinner.setPadding(2, 15, 2, 15);
                layout.addView(typeSpinner);

                alertDialogBuilder.setView(layout);
                alertDialogBuilder.setPositiveButton("Filter", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent student = new Intent(CounselorMenuActivity.this, StudentListActivity.class);
                        student.putExtra("Mode", "Filter");
                        // The two selections are joined with "--" into one Search value: stage "A"
                        // and type "B" give "A--B". Each spinner must have a selected item, which
                        // holds when its list is not empty because a Spinner selects its first
                        // entry.
                        student.putExtra("Search", stageSpinner.getSelectedItem().toString() + "--" + typeSpinner.getSelectedItem().toString());
                        startActivity(student);
                    }
                });
                alertDialogBuilder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                // The dialog is created and then shown, which has the same effect as calling show
                // on the builder as the search dialog does.
                AlertDialog filterDialog = alertDialogBuilder.create();
                filterDialog.show();

            }
        });

    }

    /**
     * Puts the shared app bar menu, which has the home and settings items handled below, into the
     * action bar.
     */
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

        // Home runs finishAffinity first, closing this activity and those below it in the task,
        // then starts MainActivity with CLEAR_TOP.
        if (id == R.id.action_home) {
            Intent main = new Intent(this, MainActivity.class);
            main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finishAffinity();
            startActivity(main);
        } else if (id == R.id.action_settings) {
            Intent settings = new Intent(this, SettingsActivity.class);
            startActivity(settings);
        }

        // The superclass result is returned for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

}
