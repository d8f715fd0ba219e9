/*
 * Shows one abroad college from the local database, asks the server for counselor and doctor
 * contacts, and reports user actions to a notify-action endpoint. onCreate reads the college id
 * and name from the intent and calls showCollegeDetails, which fills text and image views from
 * DbHelper and starts the contact request. setDoctorAndCounselorList parses a JSON contact array
 * into two lists. Video watch time uses shared state: a click on the thumbnail stores a start time
 * before the YouTube player opens. On return, onResume, or onCreate after recreation through
 * onSaveInstanceState, turns that time into elapsed seconds, reports it through updateWatch and
 * resets the start to zero.
 */
package com.telrilor.telrilor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.telrilor.telrilor.data.CounselorListAdapter;
import com.telrilor.telrilor.data.DbHelper;
import com.telrilor.telrilor.util.CollegeDetail;
import com.telrilor.telrilor.util.Counselor;
import com.telrilor.telrilor.util.DataSender;
import com.telrilor.telrilor.util.DownloadImageTask;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for one abroad college, identified by the "CID" and "CName" intent extras.
 */
public class ACollegeDetailsActivity extends AppCompatActivity {

    /**
     * cid comes from the intent; did and stid are both looked up from the one district name saved
     * in shared preferences.
     */
    int cid, sid, did, stid;
    String cname, studid;
    Context context;
    ListView counselorListView, doctorListView;
    CounselorListAdapter counselorAdapter, doctorAdapter;

