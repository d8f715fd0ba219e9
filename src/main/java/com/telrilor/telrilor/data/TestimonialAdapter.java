/*
 * Supplies a RecyclerView in one of two modes fixed by videoFlag. With false, each item shows a
 * customer's info and feedback from testimonials, plus a circular avatar loaded through Glide;
 * with true, each item is a WebView rendering the HTML string at the same index of resVids. The
 * flag decides which list gives the item count, which views are shown on each bind, and whether
 * items are narrowed when created.
 */
package com.telrilor.telrilor.data;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telrilor.telrilor.R;
import com.telrilor.telrilor.util.Util;

import java.util.ArrayList;

/**
 * Runs in one of two fixed modes: the text testimonials, or HTML video snippets from
 * resVids, chosen by videoFlag.
 */
public class TestimonialAdapter extends RecyclerView.Adapter<TestimonialAdapter.ViewHolder>  {
    public Context context;
    public ArrayList<String[]> testimonials; //CUSTOMER INFO AND FEEDBACK
    /**
     * Read in both modes by the log call in onBindViewHolder, so it must be non-null even when
     * only text testimonials are shown.
     */
    public String[] resVids;
    public boolean videoFlag;

    public TestimonialAdapter(Context context, ArrayList<String[]> testimonials, String[] resVids, boolean videoFlag) {
        this.context = context;
        this.testimonials = testimonials;
        this.resVids = resVids;

        this.videoFlag=videoFlag;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public WebView promo_Video;
        public TextView customer_feedback,customer_info;
        public ImageView customer_pic;
        public LinearLayout testi_txtlayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            testi_txtlayout=itemView.findViewById(R.id.testimonial_txtlayout);
            promo_Video=itemView.findViewById(R.id.testimonial_webview);
            customer_feedback=itemView.findViewById(R.id.testimonial_text);
            customer_info=itemView.findViewById(R.id.customer_bio);
            customer_pic=itemView.findViewById(R.id.customer_avatar);
        }
    }

    @NonNull
    @Override
    public TestimonialAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.activity_testimonial_layout, parent, false);
        // Video items are sized to 90% of the parent's current width, so a 1000 px parent gives
        // 900 px items.
        if(videoFlag) {
            int width = parent.getWidth();
            v.setLayoutParams(new ViewGroup.LayoutParams((int) (width * 0.90), ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull TestimonialAdapter.ViewHolder holder, int i) {
        // Both visibilities are set on each bind, which keeps the layout consistent whichever mode
        // the holder was last used in.
        if(!videoFlag) {
            holder.promo_Video.setVisibility(View.GONE);
            holder.testi_txtlayout.setVisibility(View.VISIBLE);
            // Each entry holds info at index 0 and feedback at index 1; '&' in the info becomes a
            // line break, so "Name&City" shows on two lines.
            String info=testimonials.get(i)[0].replace("&","\n");
            String feedback=testimonials.get(i)[1];
            holder.customer_info.setText(info);
            holder.customer_feedback.setText(feedback);
            Glide.with(context).load(R.drawable.testimonial_customer_avatar).circleCrop().into(holder.customer_pic);
        }
        else{
            holder.promo_Video.setVisibility(View.VISIBLE);
            holder.testi_txtlayout.setVisibility(View.GONE);
            String data=resVids[i];
            WebSettings ws = holder.promo_Video.getSettings();
            ws.setJavaScriptEnabled(true);
            // The HTML string is loaded directly with UTF-8 declared as its encoding.
            holder.promo_Video.loadData(data, "text/html; charset=utf-8", "UTF-8");
        }
        // Logs the video count at error level on every bind, in both modes.
        Log.e(Util.TAG,resVids.length+"");
    }

    @Override
    public int getItemCount() {
        // The count comes from the list matching the mode, so the two lists may differ in length.
        if(!videoFlag)
        return testimonials.size();
        else return resVids.length;
    }
}
