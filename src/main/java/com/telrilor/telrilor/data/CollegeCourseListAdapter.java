/*
 * Shows one row per Course with a fixed image loaded through Glide, the course name and up to
 * three fee fields. A fee of zero hides its field. Management and NRI fees are masked with X's
 * unless Util.isPaidUser returns true, while a nonzero government fee is always shown. setActivity
 * stores a CourseListActivity that nothing in this class reads.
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

import com.bumptech.glide.Glide;
import com.telrilor.telrilor.CourseListActivity;
import com.telrilor.telrilor.R;
import com.telrilor.telrilor.util.Course;
import com.telrilor.telrilor.util.Util;

import java.util.ArrayList;

public class CollegeCourseListAdapter extends ArrayAdapter<Course> {
    int layoutResourceId;
    Context context;
    ArrayList<Course> courses = new ArrayList<Course>();
    CourseListActivity pActivity;

    public CollegeCourseListAdapter(Context context, int layoutResourceId, ArrayList<Course> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.courses = data;
    }

    /**
     * Only stores the activity; getView does not use it.
     */
    public void setActivity(CourseListActivity activity) {
        this.pActivity = activity;
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public Course getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        // A local holder taken from the row tag, so each call works on the views of the row it
        // returns.
        CollegeCourseWrapper collegeCourseWrapper;

        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            collegeCourseWrapper = new CollegeCourseWrapper();
            collegeCourseWrapper.cImg = (ImageView) row.findViewById(R.id.course_img);
            collegeCourseWrapper.cName = (TextView) row.findViewById(R.id.txtCourseName);
            collegeCourseWrapper.gfees = (TextView) row.findViewById(R.id.txtGovtFees);
            collegeCourseWrapper.mfees = (TextView) row.findViewById(R.id.txtMgmtFees);
            collegeCourseWrapper.nfees = (TextView) row.findViewById(R.id.txtNriFees);
            row.setTag(collegeCourseWrapper);
        } else {
            collegeCourseWrapper = (CollegeCourseWrapper) row.getTag();
        }

        Course course = courses.get(position);
        // Loads the same drawable for every row on each bind, which also replaces any image the
        // recycled row showed.
        Glide.with(context).load(R.drawable.list_courses).into(collegeCourseWrapper.cImg);
        collegeCourseWrapper.cName.setText(course.getCourse());
        // A zero fee hides the field and a nonzero fee shows it again, as a recycled row may have
        // it hidden.
        if(course.getGfees()!=0){
            collegeCourseWrapper.gfees.setVisibility(View.VISIBLE);
            collegeCourseWrapper.gfees.setText("GovtFees:" +String.valueOf(course.getGfees()));
        }else{
            collegeCourseWrapper.gfees.setVisibility(View.GONE);
        }
        // Example: a management fee of 500000 shows "MgmtFees:500000" to a paid user and
        // "MgmtFees:XXXXXXXX" otherwise, while 0 hides the field.
        if(course.getMfees()!=0){
            collegeCourseWrapper.mfees.setVisibility(View.VISIBLE);
            // Paid status is checked again for each field on each bind, so a change shows up on
            // the next redraw.
            if(Util.isPaidUser(context)){
                collegeCourseWrapper.mfees.setText("MgmtFees:" + String.valueOf(course.getMfees()));
            }else{
                collegeCourseWrapper.mfees.setText("MgmtFees:" + "XXXXXXXX");
            }

        }else{
            collegeCourseWrapper.mfees.setVisibility(View.GONE);
        }
        if(course.getNfees()!=0){
            collegeCourseWrapper.nfees.setVisibility(View.VISIBLE);
            if(Util.isPaidUser(context)){
                collegeCourseWrapper.nfees.setText("NRIFees:" + String.valueOf(course.getNfees()));
            }else{
                // The NRI mask uses six X's, two fewer than the management mask.
                collegeCourseWrapper.nfees.setText("NRIFees:" + "XXXXXX");
            }

        }else{
            collegeCourseWrapper.nfees.setVisibility(View.GONE);
        }

        return row;
    }

    /**
     * Views of one inflated course row, looked up once and reused while the row is recycled.
     */
    static class CollegeCourseWrapper {
        ImageView cImg;
        TextView cName;
        TextView gfees;
        TextView mfees;
        TextView nfees;
    }
}
