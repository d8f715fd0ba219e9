/*
 * Shows a guide of seven question-and-answer pairs, lets a language spinner swap their text, and
 * turns each pair into a shortcut to another screen. onCreate binds the seven answer layouts and
 * the seven question buttons. The answer layout and the question button with the same number share
 * one destination, and the start button reuses the destination of pair 1. A language change
 * rewrites the TextViews by looking up ids built from a prefix and a 1-based index, so the string
 * arrays in Util and the ids in the layout must line up. The options menu opens settings or
 * returns to the main screen.
 */
package com.telrilor.telrilor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telrilor.telrilor.util.Util;

public class Step7GuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step7_guide);

        // Kept in a field because the spinner listener runs later and gets resources and the
        // package name through it, so it must be set before any selection arrives.
        context = this;
        answerLayout1 = findViewById(R.id.ansLayout1);
        answerLayout2 = findViewById(R.id.ansLayout2);
        answerLayout3 = findViewById(R.id.ansLayout3);
        answerLayout4 = findViewById(R.id.ansLayout4);
        answerLayout5 = findViewById(R.id.ansLayout5);
        answerLayout6 = findViewById(R.id.ansLayout6);
        answerLayout7 = findViewById(R.id.ansLayout7);

        questionButton1 = findViewById(R.id.qbtn1);
        questionButton2 = findViewById(R.id.qbtn2);
        questionButton3 = findViewById(R.id.qbtn3);
        questionButton4 = findViewById(R.id.qbtn4);
        questionButton5 = findViewById(R.id.qbtn5);
        questionButton6 = findViewById(R.id.qbtn6);
        questionButton7 = findViewById(R.id.qbtn7);

        // The spinner position picks the string set: 0 is English, 1 is Tamil and 2 is Hindi. Any
        // other position leaves the text unchanged.
        language = findViewById(R.id.language_spinner);
        language.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Views are found by id name: index i fills the view whose id is "gQn" +
                        // (i+1), so i = 0 writes the first English question into gQn1. Each array
                        // index needs a matching id in the layout, because getIdentifier returns 0
                        // for an unknown name and the view found would then be null.
                        for (int i = 0; i < Util.guide_questions_english.length; i++){
                            Resources res = context.getResources();
                            ((TextView) findViewById(
                                    res.getIdentifier("gQn" + (i+1),
                                            "id", context.getPackageName()))).setText(Util.guide_questions_english[i]);}
                        // Answers use the same scheme with the "gAns" prefix. The length of the
                        // answer array, not the question array, bounds this loop.
                        for (int i = 0; i < Util.guide_answers_english.length; i++){
                            Resources res = context.getResources();
                            ((TextView) findViewById(
                                    res.getIdentifier("gAns" + (i+1),
                                            "id", context.getPackageName()))).setText(Util.guide_answers_english[i]);
                        }
                        break;
                    case 1:
                        // Same lookup as case 0, filled from the Tamil arrays.
                        for (int i = 0; i < Util.guide_questions_tamil.length; i++){
                            Resources res = context.getResources();
                            ((TextView) findViewById(
                                    res.getIdentifier("gQn" + (i+1),
                                            "id", context.getPackageName()))).setText(Util.guide_questions_tamil[i]);}
                        for (int i = 0; i < Util.guide_answers_tamil.length; i++){
                            Resources res = context.getResources();
                            ((TextView) findViewById(
                                    res.getIdentifier("gAns" + (i+1),
                                            "id", context.getPackageName()))).setText(Util.guide_answers_tamil[i]);
                        }
                        break;
                    case 2:
                        // Same lookup as case 0, filled from the Hindi arrays.
                        for (int i = 0; i < Util.guide_questions_hindi.length; i++){
                            Resources res = context.getResources();
                            ((TextView) findViewById(
                                    res.getIdentifier("gQn" + (i+1),
                                            "id", context.getPackageName()))).setText(Util.guide_questions_hindi[i]);}
                        for (int i = 0; i < Util.guide_answers_hindi.length; i++){
                            Resources res = context.getResources();
                            ((TextView) findViewById(
                                    res.getIdentifier("gAns" + (i+1),
                                            "id", context.getPackageName()))).setText(Util.guide_answers_hindi[i]);
                        }
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Pair 1 opens ToolsActivity and passes the receiving screen a Mode string of "Quota".
        answerLayout1.setOnClickListener((v) -> {
            Intent i = new Intent(Step7GuideActivity.this, ToolsActivity.class);
            i.putExtra("Mode", "Quota");
            startActivity(i);
        });

        // Pair 2 opens PredictInputActivity in "PGPredictor" mode.
        answerLayout2.setOnClickListener((v) -> {
            Intent i = new Intent(Step7GuideActivity.this, PredictInputActivity.class);
            i.putExtra("Mode", "PGPredictor");
            startActivity(i);
        });

        // Pair 3 opens CollegeRankingActivity in "PGRanker" mode.
        answerLayout3.setOnClickListener((v) -> {
            Intent i = new Intent(Step7GuideActivity.this, CollegeRankingActivity.class);
            i.putExtra("Mode", "PGRanker");
            startActivity(i);
        });

        // Pair 4 opens StateActivity in "CollegeDetails" mode.
        answerLayout4.setOnClickListener((v) -> {
            Intent i = new Intent(Step7GuideActivity.this, StateActivity.class);
            i.putExtra("Mode", "CollegeDetails");
            startActivity(i);
        });

        // Pairs 5 to 7 open their screens with no extras.
        answerLayout5.setOnClickListener((v) -> {
            Intent i = new Intent(Step7GuideActivity.this, EbookListActivity.class);
            startActivity(i);
        });

        answerLayout6.setOnClickListener((v) -> {
            Intent i = new Intent(Step7GuideActivity.this, OneOnOneActivity.class);
            startActivity(i);
        });

        answerLayout7.setOnClickListener((v) -> {
            Intent i = new Intent(Step7GuideActivity.this, NotificationActivity.class);
            startActivity(i);
        });

        // The question buttons repeat the targets of the answer layouts one for one, so changing a
        // destination means changing it in both places.
        questionButton1.setOnClickListener((v) -> {
            Intent i = new Intent(Step7GuideActivity.this, ToolsActivity.class);
            i.putExtra("Mode", "Quota");
            startActivity(i);
        });

        questionButton2.setOnClickListener((v) -> {
            Intent i = new Intent(Step7GuideActivity.this, PredictInputActivity.class);
            i.putExtra("Mode", "PGPredictor");
            startActivity(i);
        });

        questionButton3.setOnClickListener((v) -> {
            Intent i = new Intent(Step7GuideActivity.this, CollegeRankingActivity.class);
            i.putExtra("Mode", "PGRanker");
            startActivity(i);
        });

        questionButton4.setOnClickListener((v) -> {
            Intent i = new Intent(Step7GuideActivity.this, StateActivity.class);
            i.putExtra("Mode", "CollegeDetails");
            startActivity(i);
        });

        questionButton5.setOnClickListener((v) -> {
            Intent i = new Intent(Step7GuideActivity.this, EbookListActivity.class);
            startActivity(i);
        });

        questionButton6.setOnClickListener((v) -> {
            Intent i = new Intent(Step7GuideActivity.this, OneOnOneActivity.class);
            startActivity(i);
        });

        questionButton7.setOnClickListener((v) -> {
            Intent i = new Intent(Step7GuideActivity.this, NotificationActivity.class);
            startActivity(i);
        });

        // The start button repeats pair 1 and opens ToolsActivity in "Quota" mode.
        View startBtn = findViewById(R.id.start_btn);
        startBtn.setOnClickListener((v) -> {
            Intent i = new Intent(Step7GuideActivity.this, ToolsActivity.class);
            i.putExtra("Mode", "Quota");
            startActivity(i);
        });
    }

    /**
     * Assigned in onCreate. All fourteen views are used only to attach click listeners.
     */
    LinearLayout answerLayout1;
    LinearLayout answerLayout2;
    LinearLayout answerLayout3;
    LinearLayout answerLayout4;
    LinearLayout answerLayout5;
    LinearLayout answerLayout6;
    LinearLayout answerLayout7;
    Spinner language;
    Context context;
    Button questionButton1;
    Button questionButton2;
    Button questionButton3;
    Button questionButton4;
    Button questionButton5;
    Button questionButton6;
    Button questionButton7;

    /**
     * Makes the given view blink by fading it in and out indefinitely.
     * @param blinkView - view to animate
     */
    public void blinkAnimation(View blinkView){
        // Fades from fully transparent to fully opaque over 3000 ms after a 20 ms start delay,
        // then reverses on every repeat without end. Each fade lasts 3 seconds, so one full blink
        // takes 6 seconds.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(3000); //You can manage the time of the blink with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        blinkView.setAnimation(anim);

    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu){
        MenuInflater inflater = getMenuInflater();
        // Inflates the shared app bar menu; its settings and home items are handled below.
        inflater.inflate(R.menu.app_bar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_settings:
                // Settings opens on top of this screen, so this screen stays on the back stack.
                Intent i = new Intent(this ,SettingsActivity.class);
                startActivity(i);
                break;
            case R.id.action_home:
                Intent j = new Intent(this ,MainActivity.class);
                // finishAffinity closes this activity, and the activities below it in the task
                // that share its affinity, before MainActivity starts. As a result, Back from home
                // does not return to the guide.
                j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finishAffinity();
                startActivity(j);
                break;
        }

        // Both handled items and any other item end by returning the superclass result.
        return super.onOptionsItemSelected(item);
    }
}
