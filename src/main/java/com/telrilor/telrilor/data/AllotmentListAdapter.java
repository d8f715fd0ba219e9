/*
 * Binds each Cutoff in the adapter's list to a row showing name, AIR, quota, category, score,
 * round and batch, and flips the row on tap to a one-line description naming the college. getView
 * inflates a row once, keeps its views in a CutoffWrapper stored as the row tag, and rebinds that
 * holder on every call so recycled rows show the current item. setSubTypeAndCategory stores four
 * strings, but getView reads only college, so it has to be called before rows are drawn for the
 * description to name a college. updateData swaps the list that getCount, getItem and getView
 * read, then asks the list view to redraw.
 */
package com.telrilor.telrilor.data;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrilor.telrilor.R;
import com.telrilor.telrilor.util.Cutoff;
import com.telrilor.telrilor.util.Util;

import java.util.ArrayList;

public class AllotmentListAdapter extends ArrayAdapter<Cutoff> {
    int layoutResourceId;
    Context context;
    ArrayList<Cutoff> allotments = new ArrayList<>();
    /**
     * Holder reassigned on every getView call, so it only ever refers to the row bound last; it is
     * not per-row state.
     */
    CutoffWrapper cutoffWrapper = null;
    String quota;
    String college;
    String sCategory;
    String aiqCategory;

    public AllotmentListAdapter(Context context, int layoutResourceId, ArrayList<Cutoff> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.allotments = data;
    }
    /**
     * Of these values only college is read when binding rows; quota, sCategory and aiqCategory are
     * stored and not used in this class.
     */
    public void setSubTypeAndCategory(String quota,String college,String category,String aiqCategory){
        this.quota = quota;
        this.college = college;
        this.sCategory=category;
        this.aiqCategory = aiqCategory;

    }
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position,  View row,  ViewGroup parent) {
        try {
            if (row == null) {
                // The context must be an Activity for this cast; a failure here ends up in the
                // catch at the end of the method.
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
                cutoffWrapper = new AllotmentListAdapter.CutoffWrapper();
                cutoffWrapper.name = (TextView) row.findViewById(R.id.alloted_student_name);
                cutoffWrapper.air = (TextView) row.findViewById(R.id.alloted_student_air);
                cutoffWrapper.quota = (TextView) row.findViewById(R.id.alloted_student_quota);
                cutoffWrapper.cat = (TextView) row.findViewById(R.id.alloted_student_category);
                cutoffWrapper.score = (TextView) row.findViewById(R.id.alloted_student_score);
                cutoffWrapper.round = (TextView) row.findViewById(R.id.alloted_student_round);
                cutoffWrapper.year = (TextView) row.findViewById(R.id.alloted_student_year);
                cutoffWrapper.description = (TextView) row.findViewById(R.id.allot_list_item_desc);
                cutoffWrapper.child1 = (RelativeLayout) row.findViewById(R.id.allot_item_child_rl);
                // Storing the holder in the tag lets a recycled row skip the view lookups above.
                row.setTag(cutoffWrapper);
            } else {
                cutoffWrapper = (AllotmentListAdapter.CutoffWrapper) row.getTag();
            }
            Cutoff allotment = allotments.get(position);
            // A recycled row may have been flipped: each bind starts on the detail side.
            cutoffWrapper.child1.setVisibility(View.VISIBLE);
            cutoffWrapper.description.setVisibility(View.GONE);
            // An empty or null name is shown as "Anonymous", and the description line below uses
            // the name as shown.
            if(allotment.getName()!=null && !allotment.getName().equals("")){
                cutoffWrapper.name.setText(allotment.getName());
            }else{
                cutoffWrapper.name.setText("Anonymous");
            }
            cutoffWrapper.quota.setText(allotment.getQuota());
            cutoffWrapper.cat.setText(allotment.getCategory());
            cutoffWrapper.air.setText("AIR : "+ allotment.getAir());
            cutoffWrapper.score.setText("Score : "+ allotment.getScore());
            cutoffWrapper.round.setText("Round : "+ allotment.getRound());
            // Reads the name back from the TextView rather than the Cutoff, so a row with no name
            // says "Anonymous got allotment in ...".
            cutoffWrapper.description.setText(cutoffWrapper.name.getText() + " got allotment in "+college+", with the help of TelriLor app in "+allotment.getYear());

            // The listener is set again on each bind and replaces the one from the row's previous
            // item. A tap starts the flip animation, hides whichever side is showing (INVISIBLE,
            // still taking space), then posts the swap below.
            row.setOnClickListener(v -> {
                AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.flip);
                set.setTarget(v);
                set.start();
                if (v.findViewById(R.id.allot_item_child_rl).getVisibility() == View.VISIBLE) {
                    v.findViewById(R.id.allot_item_child_rl).setVisibility(View.INVISIBLE);
                } else {
                    v.findViewById(R.id.allot_list_item_desc).setVisibility(View.INVISIBLE);
                }
                // After 650 ms on the main looper, the side left INVISIBLE above tells the
                // runnable which way to swap: hidden details become GONE with the description
                // VISIBLE, otherwise the description goes GONE and the details come back.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (v.findViewById(R.id.allot_item_child_rl).getVisibility() == View.INVISIBLE) {
                            v.findViewById(R.id.allot_item_child_rl).setVisibility(View.GONE);
                            v.findViewById(R.id.allot_list_item_desc).setVisibility(View.VISIBLE);
                        } else {
                            v.findViewById(R.id.allot_list_item_desc).setVisibility(View.GONE);
                            v.findViewById(R.id.allot_item_child_rl).setVisibility(View.VISIBLE);
                        }
                    }
                }, 650);
            });
            // The batch runs from year to year plus one, e.g. "2021" gives "Batch :2021-2022"; a
            // non-numeric year throws last, so the catch leaves only the batch line as it was.
            cutoffWrapper.year.setText("Batch :"+ allotment.getYear()+"-"+(Integer.parseInt(allotment.getYear())+1));


        } catch (Exception ex) {
            // Any exception during binding is logged under Util.TAG, and the row is returned as
            // far as it was built.
            Log.e(Util.TAG, "" + ex);
        }
        return row;
    }

    /**
     * Views of one inflated row, looked up once and reused while that row is recycled.
     */
    static class CutoffWrapper {
        TextView name;
        TextView air;
        TextView quota;
        TextView cat;
        TextView score;
        TextView year;
        TextView round;
        TextView description;
        RelativeLayout child1;
    }

    @Override
    public int getCount() {
        return allotments.size();
    }

    @Override
    public Cutoff getItem(int position) {
        return allotments.get(position);
    }

    /**
     * Replaces the list the rows are built from; count and items follow it.
     */
    public void updateData(ArrayList<Cutoff> allotments) {
        Log.i(Util.TAG, "ArrayList Changed in Cutoff Adapter");
        this.allotments = allotments;
        notifyDataSetChanged();
    }


}
