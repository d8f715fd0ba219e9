/*
 * Shows each State from the constructor's list as a row labelled with its name, followed by its
 * count in parentheses when the count is non-zero. A StateWrapper in each row's tag holds the
 * looked-up views so recycled rows are bound without new lookups. setActivity keeps a
 * StateActivity reference alongside.
 */
package com.telrilor.telrilor.data;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrilor.telrilor.R;
import com.telrilor.telrilor.StateActivity;
import com.telrilor.telrilor.util.State;

import java.util.ArrayList;

public class StateListAdapter extends ArrayAdapter<State> {
    int layoutResourceId;
    Context context;
    ArrayList<State> states = new ArrayList<>();
    /**
     * Shared across getView calls and reassigned at the start of each from the new or recycled
     * row.
     */
    StateWrapper stateWrapper = null;
    StateActivity pActivity;


    public StateListAdapter(Context context, int layoutResourceId, ArrayList<State> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.states = data;
    }

    public void setActivity(StateActivity activity){
        this.pActivity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // The context must be an Activity for this cast to succeed.
            LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
            row = layoutInflater.inflate(layoutResourceId, parent,false);

            stateWrapper = new StateWrapper();

            stateWrapper.title = (TextView) row.findViewById(R.id.textStateName);

            stateWrapper.cImage = (ImageView) row.findViewById(R.id.stateImage);

            row.setTag(stateWrapper);
        } else {
            stateWrapper = (StateWrapper) row.getTag();
        }

        State state = states.get(position);
        // Name "Goa" with count 4 shows as "Goa(4)"; with count 0 it shows just "Goa", so a
        // recycled row never keeps an old count.
        if( state.getCnt() != 0){
            stateWrapper.title.setText(state.getName() + "("+state.getCnt()+")");
        }else stateWrapper.title.setText(state.getName());

        return row;
    }

    static class StateWrapper {
        TextView title;
        ImageView cImage;
    }
}
