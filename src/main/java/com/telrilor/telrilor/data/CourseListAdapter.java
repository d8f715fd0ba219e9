/*
 * Lists Video courses with a description, price text, thumbnail and preview/buy buttons, deciding
 * per row whether to offer watching or a pay prompt. The constructor reads the comma-separated
 * product ids once from SharedPrefManager into pids, which boughtVideos checks while binding. The
 * click handlers instead call boughtVideo, which checks the subscription type and asks
 * SharedPrefManager on every click. Thumbnail and buy clicks open SubscriptionsActivity to pay or
 * VideoActivity to watch, and preview clicks pass the row position to the host activity.
 * setActivity and setListView must run before any click, because the handlers dereference
 * pActivity and mListView.
 */
package com.telrilor.telrilor.data;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrilor.telrilor.CourseListActivity;
import com.telrilor.telrilor.R;
import com.telrilor.telrilor.SubscriptionsActivity;
import com.telrilor.telrilor.VideoActivity;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;
import com.telrilor.telrilor.util.Video;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class CourseListAdapter extends ArrayAdapter<Video> {
	int layoutResourceId;
	Context context;
	ArrayList<Video> topics = new ArrayList<Video>();
	CourseListActivity pActivity;
	/**
	 * Filled only in the constructor, so this list does not change for the adapter's lifetime.
	 */
	ArrayList<String> pids = new ArrayList<String>();
	ListView mListView = null;

	public CourseListAdapter(Context context, int layoutResourceId,
			ArrayList<Video> topics) {
		super(context, layoutResourceId, topics);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.topics = topics;
		String allProds = SharedPrefManager.getInstance(context)
				.getAllProducts();
		if(allProds!=null){
			// StringTokenizer skips empty fields, so "12,,15" yields "12" and "15". Spaces around
			// ids are kept here and trimmed when boughtVideos compares them.
			StringTokenizer st = new StringTokenizer(allProds, ",");
			while (st.hasMoreTokens()) {
				pids.add(st.nextToken());
				Log.v(Util.TAG, "Adding PIDS:" + pids);
			}
		}
		
	}

	public void setActivity(CourseListActivity activity) {
		pActivity = activity;
	}

	public void setListView(ListView list) {
		mListView = list;
	}

	/**
	 * Linear scan over the snapshot, trimming each stored id but not the argument, so "12" matches
	 * a stored " 12".
	 */
	public boolean boughtVideos(String vid) {
		for (int i = 0; i < pids.size(); i++) {
			if (pids.get(i).trim().equals(vid)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		CourseWrapper videoWrapper = null;

		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			videoWrapper = new CourseWrapper();
			videoWrapper.thumbnail = (ImageView) row
					.findViewById(R.id.courseImage);
			videoWrapper.courseInfo = (TextView) row
					.findViewById(R.id.courseDescription);
			videoWrapper.coursePrice = (TextView) row
					.findViewById(R.id.coursePrice);
			videoWrapper.preview = (Button) row.findViewById(R.id.previewCourse);
			videoWrapper.buy = (Button) row.findViewById(R.id.buyCourse);
			row.setTag(videoWrapper);
		} else {
			videoWrapper = (CourseWrapper) row.getTag();
		}


		Video videoObj = (Video) topics.get(position);
		// Reset on every bind because an earlier item may have hidden the button on this recycled
		// row.
		videoWrapper.buy.setVisibility(View.VISIBLE);
		String usertype = SharedPrefManager.getInstance(context).getSubType();
		// Only unbought items with a positive price reach the inner checks. Items that are bought
		// or cost zero or less take the final else and get "Enter Course".
		if ((!boughtVideos(String.valueOf(videoObj.getId()))
				&& videoObj.getPrice() > 0)) {

			// Exact, case-sensitive match on the stored subscription type. For these three types a
			// priced course is shown as watchable without purchase.
			if ( usertype.equals("Diamond") || usertype.equals("Emerald") || usertype.equals("Pearl") ) {
				videoWrapper.buy.setVisibility(View.GONE);
				String courseDets = videoObj.getDescription()  + ". Duration:"
						+ videoObj.getDuration() + " mins ";
				videoWrapper.courseInfo.setText(courseDets);
				videoWrapper.coursePrice.setText("Click to watch");
				videoWrapper.preview.setText("Enter Course");
				videoWrapper.preview.setOnClickListener(mOnEnterCourseClickListener);
			} else if (boughtVideos(String.valueOf(videoObj.getId()))) {
				videoWrapper.buy.setVisibility(View.GONE);
				String courseDets = videoObj.getDescription()+ ". Duration:"
						+ videoObj.getDuration() + " mins ";
				videoWrapper.courseInfo.setText(courseDets);
				videoWrapper.coursePrice.setText("Click to watch");
				videoWrapper.preview.setText("Enter Course");
				videoWrapper.preview.setOnClickListener(mOnEnterCourseClickListener);
			} else {
				// Pay prompt, e.g. price 499 shows "Pay ₹ 499 for access". The preview button is
				// wired to mOnPreviewClickListener instead of the enter-course listener.
				String courseDets = videoObj.getDescription()  + ". Duration:"
						+ videoObj.getDuration() + " mins  ";
				videoWrapper.courseInfo.setText(courseDets);
				videoWrapper.coursePrice
						.setText("Pay \u20b9 " + videoObj.getPrice() + " for access");
				videoWrapper.preview.setText("Show Course");
				videoWrapper.preview.setOnClickListener(mOnPreviewClickListener);
			}
		} else {
			videoWrapper.buy.setVisibility(View.GONE);
			String courseDets = videoObj.getDescription()  + ". Duration:"
					+ videoObj.getDuration() + " mins ";
			videoWrapper.courseInfo.setText(courseDets);
			videoWrapper.coursePrice.setText("Click to watch");
			videoWrapper.preview.setText("Enter Course");
			videoWrapper.preview.setOnClickListener(mOnEnterCourseClickListener);
		}
		// The thumbnail name is lowercased and trimmed, then looked up as a drawable in the app
		// package. getIdentifier returns 0 when nothing matches, and then the image is left
		// unchanged.
		int resID = context.getResources().getIdentifier(videoObj.getThumbnail().toLowerCase().trim(), "drawable",
				"com.telrilor.telrilor");
		if(resID!=0){
		videoWrapper.thumbnail.setImageResource(resID);
		}

		// Per-row data is stored as view tags keyed by string resource ids. The price goes under
		// the videotitle key, and the click handlers read it back from there.
		videoWrapper.thumbnail.setTag(R.string.videoId, videoObj.getId());
		videoWrapper.thumbnail.setTag(R.string.videotitle,
				videoObj.getPrice());
		videoWrapper.thumbnail.setTag(R.string.videoname,
				videoObj.getName());
		// A new listener is set on every bind, so the videoObj it captures is always the item
		// currently shown in this row.
		videoWrapper.thumbnail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					pActivity.courseId = String.valueOf(
							v.getTag(R.string.videoId));
					pActivity.courseName = String.valueOf(
							v.getTag(R.string.videoname));
					// If parsing fails, pPrice stays 0.0 and the click falls through to opening
					// the video.
					Double pPrice = 0.0;
					try {
					    pPrice = Double.parseDouble(String.valueOf(v
								.getTag(R.string.videotitle)));
					} catch (Exception e) {
					}
					// Uses the live boughtVideo check rather than the pids snapshot used while
					// binding.
					if (pPrice > 0.0 && !boughtVideo(pActivity.courseId)) {
						Intent intent = new Intent(pActivity,
								SubscriptionsActivity.class);
						intent.putExtra("mode", "buycourse");
						intent.putExtra("PID", String.valueOf(v.getTag(R.string.videoId)));
						intent.putExtra("AMT", String.valueOf(v.getTag(R.string.videotitle)));
						pActivity.startActivity(intent);
					} else {
						Intent intent = new Intent(pActivity,
								VideoActivity.class);
						intent.putExtra("Quota",
								"Course");
						intent.putExtra("CourseName",
								String.valueOf(v.getTag(R.string.videoname)));
						intent.putExtra("CourseID", pActivity.courseId);
						// Passes the whole Video to VideoActivity as a Gson JSON string.
						intent.putExtra("myJson", new Gson().toJson(videoObj));
						pActivity.startActivity(intent);
					}
				} catch (ActivityNotFoundException anfe) {
					// Only a missing target activity is caught; other exceptions from the handler
					// propagate.
					Toast.makeText(context,
							"Unable to list chapter in video course",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		videoWrapper.buy.setTag(R.string.videoId, videoObj.getId());
		videoWrapper.buy.setTag(R.string.videotitle,
				videoObj.getPrice());
		videoWrapper.buy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					pActivity.courseId = String.valueOf(
							v.getTag(R.string.videoId));
					Double pPrice = 0.0;
					try{
					    // The price is read back from the tag as text before parsing; a failed
					    // parse is logged and leaves pPrice at 0.0.
					    String SAmount = String.valueOf(v.getTag(R.string.videotitle));
					    Log.e(Util.TAG, "SAmount here vIDEO is "+SAmount);
					    pPrice = Double.parseDouble(SAmount);
					} catch (Exception e){
						e.printStackTrace();
					}
					Log.e(Util.TAG, "Amount here vIDEO is "+pPrice);

					if (pPrice > 0.0 && !boughtVideo(pActivity.courseId)) {
						Intent intent = new Intent(pActivity,
								SubscriptionsActivity.class);
						intent.putExtra("mode", "buycourse");
						intent.putExtra("PID", pActivity.courseId);
						intent.putExtra("AMT", String.valueOf(v.getTag(R.string.videotitle)));
						pActivity.startActivity(intent);
					} else {
						Intent intent = new Intent(pActivity,
								VideoActivity.class);
						intent.putExtra("Quota",
								"Course");
						intent.putExtra("CourseName",
								String.valueOf(v.getTag(R.string.videoname)));
						intent.putExtra("CourseID", pActivity.courseId);
						intent.putExtra("myJson", new Gson().toJson(videoObj));
						pActivity.startActivity(intent);
					}
				} catch (ActivityNotFoundException anfe) {
					Toast.makeText(context,
							"Unable to list chapter in video course",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		return row;

	}

	private View.OnClickListener mOnPreviewClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// ListView finds the position by walking up from the button's parent to the row. It
			// returns INVALID_POSITION if the view is no longer attached to the list.
			int index = mListView.getPositionForView((View) v.getParent());
			pActivity.previewCourseClicked(index);
		}
	};

	private View.OnClickListener mOnEnterCourseClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int index = mListView.getPositionForView((View) v.getParent());
			pActivity.enterCourseClicked(index);
		}
	};

	/**
	 * Holder cached in each row's tag; the buy button's visibility and the preview button's
	 * listener are rewritten on every bind.
	 */
	static class CourseWrapper {
		ImageView thumbnail;
		TextView courseInfo;
		TextView coursePrice;

		Button preview;
		Button buy;
	}

	/**
	 * Returns true for the three subscription types without looking up the id; otherwise it asks
	 * SharedPrefManager on every call, so purchases made after construction are seen here.
	 */
	private boolean boughtVideo(String vid) {
		String usertype = SharedPrefManager.getInstance(context).getSubType();
		if ( usertype.equals("Diamond") || usertype.equals("Emerald") || usertype.equals("Pearl") ) {
			return true ;
		}
		return  SharedPrefManager.getInstance(context).boughtProduct(vid);
	}

}
