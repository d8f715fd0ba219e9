/*
 * Runs the first-launch onboarding: a six-page pager of intro slides, a profile form, a cutoff
 * preview and a mobile-number sign-up, while a background thread wipes the local database and
 * reloads it from the server. Only buttons change pages, because the pager swallows touch events,
 * and a manual page counter follows the pager position so the scroll-state listener knows when to
 * fill the pages at index 4 and 5. Answers pass between pages through the "NLSP" shared
 * preferences, which later pages and registerServer read back. The last page posts the profile
 * through DataSender, and registerLocal takes the reply, stores the user and opens the gate
 * screen. Any launch after the first goes straight to the main screen instead.
 */
package com.telrilor.telrilor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.hbb20.CountryCodePicker;
import com.telrilor.telrilor.data.DbHelper;
import com.telrilor.telrilor.util.DataSender;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class WelcomeActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    private LinearLayout dotsLayout;
    /**
     * One bullet TextView per layout, rebuilt from scratch by addBottomDots on every page change.
     */
    private TextView[] dots;
    /**
     * Layout resource for each pager index; its length (6) bounds every forward move and sets the
     * number of dots.
     */
    private int[] layouts;
    private Button btnSkip, btnNext;
    /**
     * Buttons of the three intro slides, assigned in instantiateItem for positions 0 to 2.
     */
    Button next1,next2,next3;
    Button skip1,skip2,skip3;
    Spinner stateSpinner,levelSpinner;
    EditText name;
    String uName;
    String uMobile;
    String uState;
    String uCat;
    String uDistrict;
    String uCCode;
    String uType;
    String level;
    private Context context;
    private String cType;
    /**
     * Saved and restored across recreation, and set only by watchIntro.
     */
    private boolean watchedIntro;
    private Spinner spincType;
    public static boolean  razorpayidFlag=false;
    /**
     * Manual copy of the pager position: every button that calls setCurrentItem adds the same
     * offset here, and onPageScrollStateChanged tests it for 4 and 5. It is saved across
     * recreation, so it must stay in step with the index the pager restores for itself.
     */
    int page=0;
    /**
     * Defaults to MBBS and is replaced only when the course spinner on page 4 is visible, so UG
     * users keep this value; it passes the "Select Your" check on page 4 and is the course used in
     * the PG lookup on page 5.
     */
    String uCourse="MBBS";
    Spinner uTypeSpinner;
    private RelativeLayout Parent;
    /** The first-launch import, kept so that a recreated screen can see that it still runs. */
    private static Thread loadThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used as the Context by the import thread and by the click handlers.
        context=WelcomeActivity.this;
        // Restores whether the intro video was started, and the page counter, which
        // onSaveInstanceState stores under the same keys.
        if(savedInstanceState!=null) {
            watchedIntro=savedInstanceState.getBoolean("watchedIntro");
            page=savedInstanceState.getInt("page");
        } else
            watchedIntro=false;

        // On first launch the local tables are wiped and refilled on a separate thread, so the
        // welcome pages can show while the import runs. The cutoff-loading flag stays true for the
        // whole import and is cleared only after the last table. A screen recreated (e.g. rotated)
        // while the import runs starts no second one.
        if(SharedPrefManager.getInstance(this).isFirstTimeLaunch() && (loadThread==null || !loadThread.isAlive())) {
            // First launch: clear the local database and import all data from the server in the background
            Runnable importData=() -> {
                // The state count is checked after the deletes, so the import below runs only when
                // the state table is empty; if states survive the deletes, nothing is imported and
                // the cutoff-loading flag is not touched.
                DbHelper myDbHelper=new DbHelper(context);
                myDbHelper.deleteAllStates();
                myDbHelper.deleteAllCollegeDetails();
                myDbHelper.deleteAllCutoffs();
                myDbHelper.deleteAllCountries();
                myDbHelper.deleteAllAllots();
                Log.i(Util.TAG,"Deleted All Entries");
                if(myDbHelper.getStateCount()<=0){
                    // Mark the cutoff data as loading while importing
                    SharedPrefManager.getInstance(context).setCutOffLoading(true);
                    Log.i(Util.TAG,"Importing Info");
                    // The calls run one after another on this thread, so each table's import
                    // finishes before the next one starts.
                    myDbHelper.getAllStatesFromServer();
                    Log.i(Util.TAG,"imported States");
                    myDbHelper.getAllDistrictsFromServer();
                    Log.i(Util.TAG,"imported Districts");
                    myDbHelper.getAllCategoriesFromServer();
                    Log.i(Util.TAG,"imported Categories");
                    myDbHelper.getAllCoursesFromServer();
                    Log.i(Util.TAG,"imported Courses");
                    myDbHelper.getAllCoursesTypeFromServer();
                    Log.i(Util.TAG,"imported CoursesType");
                    myDbHelper.getStipendBondFromServer();
                    Log.i(Util.TAG,"imported Stipend Bond");
                    myDbHelper.getUGRankFromServer();
                    Log.i(Util.TAG,"imported UGRank data");
                    myDbHelper.getPGRankFromServer();
                    Log.i(Util.TAG,"imported PGRank data");
                    myDbHelper.getAllClosingCutoffFromServer();
                    Log.i(Util.TAG,"imported Closing Cutoff");
                    // Only the UG and PG college cutoff imports are limited to Util.CURRENT_YEAR;
                    // the closing, SS and other imports take no year.
                    myDbHelper.getAllCutoffFromServer(Util.CURRENT_YEAR);
                    Log.i(Util.TAG,"imported college cutoff");
                    myDbHelper.getAllPGCollegeDetailsFromServer();
                    Log.i(Util.TAG,"imported pg college data");
                    myDbHelper.getAllPGCutoffFromServer(Util.CURRENT_YEAR);
                    Log.i(Util.TAG,"imported pg college cutoff");
                    myDbHelper.getAllSSCutoffFromServer();
                    Log.i(Util.TAG,"imported ss college cutoff");
                    myDbHelper.getAllNotificationFromServer();
                    Log.i(Util.TAG,"imported Notifications");
                    myDbHelper.getAllCountriesFromServer();
                    myDbHelper.getAllAbrCollegeDetailsFromServer();
                    Log.i(Util.TAG,"imported abroad college data");
                    // Reached only when every call above returns without throwing; an exception
                    // ends the thread with the flag still true.
                    SharedPrefManager.getInstance(context).setCutOffLoading(false);
                    Log.i(Util.TAG,"Imported All Data");
                }
            };

            loadThread= new Thread(importData);
            loadThread.start();
        }

        // On any launch after the first the main screen opens at once; launchMainScreen also
        // finishes this activity.
        if(!SharedPrefManager.getInstance(this).isFirstTimeLaunch()){
            launchMainScreen();
            finish();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // LAYOUT_STABLE together with LAYOUT_FULLSCREEN lets the pages draw behind the status
            // bar, which changeStatusBarColor makes transparent.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
        setContentView(R.layout.activity_welcome);

        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);

        // layouts of all welcome sliders
        layouts = new int[]{
                R.layout.splashlayout1,
                R.layout.splashlayout2,
                R.layout.splashlayout3,
                R.layout.welcome_layout1,
                R.layout.welcome_layout2,
                R.layout.welcome_layout5,};

        // adding bottom dots
        addBottomDots(0);

        // making notification bar transparent
        changeStatusBarColor();
        // The adapter and the page listener are attached after layouts is set, because both read
        // it.
        myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        // Consuming every touch event stops the user from swiping, so pages change only through
        // the buttons wired in instantiateItem, which also keep page in step.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                    return true;
            }
        });
        getSupportActionBar().hide();
    }


    /**
     * Maps a link keyword, compared case-insensitively, to a screen; any other keyword opens
     * nothing. ltext must not be null, since equalsIgnoreCase is called on it.
     */
    private void handleDeepLink(String ltext) {
        Log.i(Util.TAG,"ALEX-linktext is "+ltext);
        if(ltext.equalsIgnoreCase("overview")){
            // The purchase screen for product 1001 opens only if that video has not been bought;
            // otherwise the keyword does nothing.
            if( !(Util.boughtVideo(context,"1001"))) {
                Intent intent = new Intent(this, SubscriptionsActivity.class);
                intent.putExtra("mode", "buycourse");
                intent.putExtra("PID", "1001");
                intent.putExtra("AMT", "160");
                startActivity(intent);
            }
        }else if (ltext.equalsIgnoreCase("service")){
            Intent intent=new Intent(this, SubscriptionsActivity.class);
            intent.putExtra("mode", "services");
            startActivity(intent);
        }else if (ltext.equalsIgnoreCase("courses")){
            Intent intent=new Intent(this, CourseListActivity.class);
            intent.putExtra("Quota","Course");
            intent.putExtra("Mode", "VideoCategory");
            // Opening the course list is logged as a SELECT_ITEM event with item name VideoCourse
            // before the screen starts.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundleC = new Bundle();
            bundleC.putString(FirebaseAnalytics.Param.ITEM_NAME, "VideoCourse");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM, bundleC);
            startActivity(intent);
        } else if (ltext.equalsIgnoreCase("mcq")){
            startActivity(new Intent(this,TestUserActivity.class));
        }
    }


    /**
     * Rebuilds every dot on each call: all dots take the inactive colour indexed by the current
     * page, then the current dot takes the active colour at the same index. Both colour arrays are
     * indexed by page, so each needs at least layouts.length (6) entries; for page 2, every dot
     * gets inactive[2] and dot 2 gets active[2].
     */
    private void addBottomDots(int currentPage) {
        dots = new TextView[layouts.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        Log.e(Util.TAG,"Dots Length "+dots.length);

        // Old dots are removed first, so the row never grows past one dot per page.
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);


    }

    /**
     * Plays the intro in the YouTube standalone player, using the remote-config ID when it is
     * non-blank and Util.INTRO_VIDEO otherwise; null or a value of only spaces falls back.
     * watchedIntro is set before startActivity, so it records that playback was asked for; when no
     * activity can take the intent the flag is still true and a toast asks for the YouTube app.
     */
    private void watchIntro() {
        try {
            String introID = new FirebaseConfig().getIntroVideoID(context);
            String videoID = (introID == null || introID.trim().equals("")) ? Util.INTRO_VIDEO : introID;
            FirebaseAnalytics.getInstance(context).logEvent("IntroVideoWatched", null);
            // After the video ID come start time 0 ms, autoplay true and lightbox mode false.
            Intent intent = YouTubeStandalonePlayer.createVideoIntent(this, Util.YOUTUBE_API_KEY, videoID, 0, true, false);
            watchedIntro = true;
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Install Youtube App to play video", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the index i pages ahead of the current one; callers compare it with layouts.length,
     * so from index 5 getItem(1) gives 6 and no move happens.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    //	page change listener
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Only the dots follow the selected page; the page counter is advanced by the buttons,
            // not here.
            addBottomDots(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

            if(page==4){
                //State and UG Cutoff Displaying
                Spinner catSpinner =  findViewById(R.id.catSpinner);
                Spinner distSpinner =  findViewById(R.id.distSpinner);
                Spinner courseSpinner =  findViewById(R.id.courseSpinner);
                // The course row starts hidden and is shown below only for levels other than UG.
                courseSpinner.setVisibility(View.GONE);
                TextView courseText=findViewById(R.id.course_text);
                courseText.setVisibility(View.GONE);
                TextView stateHead=findViewById(R.id.statehead);
                TextView stateCut=findViewById(R.id.statecut);

                TextView title_l2=findViewById(R.id.title_l2);
                // Fades in over one second and back, forever, reversing on each repeat.
                Animation a1 = new AlphaAnimation(0.0f, 1.0f);
                a1.setDuration(1000);
                a1.setStartOffset(20);
                a1.setRepeatMode(Animation.REVERSE);
                a1.setRepeatCount(Animation.INFINITE);

                stateCut.startAnimation(a1);
                title_l2.startAnimation(a1);

                int startColor1 = Color.parseColor("#EE0979");
                int endColor1 = Color.parseColor("#FF6A00");
                // The gradient runs top to bottom over one line height of stateCut and repeats
                // past it; each branch below also applies the same shader to stateCut.
                LinearGradient linearGradient1 = new LinearGradient(0, 0, 0, stateCut.getLineHeight(), startColor1, endColor1, Shader.TileMode.REPEAT);
                title_l2.getPaint().setShader(linearGradient1);

                // Level, state and name are read back from NLSP, where the page-3 button saved
                // them, rather than taken from the fields.
                SharedPreferences savedPref = getApplicationContext().getSharedPreferences("NLSP", MODE_PRIVATE);
                level = savedPref.getString("level", "");
                uState = savedPref.getString("uState", "");
                uName = savedPref.getString("uName", "");
                Log.i(Util.TAG,uName+"\t"+uState+"\t"+level+"\t");
                stateHead.setText(uState+" AIQ GN Cutoff");

                DbHelper myDbHelper=new DbHelper(context);
                // District and category spinners are filled from the local tables for the saved
                // state, so their contents depend on how far the background import has got.
                distSpinner.setAdapter(new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, myDbHelper.getAllDistricts(uState)));
                catSpinner.setAdapter(new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, myDbHelper.getAllCategories(uState)));
                // Any level other than UG, ignoring case, shows the course spinner listing courses
                // for that level; only PG and SS then set a cutoff text, so any other level leaves
                // stateCut unchanged.
                if(!level.equalsIgnoreCase("UG")){
                    courseSpinner.setVisibility(View.VISIBLE);
                    courseSpinner.setAdapter(new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, myDbHelper.getAllCourses(level)));

                    if(level.equalsIgnoreCase("PG")) {
                        stateCut.setText(myDbHelper.getStatecutoff(uState, "", "all", "PG"));
                        stateCut.getPaint().setShader(linearGradient1);
                    }else if(level.equalsIgnoreCase("SS")) {
                        stateCut.setText(myDbHelper.getStatecutoff(uState, "", "all", "SS"));
                        stateCut.getPaint().setShader(linearGradient1);
                    }

                }else{
                    courseSpinner.setVisibility(View.GONE);
                    courseText.setVisibility(View.GONE);
                    // UG uses the one-argument state cutoff lookup.
                    stateCut.setText(myDbHelper.getStatecutoff(uState));
                    stateCut.getPaint().setShader(linearGradient1);
                }
            }else if (page==5){
                // Page 5 reads the category and district that the page-4 button saved; the PG
                // course comes from the uCourse field instead, which that button set in memory.
                TextView catCutHead=findViewById(R.id.catcut_text);
                TextView catCutoffText=findViewById(R.id.catcut);
                int startColor = Color.parseColor("#EE0979");
                int endColor = Color.parseColor("#FF6A00");
                LinearGradient linearGradient = new LinearGradient(0, 0, 0, catCutoffText.getLineHeight(), startColor, endColor, Shader.TileMode.REPEAT);
                SharedPreferences savedPref = getApplicationContext().getSharedPreferences("NLSP", MODE_PRIVATE);
                level = savedPref.getString("level", "");
                uState = savedPref.getString("uState", "");
                uName = savedPref.getString("uName", "");
                uCat=savedPref.getString("uCategory","");
                uDistrict=savedPref.getString("uDistrict", "");
                Animation a2 = new AlphaAnimation(0.0f, 1.0f);
                a2.setDuration(1000);
                a2.setStartOffset(20);
                a2.setRepeatMode(Animation.REVERSE);
                a2.setRepeatCount(Animation.INFINITE);
                catCutoffText.startAnimation(a2);
                Log.i(Util.TAG,uName+"\t"+uState+"\t"+level+"\t"+uCat+"\t"+uDistrict+"\t");
                // Level picks the header and lookup: UG shows the SQ cutoff with an empty course,
                // PG the AIQ cutoff for uCourse; any other level, such as SS, hides the cutoff
                // text and shows the ll3 layout.
                if(level.equalsIgnoreCase("ug")){
                    DbHelper myDbHelper=new DbHelper(context);
                    catCutHead.setText(uState+" "+myDbHelper.getCategoryABR(uCat,uState)+" SQ Cut off");
                    catCutoffText.setText(myDbHelper.getStatecutoff(uState,uCat,"","UG"));
                    catCutoffText.getPaint().setShader(linearGradient);
                }else if(level.equalsIgnoreCase("pg")){
                    DbHelper myDbHelper=new DbHelper(context);
                    catCutHead.setText(uState+" "+myDbHelper.getCategoryABR(uCat,uState)+" AIQ Cut off");
                    catCutoffText.setText(myDbHelper.getStatecutoff(uState,uCat,uCourse,"PG"));
                    catCutoffText.getPaint().setShader(linearGradient);
                } else{
                    TextView catCutoffText2=findViewById(R.id.catcut);
                    RelativeLayout l3=findViewById(R.id.ll3);
                    catCutoffText2.setVisibility(View.GONE);
                    l3.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * View pager adapter
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view;
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(layouts[position], container, false);

            // The view is attached before the wiring because most lookups below go through the
            // activity's findViewById, which finds only views already in the hierarchy.
            container.addView(view);
            // Any exception while wiring is caught and the inflated page is still returned,
            // keeping whatever listeners were set before the exception.
            try{

                int startColor = Color.parseColor("#EE0979");
                int endColor = Color.parseColor("#FF6A00");
                if(position==0){
                    next1=findViewById(R.id.sp1Next);
                    // Next buttons move one page and add one to the counter, but only while the
                    // target index is below layouts.length.
                    next1.setOnClickListener(v -> {
                        int item = getItem(1);
                        if (item < layouts.length) {
                            // move to next screen
                            viewPager.setCurrentItem(item);
                            page++;
                        }
                    });
                    skip1=findViewById(R.id.sp1Skip);
                    // Skip on slide 0 jumps three pages to index 3, the form page, and adds 3 to
                    // the counter (0 becomes 3).
                    skip1.setOnClickListener(v -> {
                        int item = getItem(3);
                        if (item < layouts.length) {
                            // move to next screen
                            viewPager.setCurrentItem(item);
                            page=page+3;
                        }
                    });

                }
                if(position==1){
                    next2=findViewById(R.id.sp2Next);
                    next2.setOnClickListener(v -> {
                        int item = getItem(1);
                        if (item < layouts.length) {
                            // move to next screen
                            viewPager.setCurrentItem(item);
                            page++;
                        }
                    });
                    skip2=findViewById(R.id.sp2Skip);
                    // Skip on slide 1 jumps two pages and also lands on index 3.
                    skip2.setOnClickListener(v -> {
                        int item = getItem(2);
                        if (item < layouts.length) {
                            // move to next screen
                            viewPager.setCurrentItem(item);
                            page+=2;
                        }
                    });
                }
                if(position==2){
                    next3=findViewById(R.id.sp3Next);
                    next3.setOnClickListener(v -> {
                        int item = getItem(1);
                        if (item < layouts.length) {
                            // move to next screen
                            viewPager.setCurrentItem(item);
                            page+=1;
                        }
                    });
                    skip3=findViewById(R.id.sp3Skip);
                    // Skip on slide 2 acts like next: one page, to index 3.
                    skip3.setOnClickListener(v -> {
                        int item = getItem(1);
                        if (item < layouts.length) {
                            // move to next screen
                            viewPager.setCurrentItem(item);
                            page++;
                        }
                    });
                }
                if(position==3){
                    // Page 3 collects level, name, state and user type; the spinners and the name
                    // field are kept in fields for the button handler.
                    levelSpinner=findViewById(R.id.typeSpinner);
                    stateSpinner=findViewById(R.id.stateSpinner);
                    uTypeSpinner=findViewById(R.id.uTypeSpinner);
                    name=findViewById(R.id.name);
                    TextView ugCutoff=findViewById(R.id.ugcut);
                    TextView pgCutoff=findViewById(R.id.pgcut);
                    TextView ugpgcut=findViewById(R.id.title_l1);
                    Animation a2 = new AlphaAnimation(0.0f, 1.0f);
                    a2.setDuration(5000);
                    a2.setStartOffset(20);
                    a2.setRepeatMode(Animation.REVERSE);
                    a2.setRepeatCount(Animation.INFINITE);
                    ugCutoff.startAnimation(a2);
                    pgCutoff.startAnimation(a2);
                    ugpgcut.startAnimation(a2);
                    // The state check below rejects any entry starting with "Select Your", so a
                    // placeholder of that form in Util.states cannot be submitted.
                    ArrayAdapter<CharSequence> dataAdapter=new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, Util.states);
                    stateSpinner.setAdapter(dataAdapter);

                    LinearGradient linearGradient = new LinearGradient(0, 0, 0, ugCutoff.getLineHeight(), startColor, endColor, Shader.TileMode.REPEAT);
                    ugCutoff.getPaint().setShader(linearGradient);
                    pgCutoff.getPaint().setShader(linearGradient);
                    ugpgcut.getPaint().setShader(linearGradient);
                    Button setName=view.findViewById(R.id.setNamebtn);
                    setName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Any MBBS in the chosen level becomes UG, so "MBBS" is stored as "UG"
                            // and later pages compare against UG.
                            level = levelSpinner.getSelectedItem().toString().replace("MBBS","UG");
                            uName = name.getText().toString();
                            uState = stateSpinner.getSelectedItem().toString();
                            uType = uTypeSpinner.getSelectedItem().toString();
                            // All four choices must be past their placeholders and the name at
                            // least 2 characters long; the level is then saved to both the default
                            // preferences file and NLSP, and the user type through
                            // SharedPrefManager.
                            if (!uState.startsWith("Select Your") && uName.length() >= 2 && !level.startsWith("Select") && !uType.startsWith("Select Who Am I")) {
                                SharedPreferences.Editor defaultPrefs = getApplicationContext().getSharedPreferences("com.telrilor.telrilor_preferences", MODE_PRIVATE).edit();
                                defaultPrefs.putString("level", level);
                                defaultPrefs.apply();
                                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("NLSP", MODE_PRIVATE).edit();
                                editor.putString("level", level);
                                editor.putString("uName", uName);
                                editor.putString("uState", uState);
                                editor.apply();
                                SharedPrefManager.getInstance(context).saveUserType(uType);
                                Log.i(Util.TAG,"User Type "+uType+" - " +SharedPrefManager.getInstance(context).getUserType());
                                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                                mFirebaseAnalytics.setUserProperty("user_type", uType);
                                // Moving on needs at least 3 characters, one more than the save
                                // check, so a 2-character name is saved but the field is
                                // highlighted and the page stays.
                                if(!(name.getText().equals("")) && name.getText()!=null && name.getText().length()>=3 ){
                                    int item = getItem(1);
                                    if (item < layouts.length) {
                                        // move to next screen
                                        viewPager.setCurrentItem(item);
                                        page++;
                                    }
                                }else{
                                    name.setBackgroundColor(getResources().getColor(R.color.dot_light_screen1));}
                            }else{
                                Toast.makeText(getApplicationContext(),"Fill Correct Details to Know Your State Cut off",Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                 }

                if(position==4){
                    Button set2=findViewById(R.id.set2btn);
                    set2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Any exception, such as a null selection from an empty spinner, ends
                            // the handler with no move and no message.
                            try{
                                Spinner catSpinner =  findViewById(R.id.catSpinner);
                                Spinner distSpinner =  findViewById(R.id.distSpinner);
                                Spinner courseSpinner=findViewById(R.id.courseSpinner);
                                // Category and district come from this page's spinners; the course
                                // is read only when its spinner is visible, otherwise uCourse
                                // keeps its earlier value.
                                uCat=catSpinner.getSelectedItem().toString();
                                uDistrict = distSpinner.getSelectedItem().toString();
                                if(courseSpinner.getVisibility()==View.VISIBLE)
                                    uCourse=courseSpinner.getSelectedItem().toString();
                                // No value may start with "Select Your"; uCourse is saved only
                                // when it was read from the visible spinner.
                                if (!uCat.startsWith("Select Your") && !uDistrict.startsWith("Select Your") && !uCourse.startsWith("Select Your")) {
                                    SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("NLSP", MODE_PRIVATE).edit();
                                    editor.putString("uCategory", uCat);
                                    editor.putString("uDistrict", uDistrict);
                                    if(courseSpinner.getVisibility()==View.VISIBLE)
                                        editor.putString("uCourse",uCourse);
                                    editor.apply();
                                    // Moves from index 4 to 5 and bumps the counter, so the
                                    // scroll-state changes of this move can see 5 and run the
                                    // page-5 set-up.
                                    int item = getItem(1);
                                    if (item < layouts.length) {
                                        // move to next screen
                                        Log.e(Util.TAG, " " + item);
                                        viewPager.setCurrentItem(item);
                                        page++;
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "Fill Correct Details to know your Reservation Category Cut off", Toast.LENGTH_LONG).show();
                                }
                            }catch(Exception e){
                                // Do Nothing
                            }
                        }
                    });
                }


                if(position==5){
                    Button setName=findViewById(R.id.registerbtn);
                    setName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The number field is registered with the country picker on each
                            // click, so isValidFullNumber checks the typed number against the
                            // selected country.
                            CountryCodePicker ccp = findViewById(R.id.ccp);
                            EditText editTextCarrierNumber = findViewById(R.id.mobile_number);
                            editTextCarrierNumber.setHint("Mobile No");
                            ccp.registerCarrierNumberEditText(editTextCarrierNumber);

                            uMobile = editTextCarrierNumber.getText().toString();
                            uCCode= ccp.getSelectedCountryCode();
                            Spinner intentSpinner=findViewById(R.id.uIntentSpinner);
                            String userIntent=intentSpinner.getSelectedItem().toString();
                            // Checks run in order: an invalid number marks the number field, a
                            // placeholder intent marks the spinner, and nothing is saved or sent
                            // unless both pass.
                            if(!ccp.isValidFullNumber()) {
                                editTextCarrierNumber.setTextColor(Color.RED);
                                editTextCarrierNumber.setBackground(getDrawable(R.drawable.wrongback));
                            }else if(userIntent.equals("I am Looking for")) {
                                intentSpinner.setBackground(getDrawable(R.drawable.wrongback));

                            }else {
                                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("NLSP", MODE_PRIVATE).edit();
                                editor.putString("uMobile", uMobile);
                                // The KEY_LASTDAY_CUTOFF value is reset to 0 at sign-up.
                                editor.putInt("KEY_LASTDAY_CUTOFF",0);
                                editor.apply();

                                // The trial date is stored as text in the dd/MM/yyyy pattern,
                                // formatted in the device's default locale.
                                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                String currentDateandTime = sdf.format(new Date());
                                SharedPrefManager.getInstance(context).saveTrailDate(currentDateandTime);

                                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                                mFirebaseAnalytics.setUserProperty("user_intent", userIntent);
                                Util.registerUserTypeOrIntent(context,userIntent,"null");
                                SharedPrefManager.getInstance(context).saveTYIN(userIntent);
                                // registerServer reads the country code from the uCCode field set
                                // above, because it is not saved to preferences.
                                registerServer();
                            }
                        }
                    });
                }

            }catch (Exception e){
            }

            return view;
        }

        @Override
        public int getCount() {
            // One page per layout, six in all.
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            // instantiateItem returns the page view as its key, so an identity check is enough.
            return v == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view lets the pager build it again later through instantiateItem, which
            // also wires its buttons again.
            View view = (View) object;
            container.removeView(view);
        }
    }





    /**
     * Making notification bar transparent
     */
    private void changeStatusBarColor() {
        // setStatusBarColor takes effect only when the window draws system bar backgrounds, so
        // that flag is added first; both calls need API 21, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Stores the intro flag and the page counter so a rotation or process restart does not lose
     * them; the pager restores its own page.
     */
    @Override
    public void onSaveInstanceState(Bundle state){
        state.putBoolean("watchedIntro",watchedIntro);
        state.putInt("page",page);
        super.onSaveInstanceState(state);
    }

    /**
     * Builds the sign-up request from NLSP values plus the uCCode field and posts it through
     * DataSender, with this activity attached; registerLocal is the public method here that takes
     * a result string. Missing preference values are sent as empty strings.
     */
    private void registerServer(){
        SharedPreferences savedPref = getApplicationContext().getSharedPreferences("NLSP", MODE_PRIVATE);
        level = savedPref.getString("level", "");
        uState = savedPref.getString("uState", "");
        uName = savedPref.getString("uName", "");
        uCat=savedPref.getString("uCategory","");
        uDistrict=savedPref.getString("uDistrict", "");
        uMobile=savedPref.getString("uMobile", "");
        String url=NetworkApi.base_srv_url+"mc-reg-user.php";
        HashMap<String, String> hParams=new HashMap<>();
        hParams.put("name",uName);
        hParams.put("mobile",uMobile);
        hParams.put("state",uState);
        hParams.put("type",level);
        hParams.put("district",uDistrict);
        hParams.put("category",uCat);
        // The country code is sent under the otp key.
        hParams.put("otp",uCCode);
        hParams.put("token",SharedPrefManager.getInstance(context).getDeviceToken());
        hParams.put("referid",SharedPrefManager.getInstance(context).getReferID());
        DataSender dsend= new DataSender(hParams);
        dsend.setWelcomeActivity(this);
        dsend.execute(url);
    }

    /**
     * Handles the sign-up reply: a result starting with "Error:" is shown as a toast and the user
     * stays on the page; any other result is stored with the user record and leads to the gate
     * screen. Topic subscriptions come first, for every result, and use uState as registerServer
     * left it, before the read below.
     */
    public void registerLocal(String result) {

        FirebaseMessaging fmessaging = FirebaseMessaging.getInstance();
        fmessaging.subscribeToTopic(Util.getFCMSubTopic());
        fmessaging.subscribeToTopic(Util.getStateTopic(uState));
        Log.i(Util.TAG,"Subscribed to topic "+Util.getStateTopic(uState));

        SharedPreferences savedPref=getApplicationContext().getSharedPreferences("NLSP",MODE_PRIVATE);
        level=savedPref.getString("level","");
        uState=savedPref.getString("uState","");
        uName=savedPref.getString("uName","");
        uCat=savedPref.getString("uCategory","");
        uDistrict=savedPref.getString("uDistrict", "");
        uMobile=savedPref.getString("uMobile", "");
        if(result.startsWith("Error:")) {
            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
        } else {
            Log.i(Util.TAG," Register Local Called");
            // uType comes from the field set by the page-3 button, not from preferences, and
            // result is stored with the profile values just read back.
            SharedPrefManager.getInstance(context).registerUser(uType,uName,uMobile,result,uState,uDistrict,uCat);
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.setUserProperty("cust_type",level);
            mFirebaseAnalytics.setUserProperty("state",uState);
            String partnerName=SharedPrefManager.getInstance(context).getPartnerName();
            Bundle bundle = new Bundle();
            bundle.putString( "source" , partnerName );
            // Sign-up is logged with the partner name as its source, and sub_type starts as Free.
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
            mFirebaseAnalytics.setUserProperty("sub_type","Free");
            launchGateScreen();
        }
    }

    /**
     * Clears the first-launch flag before opening the main screen, so later launches skip both the
     * onboarding and the import.
     */
    private void launchMainScreen() {
        SharedPrefManager.getInstance(this).setFirstTimeLaunch(false);
        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
        finish();
    }
    /**
     * Opens the gate screen and closes this one; unlike launchMainScreen, it does not clear the
     * first-launch flag itself.
     */
    private void launchGateScreen() {
        startActivity(new Intent(WelcomeActivity.this, GateActivity.class));
        finish();
    }



}
