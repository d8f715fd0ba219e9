/*
 * Shows the paid subscription tiers, takes a payment through Razorpay Checkout, and reports the
 * result to the app's server and to Firebase Analytics. onCreate does one of two things. For the
 * "buycourse" and "upgrade" intent modes it opens a checkout at once. Otherwise it builds the tier
 * screen, choosing which tier selectors and cards are visible from the stored tier, level, refer
 * ID, per-state rules and trial age. A tier click fills the fields amt and subtype, and the buy
 * button passes them to processRazorPayment, which also records amt, subType, productID and
 * orderid. onPaymentSuccess, onPaymentError and sendTxnError read those fields, so each reports
 * whatever they hold when it runs.
 */
package com.telrilor.telrilor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.telrilor.telrilor.data.DbHelper;
import com.telrilor.telrilor.util.DataSender;
import com.telrilor.telrilor.util.LinkBuilder;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Implements PaymentResultListener because processRazorPayment opens Checkout with this activity,
 * and Razorpay then reports the result through onPaymentSuccess or onPaymentError on this same
 * instance.
 */
public class SubscriptionsActivity extends AppCompatActivity implements PaymentResultListener {
    /**
     * Six tier selectors (silver, gold, titanium, platinum, diamond, emerald) share the one buy
     * button. setBacktint resets exactly these six, so any new selector has to be added there as
     * well.
     */
    Button silver,gold,diamond,emerald, buy,platinum,rate,titanium,refer;
    ImageView subImg;
    /**
     * Starts false and becomes true after the first platinum click. The Platinum benefits dialog
     * therefore opens only from the second platinum click onward.
     */
    Boolean platinumFlag=false;
    /**
     * Comparison table cells that each tier handler rewrites. afterfee holds the part-payment
     * note, which only the Diamond and Emerald handlers make visible.
     */
    TextView fees,score,rank,afterfee,predictor,coach,limit,guide,hide,buyText;
    RelativeLayout parent;
    public Context context;
    /**
     * amt is the whole-rupee string that the buy button charges. onCreate always overwrites the
     * initializer with the AMT extra, so amt stays null until a tier is picked if that extra is
     * absent, and the buy handler checks for this. subtype is the tier name picked on screen.
     */
    public String amt="396", subtype = "";
    /**
     * processRazorPayment sets subType and productID to the tier name or course id it received,
     * and sets orderid to the id it generated. The payment callbacks and sendTxnError read these,
     * so they describe the latest checkout opened.
     */
    public String subType = "", orderid="",productID="";
    /**
     * Per-tier rupee prices, read once from FirebaseConfig in onCreate. The tier handlers and card
     * buttons copy one of them into amt.
     */
    String yearlyPrice,silverPrice,goldPrice,pearlPrice,emeraldPrice,diamondPrice,titaniumPrice;
    /**
     * Static field, so a razorid extra assigned in the buycourse branch replaces it for every
     * later instance in the same process. processRazorPayment passes it to Checkout.setKeyID.
     */
    public static String RID = "RAZORPAY_KEY_ID_PLACEHOLDER";
    LinearLayout tablecard,diLay,emLay,plLay,glLay,ryLay;
    /**
     * mdn and state come from SharedPrefManager, and mode comes from the intent with "Services" as
     * its default. Together they form the notes text sent by notifyVisit and notifySubscribe.
     */
    String mdn,state,mode="",partnerName;
    WebView testimonial,ryVideo,emVideo,diVideo,plVideo,glVideo;
    /**
     * The key listener of the Silver offer dialog in onBackPressed sets this when back is pressed
     * inside that dialog. The next back press on the activity then goes straight to MainActivity.
     */
    boolean backFlag=false;
    Button ryBtn,emBtn,diBtn,plBtn,glBtn;
    TextView ryText,emText,diText,plText,glText;
    /**
     * Days since the stored trial date. Below 7, it hides the titanium selector and makes
     * onBackPressed go home without showing the Silver offer.
     */
    long day7;
    /**
     * HTML for the testimonial WebView, built from a template whose VIDEOID placeholder is
     * replaced before loading.
     */
    String yourData;
    TextView ranker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        // Read before the mode branches because both checkout branches pass mdn as the prefilled
        // contact number.
        mdn = SharedPrefManager.getInstance(this).getMDN();
        state = SharedPrefManager.getInstance(context).getState();
        // mode chooses the branch below, and PID, AMT and razorid feed the buycourse and upgrade
        // checkouts. Any of these extras may be null.
        mode = getIntent().getStringExtra("mode");
        String pid = getIntent().getStringExtra("PID");
        String amount = getIntent().getStringExtra("AMT");
        String rid = getIntent().getStringExtra("razorid");
        // partnerName is used only as the analytics "source" value. If reading it throws, the
        // exception is logged, partnerName stays null, and that null goes into every bundle.
        try{
            partnerName = SharedPrefManager.getInstance(context).getPartnerName();
        }catch (Exception e){
            Log.i(Util.TAG,"Partner Name = "+partnerName+" Exception : "+e);
        }

        productID = pid;
        // Runs even when AMT is absent, which leaves amt null. In that case the buy handler shows
        // a toast instead of charging.
        amt = amount;
        // A missing mode becomes "Services", so every equals call on mode below has a non-null
        // receiver.
        if(mode == null)mode = "Services";


        // Course purchase: logs begin_checkout, settles the Razorpay key, then opens checkout
        // before any layout is set. pid is passed as the subType argument, so productID becomes
        // the course id and onPaymentSuccess later takes its non-tier branch.
        if(mode.equalsIgnoreCase("buycourse")){
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("item_name","Course-"+productID);
            bundle.putString("source",partnerName);
            bundle.putString("currency","INR");
            mFirebaseAnalytics.logEvent("begin_checkout",bundle);

            // With no razorid extra, the current static RID is kept. Otherwise the extra replaces
            // RID for this instance and every later one.
            if(rid==null) rid = this.RID;
            RID = rid;
            // disc is false here, so no discount is ever applied to a course price.
            processRazorPayment(mdn,amount,false,"Course",pid);

        }else if(mode.equalsIgnoreCase("upgrade")){

            // Upgrade logs the same analytics event but leaves RID unchanged. The "upgrade" mode
            // string also stops processRazorPayment from discounting.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("item_name","Course-"+productID);
            bundle.putString("source",partnerName);
            bundle.putString("currency","INR");
            mFirebaseAnalytics.logEvent("begin_checkout",bundle);

            processRazorPayment(mdn,amount,false,"upgrade",pid);
        }


        // The tier screen is still built in the two checkout modes, so it is what the user sees
        // around and after the Checkout window.
        setContentView(R.layout.activity_subscriptions);
        buyText = findViewById(R.id.buytext);
        hide = findViewById(R.id.hidebtn);
        afterfee = findViewById(R.id.dimemrTXT);
        fees = findViewById(R.id.feeval);
        score = findViewById(R.id.scval);
        rank = findViewById(R.id.rcval);
        ranker = findViewById(R.id.rankerval);
        predictor = findViewById(R.id.predictval);
        coach = findViewById(R.id.waval);
        guide = findViewById(R.id.phval);
        limit = findViewById(R.id.limitval);
        silver = findViewById(R.id.silverbtn);
        gold = findViewById(R.id.goldbtn);
        platinum = findViewById(R.id.platinumbtn);
        titanium = findViewById(R.id.titaniumbtn);
        diamond = findViewById(R.id.diamondbtn);
        emerald = findViewById(R.id.emeraldbtn);
        buy = findViewById(R.id.buybtn);
        rate = findViewById(R.id.ratebtn);
        refer = findViewById(R.id.referbtn);
        subImg = findViewById(R.id.subimg);
        tablecard = findViewById(R.id.subscards);
        parent = findViewById(R.id.mother);

        // Each tier card has its own layout, player WebView, buy button and description. The tier
        // visibility rules below toggle the card layouts.
        testimonial = findViewById(R.id.testimonial);
        ryLay = findViewById(R.id.rubyLay);
        emLay = findViewById(R.id.emerLay);
        diLay = findViewById(R.id.dimLay);
        plLay = findViewById(R.id.platLay);
        glLay = findViewById(R.id.goldLay);

        ryVideo = findViewById(R.id.rubyVid);
        emVideo = findViewById(R.id.emerVid);
        diVideo = findViewById(R.id.dimVid);
        plVideo = findViewById(R.id.platVid);
        glVideo = findViewById(R.id.goldVid);

