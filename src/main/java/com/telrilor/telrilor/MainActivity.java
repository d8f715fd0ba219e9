/*
 * Runs the app's home screen. onCreate seeds preferences, subscribes to push topics, builds the
 * banner and news list, and wires each entry button through open(), which logs an analytics
 * SELECT_ITEM event before starting the screen. The quota dialog is built once in onCreate; its
 * show listener receives the dialog, fields and config, and setUpQuotaPredictButton then validates
 * input and opens ToolsActivity. onResume refreshes the loading label, unread count and counselor
 * button each time the screen returns. The static helpers (isDateReached and the partner look-ups)
 * need no activity instance.
 */
package com.telrilor.telrilor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.telrilor.telrilor.data.DbHelper;
import com.telrilor.telrilor.data.NewsAdapter;
import com.telrilor.telrilor.data.PromoAdapter;
import com.telrilor.telrilor.util.DataSender;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.TimeLineModel;
import com.telrilor.telrilor.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen: banner, an entry to each part of the app, the quota dialog (rank and score) and a
 * news feed taken from the level's first counselling timeline. Also holds the partner look-ups and
 * the AIR date check other classes call.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Holds this activity, so lambdas and helper calls have a Context without capturing another
     * reference.
     */
    Context context;
    FirebaseAnalytics mFirebaseAnalytics = null;
    /**
     * True only when the launching intent carried "DataLoading" = "true". onResume clears it after
     * the first showing.
     */
    boolean dataLoading;
    TextView loadingText;
    Button notifications, counselor;
    RecyclerView newsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        SharedPrefManager spm = SharedPrefManager.getInstance(this);
        // The sign-up path starts this screen without clearing the flag.
        spm.setFirstTimeLaunch(false);
        // The screens that read the level from the default preferences see the one saved here.
        SharedPreferences defaults = getSharedPreferences("com.telrilor.telrilor_preferences", MODE_PRIVATE);
        // Writes the level only if the key is absent, so a level later chosen in Settings is never
        // overwritten on the next launch.
        if (!defaults.contains("level")) defaults.edit().putString("level", spm.getLevel()).apply();
        dataLoading = "true".equals(getIntent().getStringExtra("DataLoading"));
        spm.loadStudentData();
        FirebaseMessaging fcm = FirebaseMessaging.getInstance();
        // Every user joins the general topic. The state topic is added only when a state has been
        // saved, since an empty state gives no topic.
        fcm.subscribeToTopic(Util.getFCMSubTopic());
        if (spm.getState().length() > 0)
            fcm.subscribeToTopic(Util.getStateTopic(spm.getState()));

        loadingText = findViewById(R.id.home_loading);
        notifications = findViewById(R.id.home_notifications);
        counselor = findViewById(R.id.home_counselor);

        RecyclerView banner = findViewById(R.id.home_banner);
        banner.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(banner);
        banner.setAdapter(new PromoAdapter(this, new int[]{R.drawable.logo, R.drawable.platinum_sub, R.drawable.diamond_sub}, new String[0]));

        newsView = findViewById(R.id.home_news);
        newsView.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling off, the news list does not scroll on its own and moves with the
        // rest of the page instead.
        newsView.setNestedScrollingEnabled(false);
        // The fetch starts here; the adapter is set later in loadNews, once the reply arrives.
        getNews();

        findViewById(R.id.home_cutoff).setOnClickListener(v -> open(new Intent(this, CutoffMenuActivity.class).putExtra("Mode", "AllCutoff")));
        findViewById(R.id.home_details).setOnClickListener(v -> open(new Intent(this, DetailMenuActivity.class)));
        findViewById(R.id.home_search).setOnClickListener(v -> open(new Intent(this, SearchMenuActivity.class)));
        findViewById(R.id.home_location).setOnClickListener(v -> open(new Intent(this, LocationActivity.class)));
        // The level is compared case-insensitively: "PG" or "pg" sends "PGPredictor", and any
        // other level, including SS, sends "Predictor".
        findViewById(R.id.home_predictor).setOnClickListener(v -> open(new Intent(this, PredictInputActivity.class)
                .putExtra("Mode", level().equalsIgnoreCase("PG") ? "PGPredictor" : "Predictor")));
        // Mode is the level plus "Ranker". For example, level "UG" gives "UGRanker".
        findViewById(R.id.home_ranking).setOnClickListener(v -> open(new Intent(this, CollegeRankingActivity.class).putExtra("Mode", level() + "Ranker")));
        findViewById(R.id.home_filter).setOnClickListener(v -> open(new Intent(this, FilterActivity.class)));
        findViewById(R.id.home_tools).setOnClickListener(v -> open(new Intent(this, ToolsMenuActivity.class).putExtra("LEVEL", level())));
        findViewById(R.id.home_timelines).setOnClickListener(v -> open(new Intent(this, TimeLineListActivity.class)));
        findViewById(R.id.home_guide).setOnClickListener(v -> open(new Intent(this, Step7GuideActivity.class)));
        findViewById(R.id.home_courses).setOnClickListener(v -> open(new Intent(this, CourseListActivity.class)));
        findViewById(R.id.home_ebooks).setOnClickListener(v -> open(new Intent(this, EbookListActivity.class)));
        findViewById(R.id.home_images).setOnClickListener(v -> open(new Intent(this, GalleryActivity.class).putExtra("Mode", "Image")));
        findViewById(R.id.home_videos).setOnClickListener(v -> open(new Intent(this, GalleryActivity.class).putExtra("Mode", "Video")));
        findViewById(R.id.home_video_categories).setOnClickListener(v -> open(new Intent(this, StateActivity.class)
                .putExtra("Mode", "VideoCategory").putExtra("Quota", "Gallery")));
        notifications.setOnClickListener(v -> open(new Intent(this, NotificationActivity.class)));
        findViewById(R.id.home_chat).setOnClickListener(v -> open(new Intent(this, ChatGroupActivity.class)));
        findViewById(R.id.home_oneonone).setOnClickListener(v -> open(new Intent(this, OneOnOneActivity.class)));
        findViewById(R.id.home_plans).setOnClickListener(v -> open(new Intent(this, SubscriptionsActivity.class).putExtra("mode", "services")));
        findViewById(R.id.home_quiz).setOnClickListener(v -> open(new Intent(this, TestUserActivity.class)));
        counselor.setOnClickListener(v -> open(new Intent(this, CounselorMenuActivity.class)));

        // NEET rank and score for the quota predictor; the show listener checks them before the
        // dialog closes.
        FirebaseConfig config = new FirebaseConfig();
        // The rank is prefilled only when spm.isAIRnoset() is true, while the score is always
        // prefilled. The score field also accepts a minus sign.
        EditText rankEdit = new EditText(this);
        rankEdit.setHint("NEET All India Rank");
        rankEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        if (spm.isAIRnoset()) rankEdit.setText(spm.getAIR());
        EditText scoreEdit = new EditText(this);
        scoreEdit.setHint("NEET Score");
        scoreEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        scoreEdit.setText(spm.getSCORE());
        LinearLayout fields = new LinearLayout(this);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(rankEdit);
        fields.addView(scoreEdit);
        // The positive button gets a null listener here. The real click handler is installed after
        // the dialog is shown, so a failed check can keep the dialog open.
        AlertDialog quotaDialog = new AlertDialog.Builder(this)
                .setTitle("Predict My Quotas")
                .setMessage("Enter your NEET result to see the quotas you can get.")
                .setView(fields)
                .setPositiveButton("Predict", null)
                .setNegativeButton("Cancel", null)
                .create();
        quotaDialog.setOnShowListener(new MainActivityShowListener(this, quotaDialog, rankEdit, config, scoreEdit));
        findViewById(R.id.home_quota).setOnClickListener(v -> quotaDialog.show());
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPrefManager spm = SharedPrefManager.getInstance(this);
        // The extra covers the first showing; after that the import flag alone decides.
        loadingText.setVisibility(dataLoading || spm.isCutOffLoading() ? View.VISIBLE : View.GONE);
        dataLoading = false;
        // Unread equals the stored notification rows minus the count saved in preferences. For
        // example, 12 rows and a saved 9 give "Notifications (3 new)"; zero or a negative result
        // shows the plain label.
        int unread = new DbHelper(this).getNotificationsCount() - spm.getNotifCount();
        notifications.setText(unread > 0 ? "Notifications (" + unread + " new)" : "Notifications");
        // The counselor entry appears only for customer type "Counselor", checked on every resume.
        counselor.setVisibility(spm.getCustType().equals("Counselor") ? View.VISIBLE : View.GONE);
    }

    /**
     * Read fresh on each call, so a level changed in Settings applies to the next button click
     * without recreating this screen.
     */
    String level() {
        return SharedPrefManager.getInstance(this).getLevel();
    }

    /**
     * Every intent passed here is built with an explicit class, so getComponent() returns that
     * class's name for the event.
     */
    void open(Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putString("source", SharedPrefManager.getInstance(context).getPartnerName());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, intent.getComponent().getClassName());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM, bundle);
        startActivity(intent);
    }

    /**
     * Wires the quota dialog's Predict button. The rank is asked for only once NEET ranks are out,
     * decided as ToolsActivity does; empty or non-numeric values keep the dialog open.
     */
    public void setUpQuotaPredictButton(AlertDialog dialog, EditText rankEdit, FirebaseConfig config, EditText scoreEdit, DialogInterface shownDialog) {
        // PG always asks for the rank. Any other level asks only when the config level is "UG" and
        // the AIR date has been reached; a bad or empty date counts as not reached.
        boolean isair = level().equalsIgnoreCase("PG")
                || (config.getForugpg(context).equalsIgnoreCase("UG") && isDateReached(config.getAirDate(context)));
        rankEdit.setVisibility(isair ? View.VISIBLE : View.GONE);
        // Replacing the click listener on the button itself stops AlertDialog from dismissing
        // automatically. The handler must therefore dismiss the dialog itself once both checks
        // pass.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String rank = rankEdit.getText().toString().trim();
            String score = scoreEdit.getText().toString().trim();
            // The rank must be digits only. "1500" passes; "-5", "" and "15.0" set an error and
            // return with the dialog still open.
            if (isair && !rank.matches("\\d+")) {
                rankEdit.setError("Enter your NEET rank");
                return;
            }
            // The score may carry one leading minus. "-12" and "540" pass; "12.5" and "" fail.
            if (!score.matches("-?\\d+")) {
                scoreEdit.setError("Enter your NEET score");
                return;
            }
            // The score is saved only after both checks pass, so a rejected entry never overwrites
            // the stored score.
            SharedPrefManager.getInstance(context).saveNeetScore(score);
            Intent intent = new Intent(this, ToolsActivity.class);
            intent.putExtra("Mode", "Quota");
            // Without the rank step, ToolsActivity receives only Mode "Quota", with no rank or
            // score extras.
            if (isair) {
                SharedPrefManager.getInstance(context).saveAIR(rank);
                intent.putExtra("quotaPredictor", rank);
                intent.putExtra("quotaPredictorScore", score);
            }
            shownDialog.dismiss();
            open(intent);
        });
    }

    /**
     * News: the rows of the first timeline sheet of the user's level, fetched like TimeLineActivity
     * does (DataSender has no callback for this screen, so its result is taken here).
     */
    private void getNews() {
        // The URL is the sheet base plus the first timeline of the PG list for level PG, or of the
        // UG list for every other level.
        String url = NetworkApi.base_sheet_url + Util.getTimelines(level().equalsIgnoreCase("PG") ? Util.pgtimelines : Util.ugtimelines).get(0).getUrl();
        // DataSender is given an empty parameter map, and its onPostExecute is overridden so the
        // reply comes straight back to this screen.
        new DataSender(new HashMap<>()) {
            @Override
            protected void onPostExecute(String result) {
                loadNews(result);
            }
        }.execute(url);
    }

    void loadNews(String result) {
        List<TimeLineModel> news = new ArrayList<>();
        try {
            // Each row must have "Date" and "Title"; a missing "Link" becomes "" through
            // optString. A bad row or non-JSON reply ends the loop, keeps the rows already read
            // and still sets the adapter, possibly with an empty list.
            JSONArray rows = new JSONArray(result);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                TimeLineModel item = new TimeLineModel();
                item.setTime(row.getString("Date"));
                item.setName(row.getString("Title"));
                item.setLink(row.optString("Link"));
                news.add(item);
            }
        } catch (Exception e) {
            Log.i(Util.TAG, "News " + e);
        }
        // The third adapter argument is true for every subscription type except "Student".
        newsView.setAdapter(new NewsAdapter(context, news, !SharedPrefManager.getInstance(context).getSubType().equals("Student")));
    }

    /** True once the given "dd/MM/yyyy" date (the AIR result date) has come. */
    public static boolean isDateReached(String date) {
        try {
            // The parsed date is midnight at the start of that day, so the result is already true
            // on the day itself. Before it the result is false, and an unparsable or empty string
            // also gives false.
            return !new Date().before(new SimpleDateFormat("dd/MM/yyyy").parse(date));
        } catch (Exception e) {
            Log.i(Util.TAG, "AIR date " + date + " " + e);
            return false;
        }
    }

    /**
     * Stores the partner's Razorpay id through getPartnerInfo.
     */
    public static void getRazorDetails(Context context, String partnerId) {
        getPartnerInfo(context, partnerId, "razorid");
    }

    /**
     * Stores the partner's display name, the value open() and other analytics events send as
     * "source".
     */
    public static void getPartnerDetails(Context context, String partnerId) {
        getPartnerInfo(context, partnerId, "name");
    }

    /** Stores one field of the partner's record; an error reply or a network error keeps the old value. */
    static void getPartnerInfo(Context context, String partnerId, String key) {
        StringRequest request = new StringRequest(Request.Method.POST, NetworkApi.base_srv_url + "partner-info.php",
                response -> {
                    // Any reply containing "Error" is dropped before parsing, so the stored value
                    // stays as it was.
                    if (response.contains("Error")) return;
                    try {
                        // getString throws when the key is absent; the catch below logs it and
                        // nothing is saved.
                        String value = new JSONObject(response).getString(key);
                        if (key.equals("razorid"))
                            SharedPrefManager.getInstance(context).saveRazorID(value);
                        else
                            SharedPrefManager.getInstance(context).savePartnerName(value);
                    } catch (Exception e) {
                        Log.i(Util.TAG, "Partner details " + e);
                    }
                },
                error -> Log.i(Util.TAG, "Partner details " + error)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("partner_id", partnerId);
                return params;
            }
        };
        // A new request queue is made on each call, and caching is off so every look-up reaches
        // the server.
        Volley.newRequestQueue(context).add(request.setShouldCache(false));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Same home behaviour as the other screens: the whole task is closed and MainActivity
        // starts anew.
        if (id == R.id.action_home) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finishAffinity();
            startActivity(intent);
        } else if (id == R.id.action_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
}
