/*
 * Runs one Razorpay checkout and handles its result. processRazorPayment may apply a discount,
 * resolves the key id, builds the checkout options and opens the Razorpay screen. The success and
 * error callbacks then report the outcome to server scripts through DataSender, and on success
 * they also log Firebase Analytics events. The callbacks read amt, subType, productID and orderid,
 * which processRazorPayment sets, so that call has to come first on the same instance.
 */
package com.telrilor.telrilor.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.telrilor.telrilor.FirebaseConfig;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class RazorPayment implements PaymentResultListener {

    /**
     * Used as a marker: a stored key id that is empty or matches this value (ignoring case) is
     * replaced by the id from FirebaseConfig.
     */
    private static String RID = "YOUR_RAZORPAY_KEY_ID";
    Context context;
    String amt="";
    String subType = "";
    String productID;
    String orderid;
    String partnerName;
    String mdn;
    String state;

    /**
     * Partner name, phone number and state are read from SharedPrefManager once, here, so later
     * changes to those preferences do not reach this object. productID and orderid start as empty
     * strings, so sendTxnError sends an empty order id if no checkout was started.
     */
    public RazorPayment(Context context) {
        partnerName = SharedPrefManager.getInstance(context).getPartnerName();
        mdn = SharedPrefManager.getInstance(context).getMDN();
        state = SharedPrefManager.getInstance(context).getState();
        productID = "";
        orderid = "";
        this.context = context;
    }

    public void processRazorPayment(String mdn, String amount, boolean subActive, Activity activity, String productID, String subType) {
        amt=amount;
        this.productID = productID;
        this.subType = subType;
        final Activity act = activity;
        final Checkout co = new Checkout();
        // The discount applies only when the subscription is active, the stored discount flag is
        // set and the product is not "upgrade". amt was already copied above, so the callbacks
        // report the amount before any discount.
        if((subActive==true) && (SharedPrefManager.getInstance(context).getDiscountFlag())  && (!productID.equals("upgrade"))){
            double dfactor = 0.1; //Default
            String disCount = new FirebaseConfig().getDiscount(context);
            if(disCount.equals("20"))
                dfactor = 0.2;
            // This parse is outside the try block, so an amount that is not an integer throws
            // NumberFormatException to the caller.
            int physAmount = Integer.parseInt(amount);
            // The cast truncates the discount: 500 at 0.1 gives 450, 500 at 0.2 gives 400, and 999
            // at 0.1 takes off 99 and gives 900.
            physAmount -= (int)(dfactor*physAmount);
            amount = String.valueOf(physAmount);
        }
        // The key id stored in preferences is used unless it is blank or equals RID; in either
        // case it falls back to the id from FirebaseConfig.
        String temp = SharedPrefManager.getInstance(context).getRazorID().trim();
        String myMdn = mdn;
        if(temp.equals(""))
            temp = RID;
        if(temp.equalsIgnoreCase(RID))
            temp = new FirebaseConfig().getRazorPayId(this.context);
        Log.i(Util.TAG,"Razor Pay ID:"+temp+": Amt:"+amount);
        co.setKeyID(temp);
        try {
            JSONObject options = new JSONObject();
            options.put("name", "Sample Education Company");
            // A new order id is made for each checkout. It appears in the description and is later
            // sent with error reports by sendTxnError.
            orderid =  createOrderId();
            options.put("description","OrderID: "+orderid);
            int physAmount = Integer.parseInt(amount);
            options.put("currency", "INR");
            // The amount is multiplied by 100 in int arithmetic before the cast to double, so 450
            // becomes 45000.0 subunits.
            options.put("amount", (double) (physAmount*100)); //pass amount in currency subunits
            JSONObject prefill = new JSONObject();
            // The prefill contact is the mdn parameter, which shadows the field of the same name
            // that the callbacks use.
            prefill.put("contact",myMdn);
            options.put("prefill",prefill);
            co.open(act, options);

        } catch (Exception e) {
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT)
                    .show();
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentSuccess(String s) {
        Toast.makeText(context, "Payment successfully done! ", Toast.LENGTH_SHORT).show();
        // The key id is resolved again the same way as at checkout and sent to the server as
        // "fullstr".
        String temp = SharedPrefManager.getInstance(context).getRazorID().trim();
        if(temp.equals(""))
            temp = RID;
        if(temp.equalsIgnoreCase(RID))
            temp = new FirebaseConfig().getRazorPayId(this.context);

        Log.i(Util.TAG,"Razor Pay ID:"+temp+": Amt:"+amt);

        String volleyUrlEmail = NetworkApi.base_srv_url+"order-razor.php";
        HashMap<String, String> params = new HashMap<>();
        params.put("fullstr",temp);
        params.put("duration",subType); //send Subtype name
        // Any of these five names, ignoring case, counts as a subscription: it is saved as the sub
        // type and set as a user property. Every other value is treated as a course purchase of
        // productID.
        if(subType.equalsIgnoreCase("Gold") || subType.equalsIgnoreCase("Silver") || subType.equalsIgnoreCase("Platinum") ||
                subType.equalsIgnoreCase("Diamond") || subType.equalsIgnoreCase("Emerald"))
        {
            SharedPrefManager.getInstance(context).saveSubType(subType);
            FirebaseAnalytics mFirebaseAnalytics  = FirebaseAnalytics.getInstance(context);
            double price = 0.0;
            try{
                // If amt does not parse, the event is logged with a value of 0.0.
                price = Double.parseDouble(amt);
            }catch(Exception e){ e.printStackTrace(); }
            Bundle bundle = new Bundle();
            bundle.putString("item_name",subType);
            bundle.putString("source",partnerName);
            bundle.putDouble("value",price);
            bundle.putString("currency","INR");
            mFirebaseAnalytics.logEvent("purchase", bundle);
            mFirebaseAnalytics.setUserProperty("sub_type", subType);
            notifySubscribe("Mobile="+mdn+" State:"+state+" Amt:"+amt+" SubType:"+subType+" Partner:"+partnerName);
        }
        else {
            // The product is added to the stored list before the server has confirmed the order.
            SharedPrefManager.getInstance(context).addProduct(productID);  //New Product added
            FirebaseAnalytics mFirebaseAnalytics  = FirebaseAnalytics.getInstance(context);
            double price = 0.0;
            try{
                price = Double.parseDouble(amt);
            }catch(Exception e){ e.printStackTrace(); }
            Bundle bundle = new Bundle();
            bundle.putString("item_name","Course-"+productID);
            bundle.putString("source",partnerName);
            bundle.putDouble("value",price);
            bundle.putString("currency","INR");
            mFirebaseAnalytics.logEvent("purchase",bundle);
            if(productID.equals(Util.OVERVIEW_COURSE_ID))
                mFirebaseAnalytics.logEvent("OverviewBought",bundle);

            notifySubscribe("Mobile="+mdn+" State:"+state+" Amt:"+price+" Course:"+productID+" Partner:"+partnerName);
        }
        // The order id sent here is the string Razorpay passes to this callback, not the generated
        // orderid.
        params.put("orderid",s);
        params.put("status","TXN_SUCCESS");
        params.put("txnamt",amt);
        params.put("appid", SharedPrefManager.getInstance(context).getAppID());
        params.put("txnid","0");
        params.put("sid", SharedPrefManager.getInstance(context).getStudentId());
        new DataSender(params).execute(volleyUrlEmail);
        // Student data is reloaded and the cutoff count reset to 0 straight after the report is
        // queued, without waiting for the server reply.
        SharedPrefManager.getInstance(context).loadStudentData();
        SharedPrefManager.getInstance(context).saveCutoffCount(0);
        Toast.makeText(context,"Loading Data...",Toast.LENGTH_SHORT).show();


    }

    @Override
    public void onPaymentError(int i, String s) {
        Log.e(Util.TAG,"error code "+String.valueOf(i)+" -- Payment failed "+s);
        try {
            Log.i(Util.TAG,"Payment Error: Transaction Response TxnCancel:"+s);
            // The dialog is built on the stored context. Any exception raised while building or
            // showing it is caught below and only logged.
            askErrorPaymentFeedback(s);
        }
        catch (Exception e)
        {
            Log.e("OnPaymentError", "Exception in onPaymentError", e);
            e.printStackTrace();
        }

    }

    /**
     * Sends a "Subscribe" action from the "Buy" page, with the given notes, to the notify-action
     * script.
     */
    private void notifySubscribe(String notes) //Purchase
    {
        String volleyUrlEmail = NetworkApi.base_srv_url+"notify-action.php";
        HashMap<String,String> params = new HashMap<>();
        params.put("sid",SharedPrefManager.getInstance(context).getStudentId());
        params.put("action","Subscribe");
        params.put("page","Buy");
        params.put("notes",notes);
        new DataSender(params).execute(volleyUrlEmail);
    }

    /**
     * Yields 32 uppercase hexadecimal characters: a random UUID with its dashes removed.
     */
    public String createOrderId() {
        return UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
    }

    public void askErrorPaymentFeedback(final String arrerr)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Are You Facing Payment Issue? Select appropriate option");
        final CharSequence[] opts={"Could Not Make Payment ☚","My Bank is Not Listed During Payment☚","I Will Buy Later ☚","Just Exploring. Not Interested To Buy ☚"};
        builder.setItems(opts, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String usrfeedback="Unknown";
                // The selected index maps to the option text without its trailing mark. For
                // example, choosing index 2 sends "I Will Buy Later:" followed by the error text.
                // An index outside 0–3 sends "Unknown".
                switch(which)
                {
                    case 0: usrfeedback="Could Not Make Payment"; break;
                    case 1: usrfeedback="My Bank is Not Listed During Payment"; break;
                    case 2: usrfeedback="I Will Buy Later"; break;
                    case 3: usrfeedback="Just Exploring. Not Interested To Buy"; break;
                    default: usrfeedback="Unknown"; break;
                }
                //Now send data
                sendTxnError(usrfeedback+":"+arrerr);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void sendTxnError(String usrfeedbk) {
        String volleyUrlEmail = NetworkApi.base_srv_url+"order-error.php";
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", SharedPrefManager.getInstance(context).getStudentId());
        // Uses the orderid from the most recent processRazorPayment call on this instance.
        params.put("orderid",orderid);
        params.put("txnamt",amt);
        params.put("estr",usrfeedbk);
        new DataSender(params).execute(volleyUrlEmail);
    }
}
