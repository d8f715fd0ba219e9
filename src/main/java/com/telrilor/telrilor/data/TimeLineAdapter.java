/*
 * Binds TimeLineModel entries to timeline rows, each with a TimelineView marker, a name, a time
 * and a download button that opens EbookActivity with the entry's link. getItemViewType asks
 * TimelineView for a type from the position and the total count, and each holder sets up its line
 * from that type once, in its constructor. When paid is false, entries after position 10 have
 * their names blurred, lose the button and open SubscriptionsActivity when tapped. setContext
 * replaces the context used both for inflation and for starting activities.
 */
package com.telrilor.telrilor.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.MaskFilterSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.vipulasri.timelineview.TimelineView;
import com.telrilor.telrilor.EbookActivity;
import com.telrilor.telrilor.R;
import com.telrilor.telrilor.SubscriptionsActivity;
import com.telrilor.telrilor.util.TimeLineModel;
import com.telrilor.telrilor.util.Util;

import java.util.List;

public class TimeLineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>   {

    private List<TimeLineModel> timeLineModelList;
    private Context context;
    /**
     * Fixed at construction; it decides whether the later entries are blurred.
     */
    boolean paid;

    public TimeLineAdapter(Context context, List<TimeLineModel> timeLineModelList, boolean paid) {
        this.timeLineModelList = timeLineModelList;
        this.context = context;
        this.paid = paid;
    }

    public void setContext(Context context){
        this.context = context;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TimelineView timelineView;
        TextView textViewTime;
        TextView textViewDescription;
        TextView dwnldbtn;

        /**
         * The type is applied once here; RecyclerView reuses holders only for the same view type,
         * so the line shape stays correct.
         */
        ViewHolder(View root, int viewType) {
            super(root);
            timelineView = root.findViewById(R.id.timeline);
            textViewDescription = root.findViewById(R.id.text_timeline_title);
            textViewTime = root.findViewById(R.id.text_timeline_date);
            dwnldbtn = root.findViewById(R.id.dwnld_btn);
            timelineView.initLine(viewType);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_timeline, parent, false);
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Any exception while reading the link hides the button rather than failing the bind.
        try {
            String lnk = timeLineModelList.get(position).getLink();
            // Hides the button when there is no link and shows it when there is one, as a recycled
            // holder may have it hidden.
            if(lnk == null || lnk.length() < 1)
                ((ViewHolder) holder).dwnldbtn.setVisibility(View.GONE);
            else
                ((ViewHolder) holder).dwnldbtn.setVisibility(View.VISIBLE);

        }catch (Exception e){
            ((ViewHolder) holder).dwnldbtn.setVisibility(View.GONE);
        }

        // Positions 0 to 10, eleven entries, stay readable for unpaid users; from position 11 on
        // the name is blurred.
        if (!paid && position > 10) {

            // The blur radius 10 is spread over the whole name span, so the text stays laid out
            // but unreadable.
            BlurMaskFilter filter = new BlurMaskFilter(10f, BlurMaskFilter.Blur.NORMAL);
            SpannableString sp = new SpannableString(timeLineModelList.get(position).getName());
            sp.setSpan(new MaskFilterSpan(filter), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((ViewHolder) holder).textViewDescription.setText(sp);
            ((ViewHolder) holder).dwnldbtn.setVisibility(View.GONE);

            ((ViewHolder) holder).textViewDescription.setOnClickListener(v -> {
                // The activity is started from the adapter's context with mode "buy_events".
                Intent intent = new Intent(context, SubscriptionsActivity.class);
                intent.putExtra("mode", "buy_events");
                context.startActivity(intent);
            });

        } else {

            ((ViewHolder) holder).textViewDescription.setText(timeLineModelList.get(position).getName());
            // A holder recycled from a blurred entry would still open the plans.
            ((ViewHolder) holder).textViewDescription.setOnClickListener(null);
            try{
                ((ViewHolder) holder).dwnldbtn.setOnClickListener(v -> {
                    Intent intent = new Intent(context, EbookActivity.class);
                    String link = timeLineModelList.get(position).getLink();
                    intent.putExtra("bookLink", link);

                    context.startActivity(intent);
                });
            }catch (Exception e){
                Log.i(Util.TAG, e + "");
            }
        }
        ((ViewHolder) holder).timelineView.setMarkerColor(android.graphics.Color.parseColor("#004aad"));

        ((ViewHolder) holder).textViewTime.setText(timeLineModelList.get(position).getTime());

    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on both the position and getItemCount, so the first and last rows can
        // get different line shapes from the middle ones.
        return TimelineView.getTimeLineViewType(position,getItemCount());
    }

    @Override
    public int getItemCount() {
        return timeLineModelList.size();
    }
}
