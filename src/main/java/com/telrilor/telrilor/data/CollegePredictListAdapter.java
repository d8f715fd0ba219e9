/*
 * Builds one list row per College in a prediction result, filling name, type, round, state, ranks,
 * score, quota and category labels. getView reuses recycled rows through a holder kept in the
 * row's tag. getCount and getItem read this adapter's own colleges field, which updateData swaps
 * before notifying the list. Whether the score and category lines show course text depends on
 * setPGFlag and on the level stored in SharedPrefManager.
 */
package com.telrilor.telrilor.data;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telrilor.telrilor.CollegePredictList;
import com.telrilor.telrilor.R;
import com.telrilor.telrilor.util.College;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;

import java.util.ArrayList;

public class CollegePredictListAdapter extends ArrayAdapter<College> {

	int layoutResourceId;
	Context context;
	/**
	 * Replaced by the constructor and by updateData; getCount and getItem read this field, so the
	 * rows follow whichever list was set last.
	 */
	ArrayList<College> colleges = new ArrayList<College>();
	CollegePredictList pActivity;
	/**
	 * Starts false in the constructor and only setPGFlag changes it, so once set it stays true for
	 * this adapter's lifetime.
	 */
	boolean pgFlag;
	
	public CollegePredictListAdapter(Context context, int layoutResourceId,
			ArrayList<College> colleges) {
		super(context, layoutResourceId, colleges);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.colleges = colleges;
		pgFlag = false;
	}
	public void setActivity(CollegePredictList activity){
		pActivity = activity;
	}
	
	public void setPGFlag(){
		pgFlag = true;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		CollegePredictWrapper collegeWrapper = null;

		// Only a fresh row is inflated and searched for its views; a recycled row gets its holder
		// back from the tag, which assumes every recycled view came from this adapter's layout.
		if (row == null) {
			// The cast requires the constructor's context to be an Activity; any other Context
			// throws ClassCastException here.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			collegeWrapper = new CollegePredictWrapper();
			collegeWrapper.title = (TextView) row
					.findViewById(R.id.predict_txtCollegeName);
			collegeWrapper.type = (TextView) row
					.findViewById(R.id.predict_college_type);
			collegeWrapper.state = (TextView) row
					.findViewById(R.id.predict_college_state);
			
			collegeWrapper.predict_college_air = (TextView) row
					.findViewById(R.id.predict_college_air);
			collegeWrapper.predict_college_sr = (TextView) row
					.findViewById(R.id.predict_college_sr);
			collegeWrapper.predict_college_cr = (TextView) row
					.findViewById(R.id.predict_college_cr);
			collegeWrapper.predict_college_score = (TextView) row
					.findViewById(R.id.predict_college_score);
			collegeWrapper.predict_college_quota = (TextView) row
					.findViewById(R.id.predict_college_quota);
			collegeWrapper.predict_college_category = (TextView) row
					.findViewById(R.id.predict_college_category);
			
			row.setTag(collegeWrapper);
		} else {
			collegeWrapper = (CollegePredictWrapper) row.getTag();
		}

		College colgObj = colleges.get(position);
		collegeWrapper.title.setText(colgObj.getName());
		// Shortens type labels for the row, e.g. "Deemed University" becomes "Deemed" and
		// "Government" becomes "Govt", giving text such as "Govt | Round : 2".
		String colType = colgObj.getType().replace("Government", "Govt").replace("Deemed University", "Deemed");
		collegeWrapper.type.setText(colType+" | Round : "+colgObj.getRound());
		collegeWrapper.state.setText(colgObj.getState()+" |");
		
		collegeWrapper.predict_college_air.setText("AIR : "+colgObj.getAir());
		collegeWrapper.predict_college_sr.setText("SR : "+colgObj.getSr());
		collegeWrapper.predict_college_cr.setText("CR : "+colgObj.getCr());
		collegeWrapper.predict_college_score.setText("Score : "+colgObj.getScore());
		
		if(pgFlag){
			// Overwrites the score text set just above, so PG rows show the category value as the
			// course instead of a score.
			collegeWrapper.predict_college_score.setText("Course:"+colgObj.getCategory());
		}
		// Quota names match ignoring case. SR and CR were written just above on every call, so
		// clearing them here cannot leave a recycled row blank for a different quota. AIQ, MNQ and
		// NRI rows show neither; OPMQ and MQ rows keep SR but drop CR.
		if(colgObj.getQuota().equalsIgnoreCase("AIQ") || colgObj.getQuota().equalsIgnoreCase("MNQ") || colgObj.getQuota().equalsIgnoreCase("NRI")){
			collegeWrapper.predict_college_sr.setText("");   
			collegeWrapper.predict_college_cr.setText("");
		}
		
		if(colgObj.getQuota().equalsIgnoreCase("OPMQ") || colgObj.getQuota().equalsIgnoreCase("MQ")){
			collegeWrapper.predict_college_cr.setText("");
		}
		collegeWrapper.predict_college_quota.setText("Quota : "+colgObj.getQuota());
		
		collegeWrapper.predict_college_category.setText("Category : "+colgObj.getCategory());
		
		Log.i(Util.TAG,"Predict Category "+colgObj.getCategory());
		// Checks the stored level rather than pgFlag, so the category label can read "Course" even
		// if setPGFlag was never called.
		if(SharedPrefManager.getInstance(context).getLevel().equalsIgnoreCase("PG")){
			collegeWrapper.predict_college_category.setText("Course : "+colgObj.getCategory());
		}

		return row;

	}

	static class CollegePredictWrapper {
		TextView title;
		TextView type;
		TextView state;
		TextView predict_college_air;
		TextView predict_college_sr;
		TextView predict_college_cr;
		TextView predict_college_score;
		TextView predict_college_quota;
		TextView predict_college_category;

	}

	@Override
	public int getCount() {
		return colleges.size();
	}

	@Override
	public College getItem(int position) {
		return colleges.get(position);
	}

	/**
	 * Replaces the list the rows are built from; count and items follow it.
	 */
	public void updateData(ArrayList<College> cObj) {
		  Log.i(Util.TAG,"ArrayList Changed in college Adapter");
		  colleges = cObj;
		  // ArrayAdapter still holds the list given to the constructor, so inherited methods that
		  // are not overridden here keep reading that original list.
		  notifyDataSetChanged();
	}

}