        ryBtn = findViewById(R.id.rubyBuyBtn);
        emBtn = findViewById(R.id.emeBuyBtn);
        diBtn = findViewById(R.id.dimBuyBtn);
        plBtn = findViewById(R.id.platBuyBtn);
        glBtn = findViewById(R.id.goldBuyBtn);

        ryText = findViewById(R.id.rubyTxtBtn);
        emText = findViewById(R.id.emeTxtBtn);
        diText = findViewById(R.id.dimTxtBtn);
        plText = findViewById(R.id.platTxtBtn);
        glText = findViewById(R.id.goldTxtBtn);
        // This local holds the user's current tier from preferences and shadows the field subType,
        // which processRazorPayment sets. The tier checks in onCreate that use the name subType
        // read this local.
        String subType = SharedPrefManager.getInstance(getApplicationContext()).getSubType();

        String level = SharedPrefManager.getInstance(getApplicationContext()).getLevel();
        FirebaseConfig f = new FirebaseConfig();
        // Prices are read once per onCreate, and the handlers use these copies rather than asking
        // the config again.
        silverPrice = f.getSilverPrice(context);
        goldPrice = f.getGoldPrice(context);
        yearlyPrice = f.getYearlyPrice(context);
        titaniumPrice = f.getTitaniumPrice(context);
        pearlPrice = f.getPearlPrice(context);
        diamondPrice = f.getDiamondPrice(context);
        emeraldPrice = f.getEmeraldPrice(context);

        Log.i(Util.TAG,"OMode : "+mode);
        // Each mode writes its own explanatory banner. limitdetails is compared ignoring case; the
        // other modes are compared exactly. The revealrank, last_year_cutoff, full_allotment and
        // buy_events texts appear only for the listed lower tiers. For example, mode "revealrank"
        // with tier "Platinum" leaves buyText unchanged.
        if(mode.equalsIgnoreCase("limitdetails")){
            buyText.setText("Your current Subscription allows you to check "+SharedPrefManager.getInstance(this).getCutoffLimit()+" College Cut off Per Day.\n\nComeback tomorrow or Choose Platinum Subscription to check 200 colleges/day.");
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("source",partnerName);
            // The same DailyLimit event is logged for both limit modes.
            mFirebaseAnalytics.logEvent("DailyLimit",bundle);
        }else if(mode.equals("limitcutoff")){
            buyText.setText("Your current Subscription allows you to check "+SharedPrefManager.getInstance(this).getCutoffLimit()+" College Cut off Per Day.\n\nComeback tomorrow or Choose Platinum Subscription to check 200 colleges/day.");
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("source",partnerName);
            mFirebaseAnalytics.logEvent("DailyLimit",bundle);
        }else if(mode.equals("revealcutoff")){
            buyText.setText("Student Subscription allows you to check College Cut off for your reservation category.\n\nUpgrade to Platinum Subscription to see all NEET "+Util.CURRENT_YEAR+" Cut off.");
        }else if(mode.equals("revealdetails")){
            buyText.setText("Upgrade to Platinum subscription plan to reveal College Ranking/Tuition Fees/Beds/Average Patients,etc..for all colleges.");
        }else if(mode.equals("revealrank")){
            if(subType.equals("Guest") || subType.equals("Student") || subType.equals("Extended") || subType.equals("Gold") || subType.equals("Silver"))
                buyText.setText("Student/Gold/Silver Subscription is not enough to see college ranking/prediction.\n\nUpgrade to Platinum Subscription to see full college ranking/prediction.");
        } else if(mode.equals("last_year_cutoff")){
            if(subType.equals("Guest") || subType.equals("Student") || subType.equals("Extended") || subType.equals("Silver"))
                buyText.setText("Your current subcription does not allow to see previous years cut off. Subscribe to Platinum Plan to see.");
        } else if(mode.equals("full_allotment")){
            if(subType.equals("Guest") || subType.equals("Student") || subType.equals("Extended") || subType.equals("Silver"))
                buyText.setText("Your current subcription does not allow to see full allotment details. Subscribe to Platinum Plan to see.");
        }
        else if(mode.equals("buy_events")){
            if(subType.equals("Guest") || subType.equals("Student") || subType.equals("Extended") || subType.equals("Silver"))
                buyText.setText("Your current subcription does not allow to see full event timeline details. Subscribe to Platinum Plan to see.");
        }
        // The banner background is set for every mode, including modes that left the text
        // unchanged.
        buyText.setBackground(getDrawable(R.drawable.wrongback));
        // For a registered user, a set Ruby flag replaces the stored tier name in the banner. The
        // banner is rewritten only while it still reads exactly "Please Choose Any Plan to
        // Continue", so a message set by a mode branch above is kept.
        if (Util.isRegistered(this)) {
            String curSub = SharedPrefManager.getInstance(this).getSubType();
            if (SharedPrefManager.getInstance(context).getRubyFlag())
                curSub = "Ruby";
            if (buyText.getText().toString().equals("Please Choose Any Plan to Continue"))
                buyText.setText("You Are In a " + curSub + " Subscription");

        }
        FirebaseConfig config = new FirebaseConfig();
        // The sale restriction prompt appears only for unpaid users while the remote config
        // restricts sales. mode "false" skips it, and "false" is also the last argument of the
        // redirect call, which names this same activity class.
        if (config.isRestrictSale(this) && !Util.isPaidUser(context) && (mode !=null && !(mode.equalsIgnoreCase("false")))) {

            try {
                Util.popuperwithRedirect("Are You Sure ?", "Current Year Cut off is not updated yet, If you are looking for last year cut off to predict your chances for this year, go ahead ", this, Class.forName("com.telrilor.telrilor.SubscriptionsActivity"), "Understood", "false");
                Log.e(Util.TAG,"is PaidUser "+Util.isPaidUser(context));
            } catch (ClassNotFoundException e) {
                // Class.forName is called on this activity's own class name. A
                // ClassNotFoundException is rethrown as an unchecked RuntimeException.
                throw new RuntimeException(e);
            }

        }


        TextView helpLine = findViewById(R.id.helpline);
        // The label falls back to a placeholder number when the counselor number is null or has at
        // most one character. For example, "5" shows the placeholder.
        String helpNum = Util.getCounselorMobileNumber(context);
        if(helpNum!=null && helpNum.length()>1)
            helpLine.setText("Admission HelpLine : "+helpNum);
        else
            helpLine.setText("Admission HelpLine : "+"000-00000000");
        // At click time the dialer uses the number fetched again from Util, not the text shown in
        // the label.
        helpLine.setOnClickListener(v -> {
            Intent helpLineIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", Util.getCounselorMobileNumber(context), null));
            startActivity(helpLineIntent);

        });

        // State-specific testimonial id lists. Each nextInt bound used below matches its array's
        // length (2, 3 and 3, and 8 for allid), so every index stays in range.
        String keralaVideos[] = {"602485127", "741365128"};
        String mhVideos[] = {"602485973", "741365382", "741363572"};
        String tanadVideos[] = {"598892625", "741364988", "822654343"};
        testimonial.getSettings().setJavaScriptEnabled(true);
        String allid[] = {"602485973", "602485127", "598892625", "741365128", "741365382", "741364988", "741363572", "822654343"};

        Random randomGenerator3 = new Random();
        // Fallback pick from all eight ids. It is used only when the state matches none of the
        // three named states.
        int randomInt3 = randomGenerator3.nextInt(8);
        String id = allid[randomInt3];
        yourData = "<div id='made-in-ny'></div>\n" +
                "\n" +
                "<script src='https://player.vimeo.com/api/player.js'></script>\n" +
                "<script>\n" +
                "    var options = {\n" +
                "        id: VIDEOID,\n" +
                "        autoplay: true,\n" +
                "        responsive: true,\n" +
                "        loop: false\n" +
                "    };\n" +
                "\n" +
                "    var player = new Vimeo.Player('made-in-ny', options);\n" +
                "\n" +
                "\n" +
                "    player.on('play', function() {\n" +
                "        console.log('played the video!');\n" +
                "    });\n" +
                "</script>";


