/*
 * Lists chat contacts by name, and tapping a row's card opens ChatActivity for that contact.
 * getView reuses a ContactWrapper stored in the row tag and rebinds both the name and the click
 * listener on every call. The intent carries the contact's recipient, name and token, and its
 * isReply value under the key "isGroup". A single view type lets any row be recycled for any
 * contact.
 */
package com.telrilor.telrilor.data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.telrilor.telrilor.ChatActivity;
import com.telrilor.telrilor.R;
import com.telrilor.telrilor.util.Model_Chat;

import java.util.ArrayList;

public class ChatUsersListAdapter extends ArrayAdapter<Model_Chat> {
    public ChatUsersListAdapter(Context context, int layoutResourceId, ArrayList<Model_Chat> contacts) {
        super(context, layoutResourceId,  contacts);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.contacts = contacts;
    }
    static class ContactWrapper {
        TextView name;
        CardView button;
    }
    int layoutResourceId;
    Context context;
    ArrayList<Model_Chat> contacts;
    /**
     * Reassigned on every getView call, so it refers only to the row bound last.
     */
    ContactWrapper contactWrapper = null;
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View row, ViewGroup parent) {

        // A recycled row is bound again below, so it shows the contact now at its position.
        if (row == null) {
            // Needs the context to be an Activity for this cast.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            contactWrapper = new ContactWrapper();
            contactWrapper.name = (TextView) row.findViewById(R.id.chat_user_name_list);
            contactWrapper.button = (CardView) row.findViewById(R.id.chat_user_list_layout);
            row.setTag(contactWrapper);
        } else {
            contactWrapper = (ContactWrapper) row.getTag();
        }

        Model_Chat contact = contacts.get(position);
        contactWrapper.name.setText(contact.getName());

        // The contact is captured on each bind, so the click opens the contact the row shows.
        contactWrapper.button.setOnClickListener(v -> {
            Intent ia = new Intent(context, ChatActivity.class);
            ia.putExtra("To",contact.getTo());
            ia.putExtra("ToName",contact.getName());
            ia.putExtra("Token",contact.getToToken());
            // The "isGroup" extra takes its value from isReply.
            ia.putExtra("isGroup",contact.isReply());
            context.startActivity(ia);
        });
        // Returning false leaves the long press unconsumed, so it is handled as if no listener
        // were set.
        contactWrapper.button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        return row;
    }

    /**
     * Only delegates to ArrayAdapter; the count and rows come from the contacts list passed to the
     * constructor.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public long getItemId(int position) {

        // The row position is used as the item id, so an id follows the position rather than the
        // contact.
        return position;
    }

    /**
     * All rows share one view type: each bind sets the row's contact, so any row can be recycled.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
