/*
 * Menu screen that starts ToolsActivity in AIR or Quota mode, FilterActivity for the saved college
 * list, and the quiz and timeline screens. The SR & CR card does not open a screen directly:
 * checkSRCRAvailable first sends the user's state to the server with this activity attached to
 * DataSender. showResult then either opens ToolsActivity in PredictSRCR mode or shows a popup. The
 * LEVEL extra decides whether that card is shown.
 */
package com.telrilor.telrilor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.telrilor.telrilor.data.DbHelper;
import com.telrilor.telrilor.util.DataSender;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;

import java.util.HashMap;

public class ToolsMenuActivity extends AppCompatActivity {

    public Context context;
    String level;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_menu);
        context = this;
        level = getIntent().getStringExtra("LEVEL");

        ImageView pAIR  = findViewById(R.id.pair_img);
        pAIR.setOnClickListener(v->{
            Intent intent = new Intent(ToolsMenuActivity.this, ToolsActivity.class);
            intent.putExtra("Mode", "AIR");
            startActivity(intent);
        });

        ImageView pQUOTA = findViewById(R.id.pquota_img);
        pQUOTA.setOnClickListener(v->{
            Intent intent = new Intent(ToolsMenuActivity.this,ToolsActivity.class);
            intent.putExtra("Mode", "Quota");
            startActivity(intent);
        });

        ImageView myCols = findViewById(R.id.mycols_img);
        myCols.setOnClickListener(v->{
            // Opens the saved college list only when it is non-empty, passing the saved
            // quota-predictor score; otherwise a popup asks the user to build the list with the
            // Quota predictor.
            if(!SharedPrefManager.getInstance(context).getBMColleges().isEmpty()) {
                Intent intent = new Intent(ToolsMenuActivity.this, FilterActivity.class);
                intent.putExtra("mycols",true);
                intent.putExtra("score",SharedPrefManager.getInstance(context).getQPScore());
                startActivity(intent);
            }
            else
                Util.popuper("Make List First !","Please Make Your College List Using Quota Predictor. Call your counselor to know More",context);
        });

        CardView srcr = findViewById(R.id.srcr_card);
        srcr.setOnClickListener(v->{
            // The SR & CR predictor opens only after the server check, never straight from this
            // click.
            checkSRCRAvailable(context);
        });
        CardView quizCard = findViewById(R.id.ready_card_tools);
        quizCard.setOnClickListener(v->{
            Intent intent = new Intent(ToolsMenuActivity.this, TestUserActivity.class);
            startActivity(intent);
        });
        CardView timelineCard = findViewById(R.id.timelinemenu_card);
        timelineCard.setOnClickListener(v->{
            startActivity(new Intent(ToolsMenuActivity.this, TimeLineListActivity.class));
        });
        // A missing LEVEL extra keeps the SR & CR card visible; only a non-null value other than
        // UG hides it.
        if(level!=null && !level.equals("UG")) {
            srcr.setVisibility(View.GONE);
        }

    }

    /**
     * Sends only the state abbreviation that DbHelper maps from the saved state name; this
     * activity is attached to DataSender before the request runs.
     */
    private void checkSRCRAvailable(Context context) {
        String url = NetworkApi.base_srv_url+"mc-is-psrcr.php";
        DbHelper dbHelper = new DbHelper(context);
        String sid = SharedPrefManager.getInstance(context).getStudentId();
        HashMap<String, String> stringHashMap= new HashMap<>();
        stringHashMap.put("state", dbHelper.getStateAbbrByName(SharedPrefManager.getInstance(context).getState()));

        DataSender dataSender = new DataSender(stringHashMap);
        dataSender.setToolsMenuActivity(this);
        dataSender.execute(url);
    }

    /**
     * Treats the reply as a valid state when it is non-null, longer than one character and not the
     * word state in any case. For example, a two-letter code opens the SR & CR predictor, while an
     * empty reply or STATE shows the popup. The popup is posted with runOnUiThread, so this method
     * may be handed the reply off the UI thread.
     */
    public void showResult(String state) {
        if(state!= null && !state.equalsIgnoreCase("state") && state.length()>1){
            Log.i(Util.TAG, "State in checkSRCRAvailable "+state);
            Intent intent = new Intent(ToolsMenuActivity.this,ToolsActivity.class);
            intent.putExtra("Mode", "PredictSRCR");
            startActivity(intent);
        }
        else {
            runOnUiThread(()-> {
                Util.popuper("Please Wait","State and Community Rank is not yet populated for your state. Contact your state counsellor if you cannot find your SR and CR from your state merit list.",context);
            });
        }
    }
    //appbar item
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_bar_menu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Same menu handling as in ToolsActivity: home clears back to MainActivity, settings opens
        // SettingsActivity, and every item still reaches the superclass.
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