        // state must be non-null, since equals is called on it directly. Example: for
        // "Maharashtra", nextInt(3) gives an index from 0 to 2 into mhVideos, and that id replaces
        // VIDEOID.
        if (state.equals("Kerala")) {
            Random randomGenerator2 = new Random();
            int randomInt2 = randomGenerator2.nextInt(2);
            yourData = yourData.replace("VIDEOID",keralaVideos[randomInt2]);

        } else if (state.equals("Maharashtra")) {
            Random randomGenerator2 = new Random();
            int randomInt2 = randomGenerator2.nextInt(3);
            yourData = yourData.replace("VIDEOID",mhVideos[randomInt2]);
        } else if (state.equals("Tamil Nadu")) {

            Random randomGenerator2 = new Random();
            int randomInt2 = randomGenerator2.nextInt(3);
            yourData = yourData.replace("VIDEOID",tanadVideos[randomInt2]);
        } else {

            yourData = yourData.replace("VIDEOID",id);

        }

        // The page runs a player script, which is why JavaScript was enabled on this WebView
        // above.
        testimonial.loadData(yourData, "text/html; charset=utf-8", "UTF-8");
        Button next = findViewById(R.id.nextVideobtn);
        // Next and previous both draw a random id from the same seven entries. They do not step
        // through a sequence and can pick the video already playing. Util.createPromoVideoData
        // builds the page instead of the VIDEOID template.
        next.setOnClickListener(v->{
            String id2[] = {"602485973", "602485127", "598892625", "741365128", "741365382", "741364988", "741363572"};

            Random randomGenerator6 = new Random();
            int randomInt6 = randomGenerator6.nextInt(7);
            String tesVideo = id2[randomInt6];

            runOnUiThread(() -> testimonial.loadData(Util.createPromoVideoData(tesVideo), "text/html; charset=utf-8", "UTF-8"));

        });

        Button prev = findViewById(R.id.prevVideobtn);
        prev.setOnClickListener(v->{
            String id2[] = {"602485973", "602485127", "598892625", "741365128", "741365382", "741364988", "741363572"};

            Random randomGenerator6 = new Random();
            int randomInt6 = randomGenerator6.nextInt(7);
            String tesVideo = id2[randomInt6];

            runOnUiThread(() -> testimonial.loadData(Util.createPromoVideoData(tesVideo), "text/html; charset=utf-8", "UTF-8"));

        });

        Button viewAll = findViewById(R.id.viewallbtn);
        viewAll.setOnClickListener(v->{

            Intent intent = new Intent(this,TestimonialActivity.class);
            startActivity(intent);
        });
        // Each tier card gets a fixed player page. The matching tier handler passes the same id to
        // showBenifiets; for example, the Gold handler uses the id loaded into glVideo.
        ryVideo.getSettings().setJavaScriptEnabled(true);
        String frameVideoData5 = "<div id='made-in-ny'></div>\n" +
                "\n" +
                "<script src='https://player.vimeo.com/api/player.js'></script>\n" +
                "<script>\n" +
                "    var options = {\n" +
                "        id: 823315059,\n" +
                "        autoplay: true,\n" +
                "        responsive: true,\n" +
                "        loop: false\n" +
                "    };\n" +
                "\n" +
                "    var player = new Vimeo.Player('made-in-ny', options);\n" +
                "\n" +
                "\n" +
                "    player.on('play', function() {\n" +
                "        console.log('played the video!');\n" +
                "    });\n" +
                "</script>";
        ryVideo.loadData(frameVideoData5, "text/html; charset=utf-8", "UTF-8");

        emVideo.getSettings().setJavaScriptEnabled(true);
        String frameVideoData2 = "<div id='made-in-ny'></div>\n" +
                "\n" +
                "<script src='https://player.vimeo.com/api/player.js'></script>\n" +
                "<script>\n" +
                "    var options = {\n" +
                "        id: 744920341,\n" +
                "        autoplay: true,\n" +
                "        responsive: true,\n" +
                "        loop: false\n" +
                "    };\n" +
                "\n" +
                "    var player = new Vimeo.Player('made-in-ny', options);\n" +
                "\n" +
                "\n" +
                "    player.on('play', function() {\n" +
                "        console.log('played the video!');\n" +
                "    });\n" +
                "</script>";
        emVideo.loadData(frameVideoData2, "text/html; charset=utf-8", "UTF-8");

        diVideo.getSettings().setJavaScriptEnabled(true);
        String frameVideoData3 = "<div id='made-in-ny'></div>\n" +
                "\n" +
                "<script src='https://player.vimeo.com/api/player.js'></script>\n" +
                "<script>\n" +
                "    var options = {\n" +
                "        id: 744920248,\n" +
                "        autoplay: true,\n" +
                "        responsive: true,\n" +
                "        loop: false\n" +
                "    };\n" +
                "\n" +
                "    var player = new Vimeo.Player('made-in-ny', options);\n" +
                "\n" +
                "\n" +
                "    player.on('play', function() {\n" +
                "        console.log('played the video!');\n" +
                "    });\n" +
                "</script>";
        diVideo.loadData(frameVideoData3, "text/html; charset=utf-8", "UTF-8");

        plVideo.getSettings().setJavaScriptEnabled(true);
        String frameVideoData4 = "<div id='made-in-ny'></div>\n" +
                "\n" +
                "<script src='https://player.vimeo.com/api/player.js'></script>\n" +
                "<script>\n" +
                "    var options = {\n" +
                "        id: 744920134,\n" +
                "        autoplay: true,\n" +
                "        responsive: true,\n" +
                "        loop: false\n" +
                "    };\n" +
                "\n" +
                "    var player = new Vimeo.Player('made-in-ny', options);\n" +
                "\n" +
                "\n" +
                "    player.on('play', function() {\n" +
                "        console.log('played the video!');\n" +
                "    });\n" +
                "</script>";
        plVideo.loadData(frameVideoData4, "text/html; charset=utf-8", "UTF-8");

        glVideo.getSettings().setJavaScriptEnabled(true);
        String frameVideoData6 = "<div id='made-in-ny'></div>\n" +
                "\n" +
                "<script src='https://player.vimeo.com/api/player.js'></script>\n" +
                "<script>\n" +
                "    var options = {\n" +
                "        id: 744920431,\n" +
                "        autoplay: true,\n" +
                "        responsive: true,\n" +
                "        loop: false\n" +
                "    };\n" +
                "\n" +
                "    var player = new Vimeo.Player('made-in-ny', options);\n" +
                "\n" +
                "\n" +
                "    player.on('play', function() {\n" +
                "        console.log('played the video!');\n" +
                "    });\n" +
                "</script>";
        glVideo.loadData(frameVideoData6, "text/html; charset=utf-8", "UTF-8");

