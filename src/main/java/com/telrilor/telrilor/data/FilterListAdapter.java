/*
 * Binds Filter records, each one college cutoff entry, into rows of labelled text views and two
 * buttons. The subscription type and level are read once at construction; the type decides whether
 * a college name is masked, and the level is forwarded to CategoryActivity. Both buttons strip the
 * numeric prefix from the name and ask DbHelper for the college id, then start
 * CollegeDetailsActivity or CategoryActivity with it.
 */
package com.telrilor.telrilor.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.telrilor.telrilor.CategoryActivity;
import com.telrilor.telrilor.CollegeDetailsActivity;
import com.telrilor.telrilor.FilterActivity;
import com.telrilor.telrilor.R;
import com.telrilor.telrilor.util.Filter;
import com.telrilor.telrilor.util.SharedPrefManager;
import com.telrilor.telrilor.util.Util;

import java.util.ArrayList;

public class FilterListAdapter extends ArrayAdapter<Filter> {
    FilterActivity pActivity;
    ArrayList<Filter> filters = new ArrayList<Filter>();
    /**
     * Holder for the row being bound, overwritten by each getView call; the listeners capture the
     * Filter, not this field, so they are not affected.
     */
    FilterWrapper filterWrapper = null;
    Context context;
    int layoutResourceId;
    boolean pgFlag;
    /**
     * Used by both button listeners to map a college name to its id.
     */
    DbHelper dbHelper;
    String level, subtype;

    public FilterListAdapter(Context context, int layoutResourceId, ArrayList<Filter> list) {
        super(context, layoutResourceId, list);
        pgFlag = Boolean.FALSE;
        dbHelper = new DbHelper(context);
        // Read once here, so a later change of level or subscription type is picked up only by a
        // new adapter.
        this.level = SharedPrefManager.getInstance(context).getLevel();
        this.subtype = SharedPrefManager.getInstance(context).getSubType();
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.filters = list;
    }

    public void setActivity(FilterActivity activity) {
        pActivity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // New rows look up all their views once and keep them in the tag; recycled rows take the
        // stored FilterWrapper.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            filterWrapper = new FilterListAdapter.FilterWrapper();
            filterWrapper.name = (TextView) row.findViewById(R.id.filter_college);
            filterWrapper.type = (TextView) row.findViewById(R.id.filter_type);
            filterWrapper.state = (TextView) row.findViewById(R.id.filter_state);
            filterWrapper.course = (TextView) row.findViewById(R.id.filter_course);
            filterWrapper.bed = (TextView) row.findViewById(R.id.filter_beds);
            filterWrapper.pats = (TextView) row.findViewById(R.id.filter_patients);
            filterWrapper.estd = (TextView) row.findViewById(R.id.filter_estd);
            filterWrapper.service = (TextView) row.findViewById(R.id.filter_bond);
            filterWrapper.penalty = (TextView) row.findViewById(R.id.filter_penalty);
            filterWrapper.stipend = (TextView) row.findViewById(R.id.filter_stipend);
            filterWrapper.air = (TextView) row.findViewById(R.id.filter_air);
            filterWrapper.sr = (TextView) row.findViewById(R.id.filter_sr);
            filterWrapper.cr = (TextView) row.findViewById(R.id.filter_cr);
            filterWrapper.score = (TextView) row.findViewById(R.id.filter_score);
            filterWrapper.round = (TextView) row.findViewById(R.id.filter_round);
            filterWrapper.quota = (TextView) row.findViewById(R.id.filter_quota);
            filterWrapper.category = (TextView) row.findViewById(R.id.filter_category);
            filterWrapper.countcourse = (TextView) row.findViewById(R.id.filter_courses);
            filterWrapper.fees = (TextView) row.findViewById(R.id.filter_fees);
            filterWrapper.cutoff = (Button) row.findViewById(R.id.filter_cutoff_btn);
            filterWrapper.details = (Button) row.findViewById(R.id.filter_college_btn);
            row.setTag(filterWrapper);
        } else {
            filterWrapper = (FilterListAdapter.FilterWrapper) row.getTag();
        }

        final Filter filter = filters.get(position);

        // lower tiers only see the names of the first three colleges
        if (subtype.equals("Guest") || subtype.equals("Student") || subtype.equals("Extended") || subtype.equals("Silver")) {
            // Names are expected as "number.name": for "5.AIIMS" the index is 5, above 3, so the
            // row shows "5.XXXXXXXXXX", while "2.AIIMS" shows in full. A prefix that is not an
            // integer makes parseInt throw NumberFormatException.
            int index = Integer.parseInt(filter.getName().split("\\.")[0]);
            if (index > 3) {
                filterWrapper.name.setText(filter.getName().split("\\.")[0] + ".XXXXXXXXXX");

            } else {
                filterWrapper.name.setText(filter.getName());
            }

        } else {
            // Higher tiers see the full name.
            filterWrapper.name.setText(filter.getName());
        }

