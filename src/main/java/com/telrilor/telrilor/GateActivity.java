/*
 * Acts as the entry screen for users who are not registered; registered users are forwarded to
 * MainActivity at once. The screen offers four choices: buy, try, get free and exit. Each choice
 * reports the click to the server through notifyAction and logs a Firebase SELECT_ITEM event with
 * its own item name. The buy, try and free choices first set the first-time-launch and
 * tutorial-played flags to false, then open the subscriptions screen or MainActivity. The get-free
 * option is visible only for students whose level is "UG".
 */
package com.telrilor.telrilor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.telrilor.telrilor.util.DataSender;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;

import java.util.HashMap;

public class GateActivity extends AppCompatActivity {
    public Context context;
    Button buy, tryfree, free, exit;
    LinearLayout getFree;
    public String counselor_mobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = GateActivity.this;
        // Registered users are sent straight to the home screen; this screen is not built.
        if (Util.isRegistered(context)) {
            launchHome();
            // Returning here skips setContentView, so none of the button fields are set for
            // registered users.
            return;
        }
        setContentView(R.layout.activity_gate);
        buy = findViewById(R.id.gold_btn);
        tryfree = findViewById(R.id.silver_btn);
        free = findViewById(R.id.free_btn);
        exit = findViewById(R.id.exit_btn);
        getFree = findViewById(R.id.get_free);
        // Student data is loaded before the level is read, so getLevel sees the stored values.
        SharedPrefManager.getInstance(context).loadStudentData();
        String level = SharedPrefManager.getInstance(this).getLevel();
        counselor_mobile = Util.getCounselorMobileNumber(context);
        // The comparison ignores case, so "ug" also keeps the free option visible.
        if (!level.equalsIgnoreCase("UG")) {
            getFree.setVisibility(View.GONE);
        }
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPrefManager.getInstance(getApplicationContext()).setFirstTimeLaunch(false);
                SharedPrefManager.getInstance(getApplicationContext()).setisTutorialPlayed(false);
                // The "services" mode tells SubscriptionsActivity which view to open.
                Intent intent = new Intent(GateActivity.this, SubscriptionsActivity.class);
                intent.putExtra("mode","services");
                notifyAction("Buy", "Show Services Clicked in Login Page");
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                Bundle bundl = new Bundle();
                bundl.putString(FirebaseAnalytics.Param.ITEM_NAME, "LoginBuy");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM, bundl);
                startActivity(intent);
            }
        });
        tryfree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPrefManager.getInstance(getApplicationContext()).setFirstTimeLaunch(false);
                SharedPrefManager.getInstance(getApplicationContext()).setisTutorialPlayed(false);
                Intent intent = new Intent(GateActivity.this, MainActivity.class);
                notifyAction("TryApp", "TryApp Clicked in Login Page");
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                Bundle bundl = new Bundle();
                bundl.putString(FirebaseAnalytics.Param.ITEM_NAME, "LoginTry");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM, bundl);
                startActivity(intent);
            }
        });
        free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPrefManager.getInstance(getApplicationContext()).setFirstTimeLaunch(false);
                SharedPrefManager.getInstance(getApplicationContext()).setisTutorialPlayed(false);
                Intent intent = new Intent(GateActivity.this, MainActivity.class);
                notifyAction("GetFree", "GetFree Clicked in Login Page");
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                Bundle bundl = new Bundle();
                bundl.putString(FirebaseAnalytics.Param.ITEM_NAME, "LoginFree");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM, bundl);
                startActivity(intent);
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyAction("Exit", "Exited in App From Login Page");
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                Bundle bundl = new Bundle();
                bundl.putString(FirebaseAnalytics.Param.ITEM_NAME, "LoginExit");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM, bundl);
                // Closes this activity and any below it in the same task, which leaves the app.
                finishAffinity();
            }
        });
    }

    /**
     * Marks first launch done before opening MainActivity, and finishes this activity.
     */
    public void launchHome() {
        SharedPrefManager.getInstance(getApplicationContext()).setFirstTimeLaunch(false);
        Intent intent = new Intent(GateActivity.this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the gate from the back stack, so Back from the home screen does not
        // return here.
        finish();
    }
    /**
     * Posts a Login-page click event for the current student; duration is always "0" because a
     * click has no length.
     */
    private void notifyAction(String action, String notes) {
        String url = NetworkApi.base_srv_url + "notify-action.php";
        HashMap<String, String> map = new HashMap<String,String>();
        map.put("sid",SharedPrefManager.getInstance(context).getStudentId());
        map.put("page","Login");
        map.put("action",action);
        map.put("notes",notes);
        map.put("duration","0");
        DataSender ds = new DataSender(map);
        ds.execute(url);
    }
}