    private ArrayList<Counselor> counselorList = new ArrayList<>();;
    private ArrayList<Counselor> doctorList = new ArrayList<>();
    /**
     * A nonzero value means a video was launched and its watch time has not yet been reported;
     * zero means nothing is pending.
     */
    long videoStartMillis = 0;
    /**
     * Watch time in whole seconds, written just before each updateWatch call, which reads it.
     */
    long elapsed;
    /**
     * adnotes and adaction come from FirebaseConfig and are used by notifyAdClick to build its
     * report.
     */
    String videoId, mode, adnotes, adaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores a pending video start time so a watch is still reported when the activity was
        // recreated while the player was in front.
        if (savedInstanceState!=null) {
            videoStartMillis = savedInstanceState.getLong("starttime");
            videoId = savedInstanceState.getString("videoId");
        } else {
            videoStartMillis = 0;
            videoId = "";
        }
        setContentView(R.layout.activity_acollege_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.ac_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // context is only assigned further down, but this handler reads it at click time,
                // after onCreate has finished.
                Snackbar.make(view, "We will call you shortly. You can also reach us @ " + Util.getCounselorMobileNumber(context), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                notifyAction("CallBackClicked", "");
            }
        });
        setTitle("TelriLor - Abroad College Details");
        context = this;

        // A missing extra gives college id 0, which is then used for both the database lookup and
        // the server request.
        cid = getIntent().getIntExtra("CID", 0);
        cname = getIntent().getStringExtra("CName");

        studid = SharedPrefManager.getInstance(this).getStudentId();
        showCollegeDetails();

        // This runs after showCollegeDetails, which has reloaded videoId from the database, so the
        // report names the college's current video.
        if (videoStartMillis!=0) {
            // Integer division to seconds: started at 10000 ms and resumed at 75500 ms gives 65. A
            // return within one second gives 0 and is not reported.
            elapsed = (System.currentTimeMillis() - videoStartMillis)/1000;
            if (elapsed > 0) {
                updateWatch();
                // Zeroing here stops the onResume that follows onCreate from reporting the same
                // watch a second time.
                videoStartMillis = 0;
            }
        }

        FirebaseConfig fbconfig = new FirebaseConfig();
        String promoImg = fbconfig.getPromoImage(context);
        adnotes = fbconfig.getPromoText(context);
        adaction = fbconfig.getPromoAction(context);


        ImageView adImageView = findViewById(R.id.acoll_promo_ad);
        // A promo image string of five characters or fewer counts as no promo, and the view is
        // cleared.
        if (promoImg.length() > 5) {
            adImageView.setAdjustViewBounds(true);
            new DownloadImageTask(adImageView).execute(promoImg);
        } else {
            adImageView.setAdjustViewBounds(false);
            adImageView.setImageBitmap(null);
        }
        // A tap on the promo calls Util.handleAdvertisement and then opens OneOnOneActivity.
        adImageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Util.handleAdvertisement(context);
                        Intent i = new Intent(ACollegeDetailsActivity.this, OneOnOneActivity.class);
                        startActivity(i);
                    }
                });

    }
    protected void onResume()
    {
        super.onResume();
        // Covers a return from the player without recreation; the same elapsed-seconds rule as in
        // onCreate applies.
        if (videoStartMillis!=0) { // Handle page back
            elapsed= (System.currentTimeMillis() - videoStartMillis)/1000;
            if (elapsed > 0) {
                updateWatch();
                videoStartMillis = 0;
            }
        }
    }
    /**
     * Starts the contact request with the college, district and state ids, wires the two buttons,
     * then fills every detail view from the stored college record.
     */
    public void showCollegeDetails() {
        DbHelper db = new DbHelper(this);
        String url;
        url = NetworkApi.base_srv_url+"get-counselors.php";
        HashMap<String, String> vals = new HashMap<>();
        String district = SharedPrefManager.getInstance(this).getDistrict();
        did = db.getDistrictId(district);
        stid = db.getStateId(district);

        vals.put("collid", String.valueOf(cid));
        vals.put("did", String.valueOf(did));
        vals.put("stid", String.valueOf(stid));

        DataSender sender = new DataSender(vals);
        sender.setAbrDetailsActivity(this);
        // The request runs through DataSender after setAbrDetailsActivity has given it this
        // activity, so the views below are filled without waiting for it.
        sender.execute(url);

        TextView name = findViewById(R.id.acoll_name);
        TextView country = findViewById(R.id.acoll_country);
        TextView estd = findViewById(R.id.acoll_estd);
        TextView seats = findViewById(R.id.acoll_seats);
        TextView fees = findViewById(R.id.acoll_fees);
        TextView type = findViewById(R.id.acoll_type);
        TextView addr = findViewById(R.id.acoll_addr);
        TextView hostel = findViewById(R.id.acoll_hostel);
        TextView food = findViewById(R.id.acoll_food);
        TextView yfees = findViewById(R.id.acoll_yfees);
        TextView contact = findViewById(R.id.acoll_contact);
        TextView hospital = findViewById(R.id.acoll_hospital);
        TextView beds = findViewById(R.id.acoll_bed);
        TextView duration = findViewById(R.id.acoll_duration);
        TextView misc = findViewById(R.id.acoll_misc);

        Button showmore = findViewById(R.id.button_acollegeshow);
        showmore.setOnClickListener(
                new Button.OnClickListener() {
                    public void onClick(View v) {
                        Toast.makeText(context, "Please Wait: Loading Details ...", Toast.LENGTH_LONG).show();

                        notifyAction("KnowMoreClicked", "");

                        // The record is read again at click time rather than taken from the
                        // surrounding method.
                        DbHelper db = new DbHelper(context);
                        CollegeDetail college = db.getAbrCollegeDetails(cid);
                        String url = college.getOurUrl();
                        // An own URL of two characters or fewer falls back to the web URL, so ""
                        // opens the web URL, while a null own URL is passed on as null.
                        if (url != null && url.length() <= 2)
                            url = college.getWebUrl();

                        Intent intent = new Intent(ACollegeDetailsActivity.this, WebviewActivity.class);
                        intent.putExtra("URL", url);
                        intent.putExtra("CName", cname);
                        startActivity(intent);
                    }

                });

        Button clarify = findViewById(R.id.button_acollegeclarify);
        clarify.setOnClickListener(
                new Button.OnClickListener() {
                    public void onClick(View v) {
                        notifyAction("AbroadCollegeClarify", "");
                        Toast.makeText(context,
                                "You will get callback shortly to clear your doubts", Toast.LENGTH_LONG).show();
                    }

                });

        name.setText(cname);
        CollegeDetail college = db.getAbrCollegeDetails(cid);

        // Any exception while filling the views is logged, and the views not yet reached keep
        // their earlier content.
        try {
            ImageView collegeImage = findViewById(R.id.image_acollege);
            if (college.getImgUrl() == null || college.getImgUrl().trim().length() == 0) {
                collegeImage.setAdjustViewBounds(false);
                collegeImage.setImageBitmap(null);
            } else {
                collegeImage.setAdjustViewBounds(true);
                new DownloadImageTask(collegeImage).execute(college.getImgUrl());
            }

            ImageView videoImage = findViewById(R.id.aimage_thumbnail);
            // This overwrites any videoId restored from saved state. The thumbnail URL is built
            // even for an empty id but is only loaded in the non-empty branch.
            videoId = college.getVidUrl();
            String videoUrl = "https://img.youtube.com/vi/" + videoId + "/sddefault.jpg";

            if (college.getVidUrl() == null || college.getVidUrl().trim().length() == 0) {
                videoImage.setAdjustViewBounds(false);
                videoImage.setImageBitmap(null);
                ImageView playButton = findViewById(R.id.aVideoPreviewPlayButton);
                playButton.setVisibility(View.GONE);
            } else {
                videoImage.setAdjustViewBounds(true);
                ImageView playButton = findViewById(R.id.aVideoPreviewPlayButton);
                playButton.setVisibility(View.VISIBLE);
                new DownloadImageTask(videoImage).execute(videoUrl);
                videoImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            // The start time is set before launching, so a return can be timed. If
                            // no activity can play the video, it is reset so no watch is reported.
                            videoStartMillis = System.currentTimeMillis();
                            Intent intent = YouTubeStandalonePlayer.createVideoIntent(ACollegeDetailsActivity.this, Util.YOUTUBE_API_KEY, videoId, 0, true, false);
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            videoStartMillis = 0;
                            Toast.makeText(context, "Install Youtube App to play video", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
            addr.setText(Html.fromHtml("<strong>Address:</strong>" + college.getAddr()));
            type.setText(Html.fromHtml("<strong>Type:</strong>" + college.getType()));
            country.setText(Html.fromHtml("<strong>Country:</strong>" + college.getCountry()));
            estd.setText(Html.fromHtml("<strong>Established:</strong>" + college.getEstd()));
            fees.setText("");
            // The rupee total goes in this line only when it is nonzero. buildFeesString also
            // lists it in the fee block.
            if (college.getTrsfees()!=0)
                fees.setText(Html.fromHtml("<strong>Tuition Fees:</strong> (~)Rs " + college.getTrsfees()));
            yfees.setText("");
            // An empty string means every fee is zero, and the fee structure line stays blank.
            String yfeesText = buildFeesString(college);
            if (!yfeesText.equals("")) {
                yfees.setText(Html.fromHtml("<strong>Fees Structure:</strong> <br/>" + yfeesText));
            }
            seats.setText("");
            // Seats, hostel, food, hospital and beds are shown only when non-null and non-empty.
            if (college.getSeats()!= null && college.getSeats().length() > 0) {
                seats.setText(Html.fromHtml("<strong>MBBS Seats:</strong>" + college.getSeats()));
            }
            hostel.setText("");
            if (college.getHostel()!= null && college.getHostel().length() > 0) {
                hostel.setText(Html.fromHtml("<strong>Hostel:</strong>" + college.getHostel()));
            }
            food.setText("");
            if (college.getFood()!= null && college.getFood().length() > 0) {
                food.setText(Html.fromHtml("<strong>Food:</strong>" + college.getFood()));
            }
            hospital.setText("");
            if (college.getHospital()!= null && college.getHospital().length() > 0) {
                hospital.setText(Html.fromHtml("<strong>Hospital:</strong>" + college.getHospital()));
            }
            beds.setText("");
            if (college.getBeds()!= null && college.getBeds().length() > 0) {
                beds.setText(Html.fromHtml("<strong>Beds:</strong>" + college.getBeds()));
            }
            duration.setText("");
            // Duration is checked for null only, so an empty duration still shows its label.
            if (college.getDuration()!= null) {
                duration.setText(Html.fromHtml("<strong>Duration:</strong>" + college.getDuration()));
            }
            misc.setText("");
            // The literal text "null" is treated as missing, in the same way as a real null.
            if (college.getMisc() != null && !college.getMisc().equals("null")) {
                misc.setText(Html.fromHtml("<strong>Misc:</strong>" + college.getMisc()));
            }
        } catch (Exception e) {
            Log.e(Util.TAG, "Error while retrieving abroad college data");
            e.printStackTrace();
        }
    }

    /**
     * Clearing both lists first means a repeated response replaces, rather than adds to, the
     * earlier contacts.
     */
    public void setDoctorAndCounselorList(String respData) {
        counselorList.clear();
        doctorList.clear();

        try {
            // A response of ten characters or fewer, such as "[]", is treated as holding no
            // contacts.
            if (respData.length() > 10) {
                JSONArray js = new JSONArray(respData);
                for (int i = 0; i < js.length(); i++) {
                    JSONObject jobject = js.getJSONObject(i);
                    Counselor cn = new Counselor();

                    // Each entry needs name, type, mdn and city. A missing key throws, the catch
                    // ends parsing, and the entries read so far stay in the lists.
                    cn.setName(jobject.getString("name"));
                    cn.setType(jobject.getString("type"));
                    cn.setMdn(jobject.getString("mdn"));
                    cn.setCity(jobject.getString("city"));
                    // Only an exact "Counselor" type goes to counselors; every other type,
                    // including other casing, goes to doctors.
                    if (cn.getType().equals("Counselor")) {
                        counselorList.add(cn);
                    } else {
                        doctorList.add(cn);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Builds an HTML fee block and leaves out every zero field; it returns an empty string when
     * all are zero. For example fees1=4000 and tfees=24000 give "&nbsp;&nbsp;1st Year Fees: $
     * 4000<br/><br/>&nbsp;&nbsp;Total Tuition Fees: $ 24000<br/>".
     */
    private String buildFeesString(CollegeDetail college) {
        String fees = "";
        if (college.getFees1()!=0) {
            fees = "&nbsp;&nbsp;1st Year Fees: $ " + college.getFees1()+
                    "<br/>";
        }

        if (college.getFees2()!=0) {
            fees +=
                    "&nbsp;&nbsp;2nd Year Fees: $ " + college.getFees2()+
                            "<br/>";
        }
        if (college.getFees3()!=0) {
            fees +=
                    "&nbsp;&nbsp;3rd Year Fees: $ " + college.getFees3()+
                            "<br/>";
        }
        if (college.getFees4()!=0) {
            fees +=
                    "&nbsp;&nbsp;4th Year Fees: $ " + college.getFees4()+
                            "<br/>";
        }
        if (college.getFees5()!=0) {
            fees +=
                    "&nbsp;&nbsp;5th Year Fees: $ " + college.getFees5()+
                            "<br/>";
        }
        if (college.getFees6()!=0) {
            fees +=
                    "&nbsp;&nbsp;6th Year Fees: $ " + college.getFees6()+
                    "<br/>";
        }
        // The leading line break sets the dollar total apart from the per-year lines above it. A
        // one-time fee likewise starts a new group.
        if (college.getTfees()!=0) {
            fees +=
                    "<br/>&nbsp;&nbsp;Total Tuition Fees: $ " + college.getTfees()+
                            "<br/>";
        }
        if (college.getTrsfees()!=0) {
            fees +=
                    "&nbsp;&nbsp;Total Tuition Fees: (~)Rs " + college.getTrsfees()+
                            "<br/>";
        }
        if (college.getOfees()!=0) {
            fees +=
                    "<br/>&nbsp;&nbsp;One Time Fees: Rs " + college.getOfees()+
                            "<br/>";
        }
        // Hostel and mess fees are monthly amounts and are labelled "/Month".
        if (college.getHfees()!=0) {
            fees +=
                    "&nbsp;&nbsp;Hostel Fees: Rs " + college.getHfees()+"/Month"+
                            "<br/>";
        }
        if (college.getMfees()!=0) {
            fees +=
                    "&nbsp;&nbsp;Mess Fees: Rs " + college.getMfees()+"/Month"+
                            "<br/>";
        }
        return fees;
    }
    /**
     * Posts a named user action for this college page and then upgrades the customer with "ABR".
     * Notes are joined as Util.getNotes plus ":" plus the notes given, so an empty argument leaves
     * a trailing colon.
     */
    private void notifyAction(String action, String notes) {
        String url;
        url = NetworkApi.base_srv_url+"notify-action.php";
        HashMap<String, String> vals = new HashMap<>();

        vals.put("sid", studid);
        vals.put("action", action);
        vals.put("page", "AbroadCollege-"+cname);
        vals.put("notes", Util.getNotes(context)+":"+notes);
        // These clicks are not timed, so duration is always sent as "0".
        vals.put("duration", "0");
        DataSender sender = new DataSender(vals);
        sender.execute(url);

        Util.upgradeCustomer(context, "ABR");
    }
    /**
     * Reports a video watch whose page joins the video id and college name, for example
     * "Abroad-abc-Name". elapsed must already hold the seconds.
     */
    private void updateWatch() {
        String url;
        url = NetworkApi.base_srv_url+"notify-action.php";
        HashMap<String, String> vals = new HashMap<>();
        vals.put("sid", studid);
        vals.put("action", "WatchedVideo");
        vals.put("page", "Abroad-"+videoId+"-"+cname);
        vals.put("notes", Util.getNotes(context));
        vals.put("duration", String.valueOf(elapsed)); // in seconds
        DataSender sender = new DataSender(vals);
        sender.execute(url);
        Util.upgradeCustomer(context, "ABR");

    }
    /**
     * Reports a promo click with the configured action. The customer is upgraded only when that
     * action is "AbroadGuidance", and adaction must not be null.
     */
    private void notifyAdClick() {
        String url;
        url = NetworkApi.base_srv_url+"notify-action.php";
        HashMap<String, String> vals = new HashMap<>();
        vals.put("sid", studid);
        vals.put("action", adaction);
        if (adaction.equals("AbroadGuidance")) {
            Util.upgradeCustomer(context, "ABR");
        }
        vals.put("page", "AbroadCollegeDetails-"+adnotes);
        vals.put("notes", Util.getNotes(context));
        vals.put("duration", "0");

        DataSender sender = new DataSender(vals);
        sender.execute(url);
    }
    /**
     * Saves the pending start time and video id that onCreate reads back when the activity is
     * recreated.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putLong("starttime", videoStartMillis);
        savedInstanceState.putString("videoId", videoId);
        super.onSaveInstanceState(savedInstanceState);
    }
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_home:
                // Call main activity
                Intent intent = new Intent(this, MainActivity.class);
                // finishAffinity then ends the activities of this task before MainActivity starts.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // If the activity is already running, it is brought to the top; otherwise it is started
                finishAffinity(); // Clears the entire activity hierarchy
                startActivity(intent);
                break;
            case R.id.action_settings:
                intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
        // Both handled items still fall through to the superclass, whose return value is used.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Measures every row the adapter supplies and sets the list's height to their sum plus the
     * dividers between them, so all rows fit without the list scrolling. For example, three rows
     * of 100 px with 2 px dividers give 304. A list without an adapter is left unchanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // The width keeps the list's current width but uses UNSPECIFIED mode, so rows are measured
        // without a width limit.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View view=null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row's view is passed back as the reusable view, and the layout params
            // are set only on the first row's view.
            view = listAdapter.getView(i, view, listView);
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n - 1 dividers between them, which is why one is subtracted from the count.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

}
