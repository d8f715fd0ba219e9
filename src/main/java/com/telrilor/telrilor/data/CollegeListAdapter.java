/*
 * Shows one row per College with a title and an image chosen by resource name when the row is
 * bound. Normally the title adds the college type with "Government" shortened to "Govt"; after
 * setAbroadFlag every later bind shows the name alone, and nothing resets the flag. setActivity
 * stores a CollegeActivity that getView does not read.
 */
package com.telrilor.telrilor.data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrilor.telrilor.CollegeActivity;
import com.telrilor.telrilor.R;
import com.telrilor.telrilor.util.College;

import java.util.ArrayList;

public class CollegeListAdapter extends ArrayAdapter<College> {
    int layoutResourceId;
    Context context;
    ArrayList<College> colleges = new ArrayList<>();
    /**
     * Reassigned on every getView call; it refers only to the row bound last.
     */
    CollegeWrapper collegeWrapper = null;
    CollegeActivity pActivity;
    boolean abroadFlag = false;

    public CollegeListAdapter(Context context, int layoutResourceId, ArrayList<College> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.colleges = data;
    }

    public void setActivity(CollegeActivity activity) {
        this.pActivity = activity;
    }

    /**
     * One-way switch: it can only turn the flag on, and the change applies to rows bound
     * afterwards.
     */
    public void setAbroadFlag() {
        this.abroadFlag = true;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View row, ViewGroup parent) {

        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            collegeWrapper = new CollegeWrapper();
            collegeWrapper.title = (TextView) row.findViewById(R.id.textCollegeName);
            collegeWrapper.cImage = (ImageView) row.findViewById(R.id.collegeImage);
            row.setTag(collegeWrapper);
        } else {
            collegeWrapper = (CollegeWrapper) row.getTag();
        }
        College c = colleges.get(position);
        if (abroadFlag) {
            collegeWrapper.title.setText(c.getName());
        } else {
            // For example, a college with type "Government" gets a title ending in "-Govt"; other
            // types are appended unchanged.
            collegeWrapper.title.setText(c.getName() + "-" + c.getType().replace("Government", "Govt"));
        }
        // Builds a drawable name from the college name: trimmed, lower-cased, each space turned
        // into "_" and prefixed with "c_". For example, "City Medical College" gives
        // "c_city_medical_college". Other characters are kept as they are.
        String sName = "c_" + c.getName().trim().toLowerCase().replace(" ", "_");
        // Looks the name up at run time among this package's drawables; 0 comes back when none
        // matches.
        int id = context.getResources().getIdentifier(sName, "drawable", "com.telrilor.telrilor");
        // Id 0 means no drawable exists; the row's default image is then shown, not the picture
        // of the college a recycled row had.
        if (id != 0) {
            collegeWrapper.cImage.setImageResource(id);
        } else {
            collegeWrapper.cImage.setImageResource(R.drawable.logo);
        }

        return row;
    }

    static class CollegeWrapper {
        TextView title;
        ImageView cImage;
    }
}
