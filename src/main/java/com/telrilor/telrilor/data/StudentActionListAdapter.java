/*
 * Shows each StudentAction from the constructor's list as a row of five text fields: time, action,
 * page, count and notes. A row is inflated only when no recycled view is offered; otherwise its
 * StudentWrapper is taken back from the tag, and every field is reset on each bind, so no old
 * values leak into a recycled row.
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
import com.telrilor.telrilor.util.StudentAction;

import java.util.ArrayList;

public class StudentActionListAdapter extends ArrayAdapter<StudentAction> {
    int layoutResourceId;
    Context context;
    ArrayList<StudentAction> actions = new ArrayList<>();
    /**
     * Shared across calls and reassigned per row, so it only ever points at the wrapper of the row
     * being bound.
     */
    StudentWrapper studWrapper = null;

    public StudentActionListAdapter(Context context, int layoutResourceId, ArrayList<StudentAction> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.actions = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // The cast requires the context passed to the constructor to be an Activity.
            LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
            row = layoutInflater.inflate(layoutResourceId, parent,false);

            studWrapper = new StudentWrapper();

            studWrapper.notes = row.findViewById(R.id.txtStdNotes);
            studWrapper.page = row.findViewById(R.id.txtStdPage);
            studWrapper.action = row.findViewById(R.id.txtStdAction);
            studWrapper.duration = row.findViewById(R.id.txtStdDuration);
            studWrapper.at = row.findViewById(R.id.txtStdAt);

            // The tag is what lets the else branch reuse these lookups when the row is recycled.
            row.setTag(studWrapper);
        } else {
            studWrapper = (StudentWrapper) row.getTag();
        }

        StudentAction action = actions.get(position);
        studWrapper.at.setText(action.getAt());
        studWrapper.action.setText(action.getAction());
        studWrapper.page.setText(action.getPage());
        // The duration is shown with a "Count:" prefix, so 3 appears as "Count:3".
        studWrapper.duration.setText("Count:"+action.getDuration());
        studWrapper.notes.setText(action.getNotes());

        return row;
    }

    static class StudentWrapper {
        TextView notes;
        TextView page;
        TextView action;
        TextView duration;
        TextView at;
    }
}
