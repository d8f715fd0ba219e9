/*
 * Shows the college-search menu, where each choice starts another activity and passes the search
 * parameters as Intent extras. The five score-band links each open StateActivity with Mode
 * "Search" and a Quota value, and log an analytics event tagged with the partner name. The name
 * search opens CollegeActivity instead. The two lowest bands also increase a click counter kept in
 * SharedPrefManager, and every tenth click is reported to the server through notifyAction.
 */
package com.telrilor.telrilor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.telrilor.telrilor.util.DataSender;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;

import java.util.HashMap;

public class SearchMenuActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate and used by the listeners for toasts and SharedPrefManager
     * lookups.
     */
    Context context;
    FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_menu);
        context = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Declared final because the name-search listener reads its current selection when the
        // button is tapped.
        final Spinner searchType = findViewById(R.id.search_type);
        searchType.setVisibility(View.VISIBLE);
        //-----------------Select Cutoff 601-----------------------------
        TextView text601 = findViewById(R.id.smenu_text_601);
        // The search text goes in the "Quota" extra, the same key the score-band links use for
        // their band value, and Mode "SearchName" tells the two uses apart.
        Button colByName = findViewById(R.id.search_college);
        colByName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText text= findViewById(R.id.search_college_name);
                String searchName = text.getText().toString();
                String selectedType = searchType.getSelectedItem().toString();
                // Length is counted without trimming, so "ab" is rejected but " ab", which has
                // three characters, is accepted.
                if(searchName.length()<3){
                    Toast.makeText(context,"Enter minimum three valid characters to search college.",Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent colList = new Intent (SearchMenuActivity.this, CollegeActivity.class);
                colList.putExtra("Mode","SearchName");
                colList.putExtra("Quota",searchName);
                colList.putExtra("Stype", selectedType);
                startActivity (colList);

            }
        });
        // The 601, 501 and 401 handlers are the same apart from the Quota value and the event
        // name.
        text601.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent stateActivity = new Intent( SearchMenuActivity.this, StateActivity.class );
                stateActivity.putExtra("Mode","Search");
                stateActivity.putExtra("Quota","601");
                String sSource = SharedPrefManager.getInstance(context).getPartnerName();
                Bundle bundle = new Bundle();
                bundle.putString("source", sSource);
                mFirebaseAnalytics.logEvent("Search_Cutoff_601", bundle);
                startActivity(stateActivity);
            }
        });
        //-----------------Select Cutoff 501-----------------------------
        TextView text501 = findViewById(R.id.smenu_text_501);
        text501.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent stateActivity = new Intent( SearchMenuActivity.this, StateActivity.class );
                stateActivity.putExtra("Mode","Search");
                stateActivity.putExtra("Quota","501");
                String sSource = SharedPrefManager.getInstance(context).getPartnerName();
                Bundle bundle = new Bundle();
                bundle.putString("source", sSource);
                mFirebaseAnalytics.logEvent("Search_Cutoff_501", bundle);
                startActivity(stateActivity);
            }
        });

        //-----------------Select Cutoff 401-----------------------------
        TextView text401 = findViewById(R.id.smenu_text_401);
        text401.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent stateActivity = new Intent( SearchMenuActivity.this, StateActivity.class );
                stateActivity.putExtra("Mode","Search");
                stateActivity.putExtra("Quota","401");
                String sSource = SharedPrefManager.getInstance(context).getPartnerName();
                Bundle bundle = new Bundle();
                bundle.putString("source", sSource);
                mFirebaseAnalytics.logEvent("Search_Cutoff_401", bundle);
                startActivity(stateActivity);
            }
        });

        //-----------------Select Cutoff 301-----------------------------
        TextView text301 = findViewById(R.id.smenu_text_301);
        text301.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This counter is shared with the 107 handler, so clicks on both bands add to one
                // total. For example, a stored 9 becomes 10, is saved, and is reported as "10",
                // while 11 through 19 are only saved.
                int lowScoreCount = SharedPrefManager.getInstance(context).getLScoreCount() + 1;
                SharedPrefManager.getInstance(context).saveLScoreCount(lowScoreCount);
                if(lowScoreCount % 10 == 0) notifyAction(String.valueOf(lowScoreCount));

                Intent stateActivity = new Intent( SearchMenuActivity.this, StateActivity.class );
                stateActivity.putExtra("Mode","Search");
                stateActivity.putExtra("Quota","301");
                String sSource = SharedPrefManager.getInstance(context).getPartnerName();
                Bundle bundle = new Bundle();
                bundle.putString("source", sSource);
                mFirebaseAnalytics.logEvent("Search_Cutoff_301", bundle);
                startActivity(stateActivity);
            }
        });
        //-----------------Select Cutoff 100-----------------------------
        TextView text107 = findViewById(R.id.smenu_text_107);
        text107.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int lowScoreCount = SharedPrefManager.getInstance(context).getLScoreCount() + 1;
                SharedPrefManager.getInstance(context).saveLScoreCount(lowScoreCount);
                if(lowScoreCount % 10 == 0) notifyAction(String.valueOf(lowScoreCount));

                Intent stateActivity = new Intent( SearchMenuActivity.this, StateActivity.class );
                stateActivity.putExtra("Mode","Search");
                stateActivity.putExtra("Quota","107");
                String sSource = SharedPrefManager.getInstance(context).getPartnerName();
                Bundle bundle = new Bundle();
                bundle.putString("source", sSource);
                mFirebaseAnalytics.logEvent("Search_Cutoff_100", bundle);
                startActivity(stateActivity);
                }

        });
        //--------------------------------------------------------------------------
        ImageView nLab = findViewById(R.id.image_neetlab_search);
        nLab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent courseList = new Intent( SearchMenuActivity.this, CourseListActivity.class );
                startActivity(courseList);
            }
        });
    }

    /**
     * Posts a "LowFeesGuidance" action with a fixed duration of "0". The customer is upgraded to
     * "PVT" while the map is being built, so before the request is sent and whatever its result.
     */
    private void notifyAdClick(){
        String url = NetworkApi.base_srv_url + "notify-action.php";
        HashMap<String, String> data = new HashMap<>();
        data.put("sid", SharedPrefManager.getInstance(this).getStudentId());
        data.put("action", "LowFeesGuidance");
        Util.upgradeCustomer(context,"PVT");
        data.put("page", "SearchCollegePage-Footer");
        data.put("notes","Clicked Low Fees Image");
        data.put("duration", "0");
        DataSender sender = new DataSender(data);
        sender.execute(url);
    }

    /**
     * The running click count, such as "10" or "20", is sent in the "duration" field, and the
     * notes come from Util.getNotes.
     */
    private void notifyAction(String lowScoreCount) {
        String url = NetworkApi.base_srv_url + "notify-action.php";
        HashMap<String, String> data = new HashMap<>();
        data.put("sid", SharedPrefManager.getInstance(context).getStudentId());
        data.put("action", "LowScoreClicked");
        data.put("page", "Private-SearchCollegeDetails");
        data.put("notes", Util.getNotes(context));
        data.put("duration", lowScoreCount);
        DataSender sender = new DataSender(data);
        sender.execute(url);
        Util.upgradeCustomer(context,"PVT"); // promote this user
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home entry clears the activities above MainActivity and finishes this task's
        // affinity group, so Back from home does not return to this menu.
        switch(id){
            case R.id.action_home:
                Intent home = new Intent(this, MainActivity.class);
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finishAffinity();
                startActivity(home);
                break;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }
        // Handled items still reach the superclass, and its return value is what this method
        // returns.
        return super.onOptionsItemSelected(item);
    }
}
