/*
 * Runs one of three predictors on one screen, chosen by the "Mode" intent extra. AIR sends a score
 * to the server. Quota works out the eligible quotas locally through DbHelper and reveals the
 * matching fee views. PredictSRCR sends a NEET rank to the server. onCreate fills the fields
 * usertype, isair and the input views, and the click handlers and findQUOTA read them later, so
 * this setup must finish before any click. Server requests go through DataSender with this
 * activity attached, and showResult turns a response string into the SR & CR card or a result
 * dialog on the UI thread.
 */
package com.telrilor.telrilor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.telrilor.telrilor.data.DbHelper;
import com.telrilor.telrilor.util.DataSender;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolsActivity extends AppCompatActivity {

    Context context;
    TextView heading, inputText,inputScore;
    EditText inputAIR;
    LinearLayout scoreLayout,courseLayout;
    Button find;
    String mode,usertype;
    /**
     * True when the rank path is used instead of the score path. It is set from config for UG and
     * forced true for PG and for a quota prefill. The Quota click handler reads it when the click
     * runs, not when the handler is registered.
     */
    boolean isair = false;
    Spinner course_spinner;
    /**
     * Course picked in the PG spinner. It stays empty for UG users, yet it is still passed to
     * every CollegePredictList intent; for PG it also filters predictQuotaPG.
     */
    String course_selected ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools);
        context = this;
        heading=findViewById(R.id.heading);
        find= findViewById(R.id.find_btn);
        inputAIR = findViewById(R.id.predictedAIR);
        inputText = findViewById(R.id.inputText);
        scoreLayout = findViewById(R.id.scoreLayout);
        inputScore = findViewById(R.id.predictedSCORE);

        courseLayout = findViewById(R.id.courseselectLayout);
        course_spinner = findViewById(R.id.predictedcourseselect);

        // The quota prefill extras are read here but applied after the mode setup, so their hint
        // and label text replace the mode defaults.
        mode = getIntent().getStringExtra("Mode");
        String quotaPredictor =getIntent().getStringExtra("quotaPredictor");
        String quotaPredictorScore =getIntent().getStringExtra("quotaPredictorScore");
        FirebaseConfig firebaseConfig = new FirebaseConfig();
        String airYear = firebaseConfig.getAirDate(context);
        String forugpg = firebaseConfig.getForugpg(context);
        // For UG config, isair follows MainActivity.isDateReached on the configured date; any
        // other config value leaves it false at this point.
        if(forugpg.equalsIgnoreCase("UG")) {
            isair = MainActivity.isDateReached(airYear);
        }
        Log.i(Util.TAG, " isAIR Flag in Tools "+isair);
        // usertype is read once here and not refreshed, so the Quota handler and findQUOTA use the
        // level saved when the screen opened.
        usertype = SharedPrefManager.getInstance(context).getLevel();
        // PG users always take the rank path and must pick a course; the spinner is filled from
        // DbHelper's PG course list.
        if(usertype.equalsIgnoreCase("PG"))
        {
            isair = true;
            courseLayout.setVisibility(View.VISIBLE);
            DbHelper dbHelper = new DbHelper(context);
            ArrayList<String> allCourses = dbHelper.getAllPGCourses("PG");
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, allCourses);
            course_spinner.setAdapter(spinnerArrayAdapter);
        }
        // Any Mode other than the three below leaves the find button without a click listener.
        if(mode.equals("AIR")){
            // AIR mode hides the course picker even for PG users, because findAIR sends no course.
            courseLayout.setVisibility(View.GONE);
            heading.setText("AIR Predictor");
            inputAIR.setHint("Score");
            find.setOnClickListener(view->{
                String score = inputAIR.getText().toString();
                // UG scores above 715 are sent as "715", so 720 becomes "715". The value is parsed
                // before the cap is applied; an empty or non-numeric UG score sends nothing and
                // asks for a correct value.
                try {
                if(SharedPrefManager.getInstance(context).getLevel().equalsIgnoreCase("UG") && Integer.parseInt(score) > 715 )
                score = "715";

                findAIR(context, score);
                }
                catch (NumberFormatException e)
                {
                    Toast.makeText(context,"Please Enter Correct Value to Predict AIR",Toast.LENGTH_LONG).show();
                }
            });
        }
        else if(mode.equals("Quota")){
            inputAIR.setHint("Score");
            // On the rank path the main field takes a rank and the second score field is shown;
            // both must contain text before a prediction runs.
            if(isair){
                inputAIR.setHint("All India Rank");
                inputText.setText("NEET Rank");
                scoreLayout.setVisibility(View.VISIBLE);
            }
            heading.setText("Quota Predictor");
            find.setOnClickListener(view->{
                String score = inputAIR.getText().toString();
                String scoreN= inputScore.getText().toString();
                // Integer.parseInt throws on non-numeric input, and the catch below turns that, or
                // any other failure here or in findQUOTA, into a generic toast.
                try {
                if(usertype.equalsIgnoreCase("UG"))
                {
                    // Only the value in the main field is saved and predicted; the second field is
                    // checked for text but never parsed or sent.
                    if(isair && (score!=null && !score.equals("")) && (scoreN != null && !scoreN.equals(""))) {
                        SharedPrefManager.getInstance(context).saveqpScore(Integer.parseInt(score));
                        findQUOTA(context, score, isair);
                    }
                    else if(!isair && (score!=null && !score.equals("")) ) {
                        SharedPrefManager.getInstance(context).saveqpScore(Integer.parseInt(score));
                        findQUOTA(context, score, isair);
                    }
                    else {
                        Toast.makeText(context,"Please Enter Correct Value to Predict Quota",Toast.LENGTH_LONG).show();
                    }
                }
                else if (usertype.equalsIgnoreCase("PG"))
                {
                    // Spinner position 0 is not accepted, so a PG user must pick an entry after
                    // the first one.
                    if(isair && (score!=null && !score.equals("")) && (scoreN != null && !scoreN.equals("")) && course_spinner.getSelectedItemPosition() > 0) {
                        SharedPrefManager.getInstance(context).saveqpScore(Integer.parseInt(score));
                        // Stored in the field before findQUOTA runs, because findQUOTA reads it
                        // for the PG query and for the result intents.
                        course_selected = course_spinner.getSelectedItem().toString();

                        Log.i(Util.TAG," Selected Course "+course_selected);
                        findQUOTA(context, score, isair);
                    }
                    else {
                        Toast.makeText(context,"Please Enter Correct Value to Predict Quota",Toast.LENGTH_LONG).show();
                    }
                }
                else{
                    Toast.makeText(context,"Please Enter Correct Value to Predict Quota",Toast.LENGTH_LONG).show();

                }

                }
                catch (Exception e)
                {
                    Toast.makeText(context,"Some Error Occured. Try Later",Toast.LENGTH_LONG).show();

                }
            });
        }
        else if (mode.equals("PredictSRCR")){
            heading.setText("SR & CR Predictor");
            inputAIR.setHint("NEET Rank");
            inputText.setText("NEET Rank");
            find.setOnClickListener(view->{
                String score = inputAIR.getText().toString();
                // The rank is sent exactly as typed, with no check; only showResult reacts to the
                // reply.
                findSRCR(context, score);
            });
        }

        // A prefilled rank from another screen fills both fields, forces the rank path and runs
        // the current mode's click handler at once. Because the handler reads isair when it runs,
        // setting it first makes the UG branch require both fields.
        if(quotaPredictor!= null){
            inputAIR.setHint("All India Rank");
            inputText.setText("NEET Rank");
            inputAIR.setText(quotaPredictor);
            inputScore.setText(quotaPredictorScore);
            isair=true;
            find.performClick();
        }
        // Hides the soft keyboard on any touch of the find button. Returning false leaves the
        // touch unconsumed, so the click still fires.
        find.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                return false;
            }
        });
    }

    /**
     * Sends the rank together with the student id, plus the category code and state abbreviation
     * that DbHelper maps from the saved preferences. DataSender runs the request against the
     * endpoint with this activity attached.
     */
    private void findSRCR(Context context, String score) {
        String url = NetworkApi.base_srv_url+"mc-get-psrcr.php";
        DbHelper dbHelper = new DbHelper(context);
        String sid = SharedPrefManager.getInstance(context).getStudentId();
        HashMap<String, String> stringHashMap= new HashMap<>();
        stringHashMap.put("score", score);
        stringHashMap.put("cat", dbHelper.getSCategory(SharedPrefManager.getInstance(context).getRCategory()));
        stringHashMap.put("state", dbHelper.getStateAbbrByName(SharedPrefManager.getInstance(context).getState()));
        stringHashMap.put("sid", sid);


        DataSender dataSender = new DataSender(stringHashMap);
        dataSender.setToolsActivity(this);
        dataSender.execute(url);

    }


    /**
     * Sends the score, the student id and the saved level to the AIR endpoint through DataSender,
     * using the same pattern as findSRCR.
     */
    public void findAIR(Context context,String score) {
        String url = NetworkApi.base_srv_url+"mc-get-pair.php";
        String sid = SharedPrefManager.getInstance(context).getStudentId();
        HashMap<String, String> stringHashMap= new HashMap<>();
        stringHashMap.put("score", score);
        stringHashMap.put("sid", sid);
        stringHashMap.put("level", SharedPrefManager.getInstance(context).getLevel());


        DataSender dataSender = new DataSender(stringHashMap);
        dataSender.setToolsActivity(this);
        dataSender.execute(url);

    }

    /**
     * Gets the quota names from DbHelper, with the PG query also filtered by the selected course.
     * The rank is parsed again, so a non-numeric value throws to the caller's catch. It then hides
     * the input card, shows one fee view per quota, and shows the result card at the end even when
     * the list is empty.
     */
    public void findQUOTA(Context context,String rank, boolean isair) {
        DbHelper dbHelper = new DbHelper(context);
        ArrayList<String> quotasList;
        if(usertype.equalsIgnoreCase("PG")) {
            quotasList = dbHelper.predictQuotaPG(Integer.parseInt(rank), isair, course_selected);
        }
        else {
            quotasList = dbHelper.predictQuota(Integer.parseInt(rank), isair);
        }
        View findCard = findViewById(R.id.findcard);
        findCard.setVisibility(View.GONE);
        for (int i = 0; i < quotasList.size(); i++) {
            try {
                Log.i(Util.TAG, quotasList.get(i)+" "+i+" "+quotasList.size());
                // The view id is looked up by resource name, so quota AIQ looks up "aiqfees". A
                // name with no matching view makes this step throw, and the catch below skips that
                // quota.
                View fees = findViewById(getResources().getIdentifier(quotasList.get(i).toLowerCase() + "fees", "id", getPackageName()));
                fees.setVisibility(View.VISIBLE);
                // The lambda needs an effectively final copy of the loop index.
                final int finalI = i;
                findViewById(getResources().getIdentifier(quotasList.get(i).toLowerCase() + "fees", "id", getPackageName())).
                        setOnClickListener(view -> {
                    Intent intent = new Intent(ToolsActivity.this, CollegePredictList.class);
                    intent.putExtra("Mode", "PGPredictor");
                    // These four quotas get the "Select Your State" placeholder in the list
                    // screen; every other quota passes the user's saved state.
                    if(quotasList.get(finalI).equals("AIQ") || quotasList.get(finalI).equals("OPMQ") || quotasList.get(finalI).equals("MNQ") || quotasList.get(finalI).equals("NRI"))
                        intent.putExtra("State", "Select Your State");
                    else
                        intent.putExtra("State", SharedPrefManager.getInstance(context).getState());
                    intent.putExtra("Quota", quotasList.get(finalI));
                    intent.putExtra("AIR", inputAIR.getText().toString());
                    intent.putExtra("Score", inputAIR.getText().toString());
                    intent.putExtra("Round", "All Rounds");
                    intent.putExtra("course", course_selected);
                    intent.putExtra("isCompare", true);
                    // The sort key defaults to Score; when the rank path is on, the later putExtra
                    // with the same key replaces it with AIR.
                    intent.putExtra("ASC","Score");
                    intent.putExtra("FROM_QP", true);

                    // This isair is the method parameter, which shadows the field.
                    if (isair) {
                        intent.putExtra("ASC", "AIR");
                    }
                    startActivity(intent);

                });
            } catch (Exception e) {

            }
        }
        // The result card is shown after the loop whether or not any fee view was revealed.
        View resultCard = findViewById(R.id.resultcard);
        resultCard.setVisibility(View.VISIBLE);
    }

    /**
     * Posts all view work to the UI thread, so it can be handed a response from another thread. In
     * PredictSRCR mode the JSON keys must be rr1..rrN, where N is the key count; otherwise they
     * must be y1..yN. A missing key or invalid JSON throws JSONException, which is logged and
     * leaves the screen as it was.
     */
    public void showResult(String response) {
        if(mode.equals("PredictSRCR")){
            runOnUiThread(()-> {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int length = jsonObject.length();
                    String[] res = new String[length];
                    for (int i = 0; i < jsonObject.length(); i++) {
                        res[i] = jsonObject.getString("rr" + (i + 1));
                    }
                    for (int i = 0; i < length; i++) {
                        if(res[i]!=null) {
                            Log.i(Util.TAG,"rr"+ (i + 1) +"_text " +" = "+res[i]);
                            TextView tv = findViewById(getResources().getIdentifier("rr" + (i + 1) + "_text", "id", getPackageName()));
                            // append keeps the label already in the layout and adds the value
                            // after it. For example, the response {"rr1":"120"} appends 120 to
                            // rr1_text and shows the rr1 row.
                            tv.append(res[i]);
                            Log.i(Util.TAG,"Data From SRCR "+res[i]);
                            View view = findViewById(getResources().getIdentifier("rr" + (i + 1), "id", getPackageName()));
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                    // The SR & CR card replaces the input card only after every row has been
                    // filled.
                    View view = findViewById(R.id.predict_srcr_card);
                    view.setVisibility(View.VISIBLE);
                    View findcard = findViewById(R.id.findcard);
                    findcard.setVisibility(View.GONE);

                } catch (JSONException e) {
                   Log.i(Util.TAG, e.toString());
                }
            });
        }else {
            runOnUiThread(() -> {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int length = jsonObject.length();
                    String[] res = new String[length];
                    for (int i = 0; i < jsonObject.length(); i++) {
                        res[i] = jsonObject.getString("y" + (i + 1));
                    }
                    // Finds the longest value so that every cell can be padded to the same width.
                    int maxLength = 0;
                    int index = 0;
                    for (index = 0; index < length; index++) {
                        String s = res[index];
                        if (s.length() > maxLength)
                            maxLength = s.length();
                    }
                    // Left-pad every value to the longest one
                    for (index = 0; index < length; index++) {
                        String s = res[index];
                        // Example: with the values 12 and 4567, maxLength is 4, so 12 gets two
                        // leading spaces.
                        if (s.length() < maxLength) {
                            int diff = maxLength - s.length();
                            for (int i = 0; i < diff; i++) {
                                res[index] = " " + res[index];
                            }
                        }
                    }

                    // The dialog is built on this activity's context. It holds a vertical layout
                    // with a header line and then one TextView per group of three values.
                    AlertDialog.Builder popupBuilder = new AlertDialog.Builder(context);
                    popupBuilder.setTitle("Result");
                    popupBuilder.setCancelable(true);
                    popupBuilder.setIcon(R.drawable.logo);

                    TextView year, min, max;
                    year = new TextView(context);
                    min = new TextView(context);
                    max = new TextView(context);
                    year = new TextView(context);

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    LinearLayout ll = new LinearLayout(context);
                    ll.setLayoutParams(lp);
                    ll.setOrientation(LinearLayout.VERTICAL);

                    //Adding Header
                    TextView header = new TextView(context);
                    // The header labels are fixed text, and the spaces in the rows only roughly
                    // line up under them.
                    header.setText("Year     MinRank     MaxRank");
                    header.setTextSize(15);
                    header.setTextColor(Color.BLACK);
                    ll.addView(header);


                    // Each row shows three consecutive values: year, min rank and max rank. Adding
                    // i to the base indices gives res[3i], res[3i+1], res[3i+2], so row 1 uses 3,
                    // 4, 5; rows after the fifth take the same indices from the default case.
                    // Values left over when the length is not a multiple of 3 are not shown.
                    for (int i = 0; i < length / 3; i++) {
                        int[] ints = new int[3];

                        switch (i) {
                            case 0:
                                ints[0] = 0;
                                ints[1] = 1;
                                ints[2] = 2;
                                break;
                            case 1:
                                ints[0] = 2;
                                ints[1] = 3;
                                ints[2] = 4;
                                break;
                            case 2:
                                ints[0] = 4;
                                ints[1] = 5;
                                ints[2] = 6;
                                break;
                            case 3:
                                ints[0] = 6;
                                ints[1] = 7;
                                ints[2] = 8;
                                break;
                            case 4:
                                ints[0] = 8;
                                ints[1] = 9;
                                ints[2] = 10;
                                break;
                            default:
                                ints[0] = 2 * i;
                                ints[1] = 2 * i + 1;
                                ints[2] = 2 * i + 2;
                                break;

                        }

                        TextView t = new TextView(context);
                        t.setText(res[ints[0] + i] + "   " + res[ints[1] + i] + "   " + res[ints[2] + i]);
                        t.setTextSize(15);
                        t.setTextColor(Color.BLACK);
                        ll.addView(t);
                    }

                    // The padding applies to the layout inside the dialog, not to the dialog
                    // window.
                    ll.setPadding(50, 10, 40, 50);
                    popupBuilder.setView(ll);
                    popupBuilder.show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Logged after the try, whether or not the dialog was shown.
                Log.i(Util.TAG, "AIR Predictor");
            });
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
        // Home finishes this activity and those below it with the same affinity, then starts
        // MainActivity with FLAG_ACTIVITY_CLEAR_TOP. Settings opens SettingsActivity on top. Every
        // item still goes on to the superclass handler.
        switch(item.getItemId()) {
            case R.id.action_home:
                Intent intent = new Intent(this,MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finishAffinity();
                startActivity(intent);
                break;
            case R.id.action_settings:
                startActivity(new Intent(this,SettingsActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