        // UG descriptions for the cards. The Emerald and Diamond texts include the current remote
        // price. For any level other than "UG", the block below replaces all five texts.
        ryText.setText(Html.fromHtml("<b>Ruby Subscription:(Personal Guidance)</b><br/><br/> We handle the complete admission counselling on your behalf till you get the allotment order within your budget.<br/><br/>1.Govt/Private/Deemed Colleges<br/>2.AIQ/State/MNQ/OPMQ/NRI Quota counselling<br/>3.Analyze and Predict Colleges for all rounds of counselling<br/>4.Limited Entry - 25 Parents/Year can avail this service<br/>5.MBBS Admission - Contact Your Counselor"));
        emText.setText(Html.fromHtml("<b>Emerald Subscription:(Group Mentoring)</b><br/><br/> Learn Admission counselling from us to get best medical college for your NEET rank within your budget<br/><br/>1.Govt/Private/Deemed "+Util.CURRENT_YEAR+" Cut off & Fees<br/>2.AIQ / State / MNQ / OPEN Quota Coaching Session <br/>3.Clarify Doubts - Whatsapp Support 10 AM to 6 PM <br/>4.See Full "+Util.CURRENT_YEAR+" Allotment Details for all quota<br/>5.See last two years Cut off for all quota<br/>6.MBBS Admission - Price ₹15000 : Pay ₹ "+f.getEmeraldPrice(context)+" today for counselling guidance and Pay the remaining amount after getting MBBS Admission Order."));
        diText.setText(Html.fromHtml("<b>Diamond Subscription:(Group Mentoring)</b><br/><br/> Learn Admission counselling from us to get best govt medical college for your NEET rank<br/><br/>1.Govt College "+Util.CURRENT_YEAR+" Cut off & Fees<br/>2.AIQ / State Quota Coaching Session <br/>3.Clarify Doubts - Whatsapp Support 10 AM to 6 PM <br/>4.See Full "+Util.CURRENT_YEAR+" Allotment Details for all quota<br/>5.See last two years Cut off for all quota<br/>6.MBBS Admission - Price ₹10000 : Pay ₹ "+f.getDiamondPrice(context)+" today for counselling guidance and Pay the remaining amount after getting MBBS Admission Order."));
        plText.setText(Html.fromHtml("<b>Platinum Subscription:(PRIVATE Colleges)</b><br/><br/> You gain access to following details and services<br/>1.See Govt Quota "+Util.CURRENT_YEAR+" State Rank / Community Rank Cut off<br/>2.See Private Medical College "+Util.CURRENT_YEAR+" Cut off & Fees<br/>3.See Deemed University "+Util.CURRENT_YEAR+" UG/PG Cut off & Fees<br/>4.Other State - Open Mgmt Quota "+Util.CURRENT_YEAR+" Cut off & Fees<br/>5.See Full "+Util.CURRENT_YEAR+" Allotment Details for all quota<br/>6.See last two years Cut off for all quota<br/>7.College Ranking/Prediction for Choice Filling<br/>8.MBBS State Quota Cutoff For: TN, KL, KA, AP, TS, MH, MP, GJ, DL, HR, PB, UP, WB, CH, JH, JK, UK, AS, PY<br/>"));
        glText.setText(Html.fromHtml("<b>Gold Subscription:(Govt Colleges)</b><br/><br/> You gain access to following details and services<br/><br/>1.Govt Medical College "+Util.CURRENT_YEAR+" Cut off & Fees <br/>2.See Govt Medical College "+Util.CURRENT_YEAR+" State Rank / Community Rank Cut off<br/>3.All India Quota Govt UG/PG "+Util.CURRENT_YEAR+" Cut off <br/>4.Daily Limit - 200 Cutoff Details/Day<br/>5.MBBS State Quota Cutoff For: TN, KL, KA, AP, TS, MH, MP, GJ, DL, HR, PB, UP, WB, CH, JH, JK, UK, AS, PY<br/>"));
        // The buy labels show the prices read above. Ruby has no price; its button shows the
        // counselor number instead.
        ryBtn.setText("Buy Ruby Plan\n Call "+Util.getCounselorMobileNumber(context)+" ☎");
        emBtn.setText("Buy Emerald Plan\n₹ "+emeraldPrice+" \uD83D\uDC48");
        diBtn.setText("Buy Diamond Plan\n₹ "+diamondPrice+" \uD83D\uDC48");
        plBtn.setText("Buy Platinum Plan\n₹ "+yearlyPrice+" \uD83D\uDC48");
        glBtn.setText("Buy Gold Plan\n₹ "+goldPrice+" \uD83D\uDC48");

        // getLevel must be non-null here. Every level other than "UG" gets the PG wording.
        if(!SharedPrefManager.getInstance(context).getLevel().equals("UG")){

            plText.setText(Html.fromHtml("<b>Platinum Subscription:(PRIVATE Colleges)</b><br/><br/> You gain access to following details and services<br/>1.See Govt Quota "+Util.CURRENT_YEAR+" State Rank / Community Rank Cut off<br/>2.See Private Medical College "+Util.CURRENT_YEAR+" Cut off & Fees<br/>3.See Deemed University "+Util.CURRENT_YEAR+" UG/PG Cut off & Fees<br/>4.Other State - Open Mgmt Quota "+Util.CURRENT_YEAR+" Cut off & Fees<br/>5.College Ranking/Prediction for Choice Filling<br/>"));
            glText.setText(Html.fromHtml("<b>Gold Subscription:(Govt Colleges)</b><br/><br/> You gain access to following details and services<br/><br/>1.Govt Medical College "+Util.CURRENT_YEAR+" Cut off & Fees <br/>2.See Govt Medical College "+Util.CURRENT_YEAR+" State Rank / Community Rank Cut off<br/>3.All India Quota Govt UG/PG "+Util.CURRENT_YEAR+" Cut off <br/>4.Daily Limit - 200 Cutoff Details/Day<br/>"));
            diText.setText(Html.fromHtml("<b>Diamond Subscription:(Group Mentoring)</b><br/><br/> Learn Admission counselling from us to get best govt medical college for your NEET rank<br/><br/>1.Govt College "+Util.CURRENT_YEAR+" Cut off & Fees<br/>2.AIQ / State Quota Coaching Session <br/>3.Clarify Doubts - Whatsapp Support 10 AM to 6 PM <br/>4.PG Admission - Price ₹10000 : Pay ₹ "+f.getDiamondPrice(context)+" today for counselling guidance and Pay the remaining amount after getting PG Admission Order."));
            emText.setText(Html.fromHtml("<b>Emerald Subscription:(Group Mentoring)</b><br/><br/> Learn Admission counselling from us to get best medical college for your NEET PG rank within your budget<br/><br/>1.Govt/Private/Deemed "+Util.CURRENT_YEAR+" Cut off & Fees<br/>2.AIQ / State / MNQ / OPEN / DNB Quota Coaching Session <br/>3.Clarify Doubts - Whatsapp Support 10 AM to 6 PM <br/>4.See Full "+Util.CURRENT_YEAR+" Allotment Details for all quota<br/>5.See last two years Cut off for all quota<br/>6.PG Admission - Price ₹15000 : Pay ₹ "+f.getEmeraldPrice(context)+" today for counselling guidance and Pay the remaining amount after getting PG Admission Order."));
            ryText.setText(Html.fromHtml("<b>Ruby Subscription:(Personal Guidance)</b><br/><br/> We handle the complete admission counselling on your behalf till you get the allotment order within your budget.<br/><br/>1.Govt/Private/Deemed Colleges/DNB Hospitals<br/>2.AIQ/DNB/State/MNQ/OPMQ/NRI Quota counselling<br/>3.Analyze and Predict Colleges for all rounds of counselling<br/>4.Limited Entry - 25 Parents/Year can avail this service<br/>5.PG Admission - Contact Your Counselor"));

        }

        // At level SS, the Emerald, Diamond and Ruby cards are hidden. The tier branches below can
        // make emLay and diLay visible again; for example, an SS user on Gold gets both back.
        if(SharedPrefManager.getInstance(context).getLevel().equals("SS")){

            findViewById(R.id.emerLay).setVisibility(View.GONE);
            findViewById(R.id.dimLay).setVisibility(View.GONE);
            ryLay.setVisibility(View.GONE);
        }

        // Hides the testimonial video only while the hide label is visible. The label's text is
        // cleared, but the label itself stays visible.
        hide.setOnClickListener(v-> { if(hide.getVisibility() == View.VISIBLE){
            hide.setText("");
            testimonial.setVisibility(View.GONE);
        }});

