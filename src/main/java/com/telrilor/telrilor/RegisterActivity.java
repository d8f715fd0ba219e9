/*
 * Registers a new user: the customer type, state, mobile and name come in as extras of the
 * launching Intent, and the district and category lists come from the local database filtered by
 * that state. A tap on sign-up checks connectivity, both spinner choices and the agree box, then
 * registerServer posts the form through DataSender, which passes the server's reply to
 * registerLocal. registerLocal stores the user and analytics properties and moves on to
 * MainActivity. checkRegistered runs before any layout work, so a user who is already registered
 * is sent straight to MainActivity.
 */
package com.telrilor.telrilor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.telrilor.telrilor.data.DbHelper;
import com.telrilor.telrilor.util.DataSender;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class RegisterActivity extends AppCompatActivity  {

    /**
     * Read once from the "CType" extra in onCreate; it is passed to registerUser and sent as the
     * "cust_type" analytics property.
     */
    private String ctype; //customer type
    /**
     * All three come from Intent extras and stay unchanged afterwards; state also selects the
     * messaging topic and filters the spinner lists.
     */
    private String name,mobile,state ;
    private CheckBox agree;
    private Button btnSignUp;
    private EditText signupOTP;
    private Spinner districtSpinner,categorySpinner;

    private TextView privacyLink;
    private Context context ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Runs before setContentView, so a registered user is redirected without this screen being
        // shown.
        checkRegistered();
        setTitle("Register");
        setContentView(R.layout.activity_register);


        ctype = getIntent().getStringExtra("CType");
        state = getIntent().getStringExtra("State");
        mobile = getIntent().getStringExtra("Mobile");
        name = getIntent().getStringExtra("Name");

        agree = findViewById(R.id.agreeDetails);
        privacyLink = findViewById(R.id.privacy);

        // Subscribes to a general topic and a per-state topic, so both depend on the "State" extra
        // read above.
        FirebaseMessaging.getInstance().subscribeToTopic(Util.getFCMSubTopic());
        FirebaseMessaging.getInstance().subscribeToTopic(Util.getStateTopic(state));
        Log.i("SeatFinder", "Subscribed to topic "+Util.getStateTopic(state));

        districtSpinner = findViewById(R.id.districtlist);
        categorySpinner = findViewById(R.id.rcategorylist);
        TextView txtHelpReg = findViewById(R.id.text_register_help);

        txtHelpReg.setText("Whatsapp/Helpline: \n(+91) "+ Util.getCounselorMobileNumber(context));

        //Setting up Data to Choose District and Category
        DbHelper dbh = new DbHelper(context);
        // Both spinners hold whatever DbHelper returns for this state, including the placeholder
        // rows that the sign-up checks compare against.
        ArrayList<String> districts = dbh.getAllDistricts(state);
        ArrayAdapter<String> dAdapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_dropdown_item, districts);
        districtSpinner.setAdapter(dAdapter);

        ArrayList<String> categories = dbh.getAllCategories(state);
        ArrayAdapter<String> cAdapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_dropdown_item, categories);
        categorySpinner.setAdapter(cAdapter);

        btnSignUp = findViewById(R.id.btn_signup);

        String deviceToken  = SharedPrefManager.getInstance (this).getDeviceToken ();
        String newToken = FirebaseInstanceId.getInstance().getToken();
        // A missing stored token is replaced by the current one, even when that is null; a
        // non-null current token is saved whenever it is not the same String object as the stored
        // one.
        if (deviceToken == null)  SharedPrefManager.getInstance (getApplicationContext ()).saveDeviceToken (newToken);
        if ( newToken != null && deviceToken != newToken )
            SharedPrefManager.getInstance (getApplicationContext ()).saveDeviceToken (newToken);

        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent readPrivacy = new Intent(Intent.ACTION_VIEW);
                readPrivacy.setData(Uri.parse("https://portal.example/privacy-policy/"));
                startActivity(readPrivacy);
            }
        });

        // The checks run in order and the first failure shows a toast and stops, so at most one
        // message appears for each tap.
        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Util.isOnline(context)){
                    Toast.makeText(context, "Enable Internet Connection & Try Again.",Toast.LENGTH_LONG).show();
                    return;
                }
                // These two checks need the exact placeholder text, while registerServer checks
                // again with contains, so a selection that only contains the placeholder is
                // stopped there.
                if(districtSpinner.getSelectedItem().toString().equals("Select Your District")){
                    Toast.makeText(context, "Knowing Your District helps us to find nearest counselor. Select Your District to Proceed", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(categorySpinner.getSelectedItem().toString().equals("Select Your Reservation")){
                    Toast.makeText(context, "Knowing Reservation Category helps us to predict your chance to get MBBS Seat. Select Your Category to Proceed", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!agree.isChecked()){
                    Toast.makeText(context, "Verify Details and Check Agree Box", Toast.LENGTH_SHORT).show();
                    return;
                }
                registerServer();
            }
        });
    }

    /**
     * The registration is sent with the otp field empty, and the device token and referral id are
     * read from SharedPrefManager at the time of the tap.
     */
    private void registerServer() {
        if(String.valueOf(districtSpinner.getSelectedItem()).contains("Select Your District")){
            Toast.makeText(context, "Select Correct District will help you to find nearest counselor", Toast.LENGTH_SHORT).show();
            return;
        }
        if(String.valueOf(categorySpinner.getSelectedItem()).contains("Select Your Reservation")){
            Toast.makeText(context, "Select Your Reservation Category to get the NEET cutoff", Toast.LENGTH_SHORT).show();
            return;
        }
        // The button is disabled and hidden before the request so a second tap cannot send a
        // second registration. An "Error:" reply shows it again, so the user can retry.
        btnSignUp.setEnabled(false);
        btnSignUp.setVisibility(View.GONE);

        String url = NetworkApi.base_srv_url + "mc-verify-otp.php";
        HashMap<String, String> data = new HashMap<>();
        data.put("mobile", mobile);
        data.put("district", districtSpinner.getSelectedItem().toString());
        data.put("category", categorySpinner.getSelectedItem().toString());
        data.put("otp","");
        data.put("token", SharedPrefManager.getInstance(context).getDeviceToken());
        data.put("referid",SharedPrefManager.getInstance(context).getReferID());
        // The subscription type is saved before the reply arrives, so it stays saved even when the
        // reply is an "Error:" message.
        SharedPrefManager.getInstance(context).saveSubType("Student");
        DataSender sender = new DataSender(data);
        // DataSender gets this activity so it can call registerLocal with the reply.
        sender.setRegisterActivity(this);
        sender.execute(url);
    }
    /**
     * The reply is either a message starting with "Error:", which is toasted with nothing saved and
     * the sign-up button shown again, or the student id stored with the user. District and category are
     * read from the spinners again here, so the values saved are those selected when the reply
     * arrives.
     */
    public void registerLocal(String reply) {
        if(reply.startsWith("Error:")){
            // DataSender calls this on its background thread, so the views change on the UI thread.
            runOnUiThread(() -> {
                Toast.makeText(context, reply, Toast.LENGTH_SHORT).show();
                btnSignUp.setEnabled(true);
                btnSignUp.setVisibility(View.VISIBLE);
            });
            return;
        }
        Log.i(Util.TAG," Register Local Called");
        String district = districtSpinner.getSelectedItem().toString();
        String category = categorySpinner.getSelectedItem().toString();
        // The reply goes in the fourth position, between mobile and state, which is where the
        // student id is stored.
        SharedPrefManager.getInstance (this).registerUser (ctype,name, mobile,reply,state,district,category);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setUserProperty("cust_type", ctype);
        mFirebaseAnalytics.setUserProperty("state", state);
        String sSource = SharedPrefManager.getInstance(context).getPartnerName();
        Bundle bundle = new Bundle();
        bundle.putString("source", sSource);
        mFirebaseAnalytics.logEvent("sign_up", bundle);
        // The analytics sub_type is "Free", even though the stored subscription type set in
        // registerServer is "Student".
        mFirebaseAnalytics.setUserProperty("sub_type", "Free");
        Intent back = new Intent (this, MainActivity.class);
        // This activity is finished, so Back in MainActivity does not return to it.
        startActivity (back);
        finish();

    }
    /**
     * FLAG_ACTIVITY_CLEAR_TOP and finishAffinity together close this activity and the ones below
     * it with the same affinity, so Back from MainActivity leaves the app instead of returning
     * here.
     */
    private void checkRegistered(){
        if(SharedPrefManager.getInstance( this ).registered ()){
            Intent regActivity = new Intent( this, MainActivity.class );
            regActivity.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
            startActivity(regActivity);
            finishAffinity();
            finish();
        }
    }

}
