/*
 * Shows one college's details from the local database, behind a per-day view counter kept in
 * SharedPrefManager. onCreate first runs checkLimit, which either sends the user to the
 * subscriptions screen or counts this view. Otherwise it reads the intent extras and calls
 * showCollegeDetails, which loads the college by cid, picks a course list by mode and fills each
 * card, masking some numbers for lower subscription tiers. Tapping the video thumbnail records a
 * start time and opens the YouTube standalone player. When the user comes back, onResume or
 * onCreate turns that time into whole seconds, and updateWatch posts them through DataSender. The
 * start time and video id are kept across recreation by onSaveInstanceState.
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

import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.telrilor.telrilor.data.CollegeCourseListAdapter;
import com.telrilor.telrilor.data.DbHelper;
import com.telrilor.telrilor.util.CollegeDetail;
import com.telrilor.telrilor.util.Course;
import com.telrilor.telrilor.util.DataSender;
import com.telrilor.telrilor.util.DownloadImageTask;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Fields are filled in onCreate from the launching intent and preferences, then reused by
 * showCollegeDetails, the click listeners and the notification builders.
 */
public class CollegeDetailsActivity extends AppCompatActivity {
    /**
     * Compared case-insensitively with "PGDetailsLevel2", "SSDetailsLevel2" and "StateList"; any
     * other value takes the default branches, which load the college and its non-super-speciality
     * courses without showing a list.
     */
    String mode;
    int sid;
    /**
     * College id for every database lookup in showCollegeDetails and the know-more click; it is 0
     * when the "CID" extra is missing.
     */
    int cid;
    /**
     * Replaced by showCollegeDetails and again by the know-more click in the two level-2 modes;
     * the seats line reads only its first element.
     */
    private ArrayList<Course> collegeCourseList;
    CollegeCourseListAdapter courseAdapter;
    ListView listview;
    Context context;
    /**
     * ctype starts as "" in onCreate and is overwritten with the college type in
     * showCollegeDetails; updateWatch and notifyAction call contains on it to choose the page
     * label.
     */
    String cname, ctype, quota;
    /**
     * Sent as the "sid" field of every posted notification.
     */
    String studid;
    /**
     * Whole seconds of the last video session, written just before updateWatch, which reads it.
     */
    long elapsed;
    /**
     * Zero means no video launch is waiting to be reported; otherwise it holds the wall-clock
     * milliseconds taken when the player was started.
     */
    long videoStartMillis = 0;
    /**
     * Passed to the player, used to build the thumbnail address and included in the watch page
     * label.
     */
    String videoId;
    @Override
    protected void onNewIntent(Intent intent) {
        // Only the stored intent changes here; the screen is not redrawn, so the fields keep the
        // values read in onCreate until handleDisplay or a recreate reads the new intent.
        super.onNewIntent(intent);
        // To ensure getIntent() always maps to latest intent
        setIntent(intent);
    }

