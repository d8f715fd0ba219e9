/*
 * Plays one video in a WebView by filling its id into an embedded Vimeo player page, and lets the
 * viewer send a suggestion about it. onCreate reads the video id and course from the intent and
 * picks an analytics event name, with two specific ids getting their own names. The first time, it
 * marks goal task 6 as done and notifies the server, and it then logs the event with the partner
 * name. The suggestion icon either warns that there is no connection or opens a text dialog; its
 * OK stores the text in errorText and calls reportError, which rejects short text and posts the
 * rest with the user's MDN. Both server calls go through DataSender.
 */
package com.telrilor.telrilor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.telrilor.telrilor.util.DataSender;
import com.telrilor.telrilor.util.NetworkApi;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;

import java.util.HashMap;

public class VimeoActivity extends AppCompatActivity {

    Context context;
    WebView webView;

    /**
     * These defaults are overwritten in onCreate by the intent extras and become null for any
     * extra that is missing.
     */
    String courseID = "1100";
    String vid = "";
    String courseName = "How to Use TelriLor App Effectively";

    /**
     * Holds the last text entered in the suggestion dialog; its OK handler sets it before
     * reportError reads it.
     */
    String errorText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vimeo);

        context = this;

        Intent intent = getIntent();

        vid = intent.getStringExtra("VID");
        courseID = intent.getStringExtra("CourseID");
        courseName = intent.getStringExtra("CourseName");

        Log.i(Util.TAG," Video Id " + vid );

        String eventName = "VideoWatched";
        // The comparison ignores case; any id other than these two logs "VideoWatched".
        if(vid.equalsIgnoreCase("570795247")) {
            eventName = "MBBSOverviewWatched";
        }else if(vid.equalsIgnoreCase("464909254")){
            eventName = "AbroadOverviewWatched";
        }

        try {
            // getSupportActionBar returns null when there is no action bar, and the resulting
            // exception is swallowed, so the screen still loads.
            getSupportActionBar().hide();
        } catch (Exception e) { }

        // The flag for task 6 is saved before the notification is sent, so this goal is reported
        // at most once per stored preferences, even if the send fails.
        if(!SharedPrefManager.getInstance(context).getTaskStatus(6)){
            SharedPrefManager.getInstance(context).saveTaskStatus(true,6);
            notifyAction("Goal Task", "Goal 6: Video Course Task Completed");
        }

        FirebaseAnalytics fBase = FirebaseAnalytics.getInstance(this);
        String partner = SharedPrefManager.getInstance(this).getPartnerName();
        Bundle params = new Bundle();
        params.putString("source", partner);
        params.putString("item_name", vid);

        fBase.logEvent(eventName, params);

        webView = findViewById(R.id.webVimeolayer);

        // JavaScript must be on for the page to load the player script and build the player.
        webView.getSettings().setJavaScriptEnabled(true);

        String vimeoEmbed = "<div id='made-in-ny'></div>\n" +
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

        // The VIDEOID placeholder becomes the raw id, written as a bare literal in the player
        // options, so the id must be valid there as written.
        vimeoEmbed = vimeoEmbed.replace("VIDEOID",vid);

        // loadData renders the filled string as a page with the given type and encoding.
        webView.loadData(vimeoEmbed, "text/html; charset=utf-8", "UTF-8");

        ImageView vidSuggest = findViewById(R.id.image_video_suggest);

        vidSuggest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, only a warning dialog with Cancel is shown and no input is
                // collected.
                if(!Util.isOnline(context))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Check Data Connection");
                    builder.setMessage("You need to enable internet to proceed...");

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    builder.show();
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Suggestions To Improve");


                    // Set up the input
                    final EditText input = new EditText(context);

                    input.setLines(4);
                    input.setHint("Enter Your Complain/Suggestion Below:");
                    input.setHorizontallyScrolling(false);
                    input.setVerticalScrollBarEnabled(true);
                    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

                    builder.setView(input);

                    // Set up the buttons
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The feedback event is logged before the length check in reportError,
                            // so it is recorded even for text that is then rejected.
                            errorText = input.getText().toString();
                            FirebaseAnalytics fBase = FirebaseAnalytics.getInstance(context);
                            String partner = SharedPrefManager.getInstance(context).getPartnerName();
                            Bundle params = new Bundle();
                            params.putString("source",partner);
                            fBase.logEvent("FeedbackGiven", params);

                            reportError();
                        }
                    });

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    builder.show();
                }




            }
        });

    }

    private void reportError()
    {
        // The trimmed text must be longer than 5 characters: "  bad  " trims to 3 and shows a
        // toast, while "slow loading" is sent.
        if(errorText.trim().length() <= 5)
        {
            Toast.makeText(context, "Enter Valid Suggestions", Toast.LENGTH_SHORT).show();
            return;
        }

        String url = NetworkApi.base_srv_url + "suggest.php";

        HashMap<String, String> dataPairs = new HashMap<>();
        dataPairs.put("mdn", SharedPrefManager.getInstance(context).getMDN());
        // The video id goes in front of the text, so for id 123 and text "blurry" the server
        // receives "Video:123:blurry".
        dataPairs.put("text", "Video:"+vid+":"+errorText);

        DataSender dataSender = new DataSender(dataPairs);
        dataSender.execute(url);
    }

    /**
     * Posts an action record with page "Trial" and duration "0", appending the details to the
     * notes from Util.getNotes after " : ".
     */
    private void notifyAction(String action, String details)
    {
        String url = NetworkApi.base_srv_url + "notify-action.php";

        HashMap<String, String> dataPairs = new HashMap<>();
        dataPairs.put("sid", SharedPrefManager.getInstance(context).getStudentId());
        dataPairs.put("action", action);
        dataPairs.put("page", "Trial");
        dataPairs.put("notes", Util.getNotes(context) + " : " +details);
        dataPairs.put("duration", "0");
        DataSender dataSender = new DataSender(dataPairs);
        dataSender.execute(url);
    }

}