        // Every label is set on each bind, so no text from a recycled row survives into the quota
        // rules below.
        filterWrapper.state.setText("State: " + filter.getState());
        filterWrapper.air.setText("AIR: " + filter.getAir());
        filterWrapper.sr.setText("SR: " + filter.getSr());
        filterWrapper.cr.setText("CR: " + filter.getCr());
        filterWrapper.score.setText("Score: " + filter.getScore());
        filterWrapper.course.setText("Course: " + filter.getCourse());
        filterWrapper.type.setText("Type: " + filter.getType());
        filterWrapper.round.setText("Round: " + filter.getRound());
        filterWrapper.countcourse.setText("PG Courses: " + filter.getPgcourse());
        filterWrapper.fees.setText("Fess: " + filter.getFees());
        // For the AIQ, MNQ and NRI quotas, compared ignoring case, both SR and CR are blanked; for
        // OPN and MQ only CR is. These checks run after the SR and CR texts are set, so they must
        // stay below them.
        if (filter.getQuota().equalsIgnoreCase("AIQ") || filter.getQuota().equalsIgnoreCase("MNQ") || filter.getQuota().equalsIgnoreCase("NRI")) {
            filterWrapper.sr.setText("");
            filterWrapper.cr.setText("");
        }

        if (filter.getQuota().equalsIgnoreCase("OPN") || filter.getQuota().equalsIgnoreCase("MQ")) {
            filterWrapper.cr.setText("");
        }
        filterWrapper.quota.setText("Quota: " + filter.getQuota());
        filterWrapper.category.setText("Category: " + filter.getCategory());
        filterWrapper.bed.setText("Beds: " + filter.getBed());
        filterWrapper.pats.setText("Patients: " + filter.getPatients());
        filterWrapper.estd.setText("Year: " + filter.getEstd());
        filterWrapper.service.setText("Bond: " + filter.getBond() + " years");
        filterWrapper.penalty.setText("Penalty: Rs" + filter.getPenalty());
        filterWrapper.stipend.setText("Stipend: Rs" + filter.getStipend());

        filterWrapper.details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the text after the first dot, so "5.AIIMS Delhi" becomes "AIIMS Delhi"; a
                // name without a dot gives indexOf -1 and so stays whole.
                String filterName = filter.getName();
                filterName = filterName.substring(filterName.indexOf('.') + 1);
                Intent intent = new Intent(getContext(), CollegeDetailsActivity.class);
                intent.putExtra("Mode", "StateList");
                intent.putExtra("CID", dbHelper.getPGCollegeId(filterName));
                // Details passes the full numbered name as CName, while the cutoff button passes
                // the stripped one.
                intent.putExtra("CName", filter.getName());
                intent.putExtra("CType", filter.getType());
                // Started from the adapter's context without a new-task flag, which needs that
                // context to be an Activity, as the cast in getView already does.
                context.startActivity(intent);

            }
        });

        // Carries more than the details intent: the quota, the stripped name, the course and the
        // level read at construction.
        filterWrapper.cutoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String filterName = filter.getName();
                filterName = filterName.substring(filterName.indexOf('.') + 1);
                Log.e(Util.TAG, "Quota :" + filter.getQuota());
                Intent intent = new Intent(getContext(), CategoryActivity.class);
                intent.putExtra("Mode", "StateList");
                intent.putExtra("CID", dbHelper.getPGCollegeId(filterName));
                intent.putExtra("Quota", filter.getQuota());
                intent.putExtra("CType", filter.getType());
                intent.putExtra("CName", filterName);
                intent.putExtra("Level", level);
                intent.putExtra("Course", filter.getCourse());
                context.startActivity(intent);

            }
        });

        return row;
    }

    /**
     * Caches a row's views; stored as the row's tag.
     */
    static class FilterWrapper {
        TextView name;
        TextView state;
        TextView course;
        TextView quota;
        TextView type;
        TextView countcourse;
        TextView fees;
        TextView air;
        TextView sr;
        TextView cr;
        TextView score;
        TextView round;
        TextView category;
        TextView bed;
        TextView pats;
        TextView estd;
        TextView service;
        TextView penalty;
        TextView stipend;
        Button details;
        Button cutoff;
    }
}