    /**
     * Sets the ListView to a fixed height that fits every row at once. For example, three rows
     * measuring 120 px each with a 2 px divider give 360 + 2 × 2 = 364 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter there is nothing to measure, and the current height is left unchanged.
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // The current width is wrapped in an UNSPECIFIED spec, so rows are measured without a
        // width limit.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as convertView, so the adapter may reuse one
            // view for all the measuring.
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                // Explicit layout params are set only on the view returned for row 0; later rows
                // are measured with whatever params their view already has.
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit between rows, so there are count − 1 of them. Math.max keeps that at 0 for
        // an empty adapter, which then gives a height of 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        // Applies the new height in the next layout pass.
        listView.requestLayout();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title shows today's usage as "count/limit", e.g. "3/10".
        setTitle("CollegeGuide - Details (" +  getLimitString() + ")" );

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on each resume so the title matches the counter as it is stored now.
        setTitle("CollegeGuide - Details (" + getLimitString() + ")");
        // Returning from the player lands here; the watch is reported once and the start time cleared.
        if (videoStartMillis != 0) {
            elapsed = (System.currentTimeMillis() - videoStartMillis) / 1000;
            if (elapsed > 0) {
                updateWatch();
                // Clearing the start time stops the same session from being reported again on the
                // next resume.
                videoStartMillis = 0;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The title is built before checkLimit increments the counter. With a stored count of
            // 2 this shows "2/10", checkLimit then saves 3, and onStart replaces the title with
            // "3/10".
            setTitle("CollegeGuide - Details (" + getLimitString() + ")");

            super.onCreate(savedInstanceState);
            // A recreated activity gets back the pending video start time and id; a fresh launch
            // starts with nothing pending.
            if (savedInstanceState != null) {
                videoStartMillis = savedInstanceState.getLong("starttime");
                videoId = savedInstanceState.getString("videoId");
            } else {
                videoStartMillis = 0;
                videoId = "";
            }
            context = this;
            setContentView(R.layout.activity_college_details);
            // True means today's quota is already used up, so none of the details are loaded.
            if (checkLimit()) {
                Intent intent = new Intent(this, SubscriptionsActivity.class);
                // CLEAR_TOP and NEW_TASK, followed by finishAffinity, close this screen and the
                // activities below it in its affinity. Only the subscriptions screen is left,
                // opened with mode "limitdetails".
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("mode", "limitdetails");
                startActivity(intent);
                finishAffinity();
                finish();
            } else {

                // If "Mode" is missing, mode is null, the first equalsIgnoreCase in
                // showCollegeDetails throws, and the catch at the end of onCreate absorbs it. The
                // rest of the setup is then skipped.
                mode = getIntent().getStringExtra("Mode");
                quota = getIntent().getStringExtra("Quota");
                sid = getIntent().getIntExtra("SID", 0);
                cid = getIntent().getIntExtra("CID", 0);
                cname = getIntent().getStringExtra("CName");
                ctype = "";
                studid = SharedPrefManager.getInstance(context).getStudentId();
                // Runs before the pending-watch check below because updateWatch reads the ctype
                // that showCollegeDetails sets.
                showCollegeDetails();
                // A nonzero start time means the video player was launched before this activity
                // was recreated (onResume reports a plain return). The whole seconds since then are
                // reported as the watch duration.
                // Started at 1,000,000 ms and back at 1,045,500 ms gives 45. Less than one second
                // truncates to 0, which is not reported, and the start time is then kept.
                if (videoStartMillis != 0) {
                    elapsed = (System.currentTimeMillis() - videoStartMillis) / 1000;
                    if (elapsed > 0) {
                        updateWatch();
                        videoStartMillis = 0;
                    }
                }
                Button button_reveal = findViewById(R.id.button_detail_reveal);
                // Opens the subscriptions screen with mode "revealdetails" and no flags, so this
                // screen stays on the back stack.
                button_reveal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CollegeDetailsActivity.this, SubscriptionsActivity.class);
                        intent.putExtra("mode", "revealdetails");
                        startActivity(intent);
                    }
                });
                String substatus = SharedPrefManager.getInstance(this).getSubType();
                // The top five tiers hide the reveal button. The first three names must match case
                // exactly; Diamond and Emerald ignore case.
                if (substatus.equals("Platinum")
                        || substatus.equals("Pearl")
                        || substatus.equals("Titanium")
                        || substatus.equalsIgnoreCase("Diamond")
                        || substatus.equalsIgnoreCase("Emerald")
                        ) {
                    button_reveal.setVisibility(View.GONE);

                }
            }
        }
        catch (Exception e) {

        }
    }

    /**
     * Returns "count/limit" when the stored day is today. Otherwise it returns "0/limit", because
     * a count stored on an earlier day no longer applies. Nothing is written here.
     */
    private String getLimitString() {
        String retString ;
        int lastaccessday = SharedPrefManager.getInstance(this).getDayCutoff();
        int limit = SharedPrefManager.getInstance(this).getCutoffLimit();
        int count = SharedPrefManager.getInstance(this).getCutoffCount();
        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DAY_OF_YEAR);
        if (lastaccessday == today){
            retString = count + "/" + limit;

        } else{
            retString = "0" + "/" + limit;
        }
        return retString;
    }

    /**
     * Returns true when today's views have reached the limit. Otherwise it counts this view as a
     * side effect, so each call uses up one view. With limit 5 and count 4, it saves 5 and returns
     * false; on the next open 5 ≥ 5 returns true. On the first call of a new day, it reloads the
     * student data, stores today and sets the count to 1.
     */
    private boolean checkLimit() {
        int lastaccessday = SharedPrefManager.getInstance(this).getDayCutoff();
        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DAY_OF_YEAR);
        if (lastaccessday == today) {
            int limit = SharedPrefManager.getInstance(this).getCutoffLimit();
            int count = SharedPrefManager.getInstance(this).getCutoffCount();
            if (count >= limit) {
                return true;

            } else {
                SharedPrefManager.getInstance(this).saveCutoffCount(count + 1);

            }

        } else {
            // Runs only on the first counted view of each day, before the day and count are reset.
            SharedPrefManager.getInstance(this).loadStudentData();
            SharedPrefManager.getInstance(this).saveDayCutoff(today);
            SharedPrefManager.getInstance(this).saveCutoffCount(1);
        }
        return false;
    }

    /**
     * Rereads the extras and redraws the details. Unlike onCreate, it does not run checkLimit,
     * does not read "Quota", and sets a fixed title without the counter.
     */
    public void handleDisplay() {
        setTitle("CollegeGuide - College Details");
        mode = getIntent().getStringExtra("Mode");
        sid = getIntent().getIntExtra("SID", 0);
        cid = getIntent().getIntExtra("CID", 0);
        cname = getIntent().getStringExtra("CName");
        showCollegeDetails();
    }

    /**
     * Loads the college by cid and fills every card. Cards with no data are hidden through
     * hideCard, and for lower tiers the counts and amounts are replaced with X placeholders. Any
     * exception inside the inner try stops filling at that point and is only logged.
     */
    public void showCollegeDetails() {
        // The tier name used by all the masking checks below; tiers outside each list see
        // placeholders.
        String substatus = SharedPrefManager.getInstance(this).getSubType();
        TextView name = findViewById(R.id.coll_name);
        TextView address = findViewById(R.id.coll_address);
        TextView fees = findViewById(R.id.coll_fees);
        TextView state = findViewById(R.id.coll_state);
        TextView district = findViewById(R.id.coll_dist);
        TextView seats = findViewById(R.id.coll_seats);

        TextView pg = findViewById(R.id.coll_pg);
        TextView ss = findViewById(R.id.coll_ss);

        TextView affiliated = findViewById(R.id.coll_affiliated);
        TextView estdtv = findViewById(R.id.coll_estd);
        TextView type = findViewById(R.id.coll_type);
        TextView hospital = findViewById(R.id.coll_hospital);
        TextView avgp = findViewById(R.id.coll_avgp);
        TextView beds = findViewById(R.id.coll_beds);
        TextView contact = findViewById(R.id.coll_contact);
        TextView mobile = findViewById(R.id.coll_mobile);
        TextView miscinfo = findViewById(R.id.coll_misc);
        TextView collbond = findViewById(R.id.coll_bond);
        TextView collstipend = findViewById(R.id.coll_stipend);
        TextView collpenalty = findViewById(R.id.coll_penalty);

        CollegeDetail collegeDetail;

        // Shared by the whole method for the detail query, the state and district names, and the
        // course counts.
        DbHelper dbhandler = new DbHelper(this);
        Button knowmore = findViewById(R.id.button_collegeshow);
        // Queries the database again at click time, using the current mode and cid. In the two
        // level-2 modes it also rebuilds the course list, so PG mode, which shows no list at
        // first, gets its non-super-speciality courses once this is tapped.
        knowmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollegeDetail collegeDetail;
                Context context = CollegeDetailsActivity.this.context;
                DbHelper dbhandler = new DbHelper(context);
                if (mode.equalsIgnoreCase("PGDetailsLevel2")) {
                    collegeDetail = dbhandler.getPGCollegeDetails(cid);
                    collegeCourseList = dbhandler.getAllCourseDetailsForCollege(cid, false);
                    courseAdapter = new CollegeCourseListAdapter(CollegeDetailsActivity.this, R.layout.college_course_item, collegeCourseList);
                    listview = findViewById(R.id.listCollegeCourseView);
                    listview.setAdapter(courseAdapter);
                    CollegeDetailsActivity.setListViewHeightBasedOnChildren(listview);
                } else if (mode.equalsIgnoreCase("SSDetailsLevel2")) {
                    collegeDetail = dbhandler.getPGCollegeDetails(cid);
                    collegeCourseList = dbhandler.getAllCourseDetailsForCollege(cid, true);
                    courseAdapter = new CollegeCourseListAdapter(CollegeDetailsActivity.this, R.layout.college_course_item, collegeCourseList);
                    listview = findViewById(R.id.listCollegeCourseView);
                    listview.setAdapter(courseAdapter);
                    CollegeDetailsActivity.setListViewHeightBasedOnChildren(listview);
                } else {
                    collegeDetail = dbhandler.getPGCollegeDetails(cid);
                }

                String webURL;
                // A non-blank listing slug is wrapped into a listing page address with tracking
                // parameters; otherwise the college's own web address is passed to the web view.
                if (collegeDetail.getOurUrl() != null && collegeDetail.getOurUrl().trim().length() != 0) {
                    webURL = collegeDetail.getOurUrl();
                    webURL = "https://collegeguide.example/listing/" + webURL + "/amp/?utm_source=collegeguideapp&utm_medium=knowmore&utm_campaign=collegeguide";
                } else {
                    webURL = collegeDetail.getWebUrl();
                }
                Intent intent = new Intent(CollegeDetailsActivity.this, WebviewActivity.class);
                intent.putExtra("URL", webURL);
                intent.putExtra("CName", collegeDetail.getName());
                Toast.makeText(CollegeDetailsActivity.this.context, "Loading Details...", Toast.LENGTH_SHORT).show();
                startActivity(intent);
            }
        });


        Log.i(Util.TAG + " CID is ", Integer.toString(cid));

        // StateList and SSDetailsLevel2 show a course list here; the flag passed to the database
        // picks the super speciality courses. The seats block below reads collegeCourseList in
        // every mode except PGDetailsLevel2, so the other modes load the list too.
        if (mode.equalsIgnoreCase("StateList")) {
            collegeDetail = dbhandler.getPGCollegeDetails(cid);
            collegeCourseList = dbhandler.getAllCourseDetailsForCollege(cid, false);
            courseAdapter = new CollegeCourseListAdapter(this, R.layout.college_course_item, collegeCourseList);
            listview = findViewById(R.id.listCollegeCourseView);
            listview.setAdapter(courseAdapter);
            CollegeDetailsActivity.setListViewHeightBasedOnChildren(listview);
        } else if (mode.equalsIgnoreCase("SSDetailsLevel2")) {

            collegeDetail = dbhandler.getPGCollegeDetails(cid);
            collegeCourseList = dbhandler.getAllCourseDetailsForCollege(cid, true);
            courseAdapter = new CollegeCourseListAdapter(this, R.layout.college_course_item, collegeCourseList);
            listview = findViewById(R.id.listCollegeCourseView);
            listview.setAdapter(courseAdapter);
            CollegeDetailsActivity.setListViewHeightBasedOnChildren(listview);

        } else {
            collegeDetail = dbhandler.getPGCollegeDetails(cid);
            collegeCourseList = dbhandler.getAllCourseDetailsForCollege(cid, false);
        }
        // ctype is set here, before the inner try, so notifications can read it even if a later
        // step throws.
        name.setText(collegeDetail.getName());
        ctype = collegeDetail.getType();
        try {

            ImageView collegeImage = findViewById(R.id.image_college);
            // The image downloads in the background through DownloadImageTask. A blank address
            // clears any image and stops the view from resizing to fit it.
            if (collegeDetail.getImgUrl() != null && collegeDetail.getImgUrl().trim().length() != 0) {
                collegeImage.setAdjustViewBounds(true);
                new DownloadImageTask(collegeImage).execute(collegeDetail.getImgUrl());
            } else {
                collegeImage.setAdjustViewBounds(false);
                collegeImage.setImageBitmap(null);
            }
            ImageView videoImage = findViewById(R.id.image_thumbnail);
            String thumbnailURL = "";

            // Fall back to a default video when the college has none
            if (collegeDetail.getVidUrl().trim().length() == 0) {
                // A null video address throws at trim. The catch at the end then skips every field
                // below, and they keep the text from the layout.
                collegeDetail.setVidUrl("q67M-JseK54");
            }

            videoId = collegeDetail.getVidUrl();
            ctype = collegeDetail.getType();
            type.setText(Html.fromHtml("<strong>Type: </strong>" + collegeDetail.getCtype()));
            if (collegeDetail.getVidUrl() != null && collegeDetail.getVidUrl().trim().length() != 0) {
                // Builds the standard YouTube thumbnail address from the video id.
                thumbnailURL = "https://img.youtube.com/vi/" + videoId + "/sddefault.jpg";
                videoImage.setAdjustViewBounds(true);
                Log.e(Util.TAG, "Video URL length is " + collegeDetail.getVidUrl().length() + " " + thumbnailURL);
                ImageView pb = findViewById(R.id.VideoPreviewPlayButton);
                pb.setVisibility(View.VISIBLE);
                new DownloadImageTask(videoImage).execute(thumbnailURL);
                videoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The time is recorded before the player starts. onSaveInstanceState
                            // keeps it, and onResume or onCreate turns it into a watch duration.
                            videoStartMillis = System.currentTimeMillis();
                            // Starts playback at 0 ms, with autoplay on and lightbox mode off.
                            Intent intent = YouTubeStandalonePlayer.createVideoIntent(CollegeDetailsActivity.this, Util.YOUTUBE_API_KEY, videoId, 0, true, false);
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // Clears the start time so that onResume does not report a session
                            // that never started.
                            videoStartMillis = 0;
                            Toast.makeText(CollegeDetailsActivity.this.context, "Install Youtube App to play video", Toast.LENGTH_LONG).show();
                        }
                    }
                });

            } else {
                videoImage.setAdjustViewBounds(false);
                videoImage.setImageBitmap(null);
                Log.e(Util.TAG, "Video URL length  " + collegeDetail.getVidUrl().length());
                ImageView pb = findViewById(R.id.VideoPreviewPlayButton);
                pb.setVisibility(View.GONE);
            }


            // Html.fromHtml renders the strong tags as bold labels; the values are joined in as
            // they come from the database.
            address.setText(Html.fromHtml("<strong>Address: </strong>" + collegeDetail.getAddr()));
            state.setText(Html.fromHtml("<strong>State: </strong>" + dbhandler.getStateName(Integer.toString(collegeDetail.getSid()))));
            district.setText(Html.fromHtml("<strong>District: </strong>" + dbhandler.getDistrictName(Integer.toString(collegeDetail.getDid()))));
            estdtv.setText(Html.fromHtml("<strong>Established: </strong>" + collegeDetail.getEstd()));

            String tempstr;

            tempstr = "";
            // Cleared first so that a failure in buildFeesString leaves this field empty.
            fees.setText(tempstr);


            // Non-PG modes show the tuition breakdown, and PG mode shows the stipend.
            // buildFeesString always returns a string, so the null check always passes.
            if (!mode.equalsIgnoreCase("PGDetailsLevel2")) {
                tempstr = buildFeesString(collegeDetail);
                if (tempstr != null) {
                    fees.setText(Html.fromHtml("<strong>Tuition Fees: </strong> " + tempstr));
                }
            } else {
                fees.setText(Html.fromHtml("<strong>Stipend: </strong> " + collegeDetail.getStipend()));
            }

            seats.setText("");
            // PG mode uses the college's seat text. The other modes use the first course's seat
            // count and show it only when positive. An empty course list makes get(0) throw, and
            // the catch then skips every field below.
            if (mode.equalsIgnoreCase("PGDetailsLevel2")) {
                if (collegeDetail.getSeats() != null && collegeDetail.getSeats().length() > 0) {
                    seats.setText(Html.fromHtml("<strong>Total PG Seats: </strong>" + collegeDetail.getSeats()));
                }
            } else if (collegeCourseList.get(0).getSeats() != 0) {
                if (collegeCourseList.get(0).getSeats() > 0) {
                    seats.setText(Html.fromHtml("<strong>MBBS Seats: </strong>" + collegeCourseList.get(0).getSeats()));
                }
            }


            pg.setText("");
            // The flag chooses PG (false) or super speciality (true). When a count is shown to a
            // listed tier, the query runs a second time to get it.
            if (dbhandler.getPGCoursesCount(cid, false) != 0) {
                // Seven tier names see the real count; any other tier, including an empty name,
                // sees the placeholder.
                if (substatus.equals("Gold")
                        || substatus.equals("Silver")
                        || substatus.equals("Platinum")
                        || substatus.equals("Pearl")
                        || substatus.equals("Diamond")
                        || substatus.equals("Titanium")
                        || substatus.equals("Emerald")
                        ) {
                    pg.setText(Html.fromHtml("<strong>PG Courses: </strong>" + dbhandler.getPGCoursesCount(cid, false)));
                } else {
                    pg.setText(Html.fromHtml("<strong>PG Courses: XX</strong>"));


                }
            } else {
                pg.setText(Html.fromHtml("<strong>PG Courses: 0</strong>"));
            }
            ss.setText("");
            if (dbhandler.getPGCoursesCount(cid, true) != 0) {
                if (substatus.equals("Gold")
                        || substatus.equals("Silver")
                        || substatus.equals("Platinum")
                        || substatus.equals("Pearl")
                        || substatus.equals("Diamond")
                        || substatus.equals("Titanium")
                        || substatus.equals("Emerald")
                        ) {
                    ss.setText(Html.fromHtml("<strong>Super Speciality Courses: </strong>" + dbhandler.getPGCoursesCount(cid, true)));
                } else {

                    ss.setText(Html.fromHtml("<strong>Super Speciality Courses: X</strong>"));

                }
            } else {
                ss.setText(Html.fromHtml("<strong>Super Speciality Courses: 0</strong>"));
            }

            hospital.setText("");
            // Hospital has no tier check; it is hidden unless the college has a non-empty value.
            hospital.setVisibility(View.GONE);
            if (collegeDetail.getHospital() != null && collegeDetail.getHospital().length() > 0) {
                hospital.setText(Html.fromHtml("<strong>Hospital:</strong>" + collegeDetail.getHospital()));
                hospital.setVisibility(View.VISIBLE);
            }

            avgp.setText("");
            avgp.setVisibility(View.GONE);
            // Each field and its card are hidden first, so a college without this value leaves no
            // empty card behind.
            hideCard(avgp);
            if (collegeDetail.getAvgp() != null && collegeDetail.getAvgp().length() > 0) {
                if (substatus.equals("Gold")
                        || substatus.equals("Silver")
                        || substatus.equals("Platinum")
                        || substatus.equals("Pearl")
                        || substatus.equals("Diamond")
                        || substatus.equals("Titanium")
                        || substatus.equals("Emerald")
                        ) {
                    avgp.setText(Html.fromHtml("<strong>Avg OutPatients/Day: </strong>" + collegeDetail.getAvgp()));
                } else {

                    avgp.setText(Html.fromHtml("<strong>Avg OutPatients/Day: XXX</strong>"));


                }
                avgp.setVisibility(View.VISIBLE);
                showCard(avgp);
            }

            beds.setText("");

            hideCard(beds);
            if (collegeDetail.getBeds() != null && collegeDetail.getBeds().length() > 0) {
                if (substatus.equals("Gold")
                        || substatus.equals("Silver")
                        || substatus.equals("Platinum")
                        || substatus.equals("Pearl")
                        || substatus.equals("Diamond")
                        || substatus.equals("Titanium")
                        || substatus.equals("Emerald")
                        ) {
                    beds.setText(Html.fromHtml("<strong>Total Beds: </strong>" + collegeDetail.getBeds()));
                } else {

                    beds.setText(Html.fromHtml("<strong>Total Beds: XXX</strong>"));


                }
                showCard(beds);
            }

            affiliated.setText("");
            affiliated.setVisibility(View.GONE);
            hideCard(affiliated);

            // Only null is checked here, so an empty string still shows the card with just its
            // label.
            if (collegeDetail.getAffiliated() != null) {
                affiliated.setText(Html.fromHtml("<strong>Affiliated: </strong>" + collegeDetail.getAffiliated()));
                affiliated.setVisibility(View.VISIBLE);
                showCard(affiliated);
            }
            contact.setText("");
            contact.setVisibility(View.GONE);
            hideCard(contact);

            if (collegeDetail.getContact() != null && collegeDetail.getContact().length() > 0) {
                contact.setText(Html.fromHtml("<strong>Contact Phone: </strong>" + collegeDetail.getContact()));
                contact.setVisibility(View.VISIBLE);
                showCard(contact);
            }

            mobile.setText("");
            mobile.setVisibility(View.GONE);
            hideCard(mobile);

            if (collegeDetail.getMobile() != null && collegeDetail.getMobile().length() > 0) {
                mobile.setText(Html.fromHtml("<strong>Mobile: </strong>" + collegeDetail.getMobile()));
                mobile.setVisibility(View.VISIBLE);
                showCard(mobile);
            }

            miscinfo.setText("");
            miscinfo.setVisibility(View.GONE);
            hideCard(miscinfo);
            Log.i(Util.TAG, "MISC: " + collegeDetail.getMisc());
            // The literal text "null" is also treated as no data.
            if (collegeDetail.getMisc() != null && !collegeDetail.getMisc().equals("null") && collegeDetail.getMisc().length() > 0) {
                miscinfo.setText(Html.fromHtml("<strong>Misc:<br> </strong>" + collegeDetail.getMisc()));
                miscinfo.setVisibility(View.VISIBLE);
                showCard(miscinfo);
            }


            collbond.setText("");
            hideCard(collbond);

            String temp = new String();
            // Empty only when all three bond years are negative. Otherwise the card shows, with
            // the real text or a placeholder depending on tier.
            temp = buildBondString(collegeDetail);
            int len = temp.length();
            if (len > 0) {
                if (substatus.equals("Gold")
                        || substatus.equals("Silver")
                        || substatus.equals("Platinum")
                        || substatus.equals("Pearl")
                        || substatus.equals("Diamond")
                        || substatus.equals("Titanium")
                        || substatus.equals("Emerald")
                        ) {
                    collbond.setText(Html.fromHtml("<strong>Bond Details: <br></strong>" + temp));
                } else {


                    collbond.setText(Html.fromHtml("<strong>Bond Details: XXX</strong>"));


                }
                showCard(collbond);
            }

            collpenalty.setText("");

            hideCard(collpenalty);
            // Empty unless at least one penalty is positive.
            temp = buildPenaltyString(collegeDetail);
            len = temp.length();
            if (len > 0) {
                if (substatus.equals("Gold")
                        || substatus.equals("Silver")
                        || substatus.equals("Platinum")
                        || substatus.equals("Pearl")
                        || substatus.equals("Diamond")
                        || substatus.equals("Titanium")
                        || substatus.equals("Emerald")
                        ) {
                    collpenalty.setText(Html.fromHtml("<strong>Penalty Amount: <br></strong>" + temp));
                } else {


                    collpenalty.setText(Html.fromHtml("<strong>Penalty Amount: XXX</strong>"));


                }
                showCard(collpenalty);
            }

            collstipend.setText("");
            hideCard(collstipend);
            // Zero values pass the >= 0 checks, so a college with stipends of 0 still shows this
            // card with "₹ 0" lines.
            temp = buildStipendString(collegeDetail);
            len = temp.length();
            if (len > 0) {
                if (substatus.equals("Gold")
                        || substatus.equals("Silver")
                        || substatus.equals("Platinum")
                        || substatus.equals("Pearl")
                        || substatus.equals("Diamond")
                        || substatus.equals("Titanium")
                        || substatus.equals("Emerald")
                        ) {
                    collstipend.setText(Html.fromHtml("<strong>Stipend Amount: <br></strong>" + temp));
                } else {

                    collstipend.setText(Html.fromHtml("<strong>Stipend Amount: XXX</strong>"));


                }
                showCard(collstipend);
            }


        } catch (Exception e) {
            // Reached when any step above throws; fields after that step stay as they were.
            Log.e("CollegeGuide", "Wrong JSON Object while retrieving college data");
            e.printStackTrace();
        }
    }


    /**
     * Always starts with "<br/>". Management and NRI amounts are shown only to five tiers, which
     * is fewer than the seven used in showCollegeDetails. For example, govt 50000, state 0 and
     * mgmt 800000 on tier Gold give "<br/>Govt Quota Fees:₹ 50000<br/>Mgmt Quota Fees:₹
     * XXXXXXX<br/>".
     */
    private String buildFeesString(CollegeDetail collegeDetail) {
        String substatus = SharedPrefManager.getInstance(this).getSubType();
        String tempfees = "";
        if (collegeDetail.getGfees() != 0) {
            tempfees = tempfees + "<br/>" + "Govt Quota Fees:₹ " + collegeDetail.getGfees() + "<br/>";
        } else {
            // Keeps the leading line break even when there is no government fee.
            tempfees = tempfees + "<br/>";
        }

        if (collegeDetail.getSfees() != 0) {
            tempfees = tempfees + "State Quota Fees:₹ " + collegeDetail.getSfees() + "<br/>";
        }
        if (collegeDetail.getMfees() != 0) {
            if (substatus.equals("Platinum")
                    || substatus.equals("Pearl")
                    || substatus.equals("Titanium")
                    || substatus.equals("Diamond")
                    || substatus.equals("Emerald")
                    ) {
                tempfees = tempfees + "Mgmt Quota Fees:₹ " + collegeDetail.getMfees() + "<br/>";
            } else {

                tempfees = tempfees + "Mgmt Quota Fees:₹ " + "XXXXXXX<br/>";

            }

        }
        if (collegeDetail.getNfees() != 0) {
            if (substatus.equals("Platinum")
                    || substatus.equals("Pearl")
                    || substatus.equals("Titanium")
                    || substatus.equals("Diamond")
                    || substatus.equals("Emerald")
                    ) {
                // The currency depends on the amount: 10000–74999 is shown in dollars,
                // 75000–999999 in dollars with "Full Course", and anything else in rupees. For
                // example, 60000 gives "$ 60000", 90000 gives "$ 90000 Full Course" and 2500000
                // gives "₹2500000".
                if ((collegeDetail.getNfees() >= 10000) && (collegeDetail.getNfees() < 75000)) {
                    tempfees = tempfees + "NRI Quota Fees:$ " + collegeDetail.getNfees() + "<br/>";
                } else if ((collegeDetail.getNfees() >= 75000) && (collegeDetail.getNfees() < 1000000)) {
                    tempfees = tempfees + "NRI Quota Fees:$ " + collegeDetail.getNfees() + " Full Course<br/>";
                } else {
                    tempfees = tempfees + "NRI Quota Fees:₹" + collegeDetail.getNfees() + "<br/>";
                }
            } else {

                // The masked line always shows the dollar sign, whatever the amount.
                tempfees = tempfees + "NRI Quota Fees:$ " + "XXXXXXX<br/>";

            }
        }
        if (collegeDetail.getHfees() != 0) {
            tempfees = tempfees + "Hostel Fees/Month:₹ " + collegeDetail.getHfees() + "<br/>";
        }
        return tempfees;
    }


    /**
     * Negative years leave a line out, and 0 prints "No Bond". For example, UG 0, PG 2 and SS −1
     * give "UG Bond: No Bond<br/>PG Bond: 2 Years<br/>".
     */
    private String buildBondString(CollegeDetail collegeDetail) {
        String tempBond = new String();
        if (collegeDetail.getUgyears() >= 0) {
            if (collegeDetail.getUgyears() == 0) {
                tempBond = "UG Bond: No Bond<br/>";
            } else {
                tempBond = "UG Bond: " + collegeDetail.getUgyears() + " Years<br/>";
            }
        }
        if (collegeDetail.getPgyears() >= 0) {
            if (collegeDetail.getPgyears() == 0) {
                tempBond = tempBond + "PG Bond: No Bond<br/>";
            } else {
                tempBond = tempBond + "PG Bond: " + collegeDetail.getPgyears() + " Years<br/>";
            }
        }

        if (collegeDetail.getSsyears() >= 0) {
            if (collegeDetail.getSsyears() == 0) {
                tempBond = tempBond + "SS Bond: No Bond<br/>";
            } else {
                tempBond = tempBond + "SS Bond: " + collegeDetail.getSsyears() + " Years<br/>";
            }
        }
        Log.i(Util.TAG, "Bond String " + tempBond);
        return tempBond;
    }

    /**
     * Only positive penalties are listed; zero and negative amounts are left out.
     */
    private String buildPenaltyString(CollegeDetail collegeDetail) {
        String tempPenalty = new String();
        if (collegeDetail.getUgpenalty() > 0) {
            tempPenalty = "UG Penalty:₹ " + collegeDetail.getUgpenalty() + "<br/>";
        }
        if (collegeDetail.getPgpenalty() > 0) {
            tempPenalty = tempPenalty + "PG Penalty:₹ " + collegeDetail.getPgpenalty() + "<br/>";
        }

        if (collegeDetail.getSspenalty() > 0) {
            tempPenalty = tempPenalty + "SS Penalty:₹ " + collegeDetail.getSspenalty() + "<br/>";
        }


        return tempPenalty;
    }

    /**
     * Any stipend of 0 or more is listed, so only negative values are left out.
     */
    private String buildStipendString(CollegeDetail collegeDetail) {
        String tempStipend = new String();
        if (collegeDetail.getUgstipend() >= 0) {
            tempStipend = "UG Stipend:₹ " + collegeDetail.getUgstipend() + "<br/>";
        }
        if (collegeDetail.getPgstipend() >= 0) {
            tempStipend = tempStipend + "PG Stipend:₹ " + collegeDetail.getPgstipend() + "<br/>";
        }

        if (collegeDetail.getSstipend() >= 0) {
            tempStipend = tempStipend + "SS Stipend:₹ " + collegeDetail.getSstipend() + "<br/>";
        }


        return tempStipend;
    }

    /**
     * Posts a page-action record to the server's notify-action.php with duration "0", sending the
     * request through DataSender.
     */
    private void notifyAction(String action) {
        String url;
        url = NetworkApi.base_srv_url + "notify-action.php";

        HashMap<String, String> action_detail = new HashMap<String, String>();
        action_detail.put("sid", studid);

        action_detail.put("action", action);
        // The match is case-sensitive; any type without "Government", including the initial "", is
        // labelled private and also calls Util.upgradeCustomer with "PVT".
        if (ctype.contains("Government")) {
            action_detail.put("page", "GovtCollege-" + cname);
        } else {
            action_detail.put("page", "PrivateCollege-" + cname);
            Util.upgradeCustomer(context, "PVT");
        }
        action_detail.put("notes", Util.getNotes(context));
        action_detail.put("duration", "0");
        DataSender sender = new DataSender(action_detail);
        sender.execute(url);
    }

    /**
     * Duration is the whole seconds computed in onResume or onCreate, and the page also includes
     * the video id. This reads ctype, so it must run after showCollegeDetails.
     */
    private void updateWatch() {
        String url;
        url = NetworkApi.base_srv_url + "notify-action.php";

        HashMap<String, String> action_detail = new HashMap<String, String>();
        action_detail.put("sid", studid);

        action_detail.put("action", "WatchedVideo");
        if (ctype.contains("Government")) {
            // The page label puts the video id between the college kind and the name, e.g.
            // "GovtCollege-<id>-<name>".
            action_detail.put("page", "GovtCollege-" + videoId + "-" + cname);
        } else {
            action_detail.put("page", "PrivateCollege-" + videoId + "-" + cname);
            Util.upgradeCustomer(context, "PVT");
        }
        action_detail.put("notes", Util.getNotes(context));
        // The seconds computed just before the call; always greater than 0, because callers report
        // only positive values.
        action_detail.put("duration", String.valueOf(elapsed));
        DataSender sender = new DataSender(action_detail);
        sender.execute(url);
    }

    /**
     * Hides the view two levels above the field, which is the card holding it in this layout;
     * changing the nesting changes what gets hidden.
     */
    public void hideCard(View v) {
        View card = (View) v.getParent().getParent();
        card.setVisibility(View.GONE);
    }

    public void showCard(View v) {
        View card = (View) v.getParent().getParent();
        card.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saved so that onCreate can still report a video session if the activity is recreated
        // while the player is open.
        savedInstanceState.putLong("starttime", videoStartMillis);
        savedInstanceState.putString("videoId", videoId);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        MenuItem helperOption = menu.findItem(R.id.action_helper);
        // The helper item is made visible on this screen.
        helperOption.setVisible(true);
        this.invalidateOptionsMenu();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        Intent intent;
        switch (id) {
            case R.id.action_settings:

                intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);

                break;
            case R.id.action_home:
                intent = new Intent(this, MainActivity.class);
                // finishAffinity closes this task's stack before MainActivity starts with
                // CLEAR_TOP.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finishAffinity();
                startActivity(intent);

                break;
            case R.id.action_helper:
                // Opens the helper with a fixed video id.
                Util.createHelper(this, "mF4fqYIPJNo");
                break;
        }
        // The super result is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }
}