        // Visibility is applied in layers, and each layer overrides the ones before it. The order
        // is: current tier, level, refer ID, per-state rules, the unconditional Silver hide, the
        // trial-age rule, and finally the Pearl override. Example: Gold tier, level UG, refer ID
        // 5, all state rules allowing, day7 3. Silver and gold are hidden here, titanium is shown
        // here but later hidden by day7, leaving platinum, diamond and emerald.
        if (subType.equals("Silver")) {
            silver.setVisibility(View.GONE);
        } else if (subType.equals("Gold")) {
            silver.setVisibility(View.GONE);
            gold.setVisibility(View.GONE);
            titanium.setVisibility(View.VISIBLE);
            platinum.setVisibility(View.VISIBLE);
            diamond.setVisibility(View.VISIBLE);
            emerald.setVisibility(View.VISIBLE);
            glLay.setVisibility(View.GONE);
            emLay.setVisibility(View.VISIBLE);
            plLay.setVisibility(View.VISIBLE);
            diLay.setVisibility(View.VISIBLE);
        } else if (subType.equals("Titanium")) {
            silver.setVisibility(View.GONE);
            gold.setVisibility(View.GONE);
            titanium.setVisibility(View.GONE);
            platinum.setVisibility(View.VISIBLE);
            diamond.setVisibility(View.VISIBLE);
            emerald.setVisibility(View.VISIBLE);
        } else if (subType.equals("Platinum")) {

            silver.setVisibility(View.GONE);
            gold.setVisibility(View.GONE);
            titanium.setVisibility(View.GONE);
            platinum.setVisibility(View.GONE);
            diamond.setVisibility(View.VISIBLE);
            emerald.setVisibility(View.VISIBLE);
            glLay.setVisibility(View.GONE);
            plLay.setVisibility(View.GONE);
            emLay.setVisibility(View.VISIBLE);
            diLay.setVisibility(View.VISIBLE);
        } else if (subType.equals("Diamond")) {
            silver.setVisibility(View.GONE);
            gold.setVisibility(View.GONE);
            titanium.setVisibility(View.GONE);
            platinum.setVisibility(View.GONE);
            diamond.setVisibility(View.GONE);
            emerald.setVisibility(View.VISIBLE);
            glLay.setVisibility(View.GONE);
            plLay.setVisibility(View.GONE);
            diLay.setVisibility(View.GONE);
            emLay.setVisibility(View.VISIBLE);

        } else if (subType.equals("Emerald")) {

            silver.setVisibility(View.GONE);
            gold.setVisibility(View.GONE);
            titanium.setVisibility(View.GONE);
            platinum.setVisibility(View.GONE);
            diamond.setVisibility(View.GONE);
            emerald.setVisibility(View.GONE);
            glLay.setVisibility(View.GONE);
            plLay.setVisibility(View.GONE);
            diLay.setVisibility(View.GONE);
            emLay.setVisibility(View.GONE);

        } else if (subType.equals("Pearl")) {

            silver.setVisibility(View.VISIBLE);
            gold.setVisibility(View.VISIBLE);
            titanium.setVisibility(View.VISIBLE);
            platinum.setVisibility(View.VISIBLE);
            diamond.setVisibility(View.VISIBLE);
            emerald.setVisibility(View.VISIBLE);
            glLay.setVisibility(View.VISIBLE);
            plLay.setVisibility(View.VISIBLE);
            diLay.setVisibility(View.VISIBLE);
            emLay.setVisibility(View.VISIBLE);
        }
        // Level rules run after the tier rules. So SS hides the silver, diamond and emerald
        // selectors even for a Pearl user, until the Pearl block at the end of onCreate shows them
        // again.
        if (level.equals("SS")) {
            silver.setVisibility(View.GONE);
            diamond.setVisibility(View.GONE);
            emerald.setVisibility(View.GONE);
        } else if (level.equals("PG")) {
            silver.setVisibility(View.GONE);
        }
        // getReferID must parse as an int; a non-numeric value throws NumberFormatException out of
        // onCreate. A value above 100 shows all six selectors, undoing earlier hides, though the
        // state and trial rules that follow can still hide some.
        if (Integer.parseInt(SharedPrefManager.getInstance(context).getReferID()) > 100) {
            silver.setVisibility(View.VISIBLE);
            gold.setVisibility(View.VISIBLE);
            titanium.setVisibility(View.VISIBLE);
            platinum.setVisibility(View.VISIBLE);
            diamond.setVisibility(View.VISIBLE);
            emerald.setVisibility(View.VISIBLE);
        }
        // Per-state availability from Util. When Platinum is unavailable, Titanium is hidden along
        // with it.
        if (!Util.isDiamondForState(context)) {
            diamond.setVisibility(View.GONE);
        }
        if (!Util.isEmeraldForState(context)) {
            emerald.setVisibility(View.GONE);
        }
        if (!Util.isPlatinumForState(context)) {
            platinum.setVisibility(View.GONE);
            titanium.setVisibility(View.GONE);
        }

        // Each tier handler sets amt and subtype for the buy button, rewrites the comparison
        // table, highlights its own selector through setBacktint and recolors the screen through
        // setGradient. The buy button reads amt and subtype only when it is clicked.
        silver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                amt = silverPrice;
                subtype = "Silver";
                fees.setText("20 per Day ✅ ");
                score.setText("20 per Day ✅ ");
                rank.setText(" ❌ ");
                ranker.setText(" ❌ ");
                predictor.setText(" ❌ ");
                coach.setText(" ❌ ");
                guide.setText(" ❌ ");
                limit.setText(" 20 ");
                buy.setText("Buy Silver Plan\n₹ " + silverPrice + " \uD83D\uDC48");
                setBacktint(silver);
                subImg.setBackground(null);
                subImg.setImageDrawable(getDrawable(R.drawable.silver_sub));
                setGradient("#67d6ff", "#a3e6ff");

