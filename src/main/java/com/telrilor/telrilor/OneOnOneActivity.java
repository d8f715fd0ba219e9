/*
 * Sells a paid one-on-one consulting session through the Checkout payment library. Each button
 * sets the price in amt and then calls processRazorPayment, which picks an account key from the
 * user's state and opens Checkout. Checkout answers through onPaymentSuccess, which records the
 * purchase and posts it to the server before a dialog returns home, or through onPaymentError,
 * which asks the user why and posts that reason. The fields amt, razorCustom, orderid, mdn and
 * state carry values between these calls. Leaving by back, home or settings first asks why the
 * user is leaving, unless the buy-feedback preference is set.
 */
package com.telrilor.telrilor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.telrilor.telrilor.util.DataSender;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class OneOnOneActivity extends AppCompatActivity implements PaymentResultListener {

    /**
     * Fallback key used when the stored state matches none of the listed names.
     */
    private static String RazorID1on1 = "YOUR_RAZORPAY_KEY_ID_DEFAULT";
    String mdn;
    /**
     * Both buttons overwrite this before payment opens, so the callbacks report the price of the
     * button that was pressed.
     */
    String amt = "360";
    String orderid;
    Context context;
    /**
     * Chosen in processRazorPayment and sent again as "fullstr" after a successful payment.
     */
    String razorCustom;
    String state;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_on_one);
        setTitle("SampleApp - Consulting");
        context= this;
        mdn = SharedPrefManager.getInstance(this).getMDN();
        // Read once at creation; used both to choose the account key and in the notes sent to the
        // server.
        state = SharedPrefManager.getInstance(context).getState();

        String appname = SharedPrefManager.getInstance(context).getPartnerName();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("source", appname);
        // Logs a visit event each time the screen is created, with the partner name as its source.
        mFirebaseAnalytics.logEvent("OneOnOneConsulting", bundle);


        Button button = findViewById(R.id.btn1on1);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Button b = (Button) view;

                FirebaseConfig config = new FirebaseConfig();
                // amt must be set before processRazorPayment runs, because that method parses it
                // into the charged amount.
                amt = "480";
                processRazorPayment(mdn);
            }
        });

        Button zoomButton = findViewById(R.id.btn1on1zoom);
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Button b = (Button) view;

                FirebaseConfig config = new FirebaseConfig();
                amt = "980";
                processRazorPayment(mdn);
            }
        });

    }

    /**
     * Picks an account key by comparing the state name, ignoring case, and then opens Checkout
     * with the amount and the phone number prefilled.
     */
    public void processRazorPayment(String mdn) {
        final Activity activity = this;

        final Checkout co = new Checkout();

        // Pick the payment account by the user's state
        if(state.equalsIgnoreCase("Karnataka")){
            razorCustom="YOUR_RAZORPAY_KEY_ID_1";

        }else if(state.equalsIgnoreCase("Kerala")){
            razorCustom="YOUR_RAZORPAY_KEY_ID_2";

        }else if(state.equalsIgnoreCase("Andhra Pradesh")){
            razorCustom="YOUR_RAZORPAY_KEY_ID_3";

        }else if(state.equalsIgnoreCase("Telangana")){
            razorCustom="YOUR_RAZORPAY_KEY_ID_3";

        }else if(state.equalsIgnoreCase("Tamil Nadu")){
            razorCustom="YOUR_RAZORPAY_KEY_ID_4";

        }else if(state.equalsIgnoreCase("Delhi")){
            razorCustom="YOUR_RAZORPAY_KEY_ID_5";

        }else if(state.equalsIgnoreCase("Maharashtra")){
            razorCustom="YOUR_RAZORPAY_KEY_ID_5";
        }
        else if(state.equalsIgnoreCase("Puducherry")){
            razorCustom="YOUR_RAZORPAY_KEY_ID_4";
        }
        else{
            razorCustom=RazorID1on1;

        }
        // The key must be set before open, because it chooses the account that receives the
        // payment.
        co.setKeyID(razorCustom);
        try {
            JSONObject options = new JSONObject();
            options.put("name", "Sample Learning Co");
            // The description shows a new value from createOrderId; the orderid field gets its own
            // UUID on the next line, and that is the id sendTxnError reports.
            options.put("description", "OrderID: " +createOrderId());
            orderid =UUID.randomUUID().toString();
            // A non-numeric amt throws NumberFormatException here, which the catch below shows as
            // a toast.
            int myInt = Integer.parseInt(amt);
            options.put("currency", "INR");
            // Amount in the smallest currency unit: 480 rupees becomes 48000.0.
            options.put("amount",  (double) (myInt * 100));//pass amount in currency subunits
            JSONObject preFill = new JSONObject();
            preFill.put("contact", mdn);
            options.put("prefill", preFill);
            co.open(activity, options);
        } catch (Exception e) {
            // Any failure while building the options or opening Checkout ends here, and no payment
            // sheet opens.
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();

        }

    }
    public String createOrderId(){
        // Gives a 32-character uppercase hex string with the hyphens removed.
        String orid = UUID.randomUUID().toString().replaceAll("-","").toUpperCase();
        return orid;
    }
    @Override
    public void onPaymentSuccess(String s) {
        Toast.makeText(this,"Payment successfully done! ", Toast.LENGTH_SHORT).show();
        String REQUEST_URL  = NetworkApi.base_srv_url+"order-razor.php";
        HashMap<String, String> postDataParams = new HashMap<>();
        FirebaseConfig conf = new FirebaseConfig();
        postDataParams.put("fullstr", razorCustom);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle params = new Bundle();
        double iamount = 0.00;
        try {
            // If amt cannot be parsed, the analytics purchase is logged with value 0.0, but the
            // raw amt string is still posted as txnamt.
            iamount = Double.parseDouble(amt);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Booked1On1");
        params.putDouble(FirebaseAnalytics.Param.VALUE, iamount);
        params.putString(FirebaseAnalytics.Param.CURRENCY,"INR");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE,params);
        postDataParams.put("orderid", s);
        postDataParams.put("status", "TXN_SUCCESS");
        postDataParams.put("txnamt", amt);
        postDataParams.put("appid", SharedPrefManager.getInstance(context).getAppID());
        // No separate transaction id is sent; the value is fixed at "0".
        postDataParams.put("txnid", "0");
        postDataParams.put("sid", SharedPrefManager.getInstance(context).getStudentId());
        DataSender task = new DataSender(postDataParams);
        task.execute(REQUEST_URL);
        String notes = "Mobile="+mdn+" State:"+state;
        // Also posts a "Booked1On1" action with the phone number and state, separate from the
        // order post above.
        notifySubscribe(notes);
        String msg = "Success: Paid Successfully.\n Order ID:"+s;
        showResponse(msg);

    }

    @Override
    public void onPaymentError(int i, String s) {

        // Logs the error code and message, then asks the user to pick a reason; any exception from
        // the dialog is only logged.
        Log.e(Util.TAG, "error code " + String.valueOf(i) + " -- Payment failed "
                + s );
        try {
            Log.i(Util.TAG, "Payment Error: Transaction Response TxnCancel:" + s );
            askErrorPaymentFeedback(s);

        } catch (Exception e) {
            Log.e("OnPaymentError", "Exception in onPaymentError", e);
            e.printStackTrace();
        }

    }
    private void showResponse(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Payment Status");
        builder.setMessage(msg + ". Counselor will contact you soon to schedule 1-on-1. Contact 5550100100  if 1-on-1 is not scheduled within 24 hours.");
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int whichButton) {
                        Intent i = new Intent(OneOnOneActivity.this, MainActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Pressing OK closes this task's activities and starts MainActivity, so
                        // the user cannot come back to this screen.
                        finishAffinity();
                        startActivity(i);
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    private void notifySubscribe(String notes) {
        String REQUEST_URL  = NetworkApi.base_srv_url+"notify-action.php";
        HashMap<String, String> postDataParams = new HashMap<>();
        postDataParams.put("sid", SharedPrefManager.getInstance(this).getStudentId());
        postDataParams.put("action", "Booked1On1");
        postDataParams.put("page", "Book1On1");
        postDataParams.put("notes", notes);
        DataSender task = new DataSender(postDataParams);
        task.execute(REQUEST_URL);
    }
    private void notifyVisit(String notes) {
        String REQUEST_URL  = NetworkApi.base_srv_url+"notify-action.php";
        HashMap<String, String> postDataParams = new HashMap<>();
        postDataParams.put("sid", SharedPrefManager.getInstance(this).getStudentId());
        postDataParams.put("action", "BuyVisit");
        postDataParams.put("page", "Book1On1");
        postDataParams.put("notes", notes);
        DataSender task = new DataSender(postDataParams);
        task.execute(REQUEST_URL);
    }
    /**
     * Sends the chosen reason joined with Checkout's error text, along with orderid and the amount
     * that was tried.
     */
    private void sendTxnError(String estr){
        String REQUEST_URL  = NetworkApi.base_srv_url+"order-error.php";
        HashMap<String, String> postDataParams = new HashMap<>();
        postDataParams.put("sid", SharedPrefManager.getInstance(context).getStudentId());
        postDataParams.put("orderid", orderid);
        postDataParams.put("txnamt", amt);
        postDataParams.put("estr",estr );
        DataSender task = new DataSender(postDataParams);
        task.execute(REQUEST_URL);

    }

    @Override
    public void onBackPressed() {
        boolean feedback = SharedPrefManager.getInstance(context).getBuyFeedback();
        // Unless the feedback preference is true, back only shows the reason dialog; the screen is
        // left only from that dialog's handler.
        if(!feedback){

            askBackPaymentFeedback("back");

        }else {
            super.onBackPressed();
        }
    }
    private  void askErrorPaymentFeedback(String s){
        //read payment-failed feedback
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Are You Facing Payment Issue? Select appropriate option");
        final String finalMsg =s;
        // add a list of options from string array
        builder.setItems(new CharSequence[]
                        {
                                "Could Not Make Payment \u261A",
                                "My Bank is Not Listed \u261A",
                                "Buy Later \u261A",
                                "Just Exploring. Not Buying \u261A"
                        },
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        String option="Unknown";
                        // which is the position in the array above; "Unknown" stays only if the
                        // position is outside 0 to 3.
                        switch (which) {
                            case 0:
                                option = "Could Not Make Payment";
                                break;
                            case 1:
                                option = "My Bank is Not Listed";
                                break;
                            case 2:
                                option = "Buy Later";
                                break;
                            case 3:
                                option = "Just Exploring. Not Buying";
                                break;
                        }
                        // Each reason is sent joined to the Checkout message with a colon, for
                        // example "Buy Later:" followed by that message.
                        sendTxnError(option +":"+finalMsg);
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * page picks where to go after the reason is posted: "home", "settings", or otherwise a normal
     * back.
     */
    private  void askBackPaymentFeedback(String page){
        //read why the user is leaving without buying
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("What made you return back? Select appropriate option");
        // add a list of options from string array
        builder.setItems(new CharSequence[]
                        {"Just Exploring App \u261A",
                                "I Know All About Counselling \u261A",
                                "Difficult to use App \u261A",
                                "Could Not Afford To Buy \u261A",
                                "Consider Buying Later \u261A"
                        },
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String option="Unknown";
                        switch (which) {
                            case 0:
                                option = "Just Exploring App";
                                break;
                            case 1:
                                option = "I Know All About Counselling";
                                break;
                            case 2:
                                option = "Difficult to use App";
                                break;
                            case 3:
                                option = "Could Not Afford To Buy";
                                break;
                            case 4:
                                option = "Consider Buying Later";
                                break;
                        }
                        // Mobile number, state and the chosen reason are joined into one notes
                        // string for the "BuyVisit" action.
                        String notes = "Mobile="+mdn+" State:"+state+":"+option;
                        notifyVisit(notes);
                        // Home uses CLEAR_TOP and returns without finishing this activity.
                        if(page.equalsIgnoreCase("home")){
                            Intent i = new Intent(OneOnOneActivity.this, MainActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            return;
                        }
                        if(page.equalsIgnoreCase("settings")){
                            Intent i = new Intent(OneOnOneActivity.this, SettingsActivity.class);
                            startActivity(i);
                            return;
                        }

                        // Calls the superclass directly, skipping this class's onBackPressed,
                        // which would show the dialog again, and then finishes this activity.
                        OneOnOneActivity.super.onBackPressed();
                        finish();

                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_home:
                // Uses the same preference check as back: with feedback unset, the reason dialog
                // decides where to go next.
                boolean feedback = SharedPrefManager.getInstance(context).getBuyFeedback();
                if(!feedback){
                    askBackPaymentFeedback("home");

                }else {
                    Intent i = new Intent(this, MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
                break;

            case R.id.action_settings:
                boolean feedback1 = SharedPrefManager.getInstance(context).getBuyFeedback();
                if(!feedback1){
                    askBackPaymentFeedback("settings");

                }else {
                Intent ii = new Intent(this, SettingsActivity.class);
                    startActivity(ii);
                }
                break;
        }
        // The superclass is called after either case is handled, whichever way that case went.
        return super.onOptionsItemSelected(item);
    }

}
