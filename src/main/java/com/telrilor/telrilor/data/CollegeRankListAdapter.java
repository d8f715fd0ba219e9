/*
 * Builds ranking list rows from College objects, reusing inflated rows through a holder stored in
 * the row tag. In the default mode each row shows the name, a shortened type, the state and a
 * "meta:value" line. After setAbroadFlag only the name is written. setActivity keeps a reference
 * that getView does not use.
 */
package com.telrilor.telrilor.data;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telrilor.telrilor.CollegeRankingActivity;
import com.telrilor.telrilor.R;
import com.telrilor.telrilor.util.College;

import java.util.ArrayList;

public class CollegeRankListAdapter extends ArrayAdapter<College> {

	int layoutResourceId;
	Context context;
	ArrayList<College> colleges = new ArrayList<College>();
	CollegeRankingActivity pActivity;
	/**
	 * False from the constructor until setAbroadFlag is called, and never reset afterwards.
	 */
	boolean abroadFlag;

	public CollegeRankListAdapter(Context context, int layoutResourceId,
			ArrayList<College> colleges) {
		super(context, layoutResourceId, colleges);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.colleges = colleges;
		abroadFlag = false;
	}

	public void setActivity(CollegeRankingActivity activity) {
		pActivity = activity;
	}

	public void setAbroadFlag() {
		abroadFlag = true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;

		CollegeRankWrapper collegeWrapper = null;
		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			collegeWrapper = new CollegeRankWrapper();
			collegeWrapper.title = (TextView) row
					.findViewById(R.id.rnk_txtCollegeName);
			collegeWrapper.type = (TextView) row.findViewById(R.id.rnk_type);
			collegeWrapper.state = (TextView) row
					.findViewById(R.id.rnk_stateName);
			collegeWrapper.value = (TextView) row.findViewById(R.id.rnk_value);
			row.setTag(collegeWrapper);
		} else {
			collegeWrapper = (CollegeRankWrapper) row.getTag();
		}

		College colgObj = colleges.get(position);

		// In abroad mode only the title view is written; the type, state and value views are left
		// as they are.
		if (abroadFlag) {
			collegeWrapper.title.setText(colgObj.getName());
		} else {
			collegeWrapper.title.setText(colgObj.getName());
			// e.g. type "Government" shows as "Govt |" and "Deemed University" as "Deemed |".
			String colType = colgObj.getType().replace("Government", "Govt")
					.replace("Deemed University", "Deemed");
			collegeWrapper.type.setText(colType + " |");
			collegeWrapper.state.setText(colgObj.getState() + " |");
			// Renames the meta on the College object itself, so later reads of getMeta return
			// "MQFees". For example, meta "MgmtQuotaFees" with value 500000 is shown as
			// "MQFees:500000".
			if(colgObj.getMeta().equalsIgnoreCase("MgmtQuotaFees")){
				colgObj.setMeta("MQFees");
			}
			collegeWrapper.value
					.setText(colgObj.getMeta() + ":" + colgObj.getValue());
		}
		return row;

	}

	/**
	 * Row holder cached in the view tag so recycled rows skip the findViewById lookups.
	 */
	static class CollegeRankWrapper {
		TextView title;
		TextView type;
		TextView state;
		TextView value;

	}

}
