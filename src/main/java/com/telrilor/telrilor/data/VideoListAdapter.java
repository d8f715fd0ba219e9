package com.telrilor.telrilor.data;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.telrilor.telrilor.R;
import com.telrilor.telrilor.VideoActivity;
import com.telrilor.telrilor.VimeoActivity;
import com.telrilor.telrilor.util.DownloadImageTask;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;
import com.telrilor.telrilor.util.Video;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Adapter for the video list. It marks each row watched or not from the saved watched ids, shows
 * thumbnails only for "Gallery" videos, and plays through Vimeo or the YouTube player depending on
 * the activity mode.
 */
public class VideoListAdapter  extends ArrayAdapter<Video> {

	// The context within which we are operating.
	Context context;

	// The list of videos shown, plus bought and watched video ids.
	ArrayList<Video> topics = new ArrayList<Video>();
	/**
	 * This list is never filled by this class, so boughtVideos returns false unless something else
	 * adds to pids.
	 */
	ArrayList<String> pids = new ArrayList<String>();
	ArrayList<String> watched = new ArrayList<String>();

	// The resource ID of the layout used for each row.
	int layoutResourceId;
	/**
	 * This must be set through setActivity before a thumbnail is tapped. Its mode, videoId, notes
	 * and videoStartMillis are read and written in the click handler.
	 */
	VideoActivity pActivity;
	/**
	 * Construct an adapter to use in the user interface.
	 * @param context Operating context.
	 * @param layoutResourceId Layout to use for each row in the list.
	 * @param topics Videos to show in the list.
	 */
	public VideoListAdapter(Context context, int layoutResourceId, ArrayList<Video> topics) {
		super(context, layoutResourceId, topics);

		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.topics = topics;
		// The watched ids are read once at construction, so a video watched later only shows as
		// watched after the adapter is rebuilt.
		String watchedIds = SharedPrefManager.getInstance(context).getWatchedVideos();
		if(watchedIds != null)
		{// comma separated list of watched video ids
			// StringTokenizer skips empty tokens, so "3,,7" yields 3 and 7, and an empty string
			// yields no ids.
			StringTokenizer tokens = new StringTokenizer(watchedIds,",");

			while(tokens.hasMoreTokens())
			{
				watched.add(tokens.nextToken());
			}
		}
	}

	public void setActivity(VideoActivity activity)
	{
		this.pActivity = activity;
	}

	public boolean boughtVideos(String vid)
	{
		for(int i=0;i<pids.size();i++)
		{
			// Stored ids are trimmed before comparing, so " 12" matches "12". The argument itself
			// is not trimmed.
			if(pids.get(i).trim().equals(vid))
			{
				return true;
			}
		}
		return false;
	}

	public boolean watchedVideo(String vid)
	{
		for(int i=0;i<watched.size();i++)
		{
			if(watched.get(i).trim().equals(vid))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the row for the given position, reusing an existing row when one is supplied.
	 * Shows the video title, duration and watched state, loads the thumbnail for gallery
	 * videos and starts playback when the thumbnail is tapped.
	 * @param position Index of current data set item.
	 * @param convertView Existing view to use if it exists, that has the right type.
	 * @param container Necessary to make layout inflation work.
	 * @return Fully constructed view.
	 */
	public View getView(int position, View convertView, ViewGroup container)
	{
		View row = convertView;
		final VideoWrapper wrapper;
		if (row == null) {
			// The cast requires the context to be an Activity.
			row = ((Activity)context).getLayoutInflater().inflate(layoutResourceId, container, false);
			wrapper = new VideoWrapper();
			wrapper.name = (TextView) row.findViewById(R.id.textVideoConcept);
			wrapper.thumbnail = (ImageView) row.findViewById(R.id.thumbnail_video);
			wrapper.videoInfo = (TextView) row.findViewById(R.id.textVideoInfo);
			wrapper.videourl = "";
			row.setTag(wrapper);
		} else {
			wrapper = (VideoWrapper) row.getTag();
		}
		final Video tpc = topics.get(position);
		wrapper.name.setText(tpc.getPos()+". "+tpc.getName());

		SharedPrefManager.getInstance(context).getSubType();

		if(watchedVideo(String.valueOf(tpc.getId())))
			wrapper.videoInfo.setText(tpc.getDuration()+" mins \u2022 Watched:\u2714");
		else
			wrapper.videoInfo.setText(tpc.getDuration()+" mins \u2022 Watched:\u2718");

		String url = "https://img.youtube.com/vi/" + tpc.getUrl() + "/default.jpg";
		if (tpc.getUrl().length() > 12) // already an http address
			url = tpc.getUrl();

		// getType() must not be null here, or this throws. Other types hide the thumbnail, which
		// also hides the only click target for playback.
		if(tpc.getType().equals("Gallery"))
		{
			wrapper.thumbnail.setVisibility(View.VISIBLE);
			DownloadImageTask asyncTask = new DownloadImageTask(wrapper.thumbnail);
			asyncTask.execute(url);
		}else
		{
			wrapper.thumbnail.setVisibility(View.GONE);
		}
		// The id and title are kept on the view tags so the shared click handler reads the values
		// of the row's current item after recycling.
		wrapper.thumbnail.setTag(R.string.videoId,tpc.getUrl());
		wrapper.thumbnail.setTag(R.string.videotitle,tpc.getName());
		wrapper.thumbnail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{
					pActivity.videoStartMillis = System.currentTimeMillis();
					pActivity.videoId = (String)v.getTag(R.string.videoId);
					pActivity.notes = (String)v.getTag(R.string.videotitle);
					FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
					mFirebaseAnalytics.logEvent("VideoNotify",null);
					Intent videoIntent;
					// In "Course" mode the same url value is passed as a Vimeo id. In any other
					// mode it goes to YouTube as a video id, starting at 0 ms with autoplay on and
					// lightbox off.
					if(pActivity.mode.equals("Course")) {
						videoIntent = new Intent(pActivity, VimeoActivity.class);
						videoIntent.putExtra("VID",pActivity.videoId);
					}else {
						videoIntent = YouTubeStandalonePlayer.createVideoIntent(
								pActivity, Util.YOUTUBE_API_KEY, pActivity.videoId, 0, true, false);
					}
					pActivity.startActivity(videoIntent);

				} catch (ActivityNotFoundException e) {
					// Only ActivityNotFoundException is caught; a null pActivity or mode would
					// still throw.
					Toast.makeText(context, "Install Youtube App to play video", Toast.LENGTH_LONG).show();
				}


			}
		});

		return row;
	}

	/**
	 * Holds the row views so they need not be looked up again each time the row is reused.
	 */
	static class VideoWrapper {
		ImageView thumbnail;
		TextView  name;
		TextView  videoInfo;
		String    videourl;
	}
}