                // Silver is the only handler that touches rate and refer. The other handlers leave
                // their visibility as it was.
                rate.setVisibility(View.VISIBLE);
                refer.setVisibility(View.VISIBLE);
                afterfee.setVisibility(View.GONE);

            }
        });
        gold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                amt = goldPrice;
                subtype = "Gold";
                fees.setText(" ✅ ");
                score.setText(" Govt ✅ ");
                rank.setText(" Govt ✅ ");
                ranker.setText("  Govt ✅ ");
                predictor.setText("  Govt ✅ ");
                coach.setText(" ❌ ");
                guide.setText(" ❌ ");
                limit.setText(" 200 ");
                buy.setText("Buy Gold Plan\n₹ " + goldPrice + " \uD83D\uDC48");
                setBacktint(gold);
                subImg.setBackground(null);
                subImg.setImageDrawable(getDrawable(R.drawable.gold_sub));
                setGradient("#ffd700", "#ffea7a");
                afterfee.setVisibility(View.GONE);
                // Opens the Gold benefits dialog. Its button calls buy.performClick, which charges
                // the amt set just above.
                showBenifiets("Gold", "744920431");

            }
        });
        titanium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                amt = titaniumPrice;
                subtype = "Titanium";
                fees.setText(" ✅ ");
                score.setText("Govt,Pvt ✅ ");
                rank.setText("Govt,Pvt ✅ ");
                ranker.setText("Govt,Pvt ✅ ");
                predictor.setText("Govt,Pvt ✅ ");
                coach.setText(" ❌ ");
                guide.setText(" ❌ ");
                limit.setText(" 20 ");
                buy.setText("Buy Titanium Plan\n₹ " + titaniumPrice + " \uD83D\uDC48");
                setBacktint(titanium);
                subImg.setBackground(null);
                // Titanium reuses the Silver image and colors.
                subImg.setImageDrawable(getDrawable(R.drawable.silver_sub));
                setGradient("#67d6ff", "#a3e6ff");
                afterfee.setVisibility(View.GONE);

            }
        });
        platinum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                amt = yearlyPrice;
                subtype = "Platinum";
                fees.setText(" ✅ ");
                score.setText(" Govt,Pvt ✅ ");
                rank.setText(" Govt,Pvt ✅ ");
                ranker.setText(" Govt,Pvt ✅ ");
                predictor.setText(" Govt,Pvt ✅ ");
                coach.setText(" ❌ ");
                guide.setText(" ❌ ");
                limit.setText(" 200 ");
                buy.setText("Buy Platinum Plan\n₹ " + yearlyPrice + " \uD83D\uDC48");
                setBacktint(platinum);
                subImg.setBackground(null);
                subImg.setImageDrawable(getDrawable(R.drawable.platinum_sub));
                setGradient("#6e2ba7", "#ca8bff");
                afterfee.setVisibility(View.GONE);
                // The first platinum click, whether by the user or by performClick, only selects
                // the plan. Every later click also opens the benefits dialog.
                if (platinumFlag)
                    showBenifiets("Platinum", "744920134");
                platinumFlag = true;

            }
        });
        diamond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                amt = diamondPrice;
                subtype = "Diamond";
                fees.setText(" ✅ ");
                score.setText(" ✅ ");
                rank.setText(" ✅ ");
                ranker.setText(" ✅ ");
                predictor.setText(" ✅ ");
                coach.setText(" Govt ✅ ");
                guide.setText(" Govt ✅ ");
                limit.setText(" No Limit ");

                // Paints the limit text with a vertical gradient one line tall, repeated down each
                // line.
                int startColor = Color.parseColor("#EE0979");
                int endColor = Color.parseColor("#FF6A00");
                LinearGradient linearGradient = new LinearGradient(0f, 0f, 0f,
                        limit.getLineHeight(), startColor, endColor,
                        Shader.TileMode.REPEAT);
                limit.getPaint().setShader(linearGradient);
                buy.setText("Buy Diamond Plan\n₹ " + diamondPrice + " \uD83D\uDC48");
                afterfee.setVisibility(View.VISIBLE);
                // The note's amounts are fixed text (6960 + 3040 = 10000). They are not derived
                // from diamondPrice, which is what the buy button charges.
                afterfee.setText("Note : For Diamond Subscription which is priced at Rs 10000, you pay 70% part payment(Rs 6960 initially and pay Rs 3040 after getting the allotment order).");
                setBacktint(diamond);
                subImg.setBackground(null);
                subImg.setImageDrawable(getDrawable(R.drawable.diamond_sub));
                setGradient("#236ca0", "#92d2ff");
                showBenifiets("Diamond", "744920248");
            }
        });
        emerald.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                amt = emeraldPrice;
                subtype = "Emerald";
                fees.setText(" ✅ ");
                score.setText(" ✅ ");
                rank.setText(" ✅ ");
                ranker.setText(" ✅ ");
                predictor.setText(" ✅ ");
                coach.setText(" Govt,Pvt ✅ ");
                guide.setText(" Govt,Pvt ✅ ");
                limit.setText(" No Limit ");
                int startColor = Color.parseColor("#EE0979");
                int endColor = Color.parseColor("#FF6A00");
                LinearGradient linearGradient = new LinearGradient(0f, 0f, 0f,
                        limit.getLineHeight(), startColor, endColor,
                        Shader.TileMode.REPEAT);
                limit.getPaint().setShader(linearGradient);
                buy.setText("Buy Emerald Plan\n₹ " + emeraldPrice + " \uD83D\uDC48");
                afterfee.setVisibility(View.VISIBLE);
                // These amounts are also fixed text (9960 + 5040 = 15000), independent of
                // emeraldPrice.
                afterfee.setText("Note : For Emerald Subscription which is priced at Rs 15000, you pay 66% part payment(Rs 9960 initially and pay Rs 5040 after getting the allotment order.");
                setBacktint(emerald);
                subImg.setBackground(null);
                subImg.setImageDrawable(getDrawable(R.drawable.emerald_sub));
                setGradient("#29d594", "#9bfed9");
                showBenifiets("Emerald", "744920341");
            }
        });

        // Single checkout entry point. Tier selectors and card buttons set amt and subtype, then
        // reach this handler. The stored discount flag is passed as disc, and processRazorPayment
        // checks the flag again before discounting.
        buy.setOnClickListener(v -> {

            // amt is null only when the AMT extra was absent and no tier has been picked yet.
            // After any tier pick it holds that tier's remote price.
            if (amt == null)
                Toast.makeText(context, "Please Select any Plan to Continue...", Toast.LENGTH_SHORT).show();
            else {

                String mdn = SharedPrefManager.getInstance(context).getMDN();
                Boolean disc = SharedPrefManager.getInstance(context).getDiscountFlag();
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                Bundle bundle = new Bundle();
                bundle.putString("item_name",subtype);
                bundle.putString("source",partnerName);
                bundle.putString("currency","INR");
                mFirebaseAnalytics.logEvent("begin_checkout",bundle);
                processRazorPayment(mdn, amt, disc,"buy",subtype);
            }
        });

        // Ruby has no checkout. Its button opens the dialer with the counselor number.
        ryBtn.setOnClickListener(v -> {
            Intent helpLineIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", Util.getCounselorMobileNumber(context), null));
            startActivity(helpLineIntent);
        });
        // Card buttons set the same two fields a selector click would, without updating the table
        // or colors, then reuse the buy handler.
        emBtn.setOnClickListener(v -> {

            amt = emeraldPrice;
            subtype = "Emerald";
            buy.performClick();
        });
        diBtn.setOnClickListener(v -> {

            amt = diamondPrice;
            subtype = "Diamond";
            buy.performClick();
        });
        plBtn.setOnClickListener(v -> {

            amt = yearlyPrice;
            subtype = "Platinum";
            buy.performClick();
        });
        glBtn.setOnClickListener(v -> {

            amt = goldPrice;
            subtype = "Gold";
            buy.performClick();
        });


        refer.setOnClickListener(v-> referFriends(context));
        rate.setOnClickListener(v-> rateAndReview());

        // mode is non-null by now. An empty mode becomes a readable label for the notes sent by
        // notifyVisit.
        if (mode.equalsIgnoreCase("")) mode = "Services Page Visit";

        // Runs after all the earlier rules, so only the Pearl block below can make silver visible
        // again.
        silver.setVisibility(View.GONE);

        // The trial date is parsed with the dd/MM/yyyy format. The day count drives the titanium
        // rule here and the branch taken in onBackPressed.
        String trailDate = SharedPrefManager.getInstance(context).getTrailDate();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        day7 = Util.getDateDiff(dateFormat, trailDate);


        Log.i(Util.TAG, "DAY 7 = " + day7);

        if (day7 < 7) {
            titanium.setVisibility(View.GONE);
        }
        // Runs last, so a Pearl user sees every selector regardless of level, state or trial
        // rules.
        if (SharedPrefManager.getInstance(context).getSubType().equals("Pearl")) {
            silver.setVisibility(View.VISIBLE);
            gold.setVisibility(View.VISIBLE);
            titanium.setVisibility(View.VISIBLE);
            platinum.setVisibility(View.VISIBLE);
            diamond.setVisibility(View.VISIBLE);
            emerald.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Clears the tint on all six selectors, then tints only the given button white, so exactly one
     * selector stays highlighted.
     */
    public void setBacktint(Button b) {
        silver.setBackgroundTintList(null);
        gold.setBackgroundTintList(null);
        platinum.setBackgroundTintList(null);
        diamond.setBackgroundTintList(null);
        emerald.setBackgroundTintList(null);
        titanium.setBackgroundTintList(null);
        b.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
    }

    /**
     * Paints the root layout with a top-to-bottom gradient from c1 to c2 and sets the action bar
     * color to c1. Both colors must be strings Color.parseColor accepts, such as "#67d6ff", or it
     * throws IllegalArgumentException.
     */
    public void setGradient(String c1, String c2) {
        GradientDrawable grad = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor(c1), Color.parseColor(c2)});
        grad.setCornerRadius(0f);
        parent.setBackground(grad);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(c1)));

    }

    /**
     * Logs AppReferral, then requires a student id; without one it shows a toast and returns.
     * Firebase Dynamic Links shortens the long link, which carries the student id as referid,
     * asynchronously. Only when shortening succeeds is a plain-text share intent started with the
     * short URL; a failure is only logged.
     */
    public void referFriends(Context context){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("source",SharedPrefManager.getInstance(context).getPartnerName());
        mFirebaseAnalytics.logEvent("AppReferral",bundle);
        // getStudentId must be non-null, since trim is called on its result.
        String sid = SharedPrefManager.getInstance(context).getStudentId();
        if(sid.trim().equals("")) {
            Toast.makeText(context,"You can refer only after registration",Toast.LENGTH_LONG).show();
            return;
        }

        String link = new LinkBuilder()
                .setDomain("app-links.example")
                .setLink("https://www.referrals.example/mc/refer.php?referid=" + sid)
                .setSd("Know NEET UG/PG/SS counselling procedure, cut off details, fees and medical college details. Click to install!")
                .setSt("CounselPrep App:MBBS Admission Counselling Guidance")
                .setSi("https://media.example/uploads/app-adv.png")
                .setApn("com.telrilor.telrilor")
                .build();
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(Uri.parse(link))
                .buildShortDynamicLink()
                .addOnCompleteListener((Activity) context, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {
                            // Short link created
                            Uri shortLink = task.getResult().getShortLink();
                            Uri previewLink = task.getResult().getPreviewLink();
                            Log.i(Util.TAG+"-SettingsActivity", "Dynamic Link- ShortLink: "+shortLink+" "+previewLink);

                            // ACTION_SEND is started without a chooser, so the system resolves it
                            // among apps that accept plain text.
                            Intent i = new Intent();
                            i.setAction(Intent.ACTION_SEND);
                            i.putExtra(Intent.EXTRA_TEXT, shortLink.toString());
                            i.setType("text/plain");
                            startActivity(i);


                        } else {
                            // Error
                            Log.e(Util.TAG+"-SettingsActivity", "Dynamic Link Creation Failed");
                        }
                    }
                });

    }

    /**
     * Logs AppReview, then opens the store page for this app's own package. If getPackageInfo
     * finds the Play Store package, the market scheme is used; if it throws NameNotFoundException,
     * the web URL is used instead.
     */
    private void rateAndReview() {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("source",SharedPrefManager.getInstance(context).getPartnerName());
        mFirebaseAnalytics.logEvent("AppReview",bundle);

        if (context != null) {
            // Try Google play
            String market = "market://details?id=";
            try {
                PackageManager packageManager = context.getPackageManager();
                packageManager.getPackageInfo("com.android.vending", 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // Market (Google play) app seems not installed, let's try to open a webbrowser
                market = "https://play.google.com/store/apps/details?id=";
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(market + context.getPackageName()));
            context.startActivity(intent);
        }


    }

    /**
     * Opens Razorpay Checkout for a whole-rupee amount. It first stores amounts in amt and subType
     * in both subType and productID, before any discount, so the callbacks report the undiscounted
     * amount. A discount applies only when disc is true, the stored discount flag is set and mode
     * is not "upgrade". Any exception while building the options or opening checkout becomes a
     * toast.
     */
    public void processRazorPayment(String mobile, String amounts, boolean disc,String mode,String subType) {

        amt = amounts;
        this.subType = subType;
        Log.i(Util.TAG,"Sub Type in Process RazorPayment "+subType);
        this.productID = subType;
        final Activity activity = this;

        final Checkout co = new Checkout();
        if (disc && SharedPrefManager.getInstance(context).getDiscountFlag() && !mode.equals("upgrade")) {
            String d = new FirebaseConfig().getDiscount(context);
            double ammt = 0.0;
            // A remote discount of "20" means 20%; any other value means 10%. Example: 1000 at 20%
            // gives 1000 - 200 = 800. 999 at 10% gives 999 - (int) 99.9 = 999 - 99 = 900.
            if (d.equals("20"))
                ammt = 0.2;
            else
                ammt = 0.1;
            // This parse runs outside the try block, so a non-numeric amount being discounted
            // throws out of the method.
            int amt = Integer.parseInt(amounts);
            amounts = String.valueOf(amt - (int) (amt * ammt));
        }

        // rp is resolved from the stored id, with RID as the fallback, forced to RID for courses,
        // and replaced by the remote id for Silver when it equals RID. The result is logged with
        // the amount.
        String rp = SharedPrefManager.getInstance(context).getRazorID().trim();
        if (rp.equals("")) {
            rp = RID;

        }
        if(mode.equalsIgnoreCase("Course")) rp = RID;
        if (rp.equalsIgnoreCase(RID)) {

            if(subType.equalsIgnoreCase("Silver")) {
                rp = new FirebaseConfig().getRazorPayId(context);
            }
        }


        Log.i(Util.TAG, "Razor Pay ID1:" + rp + ": Amt:" + amounts);
        // Checkout always uses the static RID as its key.
        co.setKeyID(RID);
        try {
            JSONObject options = new JSONObject();
            options.put("name", "Northwind Tutors Inc");

            // A fresh orderid is generated for each checkout. sendTxnError reports it if the
            // payment fails.
            orderid = createOrderId();
            options.put("description", "OrderID: " + orderid);

            int amt = Integer.parseInt(amounts);
            options.put("currency", "INR");
            // Razorpay takes the amount in the smallest currency unit, so 800 rupees is sent as
            // 80000.0.
            options.put("amount", (double) (amt * 100));
            JSONObject preFill = new JSONObject();
            preFill.put("contact", mobile);
            options.put("prefill", preFill);
            // Opening Checkout with this activity is what routes the result to this class's
            // PaymentResultListener methods.
            co.open(activity, options);
        } catch (Exception e) {
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT)
                    .show();
            e.printStackTrace();
        }
    }


    /**
     * Shows a toast, does all the recording on a new thread, and starts MainActivity on the UI
     * thread without waiting for that thread. The thread reads amt, subType and productID when it
     * runs, not at the moment the callback arrived.
     */
    @Override
    public void onPaymentSuccess(String razorPayId) {
        Toast.makeText(context, "Payment successfully done! ", Toast.LENGTH_SHORT).show();

        new Thread(){
            @Override
            public void run() {
                // Same key resolution as processRazorPayment, but without the Silver condition. An
                // empty stored id, or one equal to RID, is replaced by the remote id, which is
                // sent as fullstr.
                String rp = SharedPrefManager.getInstance(context).getRazorID().trim();
                if (rp.equals("")) {
                    rp = RID;

                }
                if (rp.equalsIgnoreCase(RID)) {

                        rp = new FirebaseConfig().getRazorPayId(context);
                }
                Log.i(Util.TAG, "Razor Pay ID:" + rp + ": Amt:" + amt);


                String url = NetworkApi.base_srv_url + "order-razor.php";
                HashMap<String, String> params = new HashMap<>();
                params.put("fullstr", rp);
                params.put("duration", subType);
                // A tier name saves the new tier and logs a purchase. Any other value is treated
                // as a course id and added to the owned products. The match ignores case, but
                // saveSubType stores the value exactly as received.
                if (subType.equalsIgnoreCase("Gold") || subType.equalsIgnoreCase("Silver")
                        || subType.equalsIgnoreCase("Titanium") || subType.equalsIgnoreCase("Platinum")
                        || subType.equalsIgnoreCase("Diamond") || subType.equalsIgnoreCase("Emerald")) {
                    SharedPrefManager.getInstance(context).saveSubType(subType);

                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    Bundle bundle = new Bundle();
                    double amount = 0;
                    try {
                        // A non-numeric amt leaves value 0 in the event, while the notes still
                        // carry the raw amt string.
                        amount = Double.parseDouble(amt);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                    bundle.putString("item_name",subType);
                    bundle.putString("source",partnerName);
                    bundle.putDouble("value",amount);
                    bundle.putString("currency","INR");
                    mFirebaseAnalytics.logEvent("purchase",bundle);
                    mFirebaseAnalytics.setUserProperty("sub_type",subType);
                    notifySubscribe("Mobile="+mdn+" State:"+state+" Amt:"+amt+" SubType:"+subType+" Partner:"+partnerName);
                } else {

                    SharedPrefManager.getInstance(context).addProduct(productID);
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    Bundle bundle = new Bundle();
                    double amount = 0;
                    try{
                        amount = Double.parseDouble(amt);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                    bundle.putString("item_name","Course-"+productID);
                    bundle.putString("source",partnerName);
                    bundle.putDouble("value",amount);
                    bundle.putString("currency","INR");
                    mFirebaseAnalytics.logEvent("purchase",bundle);
                    // An extra OverviewBought event is logged when the course id matches
                    // Util.OVERVIEW_COURSE_ID. The null check keeps equals from running on a null
                    // productID.
                    if(productID!=null && productID.equals(Util.OVERVIEW_COURSE_ID)){
                        mFirebaseAnalytics.logEvent("OverviewBought",bundle);
                    }

                    // Course notes carry the parsed double, so "500" appears as 500.0.
                    notifySubscribe("Mobile="+mdn+" State:"+state+" Amt:"+amount+" Course:"+productID+" Partner:"+partnerName);
                }
                // Stored cutoffs are deleted, then fetched again for the current and two previous
                // years, for UG or PG. Other levels are deleted here without a refetch.
                DbHelper db = new DbHelper(context);
                db.deleteCutoffsforUpdate();
                if (SharedPrefManager.getInstance(context).getLevel().equalsIgnoreCase("UG")) {
                    db.getAllCutoffFromOriginalServer(Util.CURRENT_YEAR);
                    db.getAllCutoffFromOriginalServer(Util.PREVIOUS_YEAR);
                    db.getAllCutoffFromOriginalServer(Util.PRE_PREVIOUS_YEAR);
                } else if (SharedPrefManager.getInstance(context).getLevel().equalsIgnoreCase("PG")) {
                    db.getAllPGCutoffFromOriginalServer(Util.CURRENT_YEAR);
                    db.getAllPGCutoffFromOriginalServer(Util.PREVIOUS_YEAR);
                    db.getAllPGCutoffFromOriginalServer(Util.PRE_PREVIOUS_YEAR);
                }

                // The server order record is sent last, after the cutoff refresh. It uses the
                // gateway payment id as orderid and a fixed txnid of "0".
                params.put("orderid", razorPayId);
                params.put("status", "TXN_SUCCESS");
                params.put("txnamt", amt);
                params.put("appid", SharedPrefManager.getInstance(context).getAppID());
                params.put("txnid", "0");
                params.put("sid", SharedPrefManager.getInstance(context).getStudentId());
                DataSender ds = new DataSender(params);
                ds.execute(url);
            }
        }.start();

        // Leaves for MainActivity immediately. This activity is not finished here.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);

    }
    /**
     * The parameter named state carries free-form notes. It is sent with the student id, action
     * "Subscribe" and page "Buy".
     */
    private void notifySubscribe(String state){
        String regUrl = NetworkApi.base_srv_url+"notify-action.php";
        HashMap<String,String> params = new HashMap<>();
        params.put("sid",SharedPrefManager.getInstance(context).getStudentId());
        params.put("action","Subscribe");
        params.put("page","Buy");
        params.put("notes",state);
        DataSender ds = new DataSender(params);
        ds.execute(regUrl);

    }

    /**
     * Same endpoint as notifySubscribe, but with action "BuyVisit" and duration "0". Used for back
     * presses, menu navigation and payment-failure reasons.
     */
    public void notifyVisit(String state) {
        String regUrl = NetworkApi.base_srv_url + "notify-action.php";
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", SharedPrefManager.getInstance(this).getStudentId());
        params.put("action", "BuyVisit");
        params.put("page", "Buy");
        params.put("notes", state);
        params.put("duration", "0");
        DataSender ds = new DataSender(params);
        ds.execute(regUrl);
    }

    /**
     * Logs the gateway code and message, reports the message through sendTxnError, then asks for a
     * reason. If either step throws, the message is sent once more, so the server can receive it
     * twice.
     */
    @Override
    public void onPaymentError(int i, String s) {

        Log.e(Util.TAG,"error code "+i+" -- Payment failed "+s);
        try {
            Log.i(Util.TAG, "Payment Error: Transaction Response TxnCancel:" + s+subType);
            sendTxnError(s);
            askErrorPaymentFeedback(s);
        }catch(Exception e){

            Log.e("OnPaymentError", "Exception in onPaymentError", e);
            sendTxnError(s);
            e.printStackTrace();
        }

    }

    /**
     * A random UUID with its four hyphens removed and uppercased, so the 36-character form becomes
     * 32 characters.
     */
    public String createOrderId() {
        return UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
    }

    /**
     * The tapped index maps to a fixed reason, and an index outside 0 to 3 keeps "Unknown". The
     * reason is sent twice: joined to the gateway message for order-error, and appended to the
     * visit notes.
     */
    public void askErrorPaymentFeedback(String s) {
        AlertDialog.Builder ab = new AlertDialog.Builder(context);
        ab.setTitle("Are You Facing Payment Issue? Select appropriate option");
        CharSequence reasons[] = new CharSequence[]{"Could Not Make Payment ☚",
                "My Bank is Not Listed During Payment☚", "I Will Buy Later ☚","Just Exploring. Not Interested To Buy ☚"};
        ab.setItems(reasons, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String r = "Unknown";
                switch (i) {
                    case 0:
                        r = "Could Not Make Payment";
                        break;
                    case 1:
                        r = "My Bank is Not Listed During Payment";
                        break;
                    case 2:
                        r = "I Will Buy Later";
                        break;
                    case 3:
                        r = "Just Exploring. Not Interested To Buy";
                        break;
                }
                sendTxnError(r+":"+s);
                notifyVisit("BuyReason:" + mode + " Mobile=" + mdn + " State:" + state+":"+r);

            }
        });

        AlertDialog a = ab.create();
        a.show();

    }

    /**
     * Reports a failed or abandoned payment with the message plus the orderid, amt and subType
     * left by the latest processRazorPayment call.
     */
    public void sendTxnError(String s) {
        String regUrl = NetworkApi.base_srv_url + "order-error.php";
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", SharedPrefManager.getInstance(context).getStudentId());
        params.put("orderid", orderid);
        params.put("txnamt", amt);
        params.put("subtype", subType);
        params.put("estr", s);
        DataSender ds = new DataSender(params);
        ds.execute(regUrl);

    }

    /**
     * Builds a dialog that plays the given video id in a WebView. Its positive button triggers the
     * main buy button, so the purchase uses the amt and subtype set by the tier handler that
     * opened the dialog.
     */
    public void showBenifiets(String sub, String data) {
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle(sub + " Benefits");
        ab.setIcon(R.drawable.logo);
        TextView textView = new TextView(this);
        WebView wv1 = new WebView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(200, 600);
        lp.gravity = Gravity.CENTER;

        lp = new LinearLayout.LayoutParams(300, 200);
        lp.gravity = Gravity.CENTER;

        LinearLayout ll = new LinearLayout(context);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(llp);
        ll.setOrientation(LinearLayout.VERTICAL);
        if (Build.VERSION.SDK_INT >= 21) {
            ll.setBackground(getDrawable(R.drawable.box));
        }
        textView.setTextColor(Color.BLACK);
        textView.setPadding(10, 10, 10, 30);
        textView.setTextSize(15);
        wv1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        wv1.getSettings().setJavaScriptEnabled(true);
        // data is inserted unquoted as the player id, so it must be a bare number string like the
        // ids the tier handlers pass.
        String frameVideoData3 = "<div id='made-in-ny'></div>\n" +
                "\n" +
                "<script src='https://player.vimeo.com/api/player.js'></script>\n" +
                "<script>\n" +
                "    var options = {\n" +
                "        id: " + data + ",\n" +
                "        autoplay: true,\n" +
                "        responsive: true,\n" +
                "        loop: false\n" +
                "    };\n" +
                "\n" +
                "    var player = new Vimeo.Player('made-in-ny', options);\n" +
                "\n" +
                "\n" +
                "    player.on('play', function() {\n" +
                "        console.log('played the video!');\n" +
                "    });\n" +
                "</script>";
        wv1.loadData(frameVideoData3, "text/html; charset=utf-8", "UTF-8");
        ll.addView(wv1);


        ab.setView(ll);
        // The listener is null here and the real action is attached in onShow, because getButton
        // returns the button only once the dialog is shown. Setting the button's own click
        // listener also means a tap does not dismiss the dialog.
        ab.setPositiveButton("Buy " + sub, null);

        AlertDialog dialog = ab.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                // Styles the positive button with the theme color. The tint and box background are
                // applied only from API 23, where getColorStateList is available.
                Button button = (dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                button.setBackgroundColor(getResources().getColor(R.color.themeblue));
                if (Build.VERSION.SDK_INT >= 23) {
                    button.setBackgroundTintList(getColorStateList(R.color.themeblue));
                    button.setBackground(getDrawable(R.drawable.box));
                }
                button.setTextColor(Color.WHITE);
                button.setTextSize(15);
                button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                button.setOnClickListener(v -> buy.performClick());

            }
        });

        dialog.show();

    }

    /**
     * super.onBackPressed is never called, so a back press never finishes this activity by itself.
     * Each path either starts MainActivity or shows the Silver offer, and the visit is logged
     * first.
     */
    @Override
    public void onBackPressed() {

        notifyVisit("BuyReason:" + mode + " Mobile=" + mdn + " State:" + state+":Back");
        // Goes home when the task is incomplete or the trial is under 7 days. For example, day7 3
        // goes home even for a Student user.
        if (!SharedPrefManager.getInstance(context).isTaskComplete() || day7 < 7) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } else {
            if (backFlag) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            } else {
                // Only a Student-tier user whose back press was not already handled sees the
                // Silver offer. Every other tier goes home.
                if (SharedPrefManager.getInstance(context).getSubType().equals("Student")) {


                    AlertDialog.Builder ab = new AlertDialog.Builder(this);
                    LayoutInflater inflater = getLayoutInflater();
                    ab.setTitle("Try Silver ");
                    ab.setCancelable(true);
                    ab.setIcon(R.drawable.logo);
                    View view = inflater.inflate(R.layout.ask_trail, null);
                    ab.setView(view).setPositiveButton("Buy Silver ₹396", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            notifyVisit("Silver Buy Button Clicked");


                            String mdn = SharedPrefManager.getInstance(context).getMDN();
                            Boolean disc = SharedPrefManager.getInstance(context).getDiscountFlag();
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                            Bundle bundle = new Bundle();
                            bundle.putString("item_name",subtype);
                            bundle.putString("source",partnerName);
                            bundle.putString("currency","INR");
                            mFirebaseAnalytics.logEvent("begin_checkout",bundle);

                            // Charges silverPrice for Silver through the normal checkout path,
                            // passing the stored discount flag.
                            processRazorPayment(mdn, silverPrice, disc,"buy","Silver");

                        }

                    });
                    ab.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(context, MainActivity.class);
                            startActivity(intent);

                        }
                    });
                    // Returns true, so every key event is consumed while the dialog is showing.
                    // Back sets backFlag and cancels the dialog, so the next back press on the
                    // activity goes to MainActivity.
                    ab.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface arg0, int keyCode,
                                             KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                backFlag = true;
                                arg0.cancel();
                            }
                            return true;
                        }
                    });


                    ab.create();

                    ab.show();

                } else{
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
            }

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {

            // Both menu actions log the visit with the ":Back" suffix before navigating.
            case R.id.action_settings:
                notifyVisit("BuyReason:" + mode + " Mobile=" + mdn + " State:" + state+":Back");
                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                startActivity(settingsIntent);
                break;
            case R.id.action_home:
                notifyVisit("BuyReason:" + mode + " Mobile=" + mdn + " State:" + state+":Back");
                Intent homeIntent = new Intent(this, MainActivity.class);
                // To clean up all activities
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                break;

        }

        return super.onOptionsItemSelected(item);
    }

}
