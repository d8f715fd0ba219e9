/*
 * Runs the launch and sign-up screen. On first launch it starts a background thread that clears
 * several local tables and reloads reference data from the server through DbHelper. At the same
 * time it reads any Firebase dynamic link from the launch intent and acts on the query prefix: it
 * saves a referral or app id, sets a subscription type, or opens a college, cutoff, purchase or
 * course screen. When it is not the first launch it goes straight to MainActivity; otherwise it
 * shows a name and mobile form. Submitting the form stores the values in the "NLSP" preferences
 * and posts a registration through DataSender. post_appid is shared state: the asynchronous link
 * callback sets it and registerServer reads it.
 */
package com.telrilor.telrilor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.messaging.FirebaseMessaging;
import com.telrilor.telrilor.data.DbHelper;
import com.telrilor.telrilor.util.CollegeDetail;
import com.telrilor.telrilor.util.DataSender;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class PhoneAuthActivity extends AppCompatActivity {

    /**
     * Request code used to match the sign-in result in onActivityResult; no other request code is
     * handled there.
     */
    int AUTHUI_REQUEST_CODE = 10001;
    private static final String TAG = "LoginRegisterActivity";
    ProgressBar login_loading;
    TextView privacypolicy;

    String mNumber;
    EditText mobile_number;
    EditText cName;
    String custName;
    Context context;
    /**
     * Set to "7" or "8" only by an appid dynamic link. It stays null otherwise, and registerServer
     * then leaves the appid parameter out.
     */
    String post_appid;
    /** The first-launch import, kept so that a recreated screen can see that it still runs. */
    private static Thread importThread;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme_Launcher);
        super.onCreate(savedInstanceState);
        context = this;

        // Process First Time Activity (a screen recreated while the import runs starts no second one)
        if (SharedPrefManager.getInstance(this).isFirstTimeLaunch() && (importThread == null || !importThread.isAlive())) {
            // All database and network work below runs on this plain thread, not on the UI thread.
            // It captures the activity as its context.
            Runnable runnable = new Runnable() {
                public void run() {
                    DbHelper dbhelper = new DbHelper(context);

                    // Clears the local tables before anything is reloaded, so a repeated first
                    // launch starts from empty tables rather than merging rows.
                    dbhelper.deleteAllStates();
                    dbhelper.deleteAllCollegeDetails();
                    dbhelper.deleteAllCutoffs();
                    dbhelper.deleteAllCountries();
                    dbhelper.deleteAllAllots();
                    Log.i(Util.TAG, "Deleted All Entries");
                    int scount = dbhelper.getStateCount();
                    if (scount <= 0) {
                        // The cut-off-loading flag is set before the first server fetch and
                        // cleared only after the last one returns, so it covers the whole import
                        // sequence.
                        SharedPrefManager.getInstance(context).setCutOffLoading(true);
                        Log.i(Util.TAG, "Importing Info");
                        dbhelper.getAllStatesFromServer();
                        Log.i(Util.TAG, "imported States");
                        dbhelper.getAllDistrictsFromServer();
                        Log.i(Util.TAG, "imported Districts");
                        dbhelper.getAllCategoriesFromServer();
                        Log.i(Util.TAG, "imported Categories");
                        dbhelper.getAllCoursesFromServer();
                        Log.i(Util.TAG, "imported Courses");
                        dbhelper.getAllCoursesTypeFromServer();
                        Log.i(Util.TAG, "imported CoursesType");
                        dbhelper.getStipendBondFromServer();
                        Log.i(Util.TAG, "imported Stipend Bond");
                        dbhelper.getUGRankFromServer();
                        Log.i(Util.TAG, "imported UGRank data");
                        dbhelper.getPGRankFromServer();
                        Log.i(Util.TAG, "imported PGRank data");
                        dbhelper.getAllClosingCutoffFromServer();
                        Log.i(Util.TAG, "imported Closing Cutoff");

                        // Cutoffs are fetched only for Util.CURRENT_YEAR, for both the UG and PG
                        // calls.
                        dbhelper.getAllCutoffFromServer(Util.CURRENT_YEAR);
                        Log.i(Util.TAG, "imported college cutoff");

                        dbhelper.getAllPGCollegeDetailsFromServer();
                        Log.i(Util.TAG, "imported pg college data");

                        dbhelper.getAllPGCutoffFromServer(Util.CURRENT_YEAR);
                        Log.i(Util.TAG, "imported pg college cutoff");

                        dbhelper.getAllSSCutoffFromServer();
                        Log.i(Util.TAG, "imported ss college cutoff");

                        dbhelper.getMCAllotFromServer();
                        Log.i(Util.TAG, "imported MC User Allot");
                        dbhelper.getAllNotificationFromServer();
                        Log.i(Util.TAG, "imported Notifications");
                        dbhelper.getAllCountriesFromServer();
                        dbhelper.getAllAbrCollegeDetailsFromServer();
                        Log.i(Util.TAG, "imported abroad college data");

                        SharedPrefManager.getInstance(context).setCutOffLoading(false);
                        Log.i(Util.TAG, "Imported All Data");
                    }
                }
            };
            importThread = new Thread(runnable);
            importThread.start();
        }


        // Listeners are registered with the activity as scope, so the Tasks API drops them when
        // the activity stops. The callback runs later on the main thread, after onCreate has
        // finished.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {

                        // A null result means the intent carried no dynamic link, so nothing is
                        // done.
                        if (pendingDynamicLinkData != null) {
                            String link = pendingDynamicLinkData.getLink().toString();
                            // Keeps everything after the last "?". If the link has no "?",
                            // lastIndexOf gives -1 and the whole link is kept. Example:
                            // ".../x?referid=42" gives "referid=42", and the prefix test below
                            // then yields rid "42".
                            String cutoff_url = link.substring(link.lastIndexOf("?") + 1);
                            Log.i(Util.TAG, "Dynamic Link Data Received:" + cutoff_url + " " + link);
                            if(cutoff_url.startsWith("referid"))
                            {
                                String rid = cutoff_url.substring(cutoff_url.lastIndexOf("=")+1);
                                SharedPrefManager.getInstance(context).saveReferID(rid);
                            }
                            else if(cutoff_url.startsWith("appid")) {
                                String appid = cutoff_url.substring(cutoff_url.lastIndexOf("=") + 1);
                                SharedPrefManager.getInstance(context).saveReferID(appid);
                                // Both the stored app id and the link value must be numeric
                                // strings, or parseInt throws inside the callback.
                                int sappid = Integer.parseInt(SharedPrefManager.getInstance(context).getAppID());
                                int ntAppID = Integer.parseInt(appid);
                                // The stored app id and referral are overwritten only when the
                                // stored id is below 100, the link id is above 100, and the first
                                // launch is over. Example: stored "5" with link "150" saves "150"
                                // and fetches payment and partner details for it, while stored
                                // "120" keeps its value.
                                if(sappid<100 && ntAppID>100 && !SharedPrefManager.getInstance(context).isFirstTimeLaunch()) {
                                    SharedPrefManager.getInstance(context).saveAppID(appid);
                                    SharedPrefManager.getInstance(context).saveReferID(appid);
                                    MainActivity.getRazorDetails(context, appid);
                                    MainActivity.getPartnerDetails(context, appid);
                                }
                                // Ids 7 and 8 are checked separately from the rule above. They set
                                // the subscription type and the app id that registerServer later
                                // posts.
                                if (ntAppID == 7) {
                                    SharedPrefManager.getInstance(context).saveSubType("Gold");
                                    post_appid = "7";
                                }
                                if (ntAppID == 8) {
                                    SharedPrefManager.getInstance(context).saveSubType("Platinum");
                                    post_appid = "8";
                                }
                            }
                            else if(cutoff_url.startsWith("link")) {
                                String linkid = cutoff_url.substring(cutoff_url.lastIndexOf("=") + 1);
                                handleDeepLink(linkid);
                            }
                            else if(cutoff_url.startsWith("colldetailid")) {
                                // Visitors who have not registered are marked as Guest before
                                // being sent to the college screen.
                                if (!SharedPrefManager.getInstance(context).registered()) {
                                    SharedPrefManager.getInstance(context).saveSubType("Guest");
                                }
                                String cid = cutoff_url.substring(cutoff_url.lastIndexOf("=") + 1);
                                int collid = Integer.parseInt(cid);
                                Intent intent = new Intent(PhoneAuthActivity.this, CollegeDetailsActivity.class);
                                intent.putExtra("CID", collid);
                                intent.putExtra("Mode", "StateList");
                                startActivity(intent);
                                // Closing this screen means Back from the detail screen does not
                                // return to the sign-up form.
                                finish();
                            }
                            else if(cutoff_url.startsWith("collcutoffid")) {
                                if (!SharedPrefManager.getInstance(context).registered()) {
                                    SharedPrefManager.getInstance(context).saveSubType("Guest");
                                }
                                DbHelper dbhelper = new DbHelper(context);
                                String cutoffstr = cutoff_url.substring(cutoff_url.lastIndexOf("=") + 1);
                                String quota = cutoffstr.substring(cutoffstr.lastIndexOf("-") + 1);
                                // Expects the value in the form id-quota, split at the last
                                // hyphen. Example: "collcutoffid=123-AIQ" gives quota "AIQ" and
                                // cid "123".
                                String cid = cutoff_url.substring(cutoff_url.lastIndexOf("=") + 1, cutoff_url.lastIndexOf("-"));
                                Log.i(Util.TAG, "Parsed Collcutoffid data:" + quota + " " + cid);
                                int collid = Integer.parseInt(cid);
                                // Reads the college from the local database to pass its type and
                                // name, so the college must already have been imported.
                                CollegeDetail collDetail = dbhelper.getCollegeDetails(collid);
                                Intent intent = new Intent(PhoneAuthActivity.this, CategoryActivity.class);
                                intent.putExtra("CID", collid);
                                intent.putExtra("Quota", quota);
                                intent.putExtra("Mode", "Cutoff");
                                intent.putExtra("Level", "UG");
                                intent.putExtra("CType", collDetail.getType());
                                intent.putExtra("CName", collDetail.getName());
                                startActivity(intent);
                                finish();

                            }
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(Util.TAG + "-Welcome", "getDynamicLink:onFailure", e);
                    }
                });

        //Process 2nd time activity
        if (!SharedPrefManager.getInstance(this).isFirstTimeLaunch()) {
            // Returning users skip the form entirely; the pending dynamic-link callback can still
            // route them once it fires.
            launchMainScreen();
            finish();
        }

        if (Build.VERSION.SDK_INT >= 21) {
            View decor = getWindow().getDecorView();
            // Lets the layout extend behind the status bar while keeping a stable inset, so the
            // launcher theme fills the screen.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        setContentView(R.layout.activity_phone_auth);

        getSupportActionBar().hide();

        cName = findViewById(R.id.cus_name);
        // Capitalises the first letter of each sentence typed into the name field.
        cName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        mobile_number = findViewById(R.id.mobile_number_signup);
        login_loading = findViewById(R.id.loading_login);

        privacypolicy = findViewById(R.id.privacypolicylink);
        privacypolicy.setOnClickListener(view -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-site.example/privacy-policy/"));
            startActivity(browserIntent);
        });

        Button loginRegisterBtn = findViewById(R.id.signup_button_pauth);
        loginRegisterBtn.setOnClickListener(view -> {
            handleLoginRegister();
        });
    }

    /**
     * Validates the form, saves the entries locally, starts server registration and moves on to
     * MainActivity.
     */
    public void handleLoginRegister() {
        login_loading.setVisibility(View.VISIBLE);

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("NLSP", MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();

        custName = cName.getText().toString();
        mNumber = mobile_number.getText().toString();

        // The form passes if either the name or the mobile number is non-empty; both need not be
        // filled.
        if((custName != null && custName.length()>0) || (mNumber != null && mNumber.length()>0)) {
            // The name is written under two keys. registerLocal later reads it back from KEY_NAME,
            // together with uMobile.
            ed.putString("uName", custName);
            ed.putString("KEY_NAME", custName);
            ed.putString("uMobile", mNumber);

            ed.apply();
            registerServer(mNumber);
            Intent intent = new Intent(PhoneAuthActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        else
        {
            // When both fields are empty they are given an error background; the drawable call
            // needs API 21.
            if(Build.VERSION.SDK_INT >= 21) {
                cName.setBackground(getDrawable(R.drawable.wrongback));
                mobile_number.setBackground(getDrawable(R.drawable.wrongback));
            }
        }
        Log.i(Util.TAG, "Login Details for name" + custName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the sign-in flow started with AUTHUI_REQUEST_CODE are handled; others
        // are ignored.
        if (requestCode == AUTHUI_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                Log.e(Util.TAG, "onActivityResult: " + firebaseUser.getPhoneNumber());
                firebaseUser.getMetadata().getCreationTimestamp();
                firebaseUser.getMetadata().getLastSignInTimestamp();
                SharedPreferences prefs = getApplicationContext().getSharedPreferences("NLSP", MODE_PRIVATE);
                SharedPreferences.Editor ed = prefs.edit();
                // Stores the phone number without its first three characters, for example
                // "+449999" becomes "9999". The server, by contrast, receives the full number.
                ed.putString("uMobile", firebaseUser.getPhoneNumber().substring(3));
                ed.apply();
                registerServer(firebaseUser.getPhoneNumber());
                Intent intent = new Intent(PhoneAuthActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
            else
            {
                IdpResponse idpResponse = IdpResponse.fromResultIntent(data);
                // FirebaseUI returns no response when the user backs out, which is logged as a
                // cancellation rather than an error.
                if (idpResponse == null) {
                    Log.d(TAG, "onActivityResult: the user has cancelled the sign in request");
                } else {
                    Log.e(TAG, "onActivityResult: ", idpResponse.getError());
                }
            }
        }
    }

    /**
     * Acts on the value of a "link=" dynamic link, compared without regard to case. Text that
     * matches none of the four keywords does nothing. Unlike the college branches, these branches
     * leave this activity open underneath.
     */
    private void handleDeepLink(String linkText) {
        Log.i(Util.TAG, "DEVX-linktext is " + linkText);
        if(linkText.equalsIgnoreCase("overview")) {
            // The purchase screen opens only if product "1001" has not been bought; otherwise the
            // overview link does nothing.
            if(!Util.boughtVideo(context, "1001")) {
                Intent ssintent = new Intent(PhoneAuthActivity.this, SubscriptionsActivity.class);
                ssintent.putExtra("mode", "buycourse");
                ssintent.putExtra("PID", "1001");
                ssintent.putExtra("AMT", "160");
                startActivity(ssintent);
            }
        }
        else if(linkText.equalsIgnoreCase("service")){
            Intent intent = new Intent(PhoneAuthActivity.this, SubscriptionsActivity.class);
            intent.putExtra("mode", "services");
            startActivity(intent);
        }
        else if(linkText.equalsIgnoreCase("courses")) {
            Intent courseselectintent = new Intent(PhoneAuthActivity.this, CourseListActivity.class);
            courseselectintent.putExtra("Quota", "Course");
            courseselectintent.putExtra("Mode", "VideoCategory");

            // Records the course selection in Analytics before the course list opens.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle eventbundle = new Bundle();
            eventbundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "VideoCourse");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM, eventbundle);

            startActivity(courseselectintent);
        }
        else if(linkText.equalsIgnoreCase("mcq")) {
            Intent mcqintent = new Intent(PhoneAuthActivity.this, TestUserActivity.class);
            startActivity(mcqintent);
        }
    }

    /**
     * Subscribes the device to the app's messaging topic, then posts the user to the registration
     * script. The name, device token and referral id come from SharedPrefManager, and the state,
     * type, district, category and otp fields are sent blank.
     */
    private void registerServer(String mobile) {
        FirebaseMessaging.getInstance().subscribeToTopic(Util.getFCMSubTopic());
        Log.i(Util.TAG, "Login Details "+ SharedPrefManager.getInstance(context).getName()+" "+mobile);
        String registerURL = NetworkApi.base_srv_url + "mc-reg-user.php";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", SharedPrefManager.getInstance(context).getName());
        params.put("mobile", mobile);
        params.put("state", "");
        params.put("type", "");
        params.put("district", "");
        params.put("category", "");
        params.put("otp", "");
        params.put("token", SharedPrefManager.getInstance(context).getDeviceToken());
        params.put("referid", SharedPrefManager.getInstance(context).getReferID());
        // post_appid is filled by the dynamic-link callback, so it reaches the server only if that
        // callback ran before the user submitted the form.
        if(post_appid!=null)
            params.put("appid", post_appid);

        Log.i(Util.TAG, "Login Details Send Data Called");
        DataSender dataSender = new DataSender(params);
        // Hands this activity to the sender, which makes the public registerLocal reachable from
        // outside this class.
        dataSender.setPhoneAuthActivity(PhoneAuthActivity.this);
        dataSender.execute(registerURL);
    }

    /**
     * Completes registration on the device using the user id string it is given. A string starting
     * with "Error:" is shown to the user as a toast instead.
     */
    public void registerLocal(String userid) {
        FirebaseMessaging.getInstance().subscribeToTopic(Util.getFCMSubTopic());
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("NLSP", MODE_PRIVATE);

        String uMVal = prefs.getString("uMobile", "");
        custName = prefs.getString("KEY_NAME", "");
        // The trial date, as day/month/year, is saved before the error check, so it is written
        // even when registration fails.
        String simpleDate = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        SharedPrefManager.getInstance(context).saveTrailDate(simpleDate);
        if(userid.startsWith("Error:")) {
            Toast.makeText(context, userid, Toast.LENGTH_SHORT).show();
            return;
        }
        else {
            Log.i(Util.TAG, " Register Local Called");
            // Registers the user with the name and mobile saved in "NLSP"; the other profile
            // fields are passed empty.
            SharedPrefManager.getInstance(context).registerUser("", custName, uMVal, userid, "", "", "");
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            String partname = SharedPrefManager.getInstance(context).getPartnerName();
            Bundle bundle = new Bundle();
            // Uses the partner name as the sign-up source in the Analytics event.
            bundle.putString("source", partname);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);

            // Every new registration starts on the Free subscription type.
            mFirebaseAnalytics.setUserProperty("sub_type", "Free");
        }
    }

    /**
     * Clears the first-launch flag, so later launches skip both the import and the form, then
     * opens MainActivity and closes this screen.
     */
    private void launchMainScreen() {
        SharedPrefManager.getInstance(this).setFirstTimeLaunch(false);
        startActivity(new Intent(PhoneAuthActivity.this, MainActivity.class));
        finish();
    }

}
