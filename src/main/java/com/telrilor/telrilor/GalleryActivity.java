/*
 * Shows a grid of image or video items for a collection, depending on the "Mode" extra. onCreate
 * sends a request with the collection id plus district and state ids looked up from the stored
 * district; the response comes back through setGalleryList, which keeps only entries whose type
 * matches the mode and binds them to the grid. Tapping a video opens the YouTube standalone player
 * and records the start time. On return, onCreate or onResume turns that time into whole seconds
 * and reports it once through updateWatch. onSaveInstanceState keeps the start time and video
 * details so a recreated activity can still report the watch.
 */
package com.telrilor.telrilor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.telrilor.telrilor.data.DbHelper;
import com.telrilor.telrilor.data.GalleryListAdapter;
import com.telrilor.telrilor.util.DataSender;
import com.telrilor.telrilor.util.Image;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryActivity extends AppCompatActivity {
    GridView grid_view;
    GalleryListAdapter galleryAdapter;
    Context context;
    int collid,did,stid;
    String mode;
    ArrayList<Image> imgList = new ArrayList<Image>();
    long elapsed;
    /**
     * Zero means no video is being timed; otherwise it holds the wall-clock time when the player
     * was launched.
     */
    long videoStartMillis = 0;
    String videoId;
    String videoNotes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the saved start time lets a recreated activity still report a watch that began
        // before it was destroyed.
        if (savedInstanceState != null) {
            videoStartMillis = savedInstanceState.getLong("starttime");
            videoId = savedInstanceState.getString("videoId");
            videoNotes = savedInstanceState.getString("videoNotes");
        } else {
            videoStartMillis = 0;
            videoId = "";
            videoNotes ="";
        }

        setContentView(R.layout.activity_gallery);
        grid_view = findViewById(R.id.grid_view);
        context = GalleryActivity.this;
        Intent intent = getIntent();
        collid = intent.getIntExtra("collid",0);
        did = intent.getIntExtra("did",0);
        stid = intent.getIntExtra("stid",0);
        mode = intent.getStringExtra("Mode");
        if (mode.equals("Image")) {
            setTitle("Image Gallery");
        } else {
            setTitle("Video Gallery");
        }

        DbHelper db = new DbHelper(this);
        String url = NetworkApi.base_srv_url + "get-gallery.php";
        HashMap<String, String> map = new HashMap<String, String>();
        String district = SharedPrefManager.getInstance(this).getDistrict();
        // The district and state ids sent to the server come from the database lookup of the
        // stored district, replacing the values read from the intent just above.
        did = db.getDistrictId(district);
        stid = db.getStateId(district);
        map.put("collid", String.valueOf(collid));
        map.put("did", String.valueOf(did));
        map.put("stid", String.valueOf(stid));
        DataSender ds = new DataSender(map);
        ds.setGalleryActivity(this);
        ds.execute(url);
        if ((videoStartMillis != 0)) {
            // Whole seconds, truncated: a launch at 1,000,000 ms and a return at 1,045,500 ms
            // gives 45.
            elapsed = (System.currentTimeMillis() - videoStartMillis) / 1000;
            // A return within the first second gives 0, so nothing is reported and the start time
            // stays set for a later check.
            if (elapsed > 0)  {
                updateWatch();
                // Clearing the start time stops onResume, which runs right after, and the next
                // recreation from reporting the same watch again.
                videoStartMillis = 0;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the player lands here; the watch is reported once and the start time
        // cleared.
        if (videoStartMillis != 0) {
            elapsed = (System.currentTimeMillis() - videoStartMillis) / 1000;
            if (elapsed > 0) {
                updateWatch();
                videoStartMillis = 0;
            }
        }
    }

    /**
     * Builds the list from a JSON array of objects with "type", "url" and "descr"; a response of
     * ten characters or fewer leaves the list empty.
     */
    public void setGalleryList(String apiData) {
        // Clearing first means a repeated response replaces the grid contents rather than
        // appending to them.
        imgList.clear();
        try {
            if (apiData.length() > 10){
                JSONArray jsonArray = new JSONArray(apiData);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jobj = jsonArray.getJSONObject(i);
                    if (jobj.getString("type").equals(mode))  {
                        Image image = new Image();
                        image.setUrl(jobj.getString("url"));
                        image.setDescription(jobj.getString("descr"));
                        imgList.add(image);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Adapter and click setup are posted to the UI thread, so they work on whichever thread
        // delivers the response.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GalleryListAdapter adapter = new GalleryListAdapter(GalleryActivity.this,
                        R.layout.gallery_list_item, imgList, mode);
                grid_view.setAdapter(adapter);
                grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (mode.equals("Video")) {
                            Image img = imgList.get(position);
                            videoId = img.getUrl();
                            videoNotes = img.getDescription();
                            try {
                                Intent intent;
                                // The start time is set before launching the player, so the return
                                // path in onResume can measure the watch.
                                videoStartMillis = System.currentTimeMillis();
                                intent = YouTubeStandalonePlayer.createVideoIntent(
                                        GalleryActivity.this, Util.YOUTUBE_API_KEY, videoId, 0,
                                        true,false);
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // If no player can be started, the start time stays set and is
                                // reported on the next resume.
                                Toast.makeText(context, "Install Youtube App to play video", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Image img = imgList.get(position);
                            Intent intent = new Intent(GalleryActivity.this, SingleImageActivity.class);
                            intent.putExtra("url", img.getUrl());
                            intent.putExtra("desc", img.getDescription());
                            startActivity(intent);
                        }
                    }
                });
            }
        });
    }
    /**
     * Reads the elapsed, videoId and videoNotes fields, so callers must set elapsed before
     * calling; the id and notes are sent with fixed prefixes.
     */
    private void updateWatch() {
        String url = NetworkApi.base_srv_url + "notify-watch.php";
        HashMap<String, String> map = new HashMap<String,String>();
        map.put("sid",SharedPrefManager.getInstance(this).getStudentId());
        map.put("vid","AbroadGallery-" + videoId);
        map.put("notes","AbroadCollege-" + videoNotes);
        map.put("duration",String.valueOf(elapsed));
        DataSender ds = new DataSender(map);
        ds.execute(url);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Saving the start time lets a recreated activity still measure time spent in the player.
        bundle.putLong("starttime",videoStartMillis);
        bundle.putString("videoId",videoId);
        bundle.putString("videoNotes",videoNotes);
        super.onSaveInstanceState(bundle);
    }

}
