/*
 * Shows each Student from the constructor's list as a row with name and id, district, state,
 * mobile and category. Rows are inflated from the given layout only when no recycled view is
 * passed in; the StudentWrapper stored in the tag keeps the five text views so a recycled row is
 * refilled without new lookups. All five fields are set on every bind.
 */
package com.telrilor.telrilor.data;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telrilor.telrilor.R;
import com.telrilor.telrilor.util.Student;

import java.util.ArrayList;

public class StudentListAdapter extends ArrayAdapter<Student>{
    int layoutResourceId;
    Context context;
    ArrayList<Student> students = new ArrayList<>();
    /**
     * Reassigned on each getView call from the new or recycled row.
     */
    StudentWrapper studWrapper = null;

    public StudentListAdapter(Context context, int layoutResourceId, ArrayList<Student> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.students = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // The cast requires the context to be an Activity.
            LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
            row = layoutInflater.inflate(layoutResourceId, parent,false);

            studWrapper = new StudentWrapper();

            studWrapper.name = (TextView) row.findViewById(R.id.txtStdName);
            studWrapper.district = (TextView) row.findViewById(R.id.txtStdDistrict);
            studWrapper.state = (TextView) row.findViewById(R.id.txtStdState);
            studWrapper.mobile = (TextView) row.findViewById(R.id.txtStdMobile);
            studWrapper.category = (TextView) row.findViewById(R.id.txtStdCategory);

            row.setTag(studWrapper);
        } else {
            studWrapper = (StudentWrapper) row.getTag();
        }

        Student student = students.get(position);
        // The id follows the name in parentheses, so id 17 shows as "name(17)".
        studWrapper.name.setText(student.getName()+ "("+student.getId()+")");
        studWrapper.district.setText(student.getDistrict());
        // State and category get a leading space before their value; district and mobile are set
        // as given.
        studWrapper.state.setText(" "+student.getState());
        studWrapper.mobile.setText(student.getMobile());
        studWrapper.category.setText(" "+student.getCategory());

        return row;
    }

    static class StudentWrapper {
        TextView name;
        TextView district;
        TextView state;
        TextView category;
        TextView mobile;
    }
}
