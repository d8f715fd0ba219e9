/*
 * Shows two lists of testimonials built from the same data: a horizontal row and a vertical
 * column. Each list has its own TestimonialAdapter, and both adapters receive the text entries
 * from Util.getTestimonials and eight video entries built by Util.createPromoVideoData. The two
 * adapters differ only in their final boolean flag. The app bar menu leads home, clearing the
 * task, or opens settings.
 */
package com.telrilor.telrilor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrilor.telrilor.data.TestimonialAdapter;
import com.telrilor.telrilor.util.Util;

import java.util.ArrayList;

public class TestimonialActivity extends AppCompatActivity {
    Context context;
    String [] video_testimonials_resources;
    ArrayList<String []> text_testimonial_resources;
    TestimonialAdapter testimonialAdapter;
    RecyclerView vid_testi,txt_testi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testimonial);
        context=this;
        vid_testi=findViewById(R.id.video_testimonials);
        txt_testi=findViewById(R.id.text_testimonials);
        // The size of eight matches the eight assignments below, so adding a video means growing
        // this array too, or the new index throws ArrayIndexOutOfBoundsException.
        video_testimonials_resources=new String[8];
        // Each numeric string is passed unchanged to Util.createPromoVideoData, and its result
        // fills one slot in order.
        video_testimonials_resources[0]=Util.createPromoVideoData("602485973");
        video_testimonials_resources[1]=Util.createPromoVideoData("602485127");
        video_testimonials_resources[2]=Util.createPromoVideoData("598892625");
        video_testimonials_resources[3]=Util.createPromoVideoData("741365128");
        video_testimonials_resources[4]=Util.createPromoVideoData("741365382");
        video_testimonials_resources[5]=Util.createPromoVideoData("741364988");
        video_testimonials_resources[6]=Util.createPromoVideoData("741363572");
        video_testimonials_resources[7]=Util.createPromoVideoData("822654343");


        text_testimonial_resources=Util.getTestimonials();
        // The flag true goes with the horizontal list. Both adapters share the same text list and
        // video array rather than each getting its own part.
        testimonialAdapter=new TestimonialAdapter(context,text_testimonial_resources,
                video_testimonials_resources, true);
        // Declares that item changes won't resize the RecyclerView itself, so it can skip a full
        // relayout of its parent.
        vid_testi.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        vid_testi.setLayoutManager(linearLayoutManager);
        vid_testi.setAdapter(testimonialAdapter);

        // Reassigning the field means that after onCreate it refers only to the text-list adapter;
        // the video list keeps its adapter through setAdapter.
        testimonialAdapter=new TestimonialAdapter(context,text_testimonial_resources,
                video_testimonials_resources,false);
        txt_testi.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager1=new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        txt_testi.setLayoutManager(linearLayoutManager1);
        txt_testi.setAdapter(testimonialAdapter);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_home) {
            Intent intent=new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // finishAffinity closes this activity and those below it with the same affinity before
            // MainActivity starts, so Back won't return here.
            finishAffinity();
            startActivity(intent);
        }else if (id == R.id.action_settings) {
            Intent intent=new Intent(this, SettingsActivity.class);
            startActivity(intent);
        }
        // Returning the super result lets every other item fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
