/*
 * Renders each Counselor as a single text row showing name, city and mdn. Rows are inflated once
 * and reused through a holder kept in the view tag. setActivity stores the details activity, but
 * getView does not read it.
 */
package com.telrilor.telrilor.data;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telrilor.telrilor.ACollegeDetailsActivity;
import com.telrilor.telrilor.R;
import com.telrilor.telrilor.util.Counselor;

import java.util.ArrayList;

public class CounselorListAdapter extends ArrayAdapter<Counselor> {

	int layoutResourceId;
	Context context;
	ArrayList<Counselor> counselors = new ArrayList<Counselor>();
	ACollegeDetailsActivity pActivity;
	
	public CounselorListAdapter(Context context, int layoutResourceId,
			ArrayList<Counselor> counselors) {
		super(context, layoutResourceId, counselors);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.counselors = counselors;
	}
	
	public void setActivity(ACollegeDetailsActivity activity){
		pActivity = activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		CounselorWrapper counselorWrapper = null;

		// A new row is inflated only when the list has none to recycle. The context must be an
		// Activity for the cast to succeed.
		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			counselorWrapper = new CounselorWrapper();
			counselorWrapper.title = (TextView) row
					.findViewById(R.id.textCounselorName);
			row.setTag(counselorWrapper);
		} else {
			counselorWrapper = (CounselorWrapper) row.getTag();
		}

		Counselor counselorObj = counselors.get(position);
		// Joins the name and city with a hyphen and puts the mdn on its own line, e.g. name N,
		// city C and mdn M give "N-C" followed by "M".
		counselorWrapper.title.setText(counselorObj.getName()+"-"+counselorObj.getCity()+"\n"+counselorObj.getMdn());
		return row;

	}
	
	static class CounselorWrapper {
		TextView title;
	}
}
