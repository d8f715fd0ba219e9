/*
 * Collects a new user's name, user type and state for sign-up, with the mobile field filled from
 * the signed-in Firebase user's phone number and locked. Before the form is built, checkRegistered
 * reads the stored registration flag and, if it is set, starts MainActivity and closes this
 * activity. Tapping sign-up checks the connection, both spinner choices and the field lengths,
 * hides the button, and then registerServer posts the form through DataSender, which is given this
 * activity. verifyOTP is the public entry that takes an sid, stores it, and on the UI thread
 * forwards the same four values to RegisterActivity.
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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.telrilor.telrilor.util.DataSender;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;

import java.util.HashMap;

public class TypeRegisterActivity extends AppCompatActivity {

    private Spinner dropdownState;
    private Spinner dropDownCustType;
    private EditText signupName;
    private EditText signupMobile;
    private Button btnSignUp;
    private Context context;
    private TextView privacyLink;

    String receivedSID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_register);

        context = this;

        // Runs before any view lookup, so a user who is already registered is sent to MainActivity
        // instead of seeing the form.
        checkRegistered();

        setTitle("Join TelriLor");

        signupName = findViewById(R.id.signup_type_input_name);
        signupMobile = findViewById(R.id.signup_type_input_mobile);
        privacyLink = findViewById(R.id.signup_type_privacy);
        dropdownState = findViewById(R.id.signup_type_statelist);
        dropDownCustType = findViewById(R.id.signup_type_ctype);


        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = mAuth.getCurrentUser();

        // The number is shown without the "+91" prefix, so "+91" followed by ten digits leaves ten
        // characters, which passes the 9 to 12 length check on sign-up; the field is disabled so
        // the user cannot edit the number that is sent.
        signupMobile.setText(currentUser.getPhoneNumber().replace("+91",""));
        signupMobile.setEnabled(false);

        // The submit check below treats the "Select Your State" entry of Util.states as no choice,
        // and "Select User Type" in Util.custTypes the same way.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, Util.states);
        dropdownState.setAdapter(adapter);

        ArrayAdapter<String> custTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, Util.custTypes);
        dropDownCustType.setAdapter(custTypeAdapter);

        btnSignUp = findViewById(R.id.signup_type_btn_signup);

        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://www.app.example/privacy-policy/"));
                // If no app can handle the view intent, startActivity throws and the exception is
                // dropped, so the tap simply does nothing.
                try {
                    startActivity(i);
                }catch (Exception e){

                }
            }
        });

        TextView trcontact = findViewById(R.id.tr_type_contact);
        // The contact line shows the counselor number that Util returns for this context.
        String myNumber = Util.getCounselorMobileNumber(context);
        trcontact.setText("Example Coaching Institute, \n Email - contact@coaching.example \n Mobile - "+ myNumber);

        btnSignUp.setOnClickListener(
                new Button.OnClickListener() {

                    public void onClick(View view) {

                        // The checks run in order, and the first one that fails shows a toast and
                        // returns, so each tap shows at most one message.
                        if(!Util.isOnline(context)){
                            Toast.makeText(context, "Enable Internet Connection & Try Again.", Toast.LENGTH_LONG).show();
                            return;
                        }

                        if(dropDownCustType.getSelectedItem().toString().equals("Select User Type"))
                        {
                            Toast.makeText(context, "Knowing Customer Type helps us to guide you better. Select Type to Proceed", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if(dropdownState.getSelectedItem().toString().equals("Select Your State"))
                        {
                            Toast.makeText(context, "Selecting Your State Helps to you find state quota NEET score cutoff. Select State to Proceed", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Lengths from 9 to 12 inclusive are accepted: a 10-character number
                        // passes, while 8 or 13 characters fail.
                        if(signupMobile.getText().length() < 9 || signupMobile.getText().length() > 12) {
                            Toast.makeText(context, "Enter Valid Mobile Number", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The name is not trimmed, so spaces count toward the minimum of three
                        // characters.
                        if(signupName.getText().length() < 3) {
                            Toast.makeText(context, "Enter Valid Name", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Hiding and disabling the button before the request stops a second tap
                        // from sending a duplicate registration; nothing in this class shows it
                        // again.
                        btnSignUp.setEnabled(false);
                        btnSignUp.setVisibility(View.GONE);

                        registerServer();
                    }
                });
    }

    private void registerServer()
    {
        // The form fields are posted as key/value pairs to the registration endpoint under
        // NetworkApi.base_srv_url, and the spinner choices are sent as their displayed text.
        String url = NetworkApi.base_srv_url + "mc-otp-reg.php";

        HashMap<String, String> dataPairs = new HashMap<>();
        dataPairs.put("name", signupName.getText().toString());
        dataPairs.put("mobile", signupMobile.getText().toString());
        dataPairs.put("state", dropdownState.getSelectedItem().toString());
        dataPairs.put("type", dropDownCustType.getSelectedItem().toString());

        DataSender sender = new DataSender(dataPairs);
        // The sender is given this activity instance along with the data.
        sender.setTypeRegisterActivity(this);
        sender.execute(url);
    }


    /**
     * Stores the supplied id, then reads the form's current values and opens RegisterActivity with
     * them as the "Name", "Mobile", "State" and "CType" extras; runOnUiThread keeps the view reads
     * and startActivity on the main thread, whatever thread calls this.
     */
    public void verifyOTP(String sid)
    {
        this.receivedSID = sid;

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String name, mobile, custType, state;
                name = signupName.getText().toString();
                mobile = signupMobile.getText().toString();
                custType = dropDownCustType.getSelectedItem().toString();
                state = dropdownState.getSelectedItem().toString();

                Intent i = new Intent(TypeRegisterActivity.this,RegisterActivity.class);
                i.putExtra("Name", name);
                i.putExtra("Mobile", mobile);
                i.putExtra("State", state);
                i.putExtra("CType", custType);

                startActivity(i);
            }
        });
    }

    /**
     * When the saved registered flag is true, starts MainActivity as a new task that clears the
     * activities above it. It then finishes this activity and the ones beneath it that share its
     * affinity, so Back does not return to sign-up.
     */
    private void  checkRegistered()
    {
        boolean reg = SharedPrefManager.getInstance(this).registered();

        if(reg) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            try {
                // When the "DataLoading" extra is absent, getStringExtra returns null and the
                // equals call throws; the catch only logs, so the redirect still happens, just
                // without the flag.
                String checkLoading = getIntent().getStringExtra("DataLoading");

                if(checkLoading.equals("true"))
                {
                    intent.putExtra("DataLoading","true");
                }
            }catch (Exception e){
                Log.e(Util.TAG, "AppID not SET ");
            }

            startActivity(intent);
            finishAffinity();
            finish();
        }
    }
}
