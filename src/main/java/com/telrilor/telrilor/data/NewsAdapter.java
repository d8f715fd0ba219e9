/*
 * Shows news items as a timeline in a RecyclerView, each with a title and a time. TimelineView
 * picks the view type from the item's position in the list, and tapping the title opens the item's
 * link in EbookActivity when the link is not blank. The context given at construction or by
 * setContext is used both to inflate rows and to start that activity.
 */
package com.telrilor.telrilor.data;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.vipulasri.timelineview.TimelineView;
import com.telrilor.telrilor.EbookActivity;
import com.telrilor.telrilor.R;
import com.telrilor.telrilor.util.TimeLineModel;
import com.telrilor.telrilor.util.Util;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<TimeLineModel> timeLineModelList;
    private Context context;
    boolean paid;

    public NewsAdapter(Context context, List<TimeLineModel> timeLineModelList, boolean paid) {
        this.timeLineModelList = timeLineModelList;
        this.context = context;
        this.paid = paid;
    }

    /**
     * Replaces the context used by later inflation and by link taps; listeners already bound read
     * this field when tapped, so they use the new one too.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.news_item, parent, false);
        // viewType is passed on but the holder ignores it, so every view type shares the news_item
        // layout.
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            String link = timeLineModelList.get(position).getLink();
            // A blank link gets an empty listener, so a tap is ignored; the listener below is set
            // only for a link.
            if (link == null || link.length() < 1) {
                ((ViewHolder) holder).textViewDescription.setOnClickListener(view -> {
                });
            }
        } catch (Exception ex) {
            ((ViewHolder) holder).textViewDescription.setOnClickListener(view -> {
            });
        }
        ((ViewHolder) holder).textViewDescription.setText(timeLineModelList.get(position).getName());
        try {
            // The two blank tests are complementary, so a bound row ends with either the empty
            // listener or this one; resetting matters because a recycled holder would otherwise
            // keep its previous item's listener.
            if (timeLineModelList.get(position).getLink() != null && timeLineModelList.get(position).getLink().length() > 0)
            ((ViewHolder) holder).textViewDescription.setOnClickListener(view -> {
                Intent intent = new Intent(context, EbookActivity.class);
                intent.putExtra("bookLink", timeLineModelList.get(position).getLink());
                context.startActivity(intent);
            });
        } catch (Exception ex) {
            Log.i(Util.TAG, "" + ex);
        }
        ((ViewHolder) holder).textViewTime.setText(timeLineModelList.get(position).getTime());
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the position and the total count alone, not from the item's data.
        return TimelineView.getTimeLineViewType(position, getItemCount());
    }

    @Override
    public int getItemCount() {
        return timeLineModelList.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewDescription;
        TextView textViewTime;

        ViewHolder(View itemView, int viewType) {
            super(itemView);
            textViewDescription = (TextView) itemView.findViewById(R.id.news_text_title);
            textViewTime = (TextView) itemView.findViewById(R.id.news_text_date);
        }
    }

}
