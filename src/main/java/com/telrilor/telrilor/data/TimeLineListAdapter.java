package com.telrilor.telrilor.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrilor.telrilor.R;
import com.telrilor.telrilor.TimeLineActivity;
import com.telrilor.telrilor.TimeLineListActivity;
import com.telrilor.telrilor.util.Util;
import com.telrilor.telrilor.util.Video;

import java.util.ArrayList;
import java.util.Random;

/**
 * Adapter for the timeline list. It shows one row per state, and tapping a row's image opens
 * TimeLineActivity for that state's url.
 */
public class TimeLineListAdapter  extends ArrayAdapter<Video> {

	// The context within which we are operating.
	Context context;

	// The list of states shown in the timeline.
	ArrayList<Video> states = new ArrayList<Video>();
	// The resource ID of the layout used for each row.
	int layoutResourceId;
	/**
	 * This must be set through setActivity before any row is tapped, because the click handler
	 * starts the next activity through it and would throw on null.
	 */
	TimeLineListActivity pActivity;
	/**
	 * This is stored by setListView, but getView never reads it.
	 */
	ListView mListView = null;
	/**
	 * Construct an adapter to use in the user interface.
	 * @param context Operating context.
	 * @param layoutResourceId Layout to use for each row in the list.
	 * @param states Items to show in the list.
	 */
	public TimeLineListAdapter(Context context, int layoutResourceId, ArrayList<Video> states) {
		super(context, layoutResourceId, states);
		// Save info passed in.
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.states = states;
	}

	public void setActivity(TimeLineListActivity activity)
	{
		this.pActivity = activity;
	}

	public void setListView(ListView list)
	{
		this.mListView = list;
	}

	/**
	 * Builds the row for the given position, reusing an existing row when one is supplied.
	 * Each row gets a random background colour and opens the timeline of its state when tapped.
	 * @param position Index of current data set item.
	 * @param convertView Existing view to use if it exists, that has the right type.
	 * @param container Necessary to make layout inflation work.
	 * @return Fully constructed view.
	 */
	public View getView(final int position, View convertView, ViewGroup container)
	{
		View row = convertView;
		final ListWrapper wrapper;
		if (row == null) {
			// The cast requires the context passed to the constructor to be an Activity; any other
			// Context throws ClassCastException here.
			row = ((Activity)context).getLayoutInflater().inflate(layoutResourceId, container, false);
			wrapper = new ListWrapper();
			wrapper.thumbnail = (ImageView) row.findViewById(R.id.timelinestate);
			wrapper.state = (TextView) row.findViewById(R.id.timelinestatename);
			row.setTag(wrapper);
		} else {
			wrapper = (ListWrapper) row.getTag();
		}
		final Video state = states.get(position);
		Log.e(Util.TAG,position+"  "+state.getName());
		// A new colour is drawn on every getView call, so a row changes colour each time it is
		// scrolled back into view or rebound.
		Random rnd =  new Random();
		int statecolor = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
		wrapper.thumbnail.setBackgroundColor(statecolor);
		wrapper.state.setText(state.getName());
		// The listener is replaced on each bind, so a recycled row opens the item it currently
		// shows, not the one it was first inflated for.
		wrapper.thumbnail.setOnClickListener(v -> {
					Intent intent = new Intent(pActivity,TimeLineActivity.class);
					intent.putExtra("url",state.getUrl());
					intent.putExtra("state",state.getName());
					pActivity.startActivity(intent);
				}
		);

		return row;
	}

	/**
	 * Holds the row views so they need not be looked up again each time the row is reused.
	 */
	static class ListWrapper {
		ImageView thumbnail;
		TextView state;

	}
}
