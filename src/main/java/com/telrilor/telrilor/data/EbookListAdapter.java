/*
 * Builds the rows of an e-book list, each with a thumbnail, a name, a price or open label, a
 * preview button and a buy button. The constructor reads the stored product ids once into pids,
 * and getView uses them with the subscription type to pick either a pay label with a chapters
 * button or an open label with an open button. The preview button reports the row's list position
 * to the owning EbookListActivity, so setActivity and setListView must be called before any tap.
 * Thumbnail and buy taps either start SubscriptionsActivity to purchase or start EbookActivity
 * with the book's url, depending on price and boughtVideo.
 */
package com.telrilor.telrilor.data;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrilor.telrilor.EbookActivity;
import com.telrilor.telrilor.EbookListActivity;
import com.telrilor.telrilor.R;
import com.telrilor.telrilor.SubscriptionsActivity;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;
import com.telrilor.telrilor.util.Video;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class EbookListAdapter extends ArrayAdapter<Video> {
    EbookListActivity pActivity;
    ArrayList<Video> topics = new ArrayList<Video>();
    /**
     * Product ids from shared preferences, filled only by the constructor; ids stored later are
     * not seen by boughtVideos until a new adapter is built.
     */
    ArrayList<String> pids = new ArrayList<>();
    Context context;
    ListView mListView = null;
    int layoutResourceId;

    /**
     * Both listeners find the row from the button's parent view, so the button must be a direct
     * child of the row; the position comes from mListView, which setListView supplies.
     */
    private View.OnClickListener mOnPreviewClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the position at which the course is previewed
                    int position = mListView.getPositionForView((View) v.getParent());
                    pActivity.previewCourseClicked(position);
                }
            };
    private View.OnClickListener mOnEnterCourseClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the position at which the course is entered
                    int position = mListView.getPositionForView((View) v.getParent());
                    pActivity.enterCourseClicked(position);
                }
            };

    public EbookListAdapter(Context context, int layoutResourceId, ArrayList<Video> list) {
        super(context, layoutResourceId, list);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.topics = list;
        // The stored value is read as a comma-separated list, so "12, 15" yields the tokens "12"
        // and " 15", and boughtVideos trims away the space; a null value leaves pids empty.
        String pidList = SharedPrefManager.getInstance(context).getAllProducts();
        StringTokenizer tokenizer = null;
        if (pidList != null) {
            tokenizer = new StringTokenizer(pidList, ",");
            while (tokenizer.hasMoreTokens()) {
                String pid = tokenizer.nextToken();
                pids.add(pid);
                Log.v(Util.TAG, "Adding PIDS:" + pids);
            }
        }
    }


    public void setActivity(EbookListActivity activity) {
        pActivity = activity;
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    /**
     * Linear scan that compares each trimmed id with courseId exactly; an empty list gives false,
     * and so does a courseId with padding, since only the stored side is trimmed.
     */
    public boolean boughtVideos(String courseId) {

        for (int i = 0; i < pids.size(); i++) {
            String pid = (String) pids.get(i);
            if (pid.trim().equals(courseId)) return true;
        }

        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        CourseWrapper courseWrapper = null;

        // Only a newly inflated row looks up its views; a recycled row reuses the CourseWrapper
        // kept in its tag.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            courseWrapper = new CourseWrapper();
            courseWrapper.thumbnail = (ImageView) row.findViewById(R.id.courseImage);
            courseWrapper.coursePrice = (TextView) row.findViewById(R.id.coursePrice);
            courseWrapper.courseName = (TextView) row.findViewById(R.id.courseName);

            courseWrapper.preview = (Button) row.findViewById(R.id.previewCoursebook);
            courseWrapper.buy = (Button) row.findViewById(R.id.buyCoursebook);

            row.setTag(courseWrapper);
        } else {
            courseWrapper = (CourseWrapper) row.getTag();
        }

        final Video topic = topics.get(position);

        // Reset to visible first, because a recycled row may have hidden the button for the book
        // it showed before.
        courseWrapper.buy.setVisibility(View.VISIBLE);
        String subType = SharedPrefManager.getInstance(getContext()).getSubType();
        // A priced book that is not in pids gets the pay label only when the subscription type is
        // outside the four listed tiers; a free book, an owned one or a listed tier gets the open
        // label and the enter listener. For example price 150, id 7 not owned and tier "Silver"
        // give a "Pay ... 150 for access" label and a "Chapters" button.
        if (!boughtVideos(String.valueOf(topic.getId())) && topic.getPrice() > 0) {


            if (!(subType.equals("Diamond") || subType.equals("Emerald") || subType.equals("Ruby") || subType.equals("Pearl"))) {

                if (boughtVideos(String.valueOf(topic.getId()))) {
                    courseWrapper.buy.setVisibility(View.GONE);
                    courseWrapper.coursePrice.setText("Click to Open Book");
                    courseWrapper.courseName.setText(topic.getName());
                    courseWrapper.preview.setText("Open Book");

                    courseWrapper.preview.setOnClickListener(mOnEnterCourseClickListener);
                } else {
                    courseWrapper.coursePrice.setText("Pay " + "\u20B9" + " " + topic.getPrice() + " for access");
                    courseWrapper.preview.setText("Chapters");
                    courseWrapper.courseName.setText(topic.getName());
                    // Here the preview button reports the tap through previewCourseClicked instead
                    // of enterCourseClicked.
                    courseWrapper.preview.setOnClickListener(mOnPreviewClickListener);
                }
            } else {
                courseWrapper.buy.setVisibility(View.GONE);
                courseWrapper.coursePrice.setText("Click to Open Book");
                courseWrapper.courseName.setText(topic.getName());
                courseWrapper.preview.setText("Open Book");

                courseWrapper.preview.setOnClickListener(mOnEnterCourseClickListener);
            }
        } else {
            courseWrapper.buy.setVisibility(View.GONE);
            courseWrapper.coursePrice.setText("Click to Open Book");
            courseWrapper.courseName.setText(topic.getName());
            courseWrapper.preview.setText("Open Book");

            courseWrapper.preview.setOnClickListener(mOnEnterCourseClickListener);
        }


        // The thumbnail name is matched against drawable resources after lowercasing and trimming,
        // so "Anatomy " finds R.drawable.anatomy. Id 0 means there is no match, and the row's
        // default image is shown, not the one a recycled row had.
        int id = context.getResources().getIdentifier(topic.getThumbnail().toLowerCase().trim(), "drawable", "com.telrilor.telrilor");

        if (id != 0) {
            courseWrapper.thumbnail.setImageResource(id);
            Log.e(Util.TAG, " " + id + " " + topic.getThumbnail());
        } else {
            courseWrapper.thumbnail.setImageResource(R.drawable.list_courses);
        }

        // Id, price and name ride on the thumbnail as tags, so its listener reads them from the
        // tapped view; the price is stored under the videotitle key.
        courseWrapper.thumbnail.setTag(R.string.videoId, new Integer(topic.getId()));
        courseWrapper.thumbnail.setTag(R.string.videotitle, new Integer(topic.getPrice()));
        courseWrapper.thumbnail.setTag(R.string.videoname, topic.getName());
        // A new listener is made on every bind and captures this row's topic for the book url.
        courseWrapper.thumbnail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    pActivity.courseId = String.valueOf(v.getTag(R.string.videoId));
                    pActivity.courseName = String.valueOf(v.getTag(R.string.videoname));
                    double amount = 0.0d;
                    try {
                        // The price tag is an Integer, so 150 becomes the string "150" and parses
                        // to 150.0; a missing tag gives "null", which fails to parse and leaves
                        // amount at 0, so the book opens.
                        amount = Double.parseDouble(String.valueOf(v.getTag(R.string.videotitle)));
                    } catch (Exception e) {
                        amount = 0;
                    }
                    // The purchase screen opens only when the price is positive and boughtVideo
                    // reports the book as not owned; otherwise the book opens by its url. An
                    // ActivityNotFoundException from either start ends in the toast.
                    if (amount > 0 && !boughtVideo(pActivity.courseId)) {
                        Intent i = new Intent(pActivity, SubscriptionsActivity.class);
                        i.putExtra("mode", "buycourse");
                        i.putExtra("PID", String.valueOf(v.getTag(R.string.videoId)));
                        i.putExtra("AMT", String.valueOf(v.getTag(R.string.videotitle)));
                        pActivity.startActivity(i);
                    } else {
                        Intent i = new Intent(pActivity, EbookActivity.class);
                        i.putExtra("bookLink",topic.getUrl());
                        pActivity.startActivity(i);
                    }

                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(context, "Unable to list chapter in video course", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The buy button gets the same id and price tags as the thumbnail, but no name.
        courseWrapper.buy.setTag(R.string.videoId, new Integer(topic.getId()));
        courseWrapper.buy.setTag(R.string.videotitle, new Integer(topic.getPrice()));

        // buy button opens the purchase screen unless the book is already available
        courseWrapper.buy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    pActivity.courseId = String.valueOf(v.getTag(R.string.videoId));
                    double amount = 0.0d;

                    try {
                        String sAmount =  String.valueOf(v.getTag(R.string.videotitle));
                        Log.e(Util.TAG,"SAmount here is "+sAmount);
                        amount = Double.parseDouble(sAmount);
                    } catch (Exception e) {
                        e.printStackTrace();
                        amount = 0.0d;
                    }

                    Log.e(Util.TAG,"Amount here is "+amount);
                    // Same choice as the thumbnail tap, but the purchase intent also carries the
                    // value from Util.getEbookRazorID under "razorid".
                    if (amount > 0 && !boughtVideo(pActivity.courseId)) {
                        Intent i = new Intent(pActivity, SubscriptionsActivity.class);
                        i.putExtra("mode", "buycourse");
                        i.putExtra("PID", String.valueOf(pActivity.courseId));
                        i.putExtra("AMT", String.valueOf(v.getTag(R.string.videotitle)));
                        i.putExtra("razorid", Util.getEbookRazorID(String.valueOf(pActivity.courseId),context));
                        Log.i(Util.TAG,"razorid "+Util.getEbookRazorID(String.valueOf(pActivity.courseId),context));
                        pActivity.startActivity(i);
                    } else {
                        Intent i = new Intent(pActivity, EbookActivity.class);
                        i.putExtra("bookLink",topic.getUrl());
                        pActivity.startActivity(i);
                    }
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(context, "Unable to list chapter in video course", Toast.LENGTH_LONG).show();

                }
            }
        });
        return row;
    }

    /**
     * Returns true for the Diamond, Emerald and Pearl tiers without checking the product; any
     * other tier defers to SharedPrefManager.boughtProduct. Unlike boughtVideos, this reads
     * preferences on each call.
     */
    private boolean boughtVideo(String courseId) {
        String subType = SharedPrefManager.getInstance(getContext()).getSubType();
        if (subType.equals("Diamond") || subType.equals("Emerald") || subType.equals("Pearl")) {
            return true;
        }
        return SharedPrefManager.getInstance(getContext()).boughtProduct(courseId);
    }

    /**
     * Holds a row's views so that recycled rows skip findViewById; stored as the row's tag.
     */
    static class CourseWrapper {
        ImageView thumbnail;
        TextView courseName;
        TextView coursePrice;
        Button preview;
        Button buy;
    }
}
