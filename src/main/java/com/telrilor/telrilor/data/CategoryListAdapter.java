/*
 * Binds each Cutoff to a row titled quota-category-round (with "-course" added when a course is
 * set) plus NEET score, AIR, SR and CR fields. Whether numbers are shown or replaced by X's
 * depends on three inputs: the college type from setSubTypeAndCategory, the sub-type read from
 * SharedPrefManager for every row, and the row's own quota. Of the setter's four values only
 * isGovtCollege is read when binding. updateData replaces the backing list, and getArrayList
 * returns that same list object.
 */
package com.telrilor.telrilor.data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telrilor.telrilor.R;
import com.telrilor.telrilor.util.Cutoff;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;

import java.util.ArrayList;

public class CategoryListAdapter extends ArrayAdapter<Cutoff> {
    int layoutResourceId;
    Context context;
    ArrayList<Cutoff> categories = new ArrayList<>();
    /**
     * Shared holder reassigned on every getView call; it refers only to the row bound last.
     */
    CutoffWrapper cutoffWrapper = null;
    /**
     * False until setSubTypeAndCategory is called, so rows bound before that are treated as a
     * non-government college.
     */
    boolean isGovtCollege;
    String subType;
    String sCategory,aiqCategory;

    public CategoryListAdapter(Context context, int layoutResourceId, ArrayList<Cutoff> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.categories = data;
    }
    public void setSubTypeAndCategory(boolean isGovt,String sType,String category,String aiqCategory){
        this.isGovtCollege = isGovt;
        this.subType =sType;
        this.sCategory=category;
        this.aiqCategory = aiqCategory;

    }
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position,  View row,  ViewGroup parent) {
        try {
            if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
                cutoffWrapper = new  CutoffWrapper();
                cutoffWrapper.title = (TextView) row.findViewById(R.id.textCategoryName);
                cutoffWrapper.air = (TextView) row.findViewById(R.id.textCategoryAIR);
                cutoffWrapper.cr = (TextView) row.findViewById(R.id.textCategoryCR);
                cutoffWrapper.sr = (TextView) row.findViewById(R.id.textCategorySR);
                cutoffWrapper.score = (TextView) row.findViewById(R.id.textCategoryScore);
                row.setTag(cutoffWrapper);
            } else {
                cutoffWrapper = ( CategoryListAdapter.CutoffWrapper) row.getTag();
            }
            Cutoff category = categories.get(position);
            // Base title, for example "AIQ-GEN-1"; the empty branch below keeps it when the course
            // is null or empty.
            cutoffWrapper.title.setText(category.getQuota() + "-" + category.getCategory() + "-" + category.getRound());
            if (category.getCourse() == null || category.getCourse().equals("")) {
            } else {
                cutoffWrapper.title.setText(category.getQuota() + "-" + category.getCategory() + "-" + category.getRound() + "-" + category.getCourse());
            }
            // Read on every bind, so a sub-type stored later takes effect on the next redraw.
            String sType = SharedPrefManager.getInstance(context).getSubType();
            // Masks all four fields for a non-government college unless the sub-type is Platinum,
            // Pearl, Emerald, Titanium or Diamond, or the quota is AIQ. Gold is not in this list:
            // a private college with sub-type Gold and a non-AIQ quota is fully masked, while a
            // government college with Gold falls through to the else.
            if(!isGovtCollege && (!sType.equals("Platinum") && !sType.equals("Pearl") && !sType.equals("Emerald") && !sType.equals("Titanium") && !sType.equals("Diamond") && !category.getQuota().equals("AIQ") )){
                cutoffWrapper.score.setText("NEET Score: " + "XXX");
                cutoffWrapper.air.setText("AIR: " + "XXXXXXX");
                cutoffWrapper.sr.setText("SR: XXXXX" );
                cutoffWrapper.cr.setText("CR: XXXX");
            }
            else{
                // For any quota other than AIQ, MNQ and NRI, the listed sub-types see every
                // number, and any other sub-type sees score and AIR with SR and CR masked.
                if(!category.getQuota().equals("AIQ") && !category.getQuota().equals("MNQ") && !category.getQuota().equals("NRI")){
                        if (sType.equals("Gold") || (sType.equals("Titanium")) || (sType.equals("Platinum")) || (sType.equals("Emerald")) || (sType.equals("Diamond")) || (sType.equals("Pearl"))) {
                            cutoffWrapper.score.setText("NEET Score:" + String.valueOf(category.getScore()));
                            cutoffWrapper.air.setText("AIR:" + String.valueOf(category.getAir()));
                            // Zero is treated as no rank, so the field is left blank instead of
                            // showing "SR:0"; the CR check below does the same.
                            if(category.getSr()==0){
                                cutoffWrapper.sr.setText("");
                            }
                            else{
                                cutoffWrapper.sr.setText("SR:" + String.valueOf(category.getSr()));
                            }
                            if(category.getCr()==0){
                                cutoffWrapper.cr.setText("");
                            }else{
                                cutoffWrapper.cr.setText("CR:" + String.valueOf(category.getCr()));
                            }
                        } else {
                            cutoffWrapper.score.setText("NEET Score:" + String.valueOf(category.getScore()));
                            cutoffWrapper.air.setText("AIR:" + String.valueOf(category.getAir()));
                            cutoffWrapper.sr.setText("SR: XXX");
                            cutoffWrapper.cr.setText("CR: XXXX");
                        }
                }
                else{
                    // AIQ, MNQ and NRI rows always show score and AIR and never show state or
                    // category rank.
                    cutoffWrapper.score.setText("NEET Score:" + String.valueOf(category.getScore()));
                    cutoffWrapper.air.setText("AIR:" + String.valueOf(category.getAir()));
                    cutoffWrapper.sr.setText("");
                    cutoffWrapper.cr.setText("");
                }
            }
        } catch (Exception ex) {
            // errors leave the row as far as it was built
        }
        return row;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Cutoff getItem(int position) {
        return categories.get(position);
    }

    /**
     * Replaces the list the rows are built from; count and items follow it.
     */
    public void updateData(ArrayList<Cutoff> categories) {
        Log.i(Util.TAG, "ArrayList Changed in Cutoff Adapter");
        this.categories = categories;
        notifyDataSetChanged();
    }

    /**
     * Returns the list field itself, so changes the caller makes are seen by this adapter.
     */
    public ArrayList<Cutoff> getArrayList() {
        return this.categories;
    }

    static class CutoffWrapper {
        TextView title;
        TextView air;
        TextView cr;
        TextView sr;
        TextView score;
    }
}
