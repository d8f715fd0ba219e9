/*
 * Shows one study-abroad country: its details and its colleges are read from the local DbHelper
 * using the "SID" and "SName" extras, with a promo image, a country image, a video thumbnail and a
 * college list sized to fit every row. Tapping the thumbnail stores a start time in
 * videoStartMillis and opens the YouTube standalone player. When the activity is shown again, in
 * onResume or in onCreate after a recreation that restored the saved start time, the whole seconds
 * that have passed are posted as a WatchedVideo action and the start time is cleared. The clarify
 * button posts its own action to the same notify endpoint, and both posts also call
 * Util.upgradeCustomer with "ABR".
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.telrilor.telrilor.data.CollegeListAdapter;
import com.telrilor.telrilor.data.DbHelper;
import com.telrilor.telrilor.util.College;
import com.telrilor.telrilor.util.Country;
import com.telrilor.telrilor.util.DataSender;
import com.telrilor.telrilor.util.DownloadImageTask;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class CountryActivity extends AppCompatActivity {

    ListView listview;
    /**
     * Country id from the "SID" extra, used for the country details lookup.
     */
    int sid;
    /**
     * Country name from the "SName" extra. It selects the colleges and is put into the "page"
     * field of both server posts.
     */
    String cname;
    /**
     * Video id taken from the country's video field. It builds the thumbnail URL, is passed to the
     * player and goes into the watch report.
     */
    String videoId;
    /**
     * 0 means no video watch is pending. It is set just before the player starts and cleared once
     * the duration is reported, or when the player cannot be started.
     */
    long videoStartMillis = 0;
    Context context;
    CollegeListAdapter collegeAdapter;
    private ArrayList<College> collegeList;
    Country country;
    /**
     * Seconds watched, computed just before updateWatch, which reads this field instead of taking
     * a parameter.
     */
    long elapsed;
    /**
     * studid is the student id from shared preferences and is sent as "sid" in every post.
     */
    String mode, adnotes, studid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The start time and video id are restored so that a watch begun before the activity was
        // recreated is still reported. A fresh start clears both.
        if (savedInstanceState != null) {
            videoStartMillis = savedInstanceState.getLong("starttime");
            videoId = savedInstanceState.getString("videoId");
        } else {
            videoStartMillis = 0;
            videoId = "";
        }
        setContentView(R.layout.activity_country);
        context = this;
        setTitle("Country Details");

        mode = this.getIntent().getStringExtra("Mode");
        sid = this.getIntent().getIntExtra("SID", 0);

        SharedPrefManager pref = SharedPrefManager.getInstance(this);
        studid = pref.getStudentId();
        cname = this.getIntent().getStringExtra("SName");

        //Load Promo Ad
        FirebaseConfig fireconfig = new FirebaseConfig();
        String promoflyer = fireconfig.getPromoImage(context);
        adnotes = fireconfig.getPromoText(context);
        ImageView promoimage = findViewById(R.id.cou_promo_ad);
        // A promo value of five or fewer characters, including an empty one, counts as no image,
        // so the view is cleared instead of loaded.
        if (promoflyer.length() > 5) {
            promoimage.setAdjustViewBounds(true);
            new DownloadImageTask(promoimage).execute(promoflyer);
        } else {
            promoimage.setAdjustViewBounds(false);
            promoimage.setImageBitmap(null);
        }
        promoimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the promo image first calls Util.handleAdvertisement and then opens
                // OneOnOneActivity.
                Util.handleAdvertisement(context);
                Intent form = new Intent(CountryActivity.this, OneOnOneActivity.class);
                startActivity(form);
            }
        });
        // This runs before the watch check, and showCountryDetails overwrites videoId from the
        // database, so a report made here uses the database's video id.
        showCountryDetails();
        if (videoStartMillis != 0) {
            //a video was started before, report how long it was watched
            elapsed = (System.currentTimeMillis() - videoStartMillis) / 1000;
            if (elapsed > 0) {
                updateWatch();
                videoStartMillis = 0;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the player resumes this activity, which is where a normal watch gets
        // measured and reported.
        if (videoStartMillis != 0) {
            //a video was started before, report how long it was watched
            elapsed = (System.currentTimeMillis() - videoStartMillis) / 1000;
            if (elapsed > 0) {
                updateWatch();
                videoStartMillis = 0;
            }
        }
    }

    private void showCountryDetails() {

        TextView name = findViewById(R.id.cou_name);
        TextView cont = findViewById(R.id.cou_continent);
        TextView capital = findViewById(R.id.cou_capital);
        TextView language = findViewById(R.id.cou_language);
        TextView area = findViewById(R.id.cou_area);
        TextView population = findViewById(R.id.cou_population);
        TextView border = findViewById(R.id.cou_border);
        TextView tdiff = findViewById(R.id.cou_tdiff);
        TextView currency = findViewById(R.id.cou_currency);
        TextView tfees = findViewById(R.id.cou_tfees);
        TextView lfees = findViewById(R.id.cou_lfees);
        TextView mci = findViewById(R.id.cou_mci);

        DbHelper db = new DbHelper(this);
        // The college list is looked up by country name, not by sid. The item click handler
        // indexes into this same list by row position.
        collegeList = db.getAbroadColleges(cname);


        Button clbtn = this.findViewById(R.id.button_cou_clarify);
        clbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "You will get callback shortly to clear your doubts", Toast.LENGTH_LONG).show();
                // Besides the toast, the click posts an "AbroadClarifyClicked" action with a
                // duration of "0".
                notifyAction("AbroadClarifyClicked");
            }
        });
        //mark the adapter as listing abroad colleges
        collegeAdapter = new CollegeListAdapter(this, R.layout.college_list_item, collegeList);
        // The adapter is switched to abroad mode before the ListView receives it.
        collegeAdapter.setAbroadFlag();
        listview = findViewById(R.id.listCouCollegeView);
        listview.setAdapter(collegeAdapter);
        // The ListView's height is set to the measured total of its rows, so every college is laid
        // out at once rather than scrolled inside the list.
        CountryActivity.setListViewHeightBasedOnChildren(listview);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, final View v, int position, long arg3) {
                College college = collegeList.get(position);
                try {
                    Intent col = new Intent(CountryActivity.this, ACollegeDetailsActivity.class);
                    col.putExtra("CID", college.getCid());
                    col.putExtra("CName", college.getName());
                    // This activity is finished before the college details open, so going back
                    // from the details does not return here.
                    finish();
                    startActivity(col);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The plain name is set first so it still shows if the lookup below throws. A successful
        // lookup then replaces it with the bold heading.
        name.setText(cname);

        // Every use of the country below sits inside the try, so a missing record or a null field
        // is caught and logged. Views not yet filled then keep their layout defaults.
        country = db.getCountryDetails(sid);
        try {
            //load the country image if there is one
            ImageView couimg = findViewById(R.id.image_country);
            if (country.getIurl().length() > 5) {
                couimg.setAdjustViewBounds(true);
                new DownloadImageTask(couimg).execute(country.getIurl());
            } else {
                couimg.setAdjustViewBounds(false);
                couimg.setImageBitmap(null);
            }

            //show the video thumbnail if there is a video
            ImageView videoimg = findViewById(R.id.image_thumbnail);
            videoId = country.getVurl();
            // The thumbnail URL is built before the length check but is only loaded when the video
            // id is longer than five characters. For an id "abcdef", the image is fetched from the
            // img.youtube.com path for that id.
            String url = "https://img.youtube.com/vi/" + videoId + "/sddefault.jpg";
            if (country.getVurl().length() > 5) {
                videoimg.setAdjustViewBounds(true);
                //make the video button visible
                ImageView videobtn = findViewById(R.id.VideoPreviewPlayButton);
                videobtn.setVisibility(View.VISIBLE);
                new DownloadImageTask(videoimg).execute(url);
                videoimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The start time is set before the player starts so that onResume can
                            // measure the watch. It is reset to 0 if no activity can handle the
                            // intent, so a failed start is never reported.
                            videoStartMillis = System.currentTimeMillis();
                            // The arguments start playback at 0 ms with autoplay on and lightbox
                            // mode off.
                            Intent yplay = YouTubeStandalonePlayer.createVideoIntent(CountryActivity.this, Util.YOUTUBE_API_KEY, videoId, 0, true, false);
                            startActivity(yplay);
                        } catch (ActivityNotFoundException ex) {
                            videoStartMillis = 0;
                            Toast.makeText(context, "Install Youtube App to play video", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                videoimg.setAdjustViewBounds(false);
                videoimg.setImageBitmap(null);
                //hide the video button
                ImageView videobtn = findViewById(R.id.VideoPreviewPlayButton);
                videobtn.setVisibility(View.GONE);
            }
            // Each field is put into HTML with a bold label. The values are joined in without
            // escaping, so any markup inside them is interpreted.
            name.setText(Html.fromHtml(("<strong>Study MBBS In " + country.getName() + "</strong>")));
            cont.setText(Html.fromHtml(("<strong>Continent: </strong>" + country.getCont())));
            capital.setText(Html.fromHtml(("<strong>Capital: </strong>" + country.getCapital())));
            language.setText(Html.fromHtml(("<strong>Language: </strong>" + country.getLang())));
            area.setText(Html.fromHtml(("<strong>Land Area: </strong>" + country.getArea())));
            population.setText(Html.fromHtml(("<strong>Population: </strong> " + country.getPopulation())));
            border.setText(Html.fromHtml(("<strong>Border: </strong>" + country.getBorders())));
            tdiff.setText(Html.fromHtml(("<strong>Time Difference: </strong>" + country.getTimediff())));
            currency.setText(Html.fromHtml(("<strong>Currency: </strong>" + country.getCurrency())));
            // Fees are shown as a min-max range: a minimum of 300000 and a maximum of 500000 show
            // "Rs 300000-500000".
            tfees.setText(Html.fromHtml("<strong>Tuition Fees: Rs </strong>" + country.getTuitionfeesMin() + "-" + country.getTuitionfeesMax()));
            lfees.setText(Html.fromHtml("<strong>Living Expenses: Rs </strong>" + country.getLivingcostMin() + "-" + country.getLivingcostMax()));
            mci.setText(Html.fromHtml("<strong>MCI Approved Colleges: </strong>" + country.getMcicount()));
        } catch (Exception e) {
            //missing or bad country data
            Log.e(Util.TAG, "Wrong JSON Object while retrieving college data");
            e.printStackTrace();
        }
    }

    private void notifyAction(String action) {
        // The fields are posted as form data to notify-action.php by a DataSender task. The page
        // field is "AbroadCountry-" followed by the country name.
        String url = NetworkApi.base_srv_url + "notify-action.php";
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("sid", studid);
        postData.put("action", action);
        postData.put("page", "AbroadCountry-" + cname);
        postData.put("notes", Util.getNotes(context));
        postData.put("duration", "0");
        DataSender sender = new DataSender(postData);
        sender.execute(url);

        Util.upgradeCustomer(context, "ABR");
    }

    private void updateWatch() {
        //send the video watch time to the server
        String url = NetworkApi.base_srv_url + "notify-action.php";
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("sid", studid);
        postData.put("action", "WatchedVideo");
        // The page field joins the video id and the country name, "Abroad-abcdef-Name" for
        // example, and duration is the elapsed seconds as text.
        postData.put("page", "Abroad-" + videoId + "-" + cname);
        postData.put("notes", Util.getNotes(context));
        postData.put("duration", String.valueOf(elapsed));
        DataSender sender = new DataSender(postData);
        sender.execute(url);

        Util.upgradeCustomer(context, "ABR");
    }

    /**
     * Each row is measured through the adapter, reusing one view as the convert view. Every
     * measured height is scaled by 1.1, and the gaps between rows get one divider each. An adapter
     * that is null or empty gives no change or a height of 0.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {

            return;
        }

        // With UNSPECIFIED mode the width value sets no limit, so each row is measured at its
        // natural width.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, view, listView);
            if (i == 0)
                view.setLayoutParams(new
                        ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            // The compound assignment casts the double sum back to int each time: three rows of
            // 100 px add to 330. With a 2 px divider the final height is 334.
            totalHeight += view.getMeasuredHeight() * 1.1;

        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the pending start time and video id so that a recreated activity can still report
        // the watch.
        savedInstanceState.putLong("starttime", videoStartMillis);
        savedInstanceState.putString("videoId", videoId);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Home runs finishAffinity and then starts MainActivity with CLEAR_TOP. The superclass
        // result is returned for every item.
        if (id == R.id.action_home) {
            Intent main = new Intent(this, MainActivity.class);
            main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finishAffinity();
            startActivity(main);
        } else if (id == R.id.action_settings) {
            Intent settings = new Intent(this, SettingsActivity.class);
            startActivity(settings);
        }

        return super.onOptionsItemSelected(item);
    }
}
